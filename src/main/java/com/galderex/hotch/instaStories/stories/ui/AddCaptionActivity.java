/*
 * Shows the first picture chosen on the camera screen as a preview and takes a caption. On
 * posting, it hands the whole list and the caption to UploadMomentsService, then returns to the
 * stories screen.
 */
package com.galderex.hotch.instaStories.stories.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseActivity;
import com.galderex.hotch.instaStories.camera.CameraPreviewActivity;
import com.galderex.hotch.instaStories.camera.ClickedImgModel;
import com.galderex.hotch.instaStories.stories.serviceComponent.UploadMomentsService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AddCaptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_caption);
        // The list arrives as a serialized extra and may be absent, so it is checked before the
        // preview is loaded.
        final ArrayList<ClickedImgModel> selectedList = (ArrayList<ClickedImgModel>) getIntent().getSerializableExtra(CameraPreviewActivity.KEY_SELECTED_LIST);
        final EditText caption = (EditText) findViewById(R.id.ed_caption);
        ImageView preview = (ImageView) findViewById(R.id.img_caption_preview);
        if (selectedList != null && selectedList.size() > 0) {
            ClickedImgModel first = selectedList.get(0);
            // An entry may hold a content uri instead of a file path, so Picasso is given the
            // matching form.
            if (first.isHasUri()) {
                Picasso.with(this).load(Uri.parse(first.getPath())).fit().centerCrop().into(preview);
            } else {
                Picasso.with(this).load(new File(first.getPath())).fit().centerCrop().into(preview);
            }
        }

        findViewById(R.id.btn_post_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serviceIntent = new Intent(AddCaptionActivity.this, UploadMomentsService.class);
                // The same list, possibly null, is passed on unchanged, and the upload is started
                // in the service before this screen closes.
                serviceIntent.putExtra(CameraPreviewActivity.KEY_SELECTED_LIST, selectedList);
                serviceIntent.putExtra("live_momemt_description", caption.getText().toString());
                startService(serviceIntent);

                Intent intent = new Intent(AddCaptionActivity.this, InstaStoriesActivity.class);
                // If a stories screen is already in the task, CLEAR_TOP returns to it and closes
                // the screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing also removes this screen when the stories screen was not already in
                // the task.
                finish();
            }
        });
    }
}
