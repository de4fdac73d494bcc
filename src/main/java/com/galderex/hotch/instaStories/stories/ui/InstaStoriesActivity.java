/*
 * Shows other users' moments in a three-column grid loaded page by page, and manages the user's
 * own moment through a floating button that leads to the camera or a card that opens it. callData
 * requests a page, and each non-empty response is added to mWrapper. The list is then published to
 * Singleton and shown through setAdapter. The adapter's callNextPage asks for the next page, using
 * the last item's timestamp. Static fields and Singleton hold shared state, and local broadcasts,
 * registered in onCreate and unregistered in onDestroy, update the own-moment card or show a match
 * screen.
 */
package com.galderex.hotch.instaStories.stories.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galderex.hotch.MyApplication;
import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.database.tables.FilterTable;
import com.galderex.hotch.database.tables.ProfileTable;
import com.galderex.hotch.home.handler.HomeDBHandlerClass;
import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.home.services.HomeServices;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.instaStories.camera.CameraPreviewActivity;
import com.galderex.hotch.instaStories.stories.adapter.InstaStoryAdapter;
import com.galderex.hotch.instaStories.stories.helper.StoryDetailViewerHelper;
import com.galderex.hotch.instaStories.stories.interfaces.CallbackInterface;
import com.galderex.hotch.instaStories.stories.interfaces.OtherStoryReceiver;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.instaStories.stories.webServices.LiveMomentsServices;
import com.galderex.hotch.utils.CommonMethods;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.LogAnalytics;
import com.galderex.hotch.utils.MatchScreenHelper;
import com.galderex.hotch.utils.MomentUtils;
import com.galderex.hotch.utils.Singleton;
import com.galderex.hotch.utils.TextViewPlus;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives partly in instance fields and partly in static fields and Singleton, so
 * other screens and the broadcast receiver can reach it.
 */
