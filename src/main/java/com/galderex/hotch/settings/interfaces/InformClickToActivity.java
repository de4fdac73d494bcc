/*
 * Two no-argument callbacks, one for each share action, for implementing classes.
 */
package com.galderex.hotch.settings.interfaces;

public interface InformClickToActivity {
    void shareAppClicked();

    void onShareMyProfileClicked();
}
