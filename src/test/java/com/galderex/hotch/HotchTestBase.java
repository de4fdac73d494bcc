/*
 * Robolectric base for app tests. Before each test, a BackendServer is started and set as the
 * proxy. After each test, it is stopped and static and singleton fields are written back by
 * reflection. waitFor pumps the main looper until a condition holds, since background work posts
 * its results there. loginAs relies on waitFor to click through the login screen until the next
 * activity is started.
 */
package com.galderex.hotch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.galderex.hotch.home.OptimalDropAnimClass;
import com.galderex.hotch.instaStories.camera.CameraPreviewActivity;
import com.galderex.hotch.instaStories.stories.ui.InstaStoriesActivity;
import com.galderex.hotch.login.ui.LoginActivity;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.Singleton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh backend replacement and the app's process-wide state as at a new start
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HotchTestBase {

    /**
     * Set in startBackend before each test and stopped in resetProcess, so subclasses get a new
     * server per test.
     */
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        server.useAsProxy();
    }

    @After
    public void resetProcess() throws Exception {
        server.stop();
        // OrmLite keeps its helper and usage count in statics; resetting both lets the next test
        // open a new helper.
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        // Fields are looked up by name, so renaming them in the app makes this reset fail with
        // NoSuchFieldException.
        setField(Singleton.getInstance(), "databaseHelper", null);
        setField(Singleton.getInstance(), "userSelfMoment", null);
        setField(Singleton.getInstance(), "topMomentsWrapper", null);
        setField(Singleton.getInstance(), "wasInterestedInGenderChanged", false);
        setField(LocalPreferenceManager.getInstance(), "preferences", null);
        AccessToken.setCurrentAccessToken(null);
        // Topic subscriptions from one test are removed before the next.
        for (String topic : FirebaseMessaging.getInstance().getTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
        // These statics outlive any single activity, so they are set back here; safeToTakePicture
        // is given its stopped-preview value.
        InstaStoriesActivity.shouldCallData = true;
        InstaStoriesActivity.canBtnPerformOperation = true;
        OptimalDropAnimClass.shouldReverse = false;
        CameraPreviewActivity.safeToTakePicture = false;
    }

    /**
     * Runs the main looper until the condition holds (background calls post their results to it)
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds, measured with nanoTime so that clock changes do not affect
        // it.
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            // idle runs every task already queued on the main looper, including results posted
            // from background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the deadline turns a timeout into an assertion failure with this
        // message.
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * Logs in through the login screen as the Facebook user given; returns the intent that opens home
     */
    protected Intent loginAs(String facebookId) throws Exception {
        System.setProperty("facebook.user", facebookId);
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_fb_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity can still return it
                // below.
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared in the runtime class itself, not in its
        // superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
