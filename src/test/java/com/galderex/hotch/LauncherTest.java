/*
 * Builds the login activity through create, start and resume under Robolectric and checks that its
 * Facebook login button is visible and labelled with the login_with_facebook string from
 * resources.
 */
package com.galderex.hotch;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.galderex.hotch.login.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LauncherTest extends HotchTestBase {

    @Test
    public void launcherShowsTheLoginButton() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button login = (Button) activity.findViewById(R.id.btn_fb_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(activity.getString(R.string.login_with_facebook), login.getText().toString());
    }
}
