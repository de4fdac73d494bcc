/*
 * Actions from the profile detail page: sharing another profile or one's own, menu clicks, and the
 * few-interest call. Each share method receives the ProgressBar and ImageView of the clicked
 * control.
 */
package com.galderex.hotch.profileDetail.interfaces;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.login.models.UserProfile;

import org.apmem.tools.layouts.FlowLayout;

/**
 * it provides response from button actions clicked in profile detail page
 */
public interface ProfileDetailOnClickListener {
    // share button clicked
    void onShareClicked(Context context, ProfileModel clickedModel, int post, ProgressBar incrShareCount, ImageView share);

    void onMenuClick(View view);

    /**
     * Receives the FlowLayout and CardView that the interest tags go into.
     */
    void callFewInterestSerVice(Context context, String call, FlowLayout mCreateTag, CardView moreTagsCard);
    void shareMyProfile(Context context, UserProfile response, int post, ProgressBar incrShareCount, ImageView share);
}
