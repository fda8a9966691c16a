/*
 * Integer ids of the two layout resources named by these constants.
 */
package app.resources;

public final class LayoutResources2 {
    public static final int activity_dranera_settings = 2132082688;
    public static final int provider_paths = 2132082691;
}
