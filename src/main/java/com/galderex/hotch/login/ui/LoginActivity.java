/*
 * Facebook login screen that turns a Facebook token into a session for this app. A tap starts the
 * Facebook login. On success a fixed chain runs, with each step started from the previous step's
 * callback: loginRegister stores the user id, the profile JSON and the login time and saves the
 * user's images, then a Graph "me" request stores the Facebook profile, then the discovery setting
 * is saved as the filter, and finally a custom token starts the Firebase sign-in before the home
 * screen opens. A Facebook error, or a failed answer from loginRegister, the discovery setting or
 * the custom token, shows the failure message and re-enables the button. If a live session already
 * exists, onCreate opens home without ever setting the layout.
 */
package com.galderex.hotch.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseActivity;
import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.database.tables.FbProfileTable;
import com.galderex.hotch.database.tables.FilterTable;
import com.galderex.hotch.database.tables.UserImageTable;
import com.galderex.hotch.home.handler.HomeDBHandlerClass;
import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.login.LoginDbHandler;
import com.galderex.hotch.login.models.CustomToken;
import com.galderex.hotch.login.models.UserImage;
import com.galderex.hotch.login.services.LoginServices;
import com.galderex.hotch.others.models.ProfileWrapper;
import com.galderex.hotch.settings.handler.SettingsDbHandler;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.ServiceSingleton;
import com.galderex.hotch.utils.Singleton;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private Button fbLoginBtn;
    private ProgressBar loader;
    private TextView msgTxt;
    private LoginServices loginServices = new LoginServices();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before isSessionLive, which reads the user id and the login time from
        // preferences.
        LocalPreferenceManager.getInstance().initialise(this);
        if (isSessionLive()) {
            // Returns before setContentView, so the view fields stay null; openHome finishes this
            // activity.
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        fbLoginBtn = (Button) findViewById(R.id.btn_fb_login);
        loader = (ProgressBar) findViewById(R.id.login_loader);
        msgTxt = (TextView) findViewById(R.id.txt_login_msg);
        fbLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button for the length of the flow, so a second tap cannot start
                // another login.
                showLoader(true);
                LoginManager.getInstance().logIn(LoginActivity.this, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        callLoginRegister(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login only restores the button and shows no message.
                        showLoader(false);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        loginFailed();
                    }
                });
            }
        });
    }

    // same test as the deep link: a Facebook token, a user id and a login within LOGIN_DATA seconds
    private boolean isSessionLive() {
        // Converts LOGIN_DATA from seconds to milliseconds and adds the saved login time. For
        // example, with a limit of 60 and a login saved at 1,000,000 ms, the session counts as
        // live until 1,060,000 ms. If no time is saved, the default 0 is used.
        return AccessToken.getCurrentAccessToken() != null && LocalPreferenceManager.getInstance().getUserId() != null
                && (Constants.ServiceConfiguration.LOGIN_DATA * 1000) + LocalPreferenceManager.getInstance().getLongPreference("lastAccessTokenGenerated", 0L) > System.currentTimeMillis();
    }

    private void callLoginRegister(final AccessToken accessToken) {
        loginServices.loginRegister(this, accessToken.getUserId(), accessToken.getToken(), new BaseInterface() {
            @Override
            public void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                // A null model or an empty profile list counts as failure. Otherwise the first
                // profile is taken as the user's own.
                if (object == null || ((ProfileWrapper) object).getProfileWrapper().isEmpty()) {
                    loginFailed();
                    return;
                }
                ProfileModel profile = ((ProfileWrapper) object).getProfileWrapper().get(0);
                // userId and lastAccessTokenGenerated are the two values that isSessionLive reads
                // on the next start.
                LocalPreferenceManager.getInstance().setPreference("userId", profile.getId());
                LocalPreferenceManager.getInstance().setPreference("selfProfileJson", jsonString);
                LocalPreferenceManager.getInstance().setPreference("lastAccessTokenGenerated", System.currentTimeMillis());
                ServiceSingleton.getInstance().setSelfProfile(profile);
                saveImages(profile);
                // Continues the chain, passing the server's user id rather than the Facebook id to
                // the discovery and token requests.
                saveFbProfile(accessToken, profile.getId());
            }
        });
    }

    private void saveImages(ProfileModel profile) {
        // Clears the image table first, then stores each image from the login answer with synced
        // set to true.
        SettingsDbHandler.clearImageTable();
        for (UserImage image : profile.getImagesList()) {
            SettingsDbHandler.saveDataInTable(SettingsDbHandler.dataBaseTables.UserImageTable, new UserImageTable()
                    .setOrder(image.order).setImageUrl(image.imageUrl).setImageBaseUrl(image.imageBaseUrl)
                    .setImageSource(image.imageSource).setSynced(true));
        }
    }

    private void saveFbProfile(AccessToken accessToken, final String userId) {
        // The Graph "me" result only adds the Facebook profile row. If the response has no JSON,
        // the row is skipped.
        new GraphRequest(accessToken, "me", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject fbProfile = response.getJSONObject();
                if (fbProfile != null) {
                    LoginDbHandler.saveDataInTable(LoginDbHandler.dataBaseTables.fbProfileTable,
                            new FbProfileTable(fbProfile.optString("id"), fbProfile.toString()));
                }
                // Runs whether or not the Graph request returned a profile, so a Graph failure
                // does not stop the login.
                fetchDiscoverySetting(userId);
            }
        }).executeAsync();
    }

    private void fetchDiscoverySetting(final String userId) {
        loginServices.fetchDiscoverySetting(this, userId, new BaseInterface() {
            @Override
            public void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                // A failure here stops the chain before the token request.
                if (object == null) {
                    loginFailed();
                    return;
                }
                try {
                    JSONObject filter = new JSONObject(jsonString).getJSONObject("data");
                    // another interested-in gender makes the top moments refresh
                    FilterTable oldFilter = HomeDBHandlerClass.getFilterFromTable();
                    if (oldFilter != null && !new JSONObject(oldFilter.getFilter()).optString("gender").equals(filter.optString("gender"))) {
                        Singleton.getInstance().setWasInterestedInGenderChanged(true);
                    }
                    // Saved after the comparison, because saving first would overwrite the old
                    // filter. The fixed id 1 makes this replace the stored row.
                    HomeDBHandlerClass.saveDataInTable(HomeDBHandlerClass.dataBaseTables.filterTable, new FilterTable(filter.toString()));
                } catch (JSONException e) {
                    // A JSON error skips the filter save, but the token request below still runs.
                    e.printStackTrace();
                }
                fetchCustomToken(userId);
            }
        });
    }

    private void fetchCustomToken(String userId) {
        loginServices.fetchCustomToken(this, userId, new BaseInterface() {
            @Override
            public void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                if (object == null) {
                    loginFailed();
                    return;
                }
                // The sign-in call returns a task that is not waited on, so home opens straight
                // away.
                FirebaseAuth.getInstance().signInWithCustomToken(((CustomToken) object).getToken());
                openHome();
            }
        });
    }

    /**
     * Shows the failure text and restores the button. Preferences and rows saved by earlier steps
     * are left as they are.
     */
    private void loginFailed() {
        showLoader(false);
        msgTxt.setVisibility(View.VISIBLE);
        msgTxt.setText(getResources().getString(R.string.login_failed));
    }

    private void showLoader(boolean show) {
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
        fbLoginBtn.setEnabled(!show);
    }

    /**
     * finish removes the login screen, so pressing Back on home does not return to it.
     */
    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
