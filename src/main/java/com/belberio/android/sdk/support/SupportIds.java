/*
 * Holds integer view id constants for this support package. SupportActivity inflates its layout
 * and then passes three of these ids to ViewUtils.findView to get its spinner, message field and
 * send button, so those three must name views in that layout. Each field is a static final int
 * with a constant initializer, which makes it a compile-time constant: Java copies the value into
 * every class that uses it. A changed value therefore reaches callers only when those callers are
 * compiled again. The other ids are not used by the classes shown here.
 */
package com.belberio.android.sdk.support;

public final class SupportIds {

    public static final int action0 = 2131296295;

    public static final int action_bar = 2131296296;

    public static final int action_bar_activity_content = 2131296297;

    public static final int action_bar_container = 2131296298;

    public static final int action_bar_root = 2131296299;

    public static final int action_bar_spinner = 2131296300;

    public static final int action_bar_subtitle = 2131296301;

    public static final int action_bar_title = 2131296302;

    public static final int action_context_bar = 2131296304;

    public static final int action_divider = 2131296305;

    public static final int action_menu_divider = 2131296307;

    public static final int action_menu_presenter = 2131296308;

    public static final int action_mode_bar = 2131296309;

    public static final int action_mode_bar_stub = 2131296310;

    public static final int action_mode_close_button = 2131296311;

    public static final int activity_chooser_view_content = 2131296336;

    /**
     * SupportActivity looks this id up as the button whose click runs sendRequest.
     */
    public static final int activity_support_btn_send = 2131296427;

    /**
     * SupportActivity looks this id up as the message field, whose text is length-checked and
     * whose Done action also sends.
     */
    public static final int activity_support_edit_text = 2131296428;

    /**
     * SupportActivity looks this id up as the category spinner that gets the categories adapter.
     */
    public static final int activity_support_spinner = 2131296429;

    public static final int alertTitle = 2131296438;

    public static final int always = 2131296440;

    public static final int beginning = 2131296468;

    public static final int buttonPanel = 2131296491;

    public static final int cancel_action = 2131296494;

    public static final int checkbox = 2131296507;

    public static final int chronometer = 2131296509;

    public static final int collapseActionView = 2131296513;

    public static final int contentPanel = 2131296536;

    public static final int custom = 2131296542;

    public static final int customPanel = 2131296543;

    public static final int decor_content_parent = 2131296548;

    public static final int default_activity_button = 2131296550;

    public static final int disableHome = 2131296577;

    public static final int edit_query = 2131296580;

    public static final int end = 2131296585;

    public static final int end_padder = 2131296586;

    public static final int expand_activities_button = 2131296590;

    public static final int expanded_menu = 2131296591;

    public static final int home = 2131296621;

    public static final int homeAsUp = 2131296622;

    public static final int icon = 2131296623;

    public static final int ifRoom = 2131296625;

    public static final int image = 2131296626;

    public static final int info = 2131296636;

    public static final int line1 = 2131296664;

    public static final int line3 = 2131296665;

    public static final int listMode = 2131296666;

    public static final int list_item = 2131296671;

    public static final int media_actions = 2131296677;

    public static final int middle = 2131296707;

    public static final int multiply = 2131296769;

    public static final int never = 2131296780;

    public static final int none = 2131296783;

    public static final int normal = 2131296784;

    public static final int parentPanel = 2131296827;

    public static final int progress_circular = 2131296856;

    public static final int progress_horizontal = 2131296857;

    public static final int radio = 2131296865;

    public static final int screen = 2131297034;

    public static final int scrollIndicatorDown = 2131297036;

    public static final int scrollIndicatorUp = 2131297037;

    public static final int scrollView = 2131297038;

    public static final int search_badge = 2131297040;

    public static final int search_bar = 2131297041;

    public static final int search_button = 2131297042;

    public static final int search_close_btn = 2131297043;

    public static final int search_edit_frame = 2131297044;

    public static final int search_go_btn = 2131297045;

    public static final int search_mag_icon = 2131297046;

    public static final int search_plate = 2131297047;

    public static final int search_src_text = 2131297048;

    public static final int search_voice_btn = 2131297049;

    public static final int select_dialog_listview = 2131297052;

    public static final int shortcut = 2131297064;

    public static final int showCustom = 2131297065;

    public static final int showHome = 2131297066;

    public static final int showTitle = 2131297067;

    public static final int spacer = 2131297080;

    public static final int split_action_bar = 2131297082;

    public static final int src_atop = 2131297083;

    public static final int src_in = 2131297084;

    public static final int src_over = 2131297085;

    public static final int status_bar_latest_event_content = 2131297087;

    public static final int submit_area = 2131297090;

    public static final int tabMode = 2131297093;

    public static final int text = 2131297103;

    public static final int text2 = 2131297104;

    public static final int textSpacerNoButtons = 2131297105;

    public static final int time = 2131297112;

    public static final int title = 2131297115;

    public static final int title_template = 2131297117;

    public static final int topPanel = 2131297135;

    public static final int up = 2131297194;

    public static final int useLogo = 2131297195;

    public static final int withText = 2131297225;

    public static final int wrap_content = 2131297226;
}
