/*
 * Shows the options passed in the "array" extra for one photo slot and acts on the tapped option
 * by comparing its text with string resources. Viewing swaps the list for a full-size image, and
 * deleting removes the row and returns it. Picking from the device starts the system content
 * picker, whose result comes back through onActivityResult. Choosing Facebook fetches the user's
 * albums and reuses the same list to show them. Both pick paths end in returnImage, which sends
 * back the chosen URI plus its source and closes the screen.
 */
package com.galderex.hotch.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseActivity;
import com.galderex.hotch.database.tables.UserImageTable;
import com.galderex.hotch.settings.handler.SettingsDbHandler;
import com.galderex.hotch.settings.models.albums.AlbumModel;
import com.galderex.hotch.settings.models.albums.AlbumWrapper;
import com.galderex.hotch.settings.parsers.ParseFacebookAlbumsResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Photo options of a profile slot: view, delete, or pick from the gallery or Facebook
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Request code that lets onActivityResult recognise the picker's result.
     */
    private static final int PICK_IMAGE = 101;
    private ListView listView;
    private ImageView fullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        listView = (ListView) findViewById(R.id.gallery_list);
        fullView = (ImageView) findViewById(R.id.img_full_view);
        // Options reach onOptionClicked as display text, so each label must equal one of the
        // string resources exactly. A label matching none does nothing.
        final ArrayList<String> options = getIntent().getStringArrayListExtra("array");
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.row_gallery_option, R.id.txt_option, options));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOptionClicked(options.get(position));
            }
        });
    }

    private void onOptionClicked(String option) {
        if (option.equals(getString(R.string.view_full_image))) {
            listView.setVisibility(View.GONE);
            fullView.setVisibility(View.VISIBLE);
            // Loads the "bitmap" extra as a URI or path string. The list is hidden so the image
            // fills the screen.
            Picasso.with(this).load(getIntent().getStringExtra("bitmap")).into(fullView);
        } else if (option.equals(getString(R.string.delete_image))) {
            // The table comes from the intent. The result is set to OK and carries the same table
            // under "deletedTable", whatever deleteDataFromImageTable returns.
            UserImageTable table = (UserImageTable) getIntent().getSerializableExtra("table");
            SettingsDbHandler.deleteDataFromImageTable(table);
            setResult(RESULT_OK, new Intent().putExtra("deletedTable", table));
            finish();
        } else if (option.equals(getString(R.string.gallery_add))) {
            // Only images are offered, and the chosen item's URI is handled in onActivityResult
            // under PICK_IMAGE.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        } else if (option.equals(getString(R.string.facebook_add))) {
            showFacebookAlbums();
        }
    }

    private void showFacebookAlbums() {
        // Uses the current Facebook login token for the "me/albums" edge. The request runs
        // asynchronously, and the list changes only when a JSON body arrives.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/albums", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A response without a JSON body leaves the option list as it was.
                if (response.getJSONObject() == null) {
                    return;
                }
                final AlbumWrapper albums = (AlbumWrapper) new ParseFacebookAlbumsResponse().parseJson(response.getJSONObject());
                ArrayList<String> names = new ArrayList<>();
                for (AlbumModel album : albums.getFacebookAlbums()) {
                    // Each album shows as its name with the photo count in brackets, for example
                    // "Holidays (12)".
                    names.add(album.getName() + " (" + album.getPhotoCount() + ")");
                }
                listView.setAdapter(new ArrayAdapter<>(GalleryActivity.this, R.layout.row_gallery_option, R.id.txt_option, names));
                // Replaces the option listener, so a tap now picks an album by position, which
                // matches the names list built in the same order.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        returnImage(albums.getFacebookAlbums().get(position).getUrl(), "facebook");
                    }
                });
            }
        }).executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks, and results with no data URI.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            returnImage(data.getData().toString(), "gallery");
        }
    }

    private void returnImage(String uri, String availableFrom) {
        // "availableFrom" tells the caller whether the URI came from "gallery" or "facebook".
        setResult(RESULT_OK, new Intent().putExtra("imageUri", uri).putExtra("availableFrom", availableFrom));
        finish();
    }
}
