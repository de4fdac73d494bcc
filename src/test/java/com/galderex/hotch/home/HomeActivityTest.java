/*
 * Drives the home screen against the local backend held in server. Each test starts from openHome,
 * which logs in as fb1001 and waits for the top-moments button. The tests cover the top-moments
 * list and a row click, a second login as another user, device registration with the promotional
 * topic, and the top-moments cache. The cache is expected to answer while fresh and to refetch
 * after a gender change or once the clock passes its shortest story's expiry. Changes to the
 * server's stories and reads of its request log hold the server's monitor.
 */
package com.galderex.hotch.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.R;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.instaStories.stories.helper.TopMomentHelper;
import com.galderex.hotch.instaStories.stories.ui.InstaStoryDetailActivity;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.MomentUtils;
import com.galderex.hotch.utils.Singleton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import backend.BackendServer;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the app's code runs on Robolectric's clock, so the tests can move time on
@Config(instrumentedPackages = {"com.galderex.hotch", "backend"})
public class HomeActivityTest extends HotchTestBase {

    // Returns once the button is visible; by then exactly one POST /topStories has been made,
    // which the cache test asserts.
    private Activity openHome() throws Exception {
        Intent intent = loginAs("fb1001");
        final Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor(() -> home.findViewById(R.id.btn_top_moments).getVisibility() == View.VISIBLE);
        return home;
    }

    // Counts the logged POST /topStories requests, reading the log under the server's monitor.
    private int topStoriesCalls() {
        synchronized (server) {
            return Collections.frequency(server.requestLog, "POST /topStories");
        }
    }

    @Test
    public void topMomentsListTheirNamesAndARowOpensThatMoment() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.btn_top_moments).performClick();

        View holder = home.findViewById(R.id.lay_top_moments_holder);
        // Row n's name label is tagged txtview<n>, and the rows follow the list's order.
        assertEquals("Giulia", ((TextView) holder.findViewWithTag("txtview0")).getText().toString());
        assertEquals("Sofia", ((TextView) holder.findViewWithTag("txtview1")).getText().toString());
        // the rows drop one below the other, "see all" last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View first = holder.findViewWithTag("0");
        // Row 0 sits at the top and row 1 at least one row height lower. The row tagged 4 lies
        // exactly one row height under row 1, within half a pixel.
        assertEquals(0f, first.getY(), 0.5f);
        assertTrue(holder.findViewWithTag("1").getY() >= first.getHeight());
        assertEquals(holder.findViewWithTag("1").getY() + first.getHeight(), holder.findViewWithTag("4").getY(), 0.5f);
        holder.findViewWithTag("1").performClick();
        // Robolectric records the started intent instead of launching it, so its extras can be
        // read: type top_story, and position 1 for the second row.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(InstaStoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("top_story", detail.getStringExtra("type"));
        assertEquals(1, detail.getIntExtra("position", -1));
    }

    @Test
    public void aLoginWithAnotherInterestedInGenderListsThatGendersTopMoments() throws Exception {
        openHome();
        long now = System.currentTimeMillis();
        synchronized (server) {
            // Adds a live story by u3, stamped now and expiring one server story lifetime later,
            // with a single image; the second user should see it.
            server.stories.add(new JSONObject().put("id", "s-luca").put("userId", "u3").put("storyTimeStamp", now)
                    .put("storyExpireTimeStamp", now + BackendServer.STORY_LIFETIME_MS)
                    .put("images", new JSONArray().put(new JSONObject().put("order", 0).put("imageUrl", "img-u3-0")
                            .put("imageBaseUrl", BackendServer.MOMENT_IMAGE_BASE))));
        }
        // Drops the first user's Facebook token so the next login starts as a different user.
        AccessToken.setCurrentAccessToken(null);
        final Activity home = Robolectric.buildActivity(HomeActivity.class, loginAs("fb1002")).setup().get();
        // Waiting for the second POST /topStories as well makes sure the list shown was fetched
        // for this login.
        waitFor(() -> topStoriesCalls() == 2 && home.findViewById(R.id.btn_top_moments).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_top_moments).performClick();
        View holder = home.findViewById(R.id.lay_top_moments_holder);
        assertEquals("Luca", ((TextView) holder.findViewWithTag("txtview0")).getText().toString());
    }

    @Test
    public void homeRegistersTheDeviceAndSubscribesThePromoTopic() throws Exception {
        openHome();
        waitFor(() -> server.registrations.size() == 1
                && LocalPreferenceManager.getInstance().getLongPreference("superhotEnabled") > 0);

        JSONObject registration = server.registrations.get(0);
        assertEquals("ANDROID", registration.getString("device"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.getString("fcmToken"));
        assertEquals("com.galderex.hotch", registration.getString("appName"));
        assertEquals(Locale.getDefault().getLanguage(), registration.getString("language"));
        // With the default locale, the one subscribed topic is the promo prefix followed directly
        // by the gender.
        assertEquals(Collections.singleton("MomentsStoryPromotionmale"), FirebaseMessaging.getInstance().getTopics());

        Locale before = Locale.getDefault();
        // Switches to Spanish only for one rerun of the subscription and restores the locale in
        // finally, so later tests keep theirs. The topic then gains _es and replaces the old one.
        try {
            Locale.setDefault(new Locale("es"));
            MomentUtils.managePromotionalNotifs();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(Collections.singleton("MomentsStoryPromotion_esmale"), FirebaseMessaging.getInstance().getTopics());
    }

    @Test
    public void topMomentsComeFromTheCacheUntilTheShortestExpiresOrTheGenderChanges() throws Exception {
        Activity home = openHome();
        TopMomentHelper helper = new TopMomentHelper();
        assertEquals(1, topStoriesCalls());

        // A call while the cache is fresh is answered from it: no new request is made, and both
        // stored moments are available.
        helper.fetchAndSetTopMomentsToSingleton(home);
        assertEquals(1, topStoriesCalls());
        assertEquals(2, Singleton.getInstance().getTopMomentsWrapper().getWrapper().size());

        // A gender change forces a fetch even though the cache is fresh.
        Singleton.getInstance().setWasInterestedInGenderChanged(true);
        helper.fetchAndSetTopMomentsToSingleton(home);
        waitFor(() -> topStoriesCalls() == 2);

        // A day on Robolectric's clock passes the shortest cached story's expiry, so the next call
        // fetches again.
        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        helper.fetchAndSetTopMomentsToSingleton(home);
        waitFor(() -> topStoriesCalls() == 3);
    }

    @Test
    public void noTopMomentsOnTheServerClearTheCacheAndHideTheList() throws Exception {
        final Activity home = openHome();
        synchronized (server) {
            // Deleting every server story makes the forced refetch below come back empty.
            for (JSONObject story : server.stories) {
                story.put("deleted", true);
            }
        }
        Singleton.getInstance().setWasInterestedInGenderChanged(true);
        new TopMomentHelper().fetchAndSetTopMomentsToSingleton(home);

        // An empty answer hides the button and clears the cache: the stored top moments become the
        // empty string and the shortest story age becomes -1.
        waitFor(() -> home.findViewById(R.id.btn_top_moments).getVisibility() == View.GONE);
        assertEquals("", LocalPreferenceManager.getInstance().getStringPreference("KEY_TOP_MOMENT_PREF"));
        assertEquals(-1L, LocalPreferenceManager.getInstance().getLongPreference("SHORTEST_STORY_AGE"));
    }
}
