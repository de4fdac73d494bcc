/*
 * Runs the app's start as one test. It logs the local backend's port, opens the login screen, then
 * logs in and opens home. After each screen it prints the visible texts and saves a PNG of the
 * whole window under target/screens. Home is captured only once its top-moments button is visible.
 */
package com.galderex.hotch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the backend replacement, then the launcher screen and, after its login, the home screen
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends HotchTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement on 127.0.0.1:" + server.getPort());
        Activity login = Robolectric.buildActivity(com.galderex.hotch.login.ui.LoginActivity.class).setup().get();
        show(login, "login");
        // The account comes from the facebook.user system property, fb1001 when it is unset.
        Intent home = loginAs(System.getProperty("facebook.user", "fb1001"));
        Activity homeActivity = Robolectric.buildActivity(com.galderex.hotch.home.ui.HomeActivity.class, home).setup().get();
        final View topMoments = homeActivity.findViewById(R.id.btn_top_moments);
        waitFor(() -> topMoments.getVisibility() == View.VISIBLE);
        show(homeActivity, "home");
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // Bitmap sizes must be positive, so a window not yet laid out (width or height 0) gives a
        // 1x1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getPath());
    }

    private void print(View view) {
        // A view that isn't VISIBLE is skipped along with its whole subtree, and empty texts
        // aren't printed, so the output lists only readable text on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
