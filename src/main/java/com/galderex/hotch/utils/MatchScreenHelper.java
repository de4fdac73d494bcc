/*
 * Fills and reveals a match overlay layout inside an activity, showing the profile's name and
 * first image. The constructor wires the close button to hide the layout again.
 */
package com.galderex.hotch.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderex.hotch.R;
import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.login.models.UserImage;
import com.squareup.picasso.Picasso;

/**
 * Shows the "It's a match" screen over an activity
 */
public class MatchScreenHelper {

    private Activity activity;
    private LinearLayout matchLay;

    public MatchScreenHelper(Activity activity, LinearLayout matchLay) {
        this.activity = activity;
        this.matchLay = matchLay;
        // The close button must be a child of matchLay, because it is looked up inside that
        // layout.
        matchLay.findViewById(R.id.btn_match_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchScreenHelper.this.matchLay.setVisibility(View.GONE);
            }
        });
    }

    public void showMatchScreen(ProfileModel profileModel) {
        ((TextView) matchLay.findViewById(R.id.txt_match_name)).setText(profileModel.getName());
        ImageView dp = (ImageView) matchLay.findViewById(R.id.img_match_dp);
        // Only the first image is loaded, at 200x300 size. With no images, the image view keeps
        // whatever it showed before.
        if (profileModel.getImagesList().size() > 0) {
            Picasso.with(activity).load(profileModel.getImagesList().get(0).getImageUrl(UserImage.ImgType.SIZE_200x300))
                    .placeholder(Singleton.getInstance().getInterestedInPlaceHolder()).into(dp);
        }
        matchLay.setVisibility(View.VISIBLE);
        // Moves the layout above its siblings so the overlay draws on top of the rest of the
        // screen.
        matchLay.bringToFront();
    }
}
