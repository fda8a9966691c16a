/*
 * Stands for the custom tabs service of a browser (Chrome's CustomTabsService), which can't be had
 * here. It answers the calls the app makes on a bound session: warmup, newSession and mayLaunchUrl,
 * and keeps what it was asked so a run can see it (warmed up, sessions, the urls to preload).
 * A run registers its binder (onBind) for the browser's service component with Robolectric.
 */
package standin.browser;

import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import java.util.ArrayList;
import java.util.List;

public class StandInCustomTabsService extends CustomTabsService {

    public boolean warmedUp;
    public final List<CustomTabsSessionToken> sessions = new ArrayList<>();
    /** The urls the app said it may launch, the likeliest first. */
    public final List<Uri> mayLaunch = new ArrayList<>();

    @Override
    protected boolean warmup(long flags) {
        warmedUp = true;
        return true;
    }

    @Override
    protected boolean newSession(CustomTabsSessionToken sessionToken) {
        sessions.add(sessionToken);
        return true;
    }

    @Override
    protected boolean mayLaunchUrl(CustomTabsSessionToken sessionToken, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (!sessions.contains(sessionToken)) return false;
        mayLaunch.clear();
        mayLaunch.add(url);
        if (otherLikelyBundles != null) {
            for (Bundle bundle : otherLikelyBundles) mayLaunch.add((Uri) bundle.getParcelable(CustomTabsService.KEY_URL));
        }
        return true;
    }

    @Override
    protected Bundle extraCommand(String commandName, Bundle args) {
        return null;
    }

    @Override
    protected boolean updateVisuals(CustomTabsSessionToken sessionToken, Bundle bundle) {
        // Toolbar and action button updates are never applied here, and the call always answers
        // false. A browser such as Chrome applies them to the open tab and answers true.
        return false;
    }

    @Override
    protected boolean requestPostMessageChannel(CustomTabsSessionToken sessionToken, Uri postMessageOrigin) {
        return false;
    }

    @Override
    protected int postMessage(CustomTabsSessionToken sessionToken, String message, Bundle extras) {
        return CustomTabsService.RESULT_FAILURE_DISALLOWED;
    }

    @Override
    protected boolean validateRelationship(CustomTabsSessionToken sessionToken, int relation, Uri origin, Bundle extras) {
        return false;
    }
}
