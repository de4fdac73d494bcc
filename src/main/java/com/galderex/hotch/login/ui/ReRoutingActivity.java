/*
 * Handles a shared-profile deep link. onCreate initialises preferences, then starts a Branch
 * session on the launching intent's data while a loader shows. The session callback reads
 * targetUserId and routes onward. It goes to LoginActivity when the link has no target, Branch
 * reports an error or the Facebook session fails its check. Otherwise it opens HomeActivity, first
 * fetching the target's profile unless the target is the user's own id.
 */
package com.galderex.hotch.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseActivity;
import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.home.handler.HomeDBHandlerClass;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.login.interfaces.SharedProfileResponse;
import com.galderex.hotch.login.services.FacebookGraphService;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class ReRoutingActivity extends BaseActivity  {

    /**
     * The loader is shown during each asynchronous step and hidden when its callback arrives. It
     * must be found before addForBranchIo runs.
     */
    private RelativeLayout loaderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_re_routing);
        // Must run before the Branch callback reads the user id and the token timestamp from
        // preferences.
        LocalPreferenceManager.getInstance().initialise(this);
        loaderLayout = (RelativeLayout) findViewById(R.id.loader_layout);
        addForBranchIo();

    }

    void addForBranchIo(){
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        updateUI(currentUser);
        Branch branch = Branch.getInstance();
        // Branch init
        loaderLayout.setVisibility(View.VISIBLE);
        // Every path through this callback ends by starting another activity and finishing this
        // one. The profile-fetch path does so only once its response arrives.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                loaderLayout.setVisibility(View.GONE);
                if (error == null) {
                    // params are the deep linked params associated with the link that the user clicked before showing up
                    // params will be empty if no data found
                        try {
                        // A link without targetUserId makes getString throw, so control goes to
                        // the catch block and on to login.
                        String targetUserId = referringParams.getString("targetUserId");
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        // The session counts only with a current token, no declined permissions
                        // and a stored timestamp younger than LOGIN_DATA * 1000 milliseconds. With
                        // no stored timestamp the default 0 keeps the sum far below
                        // currentTimeMillis, so the check fails.
                        if (accessToken != null && accessToken.getDeclinedPermissions().size() ==0 && ((Constants.ServiceConfiguration.LOGIN_DATA * 1000) + LocalPreferenceManager.getInstance().getLongPreference("lastAccessTokenGenerated",0L)) > System.currentTimeMillis() ) {
                            // A link to the user's own profile skips the fetch and goes straight
                            // home.
                            if (targetUserId.equals(LocalPreferenceManager.getInstance().getUserId())) {
                                Toast.makeText(ReRoutingActivity.this,"Your shared profile can be viewed by others only.",Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ReRoutingActivity.this,HomeActivity.class));
                            finish();
                        }else {
                            Log.e("ReRouting", "Control outside if ");
                            // Empties the cached profile table before the target profile is
                            // loaded.
                            HomeDBHandlerClass.clearTable(HomeDBHandlerClass.dataBaseTables.profileTable);
                            loaderLayout.setVisibility(View.VISIBLE);
                            FacebookGraphService service = new FacebookGraphService();
                            // The handler ignores its result and error arguments; any response
                            // hides the loader and opens HomeActivity with CLEAR_TOP.
                            service.profileDescriptionService(ReRoutingActivity.this, targetUserId, "shareProfile", new SharedProfileResponse() {
                                @Override
                                public void onResponse(BaseModel responseModel, String responseReceived, String error, Constants.ReceivedFrom serviceFailedCorrectly) {
                                    loaderLayout.setVisibility(View.GONE);
                                    Intent intent = new Intent(ReRoutingActivity.this, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                        }
                        else {
                            // Reached when the token check fails. CLEAR_TOP closes activities
                            // above an existing LoginActivity.
                            Toast.makeText(ReRoutingActivity.this,"Could not fetch your shared profile, please try again.",Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ReRoutingActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // no profile in the link
                        Toast.makeText(ReRoutingActivity.this,"Could not fetch your shared profile, please try again.",Toast.LENGTH_LONG).show();
                        startActivity(new Intent(ReRoutingActivity.this,LoginActivity.class));
                        finish();
                    }
                } else {
                    Log.i("ProfileDetail: ", error.getMessage());
                    Toast.makeText(ReRoutingActivity.this,"Could not fetch your shared profile, please try again.",Toast.LENGTH_LONG).show();
                    startActivity(new Intent(ReRoutingActivity.this,LoginActivity.class));
                    finish();
                }
            }
        }, this.getIntent().getData(), this);
    }
    private void updateUI(FirebaseUser currentUser) {
    }

}
