/*
 * Integer ids for resources named as durations, delays, column counts, sizes and limits. The
 * resource system resolves each id to the packaged value for the current configuration, so code
 * reads settings such as vinyl_width or gallery_covers_column through these constants instead of
 * fixed numbers.
 */
package app.resources;

public final class DimenResources2 {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int app_bar_elevation_anim_duration = 2131361794;
    public static final int bottom_sheet_slide_duration = 2131361795;
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int config_tooltipAnimTime = 2131361797;
    public static final int deck_left = 2131361798;
    public static final int deck_right = 2131361799;
    public static final int design_snackbar_text_max_lines = 2131361801;
    public static final int design_tab_indicator_anim_duration_ms = 2131361802;
    public static final int fade_duration = 2131361805;
    public static final int fast_scroll_handler_container_width = 2131361806;
    public static final int fast_scroll_handler_height = 2131361807;
    public static final int fast_scroll_handler_width = 2131361808;
    /**
     * A column count is resolved at lookup time, so its value can vary with the device
     * configuration; reco_column works the same way.
     */
    public static final int gallery_covers_column = 2131361809;
    public static final int google_play_services_version = 2131361810;
    public static final int hide_password_duration = 2131361811;
    /**
     * Only the id of the limited track count lives here; the number itself sits in the resource.
     */
    public static final int limited_tracks_number = 2131361812;
    public static final int mr_controller_volume_group_list_animation_duration_ms = 2131361813;
    public static final int mr_controller_volume_group_list_fade_in_duration_ms = 2131361814;
    public static final int mr_controller_volume_group_list_fade_out_duration_ms = 2131361815;
    public static final int mr_update_routes_delay_ms = 2131361816;
    public static final int mtrl_btn_anim_delay_ms = 2131361817;
    public static final int mtrl_btn_anim_duration_ms = 2131361818;
    public static final int mtrl_chip_anim_duration = 2131361819;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361820;
    public static final int reco_column = 2131361821;
    public static final int sample1_duration = 2131361822;
    public static final int sample2_duration = 2131361823;
    /**
     * Settings defaults, like the duration transition and the start value, are kept as resources
     * and read by these ids.
     */
    public static final int settings_default_value_duration_transition = 2131361829;
    public static final int settings_default_value_start_dranera = 2131361830;
    public static final int show_password_duration = 2131361834;
    public static final int status_bar_notification_info_maxnum = 2131361835;
    /**
     * Read together with vinyl_width to get the vinyl's size.
     */
    public static final int vinyl_height = 2131361836;
    public static final int vinyl_width = 2131361837;
}
