/*
 * Callbacks reporting when a Custom Tabs client connects or disconnects.
 */
package com.renvoza.edjingscratch.chromecustomtab;

import androidx.browser.customtabs.CustomTabsClient;

public interface ConnectionCallback {
    void onDisconnected();
    void onConnected(final CustomTabsClient client);
}
