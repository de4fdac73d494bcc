// Stand-in for Google Analytics' Tracker: logs every hit it is sent, with the current screen name,
// instead of uploading it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Log.d("Analytics", screenName + " " + hit);
    }
}
