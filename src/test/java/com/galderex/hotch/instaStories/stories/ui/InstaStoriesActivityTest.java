/*
 * Exercises the all-moments list and the story detail screen against the local backend held in
 * server. The helpers replay real navigation. openMoments builds home, clicks all-moments and
 * builds the list from the intent home started. cell waits for a grid child. openDetail clicks a
 * view, stops the list and builds the detail from the list's started intent. The home field keeps
 * the last home, so openMoments(null) can reopen the list without a new login.
 */
package com.galderex.hotch.instaStories.stories.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.R;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.instaStories.stories.helper.StoryDetailViewerHelper;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.utils.Singleton;

import backend.BackendServer;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class InstaStoriesActivityTest extends HotchTestBase {

    /**
     * Set by openMoments when given an id, or by the early-leaving test; openMoments(null) needs
     * it set first.
     */
    private HomeActivity home;

    @Test
    public void pagesNewestFirstAndAsksTheNextPageNearTheEnd() throws Exception {
        // Adds twelve copies of the second server story, ids x0 to x11, posted 180 to 191 minutes
        // ago, each expiring one story lifetime after its own time.
        for (int i = 0; i < 12; i++) {
            long time = System.currentTimeMillis() - (180 + i) * 60000L;
            synchronized (server) { // older stories of Sofia's
                server.stories.add(new JSONObject(server.stories.get(1).toString()).put("id", "x" + i)
                        .put("storyTimeStamp", time).put("storyExpireTimeStamp", time + BackendServer.STORY_LIFETIME_MS));
            }
        }
        RecyclerView grid = (RecyclerView) openMoments("fb1001").get().findViewById(R.id.stories_recyclerView);
        // Fourteen items means all twelve copies arrived with the two other stories, which takes
        // the page the grid asks for near its end.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 14);
        assertEquals("x11", Singleton.getInstance().getMomentsWrapper().getWrapper().get(13).getStoryId());
    }

    @Test
    public void storyViewedToItsLastImageIsSeenNextTime() throws Exception {
        StoryDetailViewerHelper viewed = new StoryDetailViewerHelper();
        // Marks two stories viewed, posted 50 and 46 hours ago. Below, the 50-hour record is
        // expected gone and the 46-hour one kept, so the cutoff lies between them.
        for (int hours : new int[] {50, 46}) {
            MomentsModel seen = new MomentsModel();
            seen.setStoryId("seen" + hours);
            seen.setStoryTimeStamp(System.currentTimeMillis() - hours * 3600000L);
            viewed.markStoryAsViewed(seen);
        }
        ActivityController<InstaStoriesActivity> list = openMoments("fb1001");
        assertEquals("false true", viewed.matchStoryIdInDbAndSetIsViewed("seen50") + " " + viewed.matchStoryIdInDbAndSetIsViewed("seen46"));
        assertEquals(R.drawable.unseen_moment_blue_grad_ring, ring(list));
        Activity detail = openDetail(list, cell(list, 0, R.id.image_user_view)).get();
        waitFor(() -> idle200() && detail.findViewById(R.id.loader).getVisibility() == View.GONE);
        assertEquals("Sunset from the studio", text(detail, R.id.caption));
        // Opening the story doesn't mark it seen yet; the test expects that only after the clock
        // has run the detail through to its last image.
        assertFalse(viewed.matchStoryIdInDbAndSetIsViewed("s1"));
        waitFor(() -> idle200() && viewed.matchStoryIdInDbAndSetIsViewed("s1"));
        // With the list destroyed, openMoments(null) reopens it from the same home, and the first
        // cell's ring drawable has changed.
        list.destroy();
        assertEquals(R.drawable.unseen_moment, ring(openMoments(null)));
    }

    @Test
    public void changedReactionArrivesOnceOnStopAndReportWithItsReason() throws Exception {
        ActivityController<InstaStoriesActivity> list = openMoments("fb1001");
        ActivityController<InstaStoryDetailActivity> detail = openDetail(list, cell(list, 0, R.id.image_user_view));
        Activity screen = detail.get();
        // Like sets its count to 1. Haha then takes its place, hiding the like count and showing 1
        // haha.
        screen.findViewById(R.id.lay_like_reaction).performClick();
        waitFor(() -> text(screen, R.id.txt_like_count).equals("1"));
        screen.findViewById(R.id.lay_haha).performClick();
        waitFor(() -> screen.findViewById(R.id.txt_like_count).getVisibility() == View.GONE && text(screen, R.id.txt_haha_count).equals("1"));
        // The report dialog opens from the overflow menu, and its reason field is filled before
        // confirming.
        View dialog = chooseFromMenu(screen, R.id.item_report);
        ((TextView) dialog.findViewById(R.id.ed_reason)).setText("spam");
        dialog.findViewById(R.id.txt_yes).performClick();
        waitFor(() -> !server.reports.isEmpty());
        JSONObject report = server.reports.get(0);
        assertEquals("s1 u1 spam", report.get("reportedStory") + " " + report.get("reportedByUserId") + " " + report.get("reason"));

        screen.onBackPressed();
        detail.pause().stop().destroy();
        // The reaction reaches the server after the detail is stopped and destroyed, in exactly
        // one request holding only the final HAHA for u1 next to u3's WOW.
        waitFor(() -> server.requestLog.contains("POST /updateStoryReactions"));
        assertEquals(1, Collections.frequency(server.requestLog, "POST /updateStoryReactions"));
        assertEquals("{u1=HAHA, u3=WOW}", server.reactions.get("s1").toString());
    }

    @Test
    public void afterAReportTheStoryMovesOnOnceAndThousandsShowAsK() throws Exception {
        synchronized (server) {
            for (int i = 0; i < 1500; i++) {
                server.reactions.get("s1").put("x" + i, "LIKE");
            }
        }
        ActivityController<InstaStoriesActivity> list = openMoments("fb1001");
        Activity detail = openDetail(list, cell(list, 0, R.id.image_user_view)).get();
        waitFor(() -> idle200() && detail.findViewById(R.id.loader).getVisibility() == View.GONE);
        assertEquals("1K", text(detail, R.id.txt_like_count));
        chooseFromMenu(detail, R.id.item_report).findViewById(R.id.txt_yes).performClick();
        // Lets 5.5 s of main-looper time pass after the report is confirmed, before the server and
        // caption are checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5500));
        waitFor(() -> !server.reports.isEmpty());
        assertEquals("Sunset from the studio", text(detail, R.id.caption));
    }

    @Test
    public void aFailedImageAndACancelledTouchLeaveTheStoryPlaying() throws Exception {
        synchronized (server) {
            server.images.remove("img-s1-0");
        }
        ActivityController<InstaStoriesActivity> list = openMoments("fb1001");
        Activity detail = openDetail(list, cell(list, 0, R.id.image_user_view)).get();
        waitFor(() -> idle200() && detail.findViewById(R.id.loader).getVisibility() == View.GONE);
        // The pager page tagged tag0 holds the first image, which receives the touches.
        View image = detail.findViewById(R.id.story_view_pager).findViewWithTag("tag0").findViewById(R.id.story_image_pager);
        long t = SystemClock.uptimeMillis();
        // A down ended by a cancel instead of an up must not leave the story held: with the clock
        // moving, the caption reaches another text.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        waitFor(() -> idle200() && text(detail, R.id.caption).equals("New route sent!"));
    }

    @Test
    public void leavingBeforeTheFirstPageArrivesIsQuiet() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, loginAs("fb1001")).setup().get();
        home.findViewById(R.id.btn_all_moments).performClick();
        Activity moments;
        synchronized (server) { // the page is answered after the back press
            moments = Robolectric.buildActivity(InstaStoriesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            moments.onBackPressed();
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) moments.findViewById(R.id.lay_swipe_refresh);
        // The refresh indicator must stop once the late page arrives for the list that is already
        // finishing.
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void deletingOwnMomentTurnsTheCardIntoTheButton() throws Exception {
        ActivityController<InstaStoriesActivity> list = openMoments("fb1002");
        Activity moments = list.get();
        waitFor(() -> text(moments, R.id.txt_no_net).equals(moments.getString(R.string.blank_moment_txt)));
        // fb1002 starts with its own-moment card shown and the floating button hidden.
        assertEquals("card 0 button 8", buttons(moments));
        ActivityController<InstaStoryDetailActivity> detail = openDetail(list, moments.findViewById(R.id.card_root));
        chooseFromMenu(detail.get(), R.id.item_delete).findViewById(R.id.txt_yes).performClick();
        detail.pause().stop().destroy();
        // Restarting and resuming the list after the delete swaps the card and the button.
        list.restart().resume();
        assertEquals("card 8 button 0", buttons(moments));
        // The server no longer has a live story for u2, and u2's moment detail was requested
        // twice.
        waitFor(() -> server.liveStoryOf("u2") == null && Collections.frequency(server.requestLog, "GET /userMomentsDetailById?id=u2") == 2);
    }

    // home -> all moments, logging in first if given a Facebook id
    private ActivityController<InstaStoriesActivity> openMoments(String facebookId) throws Exception {
        if (facebookId != null) {
            home = Robolectric.buildActivity(HomeActivity.class, loginAs(facebookId)).setup().get();
        }
        // The click only records the intent. The list is built from it and returned once its
        // floating-button loader is gone.
        home.findViewById(R.id.btn_all_moments).performClick();
        ActivityController<InstaStoriesActivity> list = Robolectric.buildActivity(InstaStoriesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> list.get().findViewById(R.id.floting_btn_loader).getVisibility() == View.GONE);
        return list;
    }

    /**
     * Waits until the grid has more than position children. getChildAt counts laid-out children,
     * which match adapter positions only while the grid is at its top.
     */
    private View cell(ActivityController<InstaStoriesActivity> list, int position, int id) throws Exception {
        RecyclerView grid = (RecyclerView) list.get().findViewById(R.id.stories_recyclerView);
        waitFor(() -> grid.getChildCount() > position);
        return grid.getChildAt(position).findViewById(id);
    }

    /**
     * Returns the resource id the first cell's ring drawable was created from, so rings are
     * compared by resource.
     */
    private int ring(ActivityController<InstaStoriesActivity> list) throws Exception {
        return shadowOf(((ImageView) cell(list, 0, R.id.story_unseen_border)).getDrawable()).getCreatedFromResId();
    }

    // the list goes to the background as the detail opens
    private ActivityController<InstaStoryDetailActivity> openDetail(ActivityController<InstaStoriesActivity> list, View clicked) {
        clicked.performClick();
        list.pause().stop();
        return Robolectric.buildActivity(InstaStoryDetailActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
    }

    /**
     * Opens the overflow menu and calls its item listener directly for the given item. It returns
     * the decor view of the latest dialog, which that choice is expected to open.
     */
    private View chooseFromMenu(Activity detail, int item) {
        detail.findViewById(R.id.ic_option_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // Picasso delivers its results in batches 200 ms apart, so the clock moves on while waiting
    private boolean idle200() {
        // Always returns true, so it can sit in a waitFor condition and move the clock on with
        // every poll.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return true;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the raw visibility codes of the own card and the floating button: 0 is VISIBLE and 8
     * is GONE.
     */
    private String buttons(Activity moments) {
        return "card " + moments.findViewById(R.id.card_root).getVisibility() + " button " + moments.findViewById(R.id.btn_floating).getVisibility();
    }
}
