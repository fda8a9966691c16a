/*
 * Integer ids of the app's array resources, one constant per named array, passed wherever an API
 * takes an array resource id; each value has to match the resource packaged with the app.
 */
package app.resources;

public final class ArrayRes {
    public static final int benchmark_audio_description = 2130903041;
    public static final int benchmark_audio_value = 2130903042;
    public static final int benchmark_bluetooth_description = 2130903043;
    public static final int benchmark_bluetooth_value = 2130903044;
    public static final int benchmark_category = 2130903045;
    public static final int effects_titles = 2130903046;
    public static final int list_entry_dranera_effects = 2130903048;
    public static final int android_wear_capabilities = 2130903040;
    public static final int soundSystemCustomCueColors = 2130903055;
    public static final int soundSystemDefaultCueColors = 2130903056;
    public static final int support_default_categories = 2130903058;
}
