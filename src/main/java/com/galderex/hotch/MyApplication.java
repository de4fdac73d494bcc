/*
 * Sets up app-wide helpers when the process starts and hands out one lazily created analytics
 * Tracker. Android runs Application.onCreate before any activity is created, so the preference
 * manager, the database helper and Branch are initialised before BaseActivity asks for the
 * tracker.
 */
package com.galderex.hotch;

import android.app.Application;

import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.Singleton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.branch.referral.Branch;

public class MyApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        LocalPreferenceManager.getInstance().initialise(this);
        Singleton.getInstance().initializeHelper(this);
        Branch.getAutoInstance(this);
    }

    /**
     * Synchronized so that two callers racing on first use cannot each build a tracker. The first
     * call creates it from the fixed tracker id, and later calls return the stored instance.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-HOTCH-1");
        }
        return mTracker;
    }
}
