/*
 * Shows a profile's name, about text and first image, and lets the viewer choose Hot or Not. The
 * profile arrives serialized in the intent under "profile". When the CallDescription flag is set,
 * a description request for its id runs first behind a loader, and a non-empty reply replaces the
 * profile before it is displayed. Either button sends the profile and the choice as a local
 * broadcast only when the screen was opened from a story detail, then closes the screen.
 */
package com.galderex.hotch.profileDetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseActivity;
import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.database.tables.ProfileTable;
import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.instaStories.stories.ui.InstaStoriesActivity;
import com.galderex.hotch.login.interfaces.SharedProfileResponse;
import com.galderex.hotch.login.models.UserImage;
import com.galderex.hotch.login.services.FacebookGraphService;
import com.galderex.hotch.others.models.ProfileWrapper;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.Singleton;
import com.squareup.picasso.Picasso;

public class ProfileDetailActivity extends BaseActivity {

    /**
     * Its string form, "STORY_DETAIL", is the value compared against the "from" extra.
     */
    public enum From {STORY_DETAIL}

    private ProfileModel profileModel;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);
        profileModel = (ProfileModel) getIntent().getSerializableExtra("profile");
        // Null when the starter gives no "from" extra, and then no broadcast is sent on a choice.
        from = getIntent().getStringExtra("from");

        findViewById(R.id.btn_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informChoice(ProfileTable.Type.Hot);
            }
        });
        findViewById(R.id.btn_not).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informChoice(ProfileTable.Type.Not);
            }
        });

        // The loader stays visible until the callback runs, and showProfile is called only after
        // the callback, so the views are filled with the fetched profile rather than the one
        // passed in.
        if (getIntent().getBooleanExtra("CallDescription", false)) {
            final ProgressBar loader = (ProgressBar) findViewById(R.id.profile_loader);
            loader.setVisibility(View.VISIBLE);
            new FacebookGraphService().profileDescriptionService(this, profileModel.getId(), "profileDetail", new SharedProfileResponse() {
                @Override
                public void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                    loader.setVisibility(View.GONE);
                    // Only the first fetched profile is used. A null object or an empty list keeps
                    // the profile from the intent.
                    if (object != null && ((ProfileWrapper) object).getProfileWrapper().size() > 0) {
                        profileModel = ((ProfileWrapper) object).getProfileWrapper().get(0);
                    }
                    // Runs whether or not the fetch produced a profile, so the screen always shows
                    // at least the intent's profile.
                    showProfile();
                }
            });
        } else {
            showProfile();
        }
    }

    /**
     * Fills the name and about views. The image is loaded only when the profile has at least one
     * image, using the first one at NORMAL size, with the placeholder shown while it loads.
     */
    private void showProfile() {
        ((TextView) findViewById(R.id.txt_profile_name)).setText(profileModel.getName());
        ((TextView) findViewById(R.id.txt_profile_about)).setText(profileModel.getAbout());
        if (profileModel.getImagesList().size() > 0) {
            Picasso.with(this).load(profileModel.getImagesList().get(0).getImageUrl(UserImage.ImgType.NORMAL))
                    .placeholder(Singleton.getInstance().getInterestedInPlaceHolder())
                    .into((ImageView) findViewById(R.id.img_profile_detail));
        }
    }

    // a choice made on a moment's profile goes back to the moments list
    private void informChoice(ProfileTable.Type type) {
        // Compares the enum's name as a string with the "from" extra, so any other value or a
        // missing extra skips the broadcast.
        if ((From.STORY_DETAIL + "").equals(from)) {
            Intent intent = new Intent(InstaStoriesActivity.ACTION_INFORM_INSTA_STORIES_ACTIVITY);
            intent.putExtra(InstaStoriesActivity.KEY_PROFILE_BY_ID_MODEL, profileModel);
            // The choice is sent as the string form of the ProfileTable.Type value, for example
            // the string form of Hot.
            intent.putExtra("action_type", type + "");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Called after the optional broadcast on every path, so each choice closes the screen.
        finish();
    }
}
