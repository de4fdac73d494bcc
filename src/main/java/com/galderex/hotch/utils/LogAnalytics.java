/*
 * Sends Google Analytics hits through a given Tracker. Each method does nothing when the tracker
 * is null.
 */
package com.galderex.hotch.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LogAnalytics {

    public static void logScreenView(Tracker tracker, String screenName) {
        if (tracker != null) {
            // The screen name stays set on the tracker, so later hits from it carry this name too.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void logEvent(Tracker tracker, String action) {
        if (tracker != null) {
            // These events use the category "Event", while logButtonClickEvent uses
            // "Button_click".
            tracker.send(new HitBuilders.EventBuilder().setCategory("Event").setAction(action).build());
        }
    }

    public static void logButtonClickEvent(Tracker tracker, String action) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Button_click").setAction(action).build());
        }
    }
}
