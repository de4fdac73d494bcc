/*
 * Loads the user's own profile from the locally stored JSON, shows it in a profile tab fragment
 * and pushes changes to the server. Edits are saved when the activity pauses. The profile is sent
 * if the tab reports changed values, and the image list is sent if any stored image row is
 * unsynced or an image was deleted. A Facebook sync replaces the profile fields and interests from
 * the Graph "me" node, rebuilds the tab and uploads both. A successful profile update overwrites
 * the stored profile JSON, which onCreate reads on the next start.
 */
package com.galderex.hotch.settings.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseActivity;
import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.customUi.CircleImageView;
import com.galderex.hotch.database.tables.UserImageTable;
import com.galderex.hotch.login.models.Detail;
import com.galderex.hotch.login.models.UserProfile;
import com.galderex.hotch.others.models.ProfileWrapper;
import com.galderex.hotch.others.parser.DescriptionParser;
import com.galderex.hotch.settings.handler.SettingsDbHandler;
import com.galderex.hotch.settings.services.SettingsServices;
import com.galderex.hotch.settings.ui.fragments.ProfileTabFragment;
import com.galderex.hotch.utils.CompressImgClass;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.CustomJsonObject;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

    /**
     * Null if the stored profile JSON could not be read or parsed; the sync and save paths then
     * return early.
     */
    public UserProfile userProfile;
    private ProfileTabFragment profileTabFragment;
    private CircleImageView headerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        headerImage = (CircleImageView) findViewById(R.id.img_settings_header);
        try {
            JSONObject selfJson = new JSONObject(LocalPreferenceManager.getInstance().getSelfProfileJson());
            // The first entry of the wrapper's list is taken as the user's own profile; any
            // failure, including missing stored JSON, is only printed.
            userProfile = (UserProfile) ((ProfileWrapper) new DescriptionParser().parseJson(selfJson)).getProfileWrapper().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProfileTab();
    }

    private void showProfileTab() {
        // A new fragment is built each time and replaces any shown one; commitNow applies it at
        // once, so profileTabFragment names the fragment on screen when this returns.
        profileTabFragment = new ProfileTabFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, profileTabFragment).commitNow();
    }

    public void changeProfileDetailImage(String url, int placeHolder) {
        // An empty or missing url shows the placeholder resource directly, without going through
        // Picasso.
        if (url == null || url.length() == 0) {
            headerImage.setImageResource(placeHolder);
        } else {
            Picasso.with(this).load(url).placeholder(placeHolder).into(headerImage);
        }
    }

    /**
     * Takes name, birthday, about, gender, places and interests again from the user's Facebook profile
     */
    public void informActivityOnFbSyncClicked() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject fbProfile = response.getJSONObject();
                // A failed Graph call gives no JSON object, and without a loaded profile there is
                // nothing to fill, so either case ends the sync with no changes.
                if (fbProfile == null || userProfile == null) {
                    return;
                }
                CustomJsonObject fbJson = new CustomJsonObject(fbProfile);
                userProfile.setName(fbJson.getString("name"));
                userProfile.setBirthday(fbJson.getString("birthday"));
                userProfile.setAbout(fbJson.getString("about"));
                userProfile.setGender(fbJson.getString("gender"));
                userProfile.setHometown(new Detail(fbJson.getCustomJsonObject("hometown")));
                userProfile.setLocation(new Detail(fbJson.getCustomJsonObject("location")));
                // Without a likes field, the interests are cleared and an empty array is sent.
                JSONArray likes = fbProfile.optJSONObject("likes") == null ? new JSONArray() : fbProfile.optJSONObject("likes").optJSONArray("data");
                // The old interests are replaced, not merged, and each like becomes one Detail.
                userProfile.getInterestList().clear();
                for (int i = 0; i < likes.length(); i++) {
                    userProfile.getInterestList().add(new Detail(new CustomJsonObject(likes.optJSONObject(i))));
                }
                showProfileTab();
                updateProfileOnServer();
                // No listener is given, so the interest update's result is not handled here.
                new SettingsServices().updateInterests(SettingsActivity.this, userProfile.getId(), likes, null);
            }
        }).executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits are compared, because support-library fragments that start
        // activities put their own index in the high bits; for example, 0x10359 & 0xffff = 857.
        if ((requestCode & 0xffff) == 857 && resultCode == RESULT_OK && data != null) {
            // A result with deletedTable reports a removed row; any other result is treated as a
            // newly chosen image, passed with the current time in milliseconds as text.
            if (data.hasExtra("deletedTable")) {
                profileTabFragment.imageDeleted((UserImageTable) data.getSerializableExtra("deletedTable"));
            } else {
                profileTabFragment.selectedImage(null, data.getStringExtra("imageUri"),
                        System.currentTimeMillis() + "", data.getStringExtra("availableFrom"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause sends pending changes, including when another screen is opened for a result.
        saveChanges();
    }

    // sends what was changed on the tab to the server
    private void saveChanges() {
        if (profileTabFragment == null || userProfile == null) {
            return;
        }
        if (profileTabFragment.isValueUpdated()) {
            updateProfileOnServer();
        }
        // The rows are read once and reused to build the request and to mark them synced in the
        // callback, so rows added later are not marked by this call.
        final List<UserImageTable> rows = SettingsDbHandler.getAllDataFromImageTable();
        boolean hasUnsynced = false;
        for (UserImageTable row : rows) {
            // One unsynced row is enough to upload the whole list.
            hasUnsynced |= !row.synced;
        }
        // A deletion alone still sends the remaining list, which may be empty.
        if (!hasUnsynced && !profileTabFragment.isImageDeleted()) {
            return;
        }
        // Cleared before the request is sent, whatever its outcome.
        profileTabFragment.setImageDeleted(false);
        JSONArray images = new JSONArray();
        try {
            for (UserImageTable row : rows) {
                JSONObject image = new JSONObject();
                image.put("order", row.order);
                image.put("imageSource", row.imageSource);
                // Each image is sent in one form only. The order is: a stored server url, then an
                // http uri sent as a url, then a local uri re-encoded as Base64, then stored
                // Base64 data. A row with none of these carries only order and source.
                if (row.getImageUrl() != null && row.getImageUrl().length() > 0) {
                    image.put("imageUrl", row.getImageUrl());
                } else if (row.imageUri != null && row.imageUri.startsWith("http")) {
                    image.put("imageUrl", row.imageUri);
                } else if (row.imageUri != null) {
                    image.put("base64Image", encode(row.imageUri));
                } else if (row.base64Image != null) {
                    image.put("base64Image", row.base64Image);
                }
                images.put(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rows are marked synced only when the server accepted the list; otherwise they stay
        // unsynced and are sent again at the next pause.
        new SettingsServices().updateImages(this, userProfile.getId(), images, new BaseInterface() {
            @Override
            public void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                if (object != null) {
                    for (UserImageTable row : rows) {
                        SettingsDbHandler.saveDataInTable(SettingsDbHandler.dataBaseTables.UserImageTable, row.setSynced(true));
                    }
                }
            }
        });
    }

    private String encode(String imageUri) {
        // A path starting with "/" is treated as a file; anything else is passed to
        // CompressImgClass as a uri.
        CompressImgClass.pathType type = imageUri.startsWith("/") ? CompressImgClass.pathType.FILEPATH : CompressImgClass.pathType.URI;
        Bitmap bitmap = BitmapFactory.decodeFile(new CompressImgClass(this).compressImage(imageUri, type));
        // An image that cannot be decoded gives an empty string instead of stopping the whole
        // list.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        // DEFAULT flags wrap the Base64 text into lines.
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    private void updateProfileOnServer() {
        new SettingsServices().updateProfile(this, userProfile, new BaseInterface() {
            @Override
            public void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                // the saved profile is the one the screens show from now on
                if (object != null) {
                    try {
                        // The answer's data object is stored wrapped as {"data":[saved]}, the
                        // shape onCreate reads back as the first profile entry.
                        JSONObject saved = new JSONObject(jsonString).getJSONObject("data");
                        LocalPreferenceManager.getInstance().setPreference("selfProfileJson",
                                new JSONObject().put("data", new JSONArray().put(saved)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
