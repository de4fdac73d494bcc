/*
 * Gathers small static UI helpers: converting dp to pixels, a click pop animation, hiding the soft
 * keyboard, and decoding a Base64 image.
 */
package com.galderex.hotch.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonMethods {

    public static int dpToPx(int dp, Context context) {
        // Scales by the screen density and truncates toward zero. For example, 10 dp at density
        // 1.5 gives 15.0, which becomes 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // small pop of a clicked view
    public static void animate(final View view) {
        // Grows to 120% over 100 ms, then the end action shrinks it back to normal size over
        // another 100 ms.
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100);
            }
        });
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The keyboard is closed through the focused view's window token, so nothing happens when
        // no view has focus.
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not a decodable image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
