/*
 * Walks from home to all moments, into Giulia's moment, and on to her profile through the uploader
 * row, then presses Hot or Not there. Each step builds the next activity from the intent the
 * previous one started, and waits for asynchronous loading. The result is checked on the moments
 * screen's match layout and in the server's record of choices.
 */
package com.galderex.hotch.profileDetail.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.R;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.instaStories.stories.ui.InstaStoriesActivity;
import com.galderex.hotch.instaStories.stories.ui.InstaStoryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileDetailActivityTest extends HotchTestBase {

    /**
     * Kept because the match layout is looked up on the moments screen after the profile screen
     * has finished.
     */
    private Activity moments;

    // home -> all moments -> Giulia's moment -> its uploader row -> her profile
    private Activity openProfileFromMoment() throws Exception {
        // loginAs returns the intent for home, which is used directly to build HomeActivity.
        Activity home = Robolectric.buildActivity(HomeActivity.class, loginAs("fb1001")).setup().get();
        home.findViewById(R.id.btn_all_moments).performClick();
        moments = Robolectric.buildActivity(InstaStoriesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView grid = (RecyclerView) moments.findViewById(R.id.stories_recyclerView);
        // The moments grid fills asynchronously, so its first cell exists only after this wait.
        waitFor(() -> grid.getChildCount() > 0);
        // Taps the user image of the first cell, which opens that moment's detail screen.
        grid.getChildAt(0).findViewById(R.id.image_user_view).performClick();
        final Activity detail = Robolectric.buildActivity(InstaStoryDetailActivity.class, next(moments)).setup().get();
        // The uploader row exists only once the detail screen has loaded its data.
        waitFor(() -> detail.findViewById(R.id.lay_uploader_info) != null);
        detail.findViewById(R.id.lay_uploader_info).performClick();
        final Activity profile = Robolectric.buildActivity(ProfileDetailActivity.class, next(detail)).setup().get();
        waitFor(() -> "Giulia".equals(((TextView) profile.findViewById(R.id.txt_profile_name)).getText().toString()));
        // Picasso hands its results over in batches after a delay of the (fake) clock
        final ImageView photo = (ImageView) profile.findViewById(R.id.img_profile_detail);
        waitFor(() -> {
            // Each try moves the main looper's fake clock by 100 ms so that pending Picasso
            // batches get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() instanceof BitmapDrawable;
        });
        return profile;
    }

    /**
     * Polls until the activity has started another one, then takes that intent off the queue so
     * the next peek sees only later starts.
     */
    private static Intent next(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String choiceKept() {
        synchronized (server) {
            // server.hotOrNot maps a chooser's id to a map from target id to choice; it is read
            // under the server's lock.
            Map<String, String> choices = server.hotOrNot.get("u1");
            // Null means u1 has made no choice yet, or none for u2.
            return choices == null ? null : choices.get("u2");
        }
    }

    @Test
    public void hotFromMomentProfileShowsMatchScreenAndIsKept() throws Exception {
        Activity profile = openProfileFromMoment();
        profile.findViewById(R.id.btn_hot).performClick();
        // Pressing Hot finishes the profile screen; the match is then shown on the moments screen.
        assertTrue(profile.isFinishing());
        View match = moments.findViewById(R.id.lay_match_happened);
        // Waits until both the match layout is visible and the server has stored "Hot", since the
        // two may happen in either order.
        waitFor(() -> match.getVisibility() == View.VISIBLE && "Hot".equals(choiceKept()));
        assertEquals("Giulia", ((TextView) match.findViewById(R.id.txt_match_name)).getText().toString());
        match.findViewById(R.id.btn_match_close).performClick();
        assertEquals(View.GONE, match.getVisibility());
    }

    @Test
    public void notShowsNoMatchScreenButIsSent() throws Exception {
        // Not is also sent to the server, but the match layout must stay hidden.
        openProfileFromMoment().findViewById(R.id.btn_not).performClick();
        waitFor(() -> "Not".equals(choiceKept()));
        assertEquals(View.GONE, moments.findViewById(R.id.lay_match_happened).getVisibility());
    }
}
