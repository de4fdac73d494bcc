/*
 * Home screen that wires its buttons to the top-moments drop panel, the stories screen and
 * settings. On creation it starts the calls for register-user, promotional notifications, user
 * configuration and top moments. A local broadcast with action ACTION_TOP_STORIES controls the
 * top-moments button: an intent carrying wrapper_size_zero hides the button and drops the panel,
 * and any other intent builds a new OptimalDropAnimClass and shows the button. The receiver is
 * registered in onCreate before those calls start and unregistered in onDestroy.
 */
package com.galderex.hotch.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseActivity;
import com.galderex.hotch.home.OptimalDropAnimClass;
import com.galderex.hotch.home.services.HomeServices;
import com.galderex.hotch.instaStories.stories.helper.TopMomentHelper;
import com.galderex.hotch.instaStories.stories.ui.InstaStoriesActivity;
import com.galderex.hotch.instaStories.stories.webServices.LiveMomentsServices;
import com.galderex.hotch.settings.ui.SettingsActivity;
import com.galderex.hotch.utils.MomentUtils;

public class HomeActivity extends BaseActivity {

    /**
     * Static, so it is shared by all instances and keeps its value after this activity is gone.
     */
    public static boolean isProfileDetailOpenedFromTopStories = false;
    private OptimalDropAnimClass optimalDropAnimClass;
    private View topMomentsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        topMomentsBtn = findViewById(R.id.btn_top_moments);
        // Stays hidden until a broadcast without wrapper_size_zero arrives.
        topMomentsBtn.setVisibility(View.GONE);

        topMomentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optimalDropAnimClass is null until such a broadcast arrives and goes back to
                // null after a wrapper_size_zero one, so a tap in those states does nothing.
                if (optimalDropAnimClass != null) {
                    optimalDropAnimClass.dropTopMomentList();
                }
            }
        });
        findViewById(R.id.btn_all_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, InstaStoriesActivity.class));
            }
        });
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
            }
        });

        // Registered before the server calls below are started, so a broadcast sent after any of
        // them answers can reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(topStoriesReceiver, new IntentFilter("ACTION_TOP_STORIES"));
        new LiveMomentsServices().callRegisterUser(this, null);
        MomentUtils.managePromotionalNotifs();
        new HomeServices().callUserConfiguration(this, null);
        new TopMomentHelper().fetchAndSetTopMomentsToSingleton(this);
    }

    BroadcastReceiver topStoriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("wrapper_size_zero")) {
                optimalDropAnimClass = null;
                topMomentsBtn.setVisibility(View.GONE);
            } else {
                // Clears the static shouldReverse flag, which is shared across
                // OptimalDropAnimClass, before a fresh instance is built for the panel.
                OptimalDropAnimClass.shouldReverse = false;
                optimalDropAnimClass = new OptimalDropAnimClass(findViewById(R.id.lay_top_moments_holder), HomeActivity.this);
                topMomentsBtn.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it, LocalBroadcastManager would keep a
        // reference to this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(topStoriesReceiver);
    }
}
