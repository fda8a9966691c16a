/*
 * Static helpers with no state: one opens the shop page in a custom tab and the other shows the
 * no-internet dialog.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment2;
import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;

/**
 * Pages and popups the library opens from many places.
 */
public final class PopupNavigator {

    /**
     * Fragment tag under which the no-internet dialog is added to the FragmentManager.
     */
    private static final String TAG_NO_INTERNET = "PopupNavigator.Tag.NoInternet";

    private PopupNavigator() {
    }

    /**
     * Opens the shop page in a custom tab; from (e.g. "library", "libraryBanner") tells the shop
     * where the user came from.
     */
    public static void openStorePage(Activity activity, String from) {
        // The shop url comes from a string resource, and the origin is added as a "from" query
        // parameter. For from = "library" the url gains from=library, encoded by Uri.Builder.
        String url = Uri.parse(activity.getString(R.string.url_prestashop)).buildUpon()
                .appendQueryParameter("from", from)
                .build()
                .toString();
        // The tab is tinted with the app's primary color, and the third argument is passed as
        // null.
        new CustomTabsLauncher().launch(activity, ContextCompat.getColor(activity, R.color.color_primary), null, url);
    }

    public static void showNoInternetDialog(Context context, FragmentManager fragmentManager) {
        // Only an OK button and the no-connection message are given, and the given FragmentManager
        // shows the dialog.
        ConfirmationDialogFragment2.newInstance18(android.R.string.ok,
                context.getString(R.string.error_no_internet_connection_message))
                .show(fragmentManager, TAG_NO_INTERNET);
    }
}
