/*
 * Callbacks from a profile list: a cell click with the action performed, a next-page request, and
 * a cross click with its image.
 */
package com.galderex.hotch.others.interfaces;

import android.widget.ImageView;

import com.galderex.hotch.home.models.ProfileModel;

public interface  InformHeyHotties {
    void onCellClicked(ProfileModel profileModel, int actionPerformed);
    void callNextPage(int actionPerformed);
    void onCrossClicked(ProfileModel profileModel, ImageView actionPerformedImage);
}
