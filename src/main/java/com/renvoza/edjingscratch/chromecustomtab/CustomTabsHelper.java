/*
 * Picks one browser package able to serve custom tabs and caches it in a static field for the
 * whole process. It also puts into a tab Intent a nested Intent that names this app's
 * KeepAliveService.
 */
package com.renvoza.edjingscratch.chromecustomtab;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the browser that serves custom tabs and keeps the app alive while a tab is in front.
 */
public final class CustomTabsHelper {

    /**
     * Key under which addKeepAliveExtra stores the nested service Intent.
     */
    private static final String EXTRA_CUSTOM_TABS_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";

    /**
     * Cached answer shared by all callers. Only a non-null value ends later lookups early, so when
     * no browser qualifies the query runs again on every call.
     */
    private static String packageNameToUse;

    private CustomTabsHelper() {
    }

    /**
     * Adds the extra that makes the browser bind {@link KeepAliveService} while the tab is shown.
     */
    public static void addKeepAliveExtra(Context context, Intent intent) {
        // The nested Intent only names a component by package and class name; it starts nothing
        // here.
        Intent keepAliveIntent = new Intent().setClassName(context.getPackageName(), KeepAliveService.class.getCanonicalName());
        intent.putExtra(EXTRA_CUSTOM_TABS_KEEP_ALIVE, keepAliveIntent);
    }

    /**
     * The default browser when it serves custom tabs, else the first browser that does; null when
     * none does.
     */
    public static String getPackageName(Context context) {
        if (packageNameToUse != null) {
            return packageNameToUse;
        }

        PackageManager pm = context.getPackageManager();
        // A plain http URL makes any installed web browser a handler, so both queries below return
        // browsers.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null && defaultViewHandlerInfo.activityInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        // A handler of the view Intent qualifies only if its package also resolves a service for
        // the custom tabs connection action.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        if (packagesSupportingCustomTabs.isEmpty()) {
            packageNameToUse = null;
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            // Example: default browser B with supporting packages [A, B] gives B; a default C that
            // is not in the list gives A, the first in query order.
            packageNameToUse = defaultViewHandlerPackageName;
        } else {
            packageNameToUse = packagesSupportingCustomTabs.get(0);
        }
        return packageNameToUse;
    }
}
