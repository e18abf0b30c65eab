package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app event logger (not served): logs nothing.
 */
public class AppEventsLogger {

    /**
     * Does nothing, unlike the SDK, which logs an activation event.
     */
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
