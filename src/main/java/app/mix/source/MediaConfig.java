package app.mix.source;

/**
 * Media library configuration, handed to the startup service when the library is built.
 */
public interface MediaConfig {

}
