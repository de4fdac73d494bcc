// Stand-in for Google Analytics' Tracker: records every hit it is sent (with the current screen name
// under "&cd", as the real tracker does) instead of uploading it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> h = new LinkedHashMap<>(hit);
        if (screenName != null && !h.containsKey("&cd")) {
            h.put("&cd", screenName);
        }
        hits.add(Collections.unmodifiableMap(h));
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
