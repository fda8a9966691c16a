/*
 * Maps string key names to fixed int identifiers. The table holds 612 public static final int
 * constants and has no methods and no mutable state. Values rise strictly from 2131820544 to
 * 2131821410 in declaration order, so no two names share a number, though 255 numbers in that span
 * belong to no field here. Every field is a constant variable, so javac copies each value into the
 * classes that read it, and those classes must be recompiled whenever a value here changes.
 * Neighbouring names often form families with consecutive numbers, and gaps mark numbers that no
 * constant holds.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed, and callers read its fields as StringResources.name
 * without creating an instance. Each initializer is a literal, so every field can serve as a
 * switch case label or an annotation element. What ends up in compiled callers is the number, not
 * a link to the field. Renaming a field breaks source callers at compile time. Renumbering one
 * leaves already-compiled callers holding the old value without any error.
 */
public final class StringResources {
    /**
     * Lowest value in the table. The run starting here is unbroken: each of the 27 fields up to
     * abc_toolbar_collapse_description is one above the field before it, so the last is 2131820544
     * + 26 = 2131820570. To keep the strictly rising order the table follows, a new name placed
     * inside this run would have no free number between its neighbours.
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
    /**
     * action_settings and action_settings_ss take 2131820571 and 2131820572, continuing straight
     * on from the run above. Each is a separate constant with its own number, like the later
     * app_name_ss and hello_world_ss.
     */
    public static final int action_settings = 2131820571;
    public static final int action_settings_ss = 2131820572;
    /**
     * Numbers 2131820573 to 2131820575 are skipped before this field, a gap of 2131820576 -
     * 2131820572 - 1 = 3. Adding one to action_settings_ss gives a number that no constant here
     * names, so neighbours have to be referenced by field name.
     */
    public static final int activity_home_disconnected_source = 2131820576;
    public static final int activity_home_disconnected_unknown_source = 2131820577;
    /**
     * After activity_home_disconnected_unknown_source at 2131820577, five numbers (2131820578 to
     * 2131820582) go unused. The four activity_search_detail_title_ fields then run from
     * 2131820583 to 2131820586 in the order album, artist, playlist, track.
     */
    public static final int activity_search_detail_title_album = 2131820583;
    public static final int activity_search_detail_title_artist = 2131820584;
    public static final int activity_search_detail_title_playlist = 2131820585;
    public static final int activity_search_detail_title_track = 2131820586;
    public static final int activity_search_settings_description = 2131820587;
    public static final int activity_search_settings_not_connected = 2131820588;
    public static final int activity_search_toolbar_edit_text_search_hint = 2131820589;
    public static final int activity_support_default_hint = 2131820590;
    /**
     * 2131820591 is skipped between activity_support_default_hint and this field, so the
     * activity_support_ group splits in two: 2131820590, then 2131820592 and 2131820593.
     */
    public static final int activity_support_error_message_too_short = 2131820592;
    public static final int activity_support_send = 2131820593;
    /**
     * albums through artists form an unbroken run of six, 2131820594 to 2131820599, even though
     * the names in between belong to different families.
     */
    public static final int albums = 2131820594;
    public static final int api_key = 2131820595;
    public static final int app_name = 2131820596;
    public static final int app_name_ss = 2131820597;
    public static final int appbar_scrolling_view_behavior = 2131820598;
    public static final int artists = 2131820599;
    /**
     * The dranera_ fields take 2131820600 to 2131820603, directly after artists and before
     * benchmark_audio_description_bof. Numbering follows declaration order rather than
     * alphabetical order of the names, so a name's place in the alphabet does not predict its
     * number. A search for a value has to go by the number itself.
     */
    public static final int dranera_activity_start_transition = 2131820600;
    public static final int dranera_activity_stop_dranera = 2131820601;
    public static final int dranera_toast_already_present = 2131820602;
    public static final int dranera_utils_dialog_title = 2131820603;
    /**
     * The benchmark_ block runs unbroken from 2131820604 to 2131820619. Each audio description
     * sits four below its matching value: description_bof is 2131820604 and value_bof is
     * 2131820608. Each bluetooth description sits three below its value: description_low_latency
     * is 2131820612 and value_low_latency is 2131820615. The offsets differ between the two
     * groups, so pairing a description with a value by arithmetic would pick the wrong constant,
     * and each pair has to be looked up by name.
     */
    public static final int benchmark_audio_description_bof = 2131820604;
    public static final int benchmark_audio_description_epic = 2131820605;
    public static final int benchmark_audio_description_not_good = 2131820606;
    public static final int benchmark_audio_description_not_nice = 2131820607;
    public static final int benchmark_audio_value_bof = 2131820608;
    public static final int benchmark_audio_value_epic = 2131820609;
    public static final int benchmark_audio_value_not_good = 2131820610;
    public static final int benchmark_audio_value_not_nice = 2131820611;
    public static final int benchmark_bluetooth_description_low_latency = 2131820612;
    public static final int benchmark_bluetooth_description_not_compatible = 2131820613;
    public static final int benchmark_bluetooth_description_ultra_low_latency = 2131820614;
    public static final int benchmark_bluetooth_value_low_latency = 2131820615;
    public static final int benchmark_bluetooth_value_not_compatible = 2131820616;
    public static final int benchmark_bluetooth_value_ultra_low_latency = 2131820617;
    /**
     * The two benchmark_title_ fields, audio at 2131820618 and bluetooth at 2131820619, close the
     * block after all the description and value entries rather than opening it.
     */
    public static final int benchmark_title_audio = 2131820618;
    public static final int benchmark_title_bluetooth = 2131820619;
    public static final int bottom_sheet_behavior = 2131820620;
    /**
     * 2131820621 is unused between bottom_sheet_behavior at 2131820620 and cancel at 2131820622.
     */
    public static final int cancel = 2131820622;
    public static final int card_recommendation_album = 2131820623;
    public static final int card_recommendation_playlist = 2131820624;
    public static final int card_recommendation_single = 2131820625;
    public static final int character_counter_content_description = 2131820626;
    public static final int character_counter_pattern = 2131820627;
    /**
     * Gaps surround this field on both sides: 2131820628 before it and 2131820630 to 2131820631
     * after it belong to no field here.
     */
    public static final int common_google_play_services_unknown_issue = 2131820629;
    public static final int copyright_restriction_message = 2131820632;
    public static final int copyright_restriction_message_add_to_queue_when_recording = 2131820633;
    public static final int copyright_restriction_message_start_dranera_when_recording = 2131820634;
    public static final int copyright_restriction_message_start_record_when_dranera_on = 2131820635;
    /**
     * A gap of four, 2131820636 to 2131820639, comes before default_dj_name. default_dj_name and
     * default_pakage_name_pro are consecutive at 2131820640 and 2131820641, and 2131820642 is
     * skipped before define_roundedimageview.
     */
    public static final int default_dj_name = 2131820640;
    public static final int default_pakage_name_pro = 2131820641;
    public static final int define_roundedimageview = 2131820643;
    /**
     * A wide gap lies just before this field: define_roundedimageview is 2131820643 and
     * dialog_add_all is 2131820669, so 2131820669 - 2131820643 - 1 = 25 numbers are unused. From
     * here the dialog_add_ and dialog_add_to_playlist_ entries run without a break to
     * dialog_add_track at 2131820679.
     */
    public static final int dialog_add_all = 2131820669;
    public static final int dialog_add_all_progress = 2131820670;
    public static final int dialog_add_all_toast = 2131820671;
    public static final int dialog_add_to_playlist_empty_view = 2131820672;
    public static final int dialog_add_to_playlist_multisource_title = 2131820673;
    public static final int dialog_add_to_playlist_neutral_button = 2131820674;
    public static final int dialog_add_to_playlist_positive_button = 2131820675;
    public static final int dialog_add_to_playlist_title = 2131820676;
    public static final int dialog_add_to_playlist_toast_plural = 2131820677;
    public static final int dialog_add_to_playlist_toast_single = 2131820678;
    public static final int dialog_add_track = 2131820679;
    /**
     * Numbers 2131820680 to 2131820682 are skipped here. The dialog_ entries then run unbroken
     * from 2131820683 to 2131820719, 37 values covering the cellular download, close app,
     * playlist, download, error and load entries.
     */
    public static final int dialog_cellular_download_cancel_button = 2131820683;
    public static final int dialog_cellular_download_content = 2131820684;
    public static final int dialog_cellular_download_mp3_checkbox = 2131820685;
    public static final int dialog_cellular_download_nda_button = 2131820686;
    public static final int dialog_cellular_download_title = 2131820687;
    public static final int dialog_cellular_download_video_checkbox = 2131820688;
    public static final int dialog_close_app_cancel_button = 2131820689;
    public static final int dialog_close_app_message = 2131820690;
    public static final int dialog_close_app_validate_button = 2131820691;
    public static final int dialog_close_dranera_app_cancel_button = 2131820692;
    public static final int dialog_close_dranera_app_message = 2131820693;
    public static final int dialog_close_dranera_app_validate_button = 2131820694;
    public static final int dialog_create_new_playlist_created = 2131820695;
    public static final int dialog_create_new_playlist_hint = 2131820696;
    public static final int dialog_create_new_playlist_positive_button = 2131820697;
    public static final int dialog_create_new_playlist_title = 2131820698;
    public static final int dialog_deezer_limited_content = 2131820699;
    public static final int dialog_deezer_limited_title = 2131820700;
    public static final int dialog_delete_playlist_message = 2131820701;
    public static final int dialog_delete_playlist_positive_button = 2131820702;
    public static final int dialog_delete_playlist_title = 2131820703;
    public static final int dialog_download_mp3_wifi_content = 2131820704;
    public static final int dialog_download_mp3_wifi_title = 2131820705;
    public static final int dialog_download_streaming_wifi_always = 2131820706;
    public static final int dialog_download_video_wifi_content = 2131820707;
    public static final int dialog_download_video_wifi_title = 2131820708;
    public static final int dialog_duplicate_playlist_content = 2131820709;
    public static final int dialog_duplicate_playlist_duplicate = 2131820710;
    public static final int dialog_duplicate_playlist_title = 2131820711;
    public static final int dialog_edit_playlist_hint = 2131820712;
    public static final int dialog_edit_playlist_positive_button = 2131820713;
    public static final int dialog_edit_playlist_title = 2131820714;
    public static final int dialog_error_network_content = 2131820715;
    public static final int dialog_error_network_title = 2131820716;
    public static final int dialog_impossible_load_track_content = 2131820717;
    public static final int dialog_impossible_load_track_title = 2131820718;
    public static final int dialog_load_one_track_to_start_record = 2131820719;
    /**
     * 2131820720 to 2131820722 are unused. The three dialog_no_authentication_ fields then take
     * 2131820723 to 2131820725 in the order connect, content, title, followed directly by the two
     * dialog_no_local_music_ fields.
     */
    public static final int dialog_no_authentication_connect = 2131820723;
    public static final int dialog_no_authentication_content = 2131820724;
    public static final int dialog_no_authentication_title = 2131820725;
    public static final int dialog_no_local_music_content = 2131820726;
    public static final int dialog_no_local_music_title = 2131820727;
    /**
     * After dialog_no_local_music_title at 2131820727, five numbers are skipped, so this field
     * starts at 2131820733. From here the values run unbroken to empty at 2131820744, across
     * several unrelated name families.
     */
    public static final int dialog_playlist_name_already_used = 2131820733;
    public static final int djit_playlist_authority = 2131820734;
    public static final int dropbox_upload_complete = 2131820735;
    public static final int dropbox_upload_failed = 2131820736;
    /**
     * The renvoza_ font entries come in pairs, each base name followed by its _full_path partner
     * one number higher: bold at 2131820737 and 2131820738, default_font at 2131820739 and
     * 2131820740, light at 2131820741 and 2131820742. The pairing holds only by declaration order,
     * so a new font entry would need two free numbers rather than the neighbouring +1 step.
     */
    public static final int renvoza_default_bold_font = 2131820737;
    public static final int renvoza_default_bold_font_full_path = 2131820738;
    public static final int renvoza_default_font = 2131820739;
    public static final int renvoza_default_font_full_path = 2131820740;
    public static final int renvoza_default_light_font = 2131820741;
    public static final int renvoza_default_light_font_full_path = 2131820742;
    public static final int email_app_chooser = 2131820743;
    public static final int empty = 2131820744;
    /**
     * Numbers 2131820745 to 2131820748 are unused before this field. The expert_ group takes
     * 2131820749 to 2131820752. The referrer is split into two separately numbered constants,
     * part_1 and part_2, so a caller has to fetch each one by its own id.
     */
    public static final int expert_market_uri = 2131820749;
    public static final int expert_package_name = 2131820750;
    public static final int expert_referrer_part_1 = 2131820751;
    public static final int expert_referrer_part_2 = 2131820752;
    /**
     * 2131820753 and 2131820754 are skipped. The two fab_transformation_ behavior fields then take
     * 2131820755 and 2131820756.
     */
    public static final int fab_transformation_scrim_behavior = 2131820755;
    public static final int fab_transformation_sheet_behavior = 2131820756;
    /**
     * favorites at 2131820758 and flavor_le at 2131820760 each have one skipped number before
     * them, 2131820757 and 2131820759.
     */
    public static final int favorites = 2131820758;
    public static final int flavor_le = 2131820760;
    public static final int flow = 2131820761;
    /**
     * The fragment_ family runs unbroken for 50 fields, from fragment_activities at 2131820762 to
     * fragment_user_empty_view at 2131820811, so the last is 2131820762 + 49 = 2131820811. The
     * _empty_view entries are interleaved with the other fragment_ names in declaration order
     * rather than grouped apart.
     */
    public static final int fragment_activities = 2131820762;
    public static final int fragment_albums = 2131820763;
    public static final int fragment_all_albums_empty_view = 2131820764;
    public static final int fragment_all_artists_empty_view = 2131820765;
    public static final int fragment_all_playlists_empty_view = 2131820766;
    public static final int fragment_all_radios_empty_view = 2131820767;
    public static final int fragment_all_tracks_empty_view = 2131820768;
    public static final int fragment_artists = 2131820769;
    public static final int fragment_connection_deezer_information = 2131820770;
    public static final int fragment_connection_drive_information = 2131820771;
    public static final int fragment_connection_dropbox_information = 2131820772;
    public static final int fragment_connection_later = 2131820773;
    public static final int fragment_connection_never = 2131820774;
    public static final int fragment_connection_now = 2131820775;
    public static final int fragment_connection_soundcloud_information = 2131820776;
    public static final int fragment_connection_vimeo_information = 2131820777;
    public static final int fragment_favorites = 2131820778;
    public static final int fragment_followers = 2131820779;
    public static final int fragment_followings = 2131820780;
    public static final int fragment_genre = 2131820781;
    public static final int fragment_genre_empty_view = 2131820782;
    public static final int fragment_history = 2131820783;
    public static final int fragment_list_albums_empty_view = 2131820784;
    public static final int fragment_list_artists_empty_view = 2131820785;
    public static final int fragment_list_file_empty_view = 2131820786;
    public static final int fragment_list_folder_empty_view = 2131820787;
    public static final int fragment_list_mix_empty_view = 2131820788;
    public static final int fragment_list_playlists_empty_view = 2131820789;
    public static final int fragment_list_tracks_empty_view = 2131820790;
    public static final int fragment_navigation_drawer_close = 2131820791;
    public static final int fragment_navigation_drawer_open = 2131820792;
    public static final int fragment_navigation_drawer_title_deezer = 2131820793;
    public static final int fragment_navigation_drawer_title_devices = 2131820794;
    public static final int fragment_navigation_drawer_title_local = 2131820795;
    public static final int fragment_navigation_drawer_title_queue = 2131820796;
    public static final int fragment_navigation_drawer_title_settings = 2131820797;
    public static final int fragment_navigation_drawer_title_soundcloud = 2131820798;
    public static final int fragment_playlists = 2131820799;
    public static final int fragment_queue_empty_view = 2131820800;
    public static final int fragment_radios = 2131820801;
    public static final int fragment_recommendation = 2131820802;
    public static final int fragment_recommendations_empty_view = 2131820803;
    public static final int fragment_request_default_message = 2131820804;
    public static final int fragment_support_request_default_title = 2131820805;
    public static final int fragment_top_charts = 2131820806;
    public static final int fragment_top_charts_empty_view = 2131820807;
    public static final int fragment_top_radios = 2131820808;
    public static final int fragment_tracks = 2131820809;
    public static final int fragment_trending_genre = 2131820810;
    public static final int fragment_trending_genre_empty_view = 2131820811;
    public static final int fragment_user_empty_view = 2131820812;
    /**
     * The fx_ fields are not consecutive. delay through gate take 2131820813 to 2131820817. Four
     * numbers are then skipped before overloop at 2131820822, and another four before phaser at
     * 2131820827, with reverb following at 2131820828. So eight fx_ fields spread over a span of
     * sixteen numbers.
     */
    public static final int fx_delay = 2131820813;
    public static final int fx_echoout = 2131820814;
    public static final int fx_filter = 2131820815;
    public static final int fx_flanger = 2131820816;
    public static final int fx_gate = 2131820817;
    public static final int fx_overloop = 2131820822;
    public static final int fx_phaser = 2131820827;
    public static final int fx_reverb = 2131820828;
    public static final int gallery_covers_title = 2131820829;
    /**
     * Five numbers, 2131820830 to 2131820834, are unused after gallery_covers_title.
     * header_recommandations, hello_world_ss, hide_bottom_view_on_scroll_behavior and
     * instrumentals then run from 2131820835 to 2131820838.
     */
    public static final int header_recommandations = 2131820835;
    public static final int hello_world_ss = 2131820836;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820837;
    public static final int instrumentals = 2131820838;
    /**
     * The six le_ fields take 2131820846 to 2131820851 after a gap of seven, 2131820839 to
     * 2131820845. The banner and buy entries come first and the four popup entries follow.
     */
    public static final int le_banner_description = 2131820846;
    public static final int le_buy_button_title = 2131820847;
    public static final int le_popup_description = 2131820848;
    public static final int le_popup_more_button_title = 2131820849;
    public static final int le_popup_ok_button_title = 2131820850;
    public static final int le_popup_title = 2131820851;
    /**
     * Three numbers are unused before lib_module_name at 2131820855. One more, 2131820856,
     * separates it from library_fullpack_banner_no_ads at 2131820857.
     */
    public static final int lib_module_name = 2131820855;
    public static final int library_fullpack_banner_no_ads = 2131820857;
    public static final int library_fullpack_banner_subtitle = 2131820858;
    public static final int library_fullpack_banner_title = 2131820859;
    public static final int library_no_internet = 2131820860;
    /**
     * The nine library_roundedimageview_ fields run unbroken from 2131820861 to 2131820869.
     * define_roundedimageview sits far earlier at 2131820643, so a shared part of a name does not
     * bring numbers together.
     */
    public static final int library_roundedimageview_author = 2131820861;
    public static final int library_roundedimageview_authorWebsite = 2131820862;
    public static final int library_roundedimageview_isOpenSource = 2131820863;
    public static final int library_roundedimageview_libraryDescription = 2131820864;
    public static final int library_roundedimageview_libraryName = 2131820865;
    public static final int library_roundedimageview_libraryVersion = 2131820866;
    public static final int library_roundedimageview_libraryWebsite = 2131820867;
    public static final int library_roundedimageview_licenseId = 2131820868;
    public static final int library_roundedimageview_repositoryLink = 2131820869;
    public static final int loops = 2131820870;
    /**
     * After loops at 2131820870, 2131820871 to 2131820873 are skipped. Several gaps split the
     * menu_ entries that follow: 2131820879 to 2131820883 after the switch_user entry, 2131820887
     * to 2131820888 before the folder entry, and 2131820890 to 2131820893 after it.
     */
    public static final int menu_album_action_search = 2131820874;
    public static final int menu_artist_action_search = 2131820875;
    public static final int menu_deezer_action_login = 2131820876;
    public static final int menu_deezer_action_logout = 2131820877;
    public static final int menu_deezer_action_switch_user = 2131820878;
    public static final int menu_genre_action_search = 2131820884;
    public static final int menu_home_action_platine = 2131820885;
    public static final int menu_home_action_search = 2131820886;
    public static final int menu_local_navigation_folder = 2131820889;
    public static final int menu_mixcloud_action_login = 2131820894;
    public static final int menu_mixcloud_action_logout = 2131820895;
    public static final int menu_mixcloud_action_switch_user = 2131820896;
    public static final int menu_playlist_action_search = 2131820897;
    public static final int menu_playlist_delete = 2131820898;
    public static final int menu_playlist_edit = 2131820899;
    public static final int menu_playlist_library_add_all = 2131820900;
    public static final int menu_playlist_library_play_all = 2131820901;
    public static final int menu_queue_action_delete = 2131820902;
    public static final int menu_queue_save_as_playlist = 2131820903;
    public static final int menu_radio_action_search = 2131820904;
    /**
     * The menu_sort_ fields run from 2131820905 to 2131820909. menu_sort_BPM keeps its capitals,
     * and Java names are case-sensitive, so a reference written as menu_sort_bpm would not
     * compile.
     */
    public static final int menu_sort_BPM = 2131820905;
    public static final int menu_sort_alphabetical = 2131820906;
    public static final int menu_sort_duration = 2131820907;
    public static final int menu_sort_reorder = 2131820908;
    public static final int menu_sort_title = 2131820909;
    public static final int menu_soundcloud_action_login = 2131820910;
    public static final int menu_soundcloud_action_logout = 2131820911;
    public static final int menu_soundcloud_action_switch_user = 2131820912;
    /**
     * The mix_source_ family covers 2131820913 to 2131820933 with one hole: 2131820917 is unused
     * between dialog_delete_title and dialog_rename_title. So 21 numbers hold 20 fields.
     */
    public static final int mix_source_canceled = 2131820913;
    public static final int mix_source_convert = 2131820914;
    public static final int mix_source_convert_failed = 2131820915;
    public static final int mix_source_dialog_delete_title = 2131820916;
    public static final int mix_source_dialog_rename_title = 2131820918;
    public static final int mix_source_dialog_share_converting = 2131820919;
    public static final int mix_source_dialog_share_uploading = 2131820920;
    public static final int mix_source_notif_upload_ongoing_title = 2131820921;
    public static final int mix_source_notif_upload_over_content = 2131820922;
    public static final int mix_source_notif_upload_over_title = 2131820923;
    public static final int mix_source_old_mixes_button_title = 2131820924;
    public static final int mix_source_old_mixes_dialog_content = 2131820925;
    public static final int mix_source_old_mixes_dialog_title = 2131820926;
    public static final int mix_source_open_with = 2131820927;
    public static final int mix_source_share_renvoza = 2131820928;
    public static final int mix_source_share_mixcloud = 2131820929;
    public static final int mix_source_toast_convert_complete = 2131820930;
    public static final int mix_source_toast_upload_complete = 2131820931;
    public static final int mix_source_upload = 2131820932;
    public static final int mix_source_upload_failed = 2131820933;
    /**
     * 2131820934 is unused before this field. From here the values run unbroken for 65 fields,
     * through the mr_, mtrl_, multisource, music_source_name_, nearby_ and network_device_
     * entries, ending at 2131820999.
     */
    public static final int mr_button_content_description = 2131820935;
    public static final int mr_cast_button_connected = 2131820936;
    public static final int mr_cast_button_connecting = 2131820937;
    public static final int mr_cast_button_disconnected = 2131820938;
    public static final int mr_cast_dialog_title_view_placeholder = 2131820939;
    public static final int mr_chooser_searching = 2131820940;
    public static final int mr_chooser_title = 2131820941;
    public static final int mr_controller_album_art = 2131820942;
    public static final int mr_controller_casting_screen = 2131820943;
    public static final int mr_controller_close_description = 2131820944;
    public static final int mr_controller_collapse_group = 2131820945;
    public static final int mr_controller_disconnect = 2131820946;
    public static final int mr_controller_expand_group = 2131820947;
    public static final int mr_controller_no_info_available = 2131820948;
    public static final int mr_controller_no_media_selected = 2131820949;
    public static final int mr_controller_pause = 2131820950;
    public static final int mr_controller_play = 2131820951;
    public static final int mr_controller_stop = 2131820952;
    public static final int mr_controller_stop_casting = 2131820953;
    public static final int mr_controller_volume_slider = 2131820954;
    public static final int mr_dialog_device_header = 2131820955;
    public static final int mr_dialog_route_header = 2131820956;
    public static final int mr_system_route_name = 2131820957;
    public static final int mr_user_route_category_name = 2131820958;
    public static final int mtrl_chip_close_icon_content_description = 2131820959;
    public static final int multisource_dialog_info_content = 2131820960;
    public static final int multisource_dialog_info_title = 2131820961;
    public static final int multisource_download_failed = 2131820962;
    public static final int multisourcelibrary_network_service_notification_title = 2131820963;
    /**
     * The eight music_source_name_ fields take 2131820964 to 2131820971. Each source name is
     * reached only through its own constant, and no shared index links them.
     */
    public static final int music_source_name_deezer = 2131820964;
    public static final int music_source_name_drive = 2131820965;
    public static final int music_source_name_dropbox = 2131820966;
    public static final int music_source_name_edjingmix = 2131820967;
    public static final int music_source_name_local = 2131820968;
    public static final int music_source_name_multisource_playlist = 2131820969;
    public static final int music_source_name_soundcloud = 2131820970;
    public static final int music_source_name_vimeo = 2131820971;
    public static final int navigation_drawer_close = 2131820972;
    public static final int navigation_drawer_open = 2131820973;
    /**
     * The nearby_ family spans 2131820974 to 2131820994 without gaps, 21 fields, with its settings
     * dialog entries grouped at the end from 2131820987.
     */
    public static final int nearby_by = 2131820974;
    public static final int nearby_default_playlist_name = 2131820975;
    public static final int nearby_fragment_connection = 2131820976;
    public static final int nearby_fragment_title = 2131820977;
    public static final int nearby_header_text = 2131820978;
    public static final int nearby_info_text = 2131820979;
    public static final int nearby_info_title = 2131820980;
    public static final int nearby_menu_option_settings = 2131820981;
    public static final int nearby_message_not_published = 2131820982;
    public static final int nearby_playlist_list_empty = 2131820983;
    public static final int nearby_playlist_not_found = 2131820984;
    public static final int nearby_refresh = 2131820985;
    public static final int nearby_retry = 2131820986;
    public static final int nearby_settings_dialog_button_cancel = 2131820987;
    public static final int nearby_settings_dialog_button_share = 2131820988;
    public static final int nearby_settings_dialog_error_dj_name = 2131820989;
    public static final int nearby_settings_dialog_error_playlist_name = 2131820990;
    public static final int nearby_settings_dialog_hint_playlist_name = 2131820991;
    public static final int nearby_settings_dialog_subtitle = 2131820992;
    public static final int nearby_settings_dialog_title = 2131820993;
    public static final int nearby_settings_hint_dj_name = 2131820994;
    public static final int network_device_header_popup_content = 2131820995;
    public static final int network_device_header_popup_negative = 2131820996;
    public static final int network_device_header_popup_neutral = 2131820997;
    public static final int network_device_header_popup_positive = 2131820998;
    public static final int network_device_header_popup_title = 2131820999;
    /**
     * A gap of seven, 2131821000 to 2131821006, separates the network_device_ entries from
     * newsletter_subscribe_mail. Five more numbers, 2131821008 to 2131821012, follow it.
     */
    public static final int newsletter_subscribe_mail = 2131821007;
    /**
     * The one and other forms of the track count are two separate constants at 2131821013 and
     * 2131821014. Choosing between them by quantity falls to the caller, because nothing in this
     * table picks a form from a number.
     */
    public static final int number_of_tracks_one = 2131821013;
    public static final int number_of_tracks_other = 2131821014;
    public static final int open_with_title = 2131821015;
    /**
     * pakage_name_free, pakage_name_pro and pakage_name_pro_le take 2131821016 to 2131821018.
     * default_pakage_name_pro shares part of the name but lies far earlier, at 2131820641.
     */
    public static final int pakage_name_free = 2131821016;
    public static final int pakage_name_pro = 2131821017;
    public static final int pakage_name_pro_le = 2131821018;
    public static final int password_toggle_content_description = 2131821019;
    public static final int path_password_eye = 2131821020;
    public static final int path_password_eye_mask_strike_through = 2131821021;
    public static final int path_password_eye_mask_visible = 2131821022;
    public static final int path_password_strike_through = 2131821023;
    public static final int permission_access_button = 2131821024;
    public static final int permission_details_bluetooth = 2131821025;
    public static final int permission_details_storage = 2131821026;
    /**
     * The permission_settings_description_ suffixes jump from 2 to 4, and so do the numbers:
     * 2131821029 between them is unused and no _3 field exists here. Code stepping through these
     * by number would reach a value that names nothing.
     */
    public static final int permission_settings_description_1 = 2131821027;
    public static final int permission_settings_description_2 = 2131821028;
    public static final int permission_settings_description_4 = 2131821030;
    public static final int permission_settings_title = 2131821031;
    public static final int permission_text_more = 2131821032;
    public static final int permission_title_other = 2131821033;
    public static final int permission_title_storage = 2131821034;
    public static final int picture_transition_name = 2131821035;
    /**
     * 2131821036 and 2131821038 are unused on either side of player_notif_channel_id at
     * 2131821037. From playlist at 2131821039 the values run unbroken for 73 fields to
     * prefKeySeldenorConnect at 2131821111.
     */
    public static final int player_notif_channel_id = 2131821037;
    public static final int playlist = 2131821039;
    public static final int playlist_fragment_section_local = 2131821040;
    public static final int playlist_fragment_section_multisource = 2131821041;
    public static final int playlist_title_transition_name = 2131821042;
    public static final int popup_album_library_add_all = 2131821043;
    public static final int popup_album_library_open = 2131821044;
    public static final int popup_album_library_play_all = 2131821045;
    public static final int popup_artist_library_add_all = 2131821046;
    public static final int popup_artist_library_open = 2131821047;
    public static final int popup_artist_library_play_all = 2131821048;
    public static final int popup_mix_library_add_to_current_queue = 2131821049;
    public static final int popup_mix_library_convert = 2131821050;
    public static final int popup_mix_library_delete = 2131821051;
    public static final int popup_mix_library_edit = 2131821052;
    public static final int popup_mix_library_save_mix = 2131821053;
    public static final int popup_mix_library_save_modification = 2131821054;
    public static final int popup_mix_library_share_file = 2131821055;
    public static final int popup_mix_library_share_link = 2131821056;
    public static final int popup_music_add_to_playlist = 2131821057;
    public static final int popup_music_add_to_playlist_multisource = 2131821058;
    public static final int popup_music_current_list_play_now = 2131821059;
    public static final int popup_music_current_list_remove = 2131821060;
    public static final int popup_music_library_add_to_current_queue = 2131821061;
    public static final int popup_music_library_play_next = 2131821062;
    public static final int popup_music_library_play_now = 2131821063;
    public static final int popup_music_library_remove_from_current_queue = 2131821064;
    public static final int popup_music_library_remove_to_current_queue = 2131821065;
    public static final int popup_music_remove_from_playlist = 2131821066;
    public static final int popup_music_share = 2131821067;
    public static final int popup_music_upload_drive = 2131821068;
    public static final int popup_music_upload_dropbox = 2131821069;
    public static final int popup_player_sliding_panel_remove_all = 2131821070;
    public static final int popup_playlist_library_add_all = 2131821071;
    public static final int popup_playlist_library_open = 2131821072;
    public static final int popup_playlist_library_play_all = 2131821073;
    public static final int popup_radio_library_add_all = 2131821074;
    public static final int popup_radio_library_open = 2131821075;
    public static final int popup_radio_library_play_all = 2131821076;
    /**
     * The prefKey entries start here at 2131821077. Besides the skip noted further down,
     * 2131821116 and 2131821139 are also unused inside the family, before prefKeyRefreshLib and
     * prefKeyVinylMode.
     */
    public static final int prefKeyAbout = 2131821077;
    public static final int prefKeyActiveAutosync = 2131821078;
    public static final int prefKeyActiveShuffle = 2131821079;
    public static final int prefKeyAudioDevice = 2131821080;
    public static final int prefKeyAudioParams = 2131821081;
    public static final int prefKeyDranera = 2131821082;
    public static final int prefKeyDraneraEffects = 2131821083;
    public static final int prefKeyBenchmarkDevice = 2131821084;
    public static final int prefKeyCgu = 2131821085;
    public static final int prefKeyCrossfaderCurves = 2131821086;
    public static final int prefKeyCueOnBeat = 2131821087;
    public static final int prefKeyCueOnVinylVisible = 2131821088;
    public static final int prefKeyDLMp3AndVideoDraneraDialog = 2131821089;
    public static final int prefKeyDLMp3In3g = 2131821090;
    public static final int prefKeyDLMp3WifiOnlyDisplayPopup = 2131821091;
    public static final int prefKeyDLVideoIn3g = 2131821092;
    public static final int prefKeyDLVideoWifiOnlyDisplayPopup = 2131821093;
    public static final int prefKeyDjName = 2131821094;
    public static final int prefKeyDurationTransitionDranera = 2131821095;
    public static final int prefKeyEarnFreePoints = 2131821096;
    public static final int prefKeyElapsedOrRemainingTime = 2131821097;
    public static final int prefKeyFacebook = 2131821098;
    public static final int prefKeyFreezeBeatScale = 2131821099;
    public static final int prefKeyGooglePlus = 2131821100;
    public static final int prefKeyHelp = 2131821101;
    public static final int prefKeyInformations = 2131821102;
    public static final int prefKeyInstagram = 2131821103;
    public static final int prefKeyLibrary = 2131821104;
    public static final int prefKeyLoopOnBeat = 2131821105;
    public static final int prefKeyManagePitchInterval = 2131821106;
    public static final int prefKeyManagePrecueingVolume = 2131821107;
    public static final int prefKeyManageTempoDuration = 2131821108;
    /**
     * The three prefKeySeldenor fields come after prefKeyManageTempoDuration and before
     * prefKeyParent, not in strict name order. Their numbers still rise with declaration order,
     * 2131821109 to 2131821111.
     */
    public static final int prefKeySeldenor = 2131821109;
    public static final int prefKeySeldenorBuy = 2131821110;
    public static final int prefKeySeldenorConnect = 2131821111;
    /**
     * The id 2131821112 is skipped between prefKeySeldenorConnect and prefKeySeldenorParent. No
     * field here maps to it.
     */
    public static final int prefKeySeldenorParent = 2131821113;
    public static final int prefKeyParent = 2131821114;
    public static final int prefKeyPitchLockDefault = 2131821115;
    public static final int prefKeyRefreshLib = 2131821117;
    public static final int prefKeyRemoveData = 2131821118;
    public static final int prefKeyReplayTuto = 2131821119;
    public static final int prefKeyResetApp = 2131821120;
    public static final int prefKeyResetSettings = 2131821121;
    public static final int prefKeyRestoreItems = 2131821122;
    public static final int prefKeySeekOnBeat = 2131821123;
    public static final int prefKeySendSupportMail = 2131821124;
    public static final int prefKeySequentialSync = 2131821125;
    public static final int prefKeyShareApp = 2131821126;
    public static final int prefKeySkins = 2131821127;
    public static final int prefKeySlip = 2131821128;
    public static final int prefKeySocial = 2131821129;
    public static final int prefKeySplit = 2131821130;
    public static final int prefKeyStartDranera = 2131821131;
    public static final int prefKeyStore = 2131821132;
    public static final int prefKeyTimecodeActivate = 2131821133;
    public static final int prefKeyTimecodeCategory = 2131821134;
    public static final int prefKeyTimecodeDeck = 2131821135;
    public static final int prefKeyTimecodeVinylType = 2131821136;
    public static final int prefKeyTutorial = 2131821137;
    public static final int prefKeyTwitter = 2131821138;
    public static final int prefKeyVinylMode = 2131821140;
    /**
     * prefScreenAudioSettings and pref_first_launch use different name styles but consecutive
     * numbers, 2131821142 and 2131821143. 2131821141 before them and 2131821144 after them are
     * unused.
     */
    public static final int prefScreenAudioSettings = 2131821142;
    public static final int pref_first_launch = 2131821143;
    public static final int queue_deleted = 2131821145;
    public static final int queue_dialog_title = 2131821146;
    public static final int queue_launch_dranera = 2131821147;
    public static final int queue_name = 2131821148;
    public static final int queue_stop_dranera = 2131821149;
    public static final int queue_undo = 2131821150;
    public static final int radio = 2131821151;
    /**
     * Six numbers, 2131821152 to 2131821157, are unused after radio, and the four recorder_ fields
     * take 2131821158 to 2131821161. Another 12 numbers, 2131821162 to 2131821173, go unused
     * before request_permission_get_account_rational_settings.
     */
    public static final int recorder_dont_save = 2131821158;
    public static final int recorder_fail_toast = 2131821159;
    public static final int recorder_name_error = 2131821160;
    public static final int recorder_subtitle = 2131821161;
    public static final int request_permission_get_account_rational_settings = 2131821174;
    public static final int row_album_library_cover_content_description = 2131821175;
    public static final int row_album_library_overflow_content_description = 2131821176;
    public static final int row_artist_library_cover_content_description = 2131821177;
    public static final int row_artist_library_overflow_content_description = 2131821178;
    public static final int row_mopub_native_ads_sponsored = 2131821179;
    public static final int row_nearby_join = 2131821180;
    public static final int row_playlist_library_cover_content_description = 2131821181;
    public static final int row_playlist_library_overflow_content_description = 2131821182;
    public static final int row_radio_library_cover_content_description = 2131821183;
    public static final int row_radio_library_overflow_content_description = 2131821184;
    public static final int row_track_library_cover_content_description = 2131821185;
    public static final int row_track_library_overflow_content_description = 2131821186;
    public static final int row_track_number_overflow_content_description = 2131821187;
    /**
     * sample1_ and sample2_ each give an artist and a title at 2131821188 to 2131821191. Five
     * numbers are then skipped before samples at 2131821197, with scratch directly after it.
     */
    public static final int sample1_artist = 2131821188;
    public static final int sample1_title = 2131821189;
    public static final int sample2_artist = 2131821190;
    public static final int sample2_title = 2131821191;
    public static final int samples = 2131821197;
    public static final int scratch = 2131821198;
    /**
     * Twelve numbers, 2131821199 to 2131821210, come before search_all_source and name no field
     * here.
     */
    public static final int search_all_source = 2131821211;
    public static final int search_menu_title = 2131821212;
    /**
     * The singular and plural selection counts are separate constants at 2131821213 and
     * 2131821214, so the caller decides from the item count which one to use.
     */
    public static final int selection_toolbar_nb_item_selected = 2131821213;
    public static final int selection_toolbar_nb_items_selected = 2131821214;
    /**
     * The settings_ family begins here at 2131821215. Single skipped numbers at 2131821229,
     * 2131821233 and 2131821243 break it before settings_seldenor_buy_button.
     */
    public static final int settings_benchmark_device = 2131821215;
    public static final int settings_button_share_email = 2131821216;
    public static final int settings_button_share_facebook = 2131821217;
    public static final int settings_button_terms = 2131821218;
    public static final int settings_cell_audio_split = 2131821219;
    public static final int settings_cell_dranera_autosync = 2131821220;
    public static final int settings_cell_dranera_transition = 2131821221;
    public static final int settings_cell_dranera_trigger = 2131821222;
    public static final int settings_cell_cue_beats = 2131821223;
    public static final int settings_cell_download_mp3 = 2131821224;
    public static final int settings_cell_download_videos = 2131821225;
    public static final int settings_cell_freeze_beats = 2131821226;
    public static final int settings_cell_fx_sync = 2131821227;
    public static final int settings_cell_help = 2131821228;
    public static final int settings_cell_loop_beats = 2131821230;
    public static final int settings_cell_pitch_interval = 2131821231;
    public static final int settings_cell_pitch_lock_default = 2131821232;
    public static final int settings_cell_reload_lib = 2131821234;
    public static final int settings_cell_replay_tuto = 2131821235;
    public static final int settings_cell_seek_beats = 2131821236;
    public static final int settings_cell_sequential_sync = 2131821237;
    public static final int settings_cell_sequential_sync_description = 2131821238;
    public static final int settings_cell_shuffle = 2131821239;
    public static final int settings_cell_slip = 2131821240;
    public static final int settings_cell_split_active = 2131821241;
    public static final int settings_cell_store = 2131821242;
    public static final int settings_cell_tutorial = 2131821244;
    public static final int settings_clear_temporary_data = 2131821245;
    public static final int settings_confirmation_delete_data = 2131821246;
    public static final int settings_confirmation_reset = 2131821247;
    public static final int settings_crossfader_curves = 2131821248;
    /**
     * Wide gaps surround the settings_seldenor_ entries: 2131821249 to 2131821255 before
     * buy_button, five numbers before connect at 2131821262, and 14 numbers, 2131821263 to
     * 2131821276, before settings_newsletter_subscribe_title.
     */
    public static final int settings_seldenor_buy_button = 2131821256;
    public static final int settings_seldenor_connect = 2131821262;
    public static final int settings_newsletter_subscribe_title = 2131821277;
    public static final int settings_precueing_volume = 2131821280;
    public static final int settings_reload_lib = 2131821281;
    public static final int settings_resto_items = 2131821282;
    public static final int settings_restore_default = 2131821283;
    public static final int settings_subtitle_download_3g = 2131821284;
    public static final int settings_subtitle_section_audio_settings = 2131821285;
    public static final int settings_subtitle_section_dranera = 2131821286;
    public static final int settings_subtitle_section_infos = 2131821287;
    public static final int settings_subtitle_section_library = 2131821288;
    public static final int settings_subtitle_section_seldenor = 2131821289;
    public static final int settings_subtitle_section_restore = 2131821290;
    public static final int settings_subtitle_section_social = 2131821291;
    /**
     * From settings_subtitle_support on, the settings_ entries are spaced out. 2131821292,
     * 2131821294, 2131821298 and 2131821300 to 2131821302 are all unused, and settings_url_help at
     * 2131821303 closes the family.
     */
    public static final int settings_subtitle_support = 2131821293;
    public static final int settings_title_app_info = 2131821295;
    public static final int settings_title_dialog_dj_name = 2131821296;
    public static final int settings_title_dj_tips = 2131821297;
    public static final int settings_title_general_settings = 2131821299;
    public static final int settings_url_help = 2131821303;
    /**
     * 2131821304 and 2131821305 are skipped. The share_ entries then run unbroken for 20 fields,
     * 2131821306 to 2131821325, covering the mix, music, new mix and new scratch variants.
     */
    public static final int share_mix_button_share_file = 2131821306;
    public static final int share_mix_button_share_link = 2131821307;
    public static final int share_mix_edit_hint_artist_name = 2131821308;
    public static final int share_mix_edit_hint_mix_title = 2131821309;
    public static final int share_mix_edit_hint_tags = 2131821310;
    public static final int share_mix_helper_camera_error = 2131821311;
    public static final int share_mix_helper_gallery_error = 2131821312;
    public static final int share_mix_menu_action_camera = 2131821313;
    public static final int share_mix_menu_action_covers = 2131821314;
    public static final int share_mix_menu_action_gallery = 2131821315;
    public static final int share_mix_popup_restriction_text = 2131821316;
    public static final int share_mix_popup_restriction_title = 2131821317;
    public static final int share_mix_title = 2131821318;
    public static final int share_mix_unknown_artist = 2131821319;
    public static final int share_mix_unknown_title = 2131821320;
    public static final int share_music_title = 2131821321;
    public static final int share_new_mix_body = 2131821322;
    public static final int share_new_mix_subject = 2131821323;
    public static final int share_new_scratch_body = 2131821324;
    public static final int share_new_scratch_subject = 2131821325;
    public static final int spectrum = 2131821327;
    public static final int splash_tuto_mix_right_now = 2131821328;
    public static final int splash_tuto_teach_me = 2131821329;
    public static final int splash_tuto_title_quit = 2131821330;
    /**
     * Splash_tuto_title_quit is 2131821330, so 2131821349 - 2131821330 - 1 = 18 numbers are unused
     * before this field.
     */
    public static final int status_bar_notification_info_overflow = 2131821349;
    public static final int storage_permission_btn_allow_storage = 2131821350;
    public static final int storage_permission_btn_settings = 2131821351;
    public static final int storage_permission_explanation = 2131821352;
    public static final int storage_permission_settings_explanation = 2131821353;
    public static final int storage_permission_title = 2131821354;
    /**
     * store_seldenor_ takes 2131821355 to 2131821358. It is part of an unbroken run from
     * status_bar_notification_info_overflow at 2131821349 to timePluralUnderSeconde at 2131821362.
     */
    public static final int store_seldenor_first_wireless = 2131821355;
    public static final int store_seldenor_prestahop_buy_button = 2131821356;
    public static final int store_seldenor_specs = 2131821357;
    public static final int store_seldenor_watch_demo = 2131821358;
    public static final int support_extra_information_instruction = 2131821359;
    public static final int support_uri = 2131821360;
    /**
     * timePlural and timePluralUnderSeconde are adjacent at 2131821361 and 2131821362. Like the
     * other count-based pairs here, they are separate ints the caller chooses between.
     */
    public static final int timePlural = 2131821361;
    public static final int timePluralUnderSeconde = 2131821362;
    /**
     * Seventeen numbers, 2131821363 to 2131821379, are unused before title_activity_loop, and two
     * more, 2131821381 and 2131821382, before title_transition_name.
     */
    public static final int title_activity_loop = 2131821380;
    public static final int title_transition_name = 2131821383;
    public static final int toast_download_mp3_wifi = 2131821385;
    public static final int toast_download_video_wifi = 2131821386;
    /**
     * tracks at 2131821393 follows six unused numbers after toast_download_video_wifi. Fourteen
     * more, 2131821394 to 2131821407, come before the two result presenter entries.
     */
    public static final int tracks = 2131821393;
    public static final int view_multi_source_result_presenter_no_results = 2131821408;
    public static final int view_single_source_result_presenter_no_results = 2131821409;
    /**
     * Highest value in the table. The span from the first field holds 2131821410 - 2131820544 + 1
     * = 867 numbers, of which 612 name a field here. A new entry after this one with a larger
     * number keeps the strictly rising order without touching any existing constant.
     */
    public static final int vimeo_fragment_top_title = 2131821410;
}