public class InstaStoriesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Cleared when a page comes back empty, and set back to true by pull-to-refresh and in
     * onDestroy; being static, it keeps its value across instances of this screen.
     */
    public static boolean shouldCallData = true;
    /**
     * Zero-based page index: page 0 replaces the list on response, any higher page is appended to
     * it.
     */
    private int pageNo = 0;
    /**
     * Holds every loaded moment across pages; setAdapter receives this same object each time, and
     * Singleton is given it after each non-empty page.
     */
    private Wrapper<MomentsModel> mWrapper = new Wrapper<>();
    private InstaStoryAdapter instaStoryAdapter;
    private RelativeLayout emptyMomentLay;
    /**
     * Filled from the "gender" key of the stored filter JSON in onCreate, then sent with every
     * page request and passed to the adapter; stays as it was if the filter cannot be parsed.
     */
    public static String interestedInGender = "";
    private FloatingActionButton floatingBtn;
    private ImageView flotingBtnLoader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CardView cardView;
    ImageView uploadedMomentDp;
    /**
     * Set to the newest instance in onCreate; the receiver and several calls reach the screen
     * through getRunningInstance rather than through the outer instance.
     */
    private static InstaStoriesActivity runningInstance;
    /**
     * Local broadcast actions handled by myReciever; the first two update the own-moment button
     * and card, the last carries a profile and a hot/not action type.
     */
    public static final String UPLOAD_MOMENT_RESPONSE_RECEIVED = "upload_moment_response_received";
    public static final String FILTER_SELF_MOMENT_EXPIRED = "FILTER_SELF_MOMENT_EXPIRED";
    public static final String KEY_PROFILE_BY_ID_MODEL = "KEY_PROFILE_BY_ID_MODEL";
    public static final String ACTION_INFORM_INSTA_STORIES_ACTIVITY = "INFORM_HOT_CLICK_TO_INSTA_STORIES_ACTIVITY";
    private MatchScreenHelper matchScreenHelperObj;
    private ImageView blankMomentsImg;
    /**
     * Static gate checked together with the can-post flag before the camera is opened.
     */
    public static boolean canBtnPerformOperation = true;
    private Tracker mTracker, mGlobalTracker;

    /**
     * Matched in onRequestPermissionsResult to pick out the camera and storage request made from
     * the floating button.
     */
    private static final int PERMISSIONS_REQ_CODE = 6546;
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set only by pull-to-refresh and cleared in every page response, so a second refresh gesture
     * while a refresh load is pending is ignored.
     */
    private boolean isServiceCallInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_insta_stories);
        super.onCreate(savedInstanceState);
        runningInstance = this;

        mTracker = ((MyApplication) getApplication()).getTracker();
        LogAnalytics.logEvent(mTracker, "Moment_screen_opened_event");

        // The filter JSON is read from the database; on NullPointerException Singleton's helper is
        // initialised with this activity and the read is retried once, and any JSON error leaves
        // interestedInGender unchanged.
        try {
            FilterTable filterTable = HomeDBHandlerClass.getFilterFromTable();
            interestedInGender = new JSONObject(filterTable.getFilter()).getString("gender");
        } catch (NullPointerException e) {
            Singleton.getInstance().initializeHelper(getRunningInstance());
            FilterTable filterTable = HomeDBHandlerClass.getFilterFromTable();
            try {
                interestedInGender = new JSONObject(filterTable.getFilter()).getString("gender");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The actions must be added before registering, since the filter is passed to
        // registerReceiver here; onDestroy unregisters the same receiver.
        mIntentFilter.addAction(UPLOAD_MOMENT_RESPONSE_RECEIVED);
        mIntentFilter.addAction(FILTER_SELF_MOMENT_EXPIRED);
        mIntentFilter.addAction(ACTION_INFORM_INSTA_STORIES_ACTIVITY);
        LocalBroadcastManager.getInstance(getRunningInstance()).registerReceiver(myReciever, mIntentFilter);
        flotingBtnLoader = (ImageView) findViewById(R.id.floting_btn_loader);
        recyclerView = (RecyclerView) findViewById(R.id.stories_recyclerView);
        floatingBtn = (FloatingActionButton) findViewById(R.id.btn_floating);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.lay_swipe_refresh);
        cardView = (CardView) findViewById(R.id.card_root);
        uploadedMomentDp = (ImageView) findViewById(R.id.img_uploaded_moment_dp);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        StoryDetailViewerHelper.delOldStoryIdInDb(this);

        // First load: page 0 with timestamp 0, as no earlier story exists to page after.
        callData(pageNo, 0);

        // The empty-state button reuses the floating button's click, so it goes through the same
        // permission and can-post checks.
        if (emptyMomentLay != null) {
            emptyMomentLay.findViewById(R.id.btn_start_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingBtn.callOnClick();
                }
            });
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner still shows from the gesture, but no second request starts while a
                // refresh request is pending.
                if (!isServiceCallInProgress) {
                    isServiceCallInProgress = true;
                    shouldCallData = true;
                    pageNo = 0;
                    // From the UI thread runOnUiThread runs the request at once, with page 0 so
                    // the response replaces the list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callData(pageNo, 0);
                        }
                    });

                }
            }
        });

        floatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before Android M permissions are granted at install time, so the camera path is
                // taken without a runtime check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (haspermissions(permissions)) {
                        registerRecieverAndOpenCamera();
                    } else {
                        requestPermissions(permissions, PERMISSIONS_REQ_CODE);
                    }
                } else {
                    registerRecieverAndOpenCamera();
                }
            }
        });

        // The card opens the detail screen with a one-item list holding the user's own moment at
        // position 0, marked as "self_story".
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstaStoriesActivity.this, InstaStoryDetailActivity.class);
                intent.putExtra("position", 0);
                Wrapper<MomentsModel> wrapper = new Wrapper<MomentsModel>();
                wrapper.getWrapper().add(Singleton.getInstance().getUserSelfMoment());
                intent.putExtra("list", wrapper);
                intent.putExtra("type", "self_story");
                startActivity(intent);
            }
        });

        // Visibility is first set from the cached own moment; fetchSelfDetail then hides the
        // button behind a loader until the server reply arrives and recomputes it.
        manageFloatingBtnVisibility();
        fetchSelfDetail();

    }

    /**
     * Three outcomes: the camera opens when an own moment exists, it allows posting and the static
     * gate is true; a blocked toast shows when the own moment exists but posting is not allowed;
     * otherwise nothing visible happens. The button click is logged in every case.
     */
    private void registerRecieverAndOpenCamera() {
        if ((Singleton.getInstance().getUserSelfMoment() != null && (Singleton.getInstance().getUserSelfMoment().isCanPost()) && canBtnPerformOperation)) {
            startActivity(new Intent(InstaStoriesActivity.this, CameraPreviewActivity.class));

        } else if (Singleton.getInstance().getUserSelfMoment() != null && (!Singleton.getInstance().getUserSelfMoment().isCanPost())) {
            Toast.makeText(runningInstance, getResources().getString(R.string.blocked_msg), Toast.LENGTH_SHORT).show();
        }
        LogAnalytics.logButtonClickEvent(mTracker, "Moment_submit_btn");
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQ_CODE) {
            boolean areAllGranted = true;
            for (int i = 0; i < grantResults.length; i++)
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    areAllGranted = false;
                    break;
                }
            if (areAllGranted) {
                registerRecieverAndOpenCamera();
            } else {
                // Stays true while each denied permission can still show a rationale. Example:
                // camera granted, storage denied with "don't ask again" means the rationale check
                // is false, so check becomes false and the settings dialog opens; a plain denial
                // leaves check true and the user can tap again.
                boolean check = true;

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) {
                        check = false;
                        break;
                    }
                }
                // a permission was denied for good, so point the user to the app settings
                if (!check) {
                    permissionExplanationDg();
                }
                Log.e("test", " check : " + check);
            }
        }
    }

    /**
     * Reuses the report-moment dialog layout with its reason field hidden; Yes opens this
     * package's app-details settings page, where permissions can be turned back on.
     */
    private void permissionExplanationDg() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.dg_report_moment);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        final TextView txtMsg = (TextView) alertDialog.findViewById(R.id.txt_msg);
        TextView yesBtn = (TextView) alertDialog.findViewById(R.id.txt_yes);
        TextView cancel = (TextView) alertDialog.findViewById(R.id.txt_cancel);
        final EditText editText = (EditText) alertDialog.findViewById(R.id.ed_reason);
        editText.setVisibility(View.GONE);
        txtMsg.setText(getResources().getString(R.string.permission_req_msg));

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Handles the three actions from mIntentFilter, working on the screen through
     * getRunningInstance.
     */
    BroadcastReceiver myReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // After an upload response the button and its label hide and the card shows; its
            // picture loads from the first image at 150x150, and the card animates only once the
            // image has loaded.
            if (intent.getAction().equals(UPLOAD_MOMENT_RESPONSE_RECEIVED)) {
                getRunningInstance().floatingBtn.setVisibility(View.GONE);
                getRunningInstance().findViewById(R.id.txt_floating).setVisibility(View.GONE);
                getRunningInstance().cardView.setVisibility(View.VISIBLE);
                MomentsModel model = Singleton.getInstance().getUserSelfMoment();

                // The image is loaded only when the own moment has at least one image; otherwise
                // the card shows without a new picture.
                if (model != null && model.getMomentsImageModels() != null && model.getMomentsImageModels().size() > 0) {
                    Picasso.with(getRunningInstance()).load(model.getMomentsImageModels().get(0).getImageUrl(MomentsModel.ImgType.SIZE_150x150))
                            .into(getRunningInstance().uploadedMomentDp, new com.squareup.picasso.Callback() {

                                @Override
                                public void onSuccess() {
                                    CommonMethods.animate(getRunningInstance().cardView);
                                }

                                @Override
                                public void onError() {
                                    Log.w("reciever", " error callback");
                                }
                            });
                }
            } else if (intent.getAction().equals(FILTER_SELF_MOMENT_EXPIRED)) {
                Log.e("BroadCast", "  FILTER_SELF_MOMENT_EXPIRED invoked()");
                MomentsModel userSelfModel = new MomentsModel();
                userSelfModel.setCanPost(true);
                userSelfModel.setStoryId(null);
                Singleton.getInstance().setUserSelfMoment(userSelfModel);
                getRunningInstance().manageFloatingBtnVisibility();
            } else if (intent.getAction().equals(ACTION_INFORM_INSTA_STORIES_ACTIVITY)) {
                // A match screen shows for any action type other than Not, while the sync to the
                // server runs for every type, Not included; the helper is created once and reused.
                ProfileModel profileModel = (ProfileModel) intent.getSerializableExtra(KEY_PROFILE_BY_ID_MODEL);
                String actionType = intent.getStringExtra("action_type");

                if (!actionType.equals(ProfileTable.Type.Not + "")) {
                    if (matchScreenHelperObj == null) {
                        matchScreenHelperObj = new MatchScreenHelper(getRunningInstance(), (LinearLayout) findViewById(R.id.lay_match_happened));
                    }
                    matchScreenHelperObj.showMatchScreen(profileModel);
                }
                new HomeServices().syncSingleHnOrsToServer(getRunningInstance(), profileModel, actionType);
            }

        }
    };

    private static InstaStoriesActivity getRunningInstance() {
        return runningInstance;
    }

    /**
     * Built when the instance is constructed, before onCreate adds the three actions to it.
     */
    IntentFilter mIntentFilter = new IntentFilter();


    /**
     * A non-null story id means the user has a live moment: the card replaces the button and shows
     * the first image at 150x150, which requires the image list to be non-empty in that case.
     */
    private void manageFloatingBtnVisibility() {
        MomentsModel selfMomentModel = Singleton.getInstance().getUserSelfMoment();
        if (selfMomentModel != null && selfMomentModel.getStoryId() != null) {
            floatingBtn.setVisibility(View.GONE);
            findViewById(R.id.txt_floating).setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);

            Picasso.with(this).load(selfMomentModel.getMomentsImageModels().get(0).getImageUrl(MomentsModel.ImgType.SIZE_150x150)).into(uploadedMomentDp);
        } else {
            floatingBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.txt_floating).setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * The loader covers the button until the user's details reach Singleton; the callback then
     * restores the button and recomputes button and card from the new own moment.
     */
    private void fetchSelfDetail() {
        flotingBtnLoader.setVisibility(View.VISIBLE);
        floatingBtn.setVisibility(View.GONE);
        findViewById(R.id.txt_floating).setVisibility(View.GONE);
        MomentUtils.callUserDetailByIdAndSetInSingleton(getRunningInstance(), false, false, new CallbackInterface() {
            @Override
            public void onCallBackReceived(String JsonString) {
                flotingBtnLoader.setVisibility(View.GONE);
                floatingBtn.setVisibility(View.VISIBLE);
                manageFloatingBtnVisibility();
            }
        });
    }

    /**
     * Returns false at the first permission not granted; an empty argument list gives true.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean haspermissions(String... permissions) {
        for (String eachPermission : permissions) {
            if (checkSelfPermission(eachPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The page number is a final copy captured by the callback, so each response is handled with
     * the page it asked for. Example: page 0 returns 30 items, giving mWrapper 30; callNextPage
     * then asks page 1 with item 29's timestamp, and 30 more make 60.
     */
    private void callData(final int pageNo, long lastStoryStamp) {
        // The spinner shows for next-page loads as well as refreshes.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // Hides a message left from an earlier failed or empty load.
        findViewById(R.id.txt_no_net).setVisibility(View.GONE);
        new LiveMomentsServices().callNewStory(this, pageNo, lastStoryStamp, interestedInGender, new OtherStoryReceiver() {
            @Override
            public void onResponse(BaseModel baseModel, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Cleared before the finishing check, so a refresh can start again even when this
                // response is dropped.
                isServiceCallInProgress = false;
                // the list has been left while the page was loading
                if (isFinishing()) {
                    return;
                }
                Wrapper<MomentsModel> localWrapper;
                // A null model means the request failed; a model with an empty list means no more
                // stories.
                localWrapper = (Wrapper<MomentsModel>) baseModel;
                if (localWrapper != null && localWrapper.getWrapper().size() > 0) {
                    // Page 0 replaces what was loaded before, so a refresh does not duplicate
                    // items.
                    if (pageNo == 0) {
                        mWrapper.getWrapper().clear();
                    }
                    mWrapper.getWrapper().addAll(localWrapper.getWrapper());
                    Singleton.getInstance().setMomentsWrapper(mWrapper, getRunningInstance());
                    setAdapter(mWrapper);
                } else if (localWrapper != null && localWrapper.getWrapper().size() == 0) {
                    shouldCallData = false;
                    if (mWrapper.getWrapper().size() == 0) {
                        if (emptyMomentLay != null) {
                            emptyMomentLay.setVisibility(View.VISIBLE);
                        } else {
                            TextViewPlus blankTxt = (TextViewPlus) findViewById(R.id.txt_no_net);
                            blankTxt.setVisibility(View.VISIBLE);
                            blankTxt.setText(getResources().getString(R.string.blank_moment_txt));
                        }
                    }
                } else {
                    // On failure the no-network text shows only when the list is empty, so earlier
                    // pages stay visible.
                    if (mWrapper.getWrapper().size() == 0) {
                        findViewById(R.id.txt_no_net).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The first call builds the adapter and attaches it; later calls only notify it, since
     * callData always passes mWrapper, the same object the adapter was built with.
     */
    private void setAdapter(final Wrapper<MomentsModel> wrapper) {
        if (instaStoryAdapter == null) {
            instaStoryAdapter = new InstaStoryAdapter(this, wrapper, interestedInGender, new InstaStoryAdapter.StoryClickListener() {
                @Override
                public void onItemClicked(int position, MomentsModel storyModel) {
                    LogAnalytics.logEvent(mTracker, "Moment_cell_clicked_event");
                    Intent intent = new Intent(InstaStoriesActivity.this, InstaStoryDetailActivity.class);
                    intent.putExtra("position", position);
                    // The detail screen gets the whole loaded list and the clicked position,
                    // marked as "public_story".
                    intent.putExtra("list", wrapper);
                    intent.putExtra("type", "public_story");
                    startActivity(intent);
                }

                @Override
                public void callNextPage() {
                    // Advances the field page number and uses the last loaded item's timestamp as
                    // the paging point; the list is non-empty here because the adapter exists only
                    // after a non-empty page.
                    pageNo += 1;
                    callData(pageNo, wrapper.getWrapper().get(wrapper.getWrapper().size() - 1).getStoryTimeStamp());
                }
            });

            recyclerView.setAdapter(instaStoryAdapter);
        } else {
            instaStoryAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAnalytics.logScreenView(mTracker, "HotchMoments_Screen");
        Log.w("InstaStory", " onResume() invoked");
    }

    /**
     * Refreshes the grid and the button/card so they reflect Singleton changes made while the
     * screen was stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (instaStoryAdapter != null) {
            instaStoryAdapter.notifyDataSetChanged();
        }
        manageFloatingBtnVisibility();
        Log.w("InstaStory", " onRestart() invoked");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset here as well, so the next instance starts loading again even after an empty final
        // page.
        shouldCallData = true;
        if (instaStoryAdapter != null) {
            instaStoryAdapter.freeResources();
            instaStoryAdapter = null;
        }
        // Clears the list published to Singleton before the receiver is unregistered.
        Singleton.getInstance().setMomentsWrapper(null, getRunningInstance());
        LocalBroadcastManager.getInstance(getRunningInstance()).unregisterReceiver(myReciever);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The grid's adapter and recycled views are dropped first, then Home opens with CLEAR_TOP,
     * which removes the activities above it if it is already in the task.
     */
    @Override
    public void onBackPressed() {
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
        super.onBackPressed();
    }
}
