/*
 * Callbacks for a two-sided toggle, each passed the same pair of TextViews.
 */
package com.galderex.hotch.settings.tools.interfaces;

import android.widget.TextView;

public interface SettingsToggleClickListener {
    void toggleClickedLeft(TextView viewById, TextView viewById1);

    void toggleClickedRight(TextView viewById, TextView viewById1);
}
