/*
 * Holds integer string resource ids for this support package. Most are compile-time constants, but
 * three are assigned in the static block below. Those three are therefore read at run time instead
 * of being copied into callers, and they cannot be used as switch case labels.
 */
package com.belberio.android.sdk.support;

public final class SupportStrings {

    public static final int abc_action_bar_home_description = 2131820544;

    public static final int abc_action_bar_up_description = 2131820545;

    public static final int abc_action_menu_overflow_description = 2131820546;

    public static final int abc_action_mode_done = 2131820547;

    public static final int abc_activity_chooser_view_see_all = 2131820548;

    public static final int abc_activitychooserview_choose_application = 2131820549;

    public static final int abc_capital_off = 2131820550;

    public static final int abc_capital_on = 2131820551;

    public static final int abc_search_hint = 2131820562;

    public static final int abc_searchview_description_clear = 2131820563;

    public static final int abc_searchview_description_query = 2131820564;

    public static final int abc_searchview_description_search = 2131820565;

    public static final int abc_searchview_description_submit = 2131820566;

    public static final int abc_searchview_description_voice = 2131820567;

    public static final int abc_shareactionprovider_share_with = 2131820568;

    public static final int abc_shareactionprovider_share_with_application = 2131820569;

    public static final int abc_toolbar_collapse_description = 2131820570;

    public static final int activity_support_default_hint = 2131820590;

    /**
     * SupportActivity shows this string in a toast when the message is shorter than 45 characters.
     */
    public static final int activity_support_error_message_too_short;

    public static final int activity_support_send = 2131820593;

    public static final int app_name = 2131820596;

    public static final int fragment_request_default_message = 2131820804;

    public static final int fragment_support_request_default_title = 2131820805;

    public static final int status_bar_notification_info_overflow = 2131821349;

    /**
     * SupportEmail's builder puts this string at the top of the extra-information block, above the
     * device report.
     */
    public static final int support_extra_information_instruction;

    /**
     * SupportEmail.sendEmail uses this string as a format with three arguments, in the order:
     * encoded email, category, then message. The result is parsed as the Uri for an ACTION_SENDTO
     * intent.
     */
    public static final int support_uri;

    static {
        // The three values set here are blank finals, so each must be assigned exactly once in
        // this block before the class finishes initializing.
        activity_support_error_message_too_short = 2131820592;
        support_extra_information_instruction = 2131821359;
        support_uri = 2131821360;
    }
}
