/*
 * Anything that exposes an integer identifier through getId.
 */
package app.music.download;

public interface Identifiable {
    int getId();
}
