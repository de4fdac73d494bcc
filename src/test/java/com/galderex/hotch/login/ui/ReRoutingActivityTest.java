/*
 * Opens ReRoutingActivity with shared-profile links, as a view intent from the system would, and
 * checks which screen it starts next. It also checks what lands in the local profile table, which
 * toast appears, and which server request was made, for another user's link, the user's own link,
 * a missing session or link, and an unknown id.
 */
package com.galderex.hotch.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.database.tables.ProfileTable;
import com.galderex.hotch.utils.Singleton;
import com.galderex.hotch.home.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReRoutingActivityTest extends HotchTestBase {

    // opens the shared-profile link as the system does and returns the screen it leads to
    private String follow(Uri link) throws Exception {
        // The link travels as the data of an ACTION_VIEW intent; a null link gives an intent with
        // no data.
        final Activity activity = Robolectric.buildActivity(ReRoutingActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // Rerouting may wait on the server, so the test polls until some activity has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Puts the target user's id into the targetUserId query parameter of the shared-profile link.
     */
    private static Uri link(String targetUserId) {
        return Uri.parse("https://hotch.app.link/profile?targetUserId=" + targetUserId);
    }

    @Test
    public void linkToAnotherProfileStoresItAndOpensHome() throws Exception {
        loginAs("fb1001");
        assertEquals(HomeActivity.class.getName(), follow(link("u2")));
        // Exactly one profile row is expected, for u2, holding the profile JSON fetched from the
        // server.
        List<ProfileTable> profiles = Singleton.getInstance().getHelper().getProfileDao().queryForAll();
        assertEquals(1, profiles.size());
        assertEquals("u2", profiles.get(0).id);
        assertEquals("Giulia", new JSONObject(profiles.get(0).profileJson).getString("name"));
        // The profile came from a single lookup of u2 by id.
        assertTrue(server.requestLog.contains("GET /profileDescriptionById?ids=u2"));
    }

    @Test
    public void linkToOwnProfileShowsToastAndOpensHome() throws Exception {
        loginAs("fb1001");
        assertEquals(HomeActivity.class.getName(), follow(link("u1")));
        // For the user's own id, the test expects a toast, home as the next screen, and no stored
        // profile.
        assertEquals("Your shared profile can be viewed by others only.", ShadowToast.getTextOfLatestToast());
        assertTrue(Singleton.getInstance().getHelper().getProfileDao().queryForAll().isEmpty());
    }

    @Test
    public void withoutSessionOrLinkTheLinkOpensLogin() throws Exception {
        // Without a session, the link leads to login with a failure toast.
        assertEquals(LoginActivity.class.getName(), follow(link("u2")));
        assertEquals("Could not fetch your shared profile, please try again.", ShadowToast.getTextOfLatestToast());
        loginAs("fb1001");
        // Even with a session, a missing link and a link without targetUserId both lead to login.
        assertEquals(LoginActivity.class.getName(), follow(null));
        assertEquals(LoginActivity.class.getName(), follow(Uri.parse("https://hotch.app.link/profile")));
        assertTrue(Singleton.getInstance().getHelper().getProfileDao().queryForAll().isEmpty());
    }

    @Test
    public void unknownIdLeavesTheProfileTableEmpty() throws Exception {
        loginAs("fb1001");
        // First stores u2's profile. The following unknown id still leads home, but the table must
        // end empty, so the earlier row is gone too.
        follow(link("u2"));
        assertEquals(HomeActivity.class.getName(), follow(link("u99")));
        assertTrue(Singleton.getInstance().getHelper().getProfileDao().queryForAll().isEmpty());
    }
}
