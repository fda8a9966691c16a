/*
 * Table of string resource IDs held as public static final int literals, grouped loosely by screen
 * or by name prefix. Because each is a compile-time constant, Java copies its value into every
 * class that reads it, so a changed number takes effect only once those callers are recompiled.
 * The constants can also serve as switch case labels.
 */
package app.seldenor.ui;

/**
 * String resource identifiers.
 */
public final class StringResourceIds {

  /**
   * Each field holds an ID, not text; callers resolve it, for example with Context.getString,
   * before showing anything.
   */
  public static final int error_no_device_support_bluetooth_le = 2131820745;
  public static final int error_occur_try_again = 2131820748;
  /**
   * Location and bluetooth dialog IDs are interleaved. Nothing here depends on declaration order,
   * since each field is read by name.
   */
  public static final int dialog_location_button_settings = 2131820721;
  public static final int dialog_bluetooth_button_enable = 2131820680;
  public static final int dialog_bluetooth_button_refused = 2131820681;
  public static final int dialog_location_button_cancel = 2131820720;
  public static final int dialog_bluetooth_text = 2131820682;
  public static final int dialog_location_text = 2131820722;
  /**
   * Declaration order is not numeric order: move_left is 2131820580 and move_right 2131820581, yet
   * failed, declared after them, is 2131820579.
   */
  public static final int activity_mix_fader_calibration_in_progress_move_left = 2131820580;
  public static final int activity_mix_fader_calibration_in_progress_move_right = 2131820581;
  public static final int activity_mix_fader_calibration_in_progress_failed = 2131820579;
  public static final int activity_mix_fader_calibration_end_small = 2131820578;
  public static final int activity_mix_fader_calibration_in_progress_small = 2131820582;
  /**
   * This is an int ID like the rest; the URL text exists only after the ID is resolved.
   */
  public static final int dialog_no_seldenor_found_shop_url = 2131820732;
  public static final int dialog_no_seldenor_found_leave = 2131820730;
  public static final int dialog_no_seldenor_found_refresh = 2131820731;
  public static final int dialog_no_seldenor_found_buy = 2131820728;
  public static final int dialog_no_seldenor_found_content = 2131820729;
  public static final int settings_seldenor_calibration_waiting_subtext = 2131821261;
  public static final int settings_seldenor_disconnected_during_job_update = 2131821267;
  public static final int settings_seldenor_calibration_start_main_text = 2131821260;
  /**
   * The eight role values fill 2131821269 through 2131821276 without gaps, but not in declaration
   * order: phaser 2131821273 is declared before pitch 2131821274.
   */
  public static final int settings_seldenor_role_volume = 2131821276;
  public static final int settings_seldenor_role_reverb = 2131821275;
  public static final int settings_seldenor_role_phaser = 2131821273;
  public static final int settings_seldenor_role_pitch = 2131821274;
  public static final int settings_seldenor_role_flanger = 2131821272;
  public static final int settings_seldenor_role_filter = 2131821271;
  public static final int settings_seldenor_role_echo = 2131821270;
  public static final int settings_seldenor_role_crossfader = 2131821269;
  public static final int settings_seldenor_cut_point_value = 2131821264;
  public static final int settings_dialog_choose_deck_for_seldenor = 2131821249;
  /**
   * deck_a is 2131820636 and deck_b is 2131820638, two apart, so deck_b cannot be computed as
   * deck_a + 1.
   */
  public static final int deck_a = 2131820636;
  public static final int deck_b = 2131820638;
  /**
   * The abc_ entries run from 2131820544 to 2131820570 in declaration order, one step each: 27
   * fields across 26 increments.
   */
  public static final int abc_action_bar_home_description = 2131820544;
  public static final int abc_action_bar_up_description = 2131820545;
  public static final int abc_action_menu_overflow_description = 2131820546;
  public static final int abc_action_mode_done = 2131820547;
  public static final int abc_activity_chooser_view_see_all = 2131820548;
  public static final int abc_activitychooserview_choose_application = 2131820549;
  public static final int abc_capital_off = 2131820550;
  public static final int abc_capital_on = 2131820551;
  public static final int abc_menu_alt_shortcut_label = 2131820552;
  public static final int abc_menu_ctrl_shortcut_label = 2131820553;
  public static final int abc_menu_delete_shortcut_label = 2131820554;
  public static final int abc_menu_enter_shortcut_label = 2131820555;
  public static final int abc_menu_function_shortcut_label = 2131820556;
  public static final int abc_menu_meta_shortcut_label = 2131820557;
  public static final int abc_menu_shift_shortcut_label = 2131820558;
  public static final int abc_menu_space_shortcut_label = 2131820559;
  public static final int abc_menu_sym_shortcut_label = 2131820560;
  public static final int abc_prepend_shortcut_label = 2131820561;
  public static final int abc_search_hint = 2131820562;
  public static final int abc_searchview_description_clear = 2131820563;
  public static final int abc_searchview_description_query = 2131820564;
  public static final int abc_searchview_description_search = 2131820565;
  public static final int abc_searchview_description_submit = 2131820566;
  public static final int abc_searchview_description_voice = 2131820567;
  public static final int abc_shareactionprovider_share_with = 2131820568;
  public static final int abc_shareactionprovider_share_with_application = 2131820569;
  public static final int abc_toolbar_collapse_description = 2131820570;
  public static final int search_menu_title = 2131821212;
  public static final int status_bar_notification_info_overflow = 2131821349;
  public static final int bottom_sheet_behavior = 2131820620;
  public static final int character_counter_content_description = 2131820626;
  public static final int character_counter_pattern = 2131820627;
  public static final int fab_transformation_sheet_behavior = 2131820756;
  public static final int fab_transformation_scrim_behavior = 2131820755;
  public static final int hide_bottom_view_on_scroll_behavior = 2131820837;
  public static final int mtrl_chip_close_icon_content_description = 2131820959;
  public static final int password_toggle_content_description = 2131821019;
  public static final int path_password_eye = 2131821020;
  public static final int path_password_eye_mask_strike_through = 2131821021;
  public static final int path_password_eye_mask_visible = 2131821022;
  public static final int path_password_strike_through = 2131821023;
  public static final int action_settings_ss = 2131820572;
  public static final int action_validate = 2131820574;
  public static final int app_name_ss = 2131820597;
  public static final int appbar_scrolling_view_behavior = 2131820598;
  public static final int hello_world_ss = 2131820836;
  public static final int seldenor_low_battery = 2131820934;
  /**
   * This is the only camelCase name in the table. It still holds an int ID, so the key string must
   * be resolved from it before it is used with preferences.
   */
  public static final int prefKeySeldenorDirection = 2131821112;
  public static final int settings_loading_searching_devices_message = 2131821252;
  public static final int settings_max = 2131821253;
  public static final int settings_min = 2131821254;
  public static final int settings_seldenor_association = 2131821255;
  public static final int settings_seldenor_calibration = 2131821257;
  public static final int settings_seldenor_calibration_cell = 2131821258;
  public static final int settings_seldenor_calibration_start_button_text = 2131821259;
  public static final int settings_seldenor_connect_new_one = 2131821263;
  public static final int settings_seldenor_cutpoint_cell = 2131821265;
  public static final int settings_seldenor_disconnect_cell = 2131821266;
  public static final int settings_seldenor_reverse_cell = 2131821268;
  public static final int spectrum = 2131821327;
  public static final int starting_message_seldenor_connected = 2131821331;
  /**
   * Singular and plural connection messages are separate IDs, so choosing between them is left to
   * the caller.
   */
  public static final int starting_message_seldenor_connected_plurial = 2131821332;
  public static final int starting_message_seldenor_disconnected = 2131821333;
  public static final int title_activity_loop = 2131821380;
  /**
   * The dfu_ entries run from 2131820644 to 2131820668 in declaration order with no gaps. As a
   * result, a status and its _msg partner sit one apart; for example, dfu_status_error is
   * 2131820655 and dfu_status_error_msg is 2131820656.
   */
  public static final int dfu_action_abort = 2131820644;
  public static final int dfu_service_title = 2131820645;
  public static final int dfu_status_aborted = 2131820646;
  public static final int dfu_status_aborted_msg = 2131820647;
  public static final int dfu_status_aborting = 2131820648;
  public static final int dfu_status_completed = 2131820649;
  public static final int dfu_status_completed_msg = 2131820650;
  public static final int dfu_status_connecting = 2131820651;
  public static final int dfu_status_connecting_msg = 2131820652;
  public static final int dfu_status_disconnecting = 2131820653;
  public static final int dfu_status_disconnecting_msg = 2131820654;
  public static final int dfu_status_error = 2131820655;
  public static final int dfu_status_error_msg = 2131820656;
  public static final int dfu_status_initializing = 2131820657;
  public static final int dfu_status_starting = 2131820658;
  public static final int dfu_status_starting_msg = 2131820659;
  public static final int dfu_status_switching_to_dfu = 2131820660;
  public static final int dfu_status_switching_to_dfu_msg = 2131820661;
  public static final int dfu_status_uploading = 2131820662;
  public static final int dfu_status_uploading_components_msg = 2131820663;
  public static final int dfu_status_uploading_msg = 2131820664;
  public static final int dfu_status_uploading_part = 2131820665;
  public static final int dfu_status_validating = 2131820666;
  public static final int dfu_status_validating_msg = 2131820667;
  public static final int dfu_unknown_name = 2131820668;
}
