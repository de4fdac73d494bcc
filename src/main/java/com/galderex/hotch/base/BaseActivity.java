/*
 * Base activity that fetches the application's shared analytics Tracker in onCreate, so subclasses
 * can use mTracker once they have called super.onCreate.
 */
package com.galderex.hotch.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galderex.hotch.MyApplication;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends AppCompatActivity {

    protected Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((MyApplication) getApplication()).getTracker();
    }
}
