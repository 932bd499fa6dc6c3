package com.evvanor.platform.api;

import android.content.Context;

/**
 * The platform's base URL, chosen by environment. The system property gowan.url, when set,
 * replaces either, so that runs and tests reach a server on this machine.
 */
public class Constants {
    public static final String SANDBOX_URL = "http://sdk.sandbox.example/api";
    public static final String LIVE_URL = "http://sdk.live.example/api";

    private static String basicGameCenterUrl = LIVE_URL;

    public static void setCurrentBasicGameCenterUrl(boolean debug) {
        basicGameCenterUrl = debug ? SANDBOX_URL : LIVE_URL;
    }

    public static String getBasicGameCenterUrl() {
        return System.getProperty("gowan.url", basicGameCenterUrl);
    }

    /** The URL of a server action or page. */
    public static String getActionUrl(String action) {
        return getBasicGameCenterUrl() + "?ac=" + action;
    }

    public static String getSdkPrivacyUrl(Context context) {
        return getActionUrl("privacy");
    }
}
