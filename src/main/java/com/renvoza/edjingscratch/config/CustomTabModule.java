/*
 * Builds a fresh CustomTabsLauncher on each call, so callers never share one through this method.
 */
package com.renvoza.edjingscratch.config;

import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;

/**
 * Module for Custom Tab
 */
public class CustomTabModule {

    public CustomTabsLauncher provideCustomTabHelper() {
        return new CustomTabsLauncher();
    }
}
