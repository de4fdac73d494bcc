/*
 * Exercises LoginActivity through the test base's loginAs helper and the test server, covering a
 * successful Facebook login, reopening with a live or expired session, and a Facebook id the
 * server cannot match. Success is checked in preferences, local tables and the server's auth token
 * map; failure is checked through the visible message, the enabled button and the absence of a
 * started screen.
 */
package com.galderex.hotch.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.R;
import com.galderex.hotch.home.handler.HomeDBHandlerClass;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.login.ui.LoginActivity;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the app's code runs on Robolectric's clock, so the tests can move time on
@Config(instrumentedPackages = {"com.galderex.hotch", "backend"})
public class LoginActivityTest extends HotchTestBase {

    @Test
    public void facebookLoginStoresTheUserAndOpensHome() throws Exception {
        // loginAs returns the intent the login screen started, and here it must point at
        // HomeActivity.
        Intent home = loginAs("fb1001");

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        LocalPreferenceManager prefs = LocalPreferenceManager.getInstance();
        assertEquals("u1", prefs.getUserId());
        assertEquals("Marco", new JSONObject(prefs.getSelfProfileJson()).getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals("fb1001", LoginDbHandler.getFbProfileFromTable().facebookId);
        assertEquals("female", new JSONObject(HomeDBHandlerClass.getFilterFromTable().getFilter()).getString("gender"));
        // server.authTokens maps a Firebase uid to the app's user id, so the signed-in uid must
        // resolve to u1.
        assertEquals("u1", server.authTokens.get(FirebaseAuth.getInstance().getCurrentUser().getUid()));
    }

    @Test
    public void liveSessionGoesHomeAndExpiredOneShowsTheButton() throws Exception {
        loginAs("fb1001");
        // With the session just created, a fresh LoginActivity goes straight to home without a
        // click.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // After the fake clock moves 31 days on, the session counts as expired: nothing is started
        // and the Facebook button is visible.
        ShadowSystemClock.advanceBy(Duration.ofDays(31));
        Activity expired = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(expired).getNextStartedActivity());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.btn_fb_login).getVisibility());
    }

    @Test
    public void unknownUserStaysOnLoginWithMessage() throws Exception {
        // With facebookId removed, no server user carries fb1001 any more.
        server.users.get("u1").remove("facebookId");
        // The Facebook id is set through a system property before the activity is built, so the
        // click logs in as an account that the server now cannot find.
        System.setProperty("facebook.user", "fb1001");
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_fb_login).performClick();
        final TextView msg = (TextView) login.findViewById(R.id.txt_login_msg);
        // The answer arrives asynchronously, so the test polls until the message is shown.
        waitFor(() -> msg.getVisibility() == View.VISIBLE);

        assertEquals(login.getString(R.string.login_failed), msg.getText().toString());
        assertTrue(login.findViewById(R.id.btn_fb_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
