/*
 * Shows a full-screen, swipeable viewer for a list of stories, each holding several images, with a
 * caption, a segmented progress bar and six reaction counters. onCreate chooses the story list
 * from the "type" extra, and setAdapter hands it to a StoryDetailAdapter inside a ViewPager. The
 * adapter passes its advance timer (a Handler, a Runnable and a start time) back through a
 * listener, so the activity can pause the timer while a dialog is open and cancel it on exit.
 * Reaction taps change the on-screen counts right away and collect one pending reaction per story
 * id in updateReactionMap. That map is uploaded once it holds REACTION_STACK_LIMIT entries, or in
 * onStop.
 */
package com.galderex.hotch.instaStories.stories.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseActivity;
import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.instaStories.stories.adapter.StoryDetailAdapter;
import com.galderex.hotch.instaStories.stories.helper.StoryDetailViewerHelper;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.UpdateReactionModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.instaStories.stories.storyPageTransformUtils.CubeOutTransformer;
import com.galderex.hotch.instaStories.stories.webServices.LiveMomentsServices;
import com.galderex.hotch.profileDetail.ui.ProfileDetailActivity;
import com.galderex.hotch.utils.CommonMethods;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.LogAnalytics;
import com.galderex.hotch.utils.MomentUtils;
import com.galderex.hotch.utils.Singleton;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class InstaStoryDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Full display time in milliseconds for one story image; manipulateAdapterHandler subtracts
     * the time already shown from it when it reschedules the timer.
     */
    public static final int MOMENTS_TRANSITION_TIME = 5000;
    /**
     * Values of the "type" extra: SELF_STORY reads the list from the intent, TOP_STORY reads the
     * singleton's top wrapper, and any other value, PUBLIC_STORY included, reads the singleton's
     * general moments wrapper.
     */
    public static final String SELF_STORY = "self_story";
    public static final String TOP_STORY = "top_story";
    public static final String PUBLIC_STORY = "public_story";

    /**
     * Starting story index, taken from the "position" extra (default 0); it sets the initial pager
     * item and is passed to the adapter.
     */
    private int storyPostion;
    /**
     * The caller must supply the "type" extra, because onCreate, the options menu and the dialog
     * call equals on this value directly.
     */
    private String type = "";
    /**
     * Parent of the pager; onBackPressed empties it when tearing the screen down.
     */
    private RelativeLayout viewPagerHolderLay;
    /**
     * Kept as a field so onBackPressed can detach exactly this listener from the pager.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Views
     */
    private ViewPager viewPager;
    private EmojiconTextView caption;
    private SegmentedProgressBar segmentedProgressBar;
    private ProgressBar loader;
    private ImageView optionsMenu;
    private RelativeLayout layLike,layHaha,layWow,layAngry,layLove,laySad;
    private TextView likeCount,hahaCount,wowCount,angryCount,loveCount,sadCount;



    /**
     * Helper object
     */
    private Runnable runnableRef;
    /**
     * Timer objects handed over by the adapter through handleRefToActivity; they stay null until
     * the adapter first calls it, and every use checks both for null.
     */
    private Handler handlerRef;
    /**
     * Compared with a SystemClock.uptimeMillis() reading in manipulateAdapterHandler, so the
     * remaining-delay arithmetic only holds if the adapter reports this time on that same clock.
     */
    private long storyStartTime;
    private StoryDetailAdapter storyDetailAdapter;
    /**
     * Index of the story on screen; the options menu and addReactionToUpdateReactionMap read it to
     * find the story id.
     */
    private int currentWrapperPosition = 0;
    private Wrapper<MomentsModel> wrapper;
    /**
     * Pending reaction per story id, waiting for upload; cleared only after a successful upload.
     */
    HashMap<String, UpdateReactionModel> updateReactionMap = new HashMap<>();
    /**
     * Count view the user last picked on the current story, or null if none; switchReactionCounts
     * compares it with the newly tapped view to tell a deselect from a switch.
     */
    TextView previousSelectedReactionCount = null;
    /**
     * When true, the next recorded reaction creates a new map entry instead of updating an
     * existing one; isFirstTime does the same for the very first reaction, because onPageSelected
     * never runs for the starting story.
     */
    private boolean shouldMakeNewObj = false;
    boolean isFirstTime  = true;
    /**
     * Number of stories with pending reactions that triggers an upload, for example the reaction
     * on a fifth distinct story.
     */
    int REACTION_STACK_LIMIT = 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so it applies to the window, and
        // requestWindowFeature must come before setContentView or the platform rejects it.
        setTheme(R.style.MomentDetailTheme);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_insta_story_detail);
        LogAnalytics.logScreenView(mTracker, "HotchMoments_Detail_Screen");
        LogAnalytics.logEvent(mTracker, "Moment_detail_screen_opened_event");

        viewPagerHolderLay = (RelativeLayout) findViewById(R.id.viewPager_holder);
        viewPager = (ViewPager) findViewById(R.id.story_view_pager);
        caption = (EmojiconTextView) findViewById(R.id.caption);
        segmentedProgressBar = (SegmentedProgressBar) findViewById(R.id.segmented_progressbar);
        loader = (ProgressBar) findViewById(R.id.loader);
        optionsMenu = (ImageView) findViewById(R.id.ic_option_menu);

        //reactions
        layLike = (RelativeLayout) findViewById(R.id.lay_like_reaction);
        layHaha = (RelativeLayout) findViewById(R.id.lay_haha);
        layWow = (RelativeLayout) findViewById(R.id.lay_wow);
        layAngry = (RelativeLayout) findViewById(R.id.lay_angry);
        layLove = (RelativeLayout) findViewById(R.id.lay_love);
        laySad = (RelativeLayout) findViewById(R.id.lay_sad);

        //reaction count
        likeCount = (TextView) findViewById(R.id.txt_like_count);
        hahaCount = (TextView) findViewById(R.id.txt_haha_count);
        wowCount = (TextView) findViewById(R.id.txt_wow_count);
        angryCount = (TextView) findViewById(R.id.txt_angry_count);
        loveCount = (TextView) findViewById(R.id.txt_love_count);
        sadCount = (TextView) findViewById(R.id.txt_sad_count);


        // Both extras are read before the list is chosen, because the choice depends on type.
        storyPostion = getIntent().getIntExtra("position", 0);
        type = getIntent().getStringExtra("type");


        if (type.equals(SELF_STORY)) {
            wrapper = (Wrapper<MomentsModel>) getIntent().getSerializableExtra("list");
        } else if (type.equals(TOP_STORY)) {
            wrapper = Singleton.getInstance().getTopMomentsWrapper();
        } else {
            wrapper = Singleton.getInstance().getMomentsWrapper();
        }

        // With no list, the screen keeps its views but gets no adapter and no listeners, so
        // nothing plays.
        if (wrapper != null) {
            //setting caption
            String description = wrapper.getWrapper().get(storyPostion).getDescription();
            if (description == null || description.length() == 0) {
                caption.setText("");
            } else {
                caption.setVisibility(View.VISIBLE);
                caption.setText(description);
            }
            // Set directly because the page-change listener is attached only after the initial
            // setCurrentItem, so onPageSelected never reports the starting page.
            currentWrapperPosition = storyPostion;


            layLike.setOnClickListener(this);
            layHaha.setOnClickListener(this);
            layWow.setOnClickListener(this);
            layAngry.setOnClickListener(this);
            layLove.setOnClickListener(this);
            laySad.setOnClickListener(this);

            // Only installs the click listener on the options icon; no menu is shown yet.
            onOptionMenuClicked();

            segmentedProgressBar.setFillColor(Color.WHITE);
            // One segment per image of the starting story; onPageSelected resizes the bar for each
            // later story.
            segmentedProgressBar.setSegmentCount(wrapper.getWrapper().get(storyPostion).getMomentsImageModels().size());
            setReactionCounts(storyPostion);
            viewPager.setPageTransformer(true, new CubeOutTransformer());
            setAdapter(wrapper);

        } else {
            Log.e("storyDetailActivity", " wrapper null");
        }


    }

    /**
     * Refreshes the pager when another component broadcasts "mWrapper_set_filter" locally;
     * registered in onResume and unregistered in onStop, so broadcasts arrive only while the
     * screen is active.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w("Detail"," onReceive invoked");
            if(storyDetailAdapter!= null)
                storyDetailAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("mWrapper_set_filter"));
    }

    /**
     * The menu hides "report" for the user's own story and hides "delete" for all others; both
     * items open the same dialog with the current index, and the dialog picks delete or report
     * from type.
     */
    private void onOptionMenuClicked(){
        optionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popupMenu = new PopupMenu(InstaStoryDetailActivity.this, optionsMenu);
                popupMenu.getMenuInflater().inflate(R.menu.insta_story_detail_menu, popupMenu.getMenu());
                if(type.equals(SELF_STORY)) {
                    popupMenu.getMenu().findItem(R.id.item_report).setVisible(false);
                } else{
                    popupMenu.getMenu().findItem(R.id.item_delete).setVisible(false);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId() == R.id.item_report){

                            showDgOnMenuClicked(currentWrapperPosition);

                        } else if (item.getItemId() == R.id.item_delete){

                            showDgOnMenuClicked(currentWrapperPosition);
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Removes the pending advance runnable so it cannot fire on a destroyed screen, then releases
     * the adapter's resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.w("storyDetail", " ONDESTROY called");
        if(handlerRef != null && runnableRef != null)
            handlerRef.removeCallbacks(runnableRef);
        if(storyDetailAdapter != null)
            storyDetailAdapter.freeResources();

        wrapper = null;
        handlerRef = null;
        runnableRef = null;

    }

    /**
     * Pauses the story while the dialog is open and records when it opened; the recorded time lets
     * the timer resume with only the unshown remainder.
     */
    private void showDgOnMenuClicked(final int wrapperPos) {
        final long dialogShowTime = SystemClock.uptimeMillis();
        manipulateAdapterHandler(true, 0L);


        // custom dialog
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dg_report_moment);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Resumes the story on every dismissal, including cancel and back; after "yes" the resume
        // also runs at the yes handler, and each resume removes the callback before reposting, so
        // only one runnable stays queued.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.w("dialogTest ", " dialog dismissed");
                manipulateAdapterHandler(false, dialogShowTime);

                alertDialog.dismiss();

            }
        });

        // The dialog layout holds the report wording and a reason field; for the user's own story
        // the message is replaced with the delete text and the reason field is hidden.
        final TextView msgTxt = alertDialog.findViewById(R.id.txt_msg);
        final TextView yesBtn = alertDialog.findViewById(R.id.txt_yes);
        final TextView cancel = alertDialog.findViewById(R.id.txt_cancel);
        final EditText reasonEd = alertDialog.findViewById(R.id.ed_reason);

        if(type.equals(SELF_STORY)) {
            msgTxt.setText(getResources().getString(R.string.msg_del_self_moment));
            reasonEd.setVisibility(View.GONE);
        }


        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete request is sent without waiting: local state is cleared and the
                // screen finishes at once, and the response only reloads the user's details into
                // the singleton.
                if (type.equals(SELF_STORY)) {
                    LiveMomentsServices liveMomentsServices = new LiveMomentsServices();
                    liveMomentsServices.deleteSelfMoment(InstaStoryDetailActivity.this, new BaseInterface() {
                        @Override
                        public void onResponse(BaseModel baseModel, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {

                            MomentUtils.callUserDetailByIdAndSetInSingleton(
                                    InstaStoryDetailActivity.this, false, true, null);

                        }
                    });

                    // A moment with a null story id, together with the emptied
                    // "self_uploaded_moment" preference, marks locally that the user has no own
                    // story.
                    MomentsModel userSelfMoment = new MomentsModel();
                    userSelfMoment.setStoryId(null);
                    Singleton.getInstance().setUserSelfMoment(userSelfMoment);
                    LocalPreferenceManager.getInstance().setPreference("self_uploaded_moment", "");
                    finish();
                } else {

                    // A blank reason field is sent as an empty string.
                    String reason = "";
                    if(reasonEd.getText().toString() != null  && reasonEd.getText().toString().length() > 0) {
                        reason = reasonEd.getText().toString();
                    }
                    sendReportToServer(wrapperPos , reason);

                }

                manipulateAdapterHandler(false, dialogShowTime);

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
     * Resets every counter to tag 0 and visible, then parses each reaction entry and matches its
     * name case-insensitively against the reaction enum; unknown names are skipped, and a repeated
     * name overwrites the earlier one. For example, LIKE "3" and WOW "1200" give like "3" and wow
     * "1K", and the four other counters are then hidden; a count string that is not a number makes
     * Integer.parseInt throw.
     */
    private void setReactionCounts(int currentPos) {
        setReactionCountTagsTODefault();
        if(wrapper != null){
            ArrayList<MomentsModel.ReactionsModel> reactionsModels = wrapper.getWrapper().get(currentPos).getReactionList();
            if(reactionsModels != null && reactionsModels.size() > 0) {

                for(int i = 0; i <  reactionsModels.size(); i++){
                    int count = Integer.parseInt(reactionsModels.get(i).getCount());


                    if(reactionsModels.get(i).getReaction().equalsIgnoreCase(Constants.reactions.HAHA.toString())){
                        hahaCount.setText(convertToGrandCounts(count));
                        hahaCount.setTag(count);
                    } else if(reactionsModels.get(i).getReaction().equalsIgnoreCase(Constants.reactions.LIKE.toString())){
                        likeCount.setText(convertToGrandCounts(count));
                        likeCount.setTag(count);
                    } else if(reactionsModels.get(i).getReaction().equalsIgnoreCase(Constants.reactions.SAD.toString())){
                        sadCount.setText(convertToGrandCounts(count));
                        sadCount.setTag(count);
                    } else if(reactionsModels.get(i).getReaction().equalsIgnoreCase(Constants.reactions.WOW.toString())){
                        wowCount.setText(convertToGrandCounts(count));
                        wowCount.setTag(count);
                    } else if(reactionsModels.get(i).getReaction().equalsIgnoreCase(Constants.reactions.ANGRY.toString())){
                        angryCount.setText(convertToGrandCounts(count));
                        angryCount.setTag(count);
                    } else if(reactionsModels.get(i).getReaction().equalsIgnoreCase(Constants.reactions.LOVE.toString())){
                        loveCount.setText(convertToGrandCounts(count));
                        loveCount.setTag(count);
                    }

                }
            }


        }
        hideReactionWithZeroCounts();
    }

    /**
     * Each cast unboxes the Integer tag, so setReactionCountTagsTODefault must have run first; a
     * null tag would throw here.
     */
    private void hideReactionWithZeroCounts() {
        if((int) hahaCount.getTag() == 0)
            hahaCount.setVisibility(View.GONE);

        if((int) sadCount.getTag() == 0)
            sadCount.setVisibility(View.GONE);

        if((int) likeCount.getTag() == 0)
            likeCount.setVisibility(View.GONE);

        if((int) loveCount.getTag() == 0)
            loveCount.setVisibility(View.GONE);

        if((int) wowCount.getTag() == 0)
            wowCount.setVisibility(View.GONE);

        if((int) angryCount.getTag() == 0)
            angryCount.setVisibility(View.GONE);

    }

    /**
     * The tag holds the exact count as an Integer and is what switchReactionCounts does arithmetic
     * on, while the text may be abbreviated.
     */
    private void setReactionCountTagsTODefault() {
        likeCount.setTag(0);
        likeCount.setVisibility(View.VISIBLE);

        hahaCount.setTag(0);
        hahaCount.setVisibility(View.VISIBLE);

        wowCount.setTag(0);
        wowCount.setVisibility(View.VISIBLE);

        angryCount.setTag(0);
        angryCount.setVisibility(View.VISIBLE);

        loveCount.setTag(0);
        loveCount.setVisibility(View.VISIBLE);

        sadCount.setTag(0);
        sadCount.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the adapter and pager listener only once; later calls just refresh the existing
     * adapter with notifyDataSetChanged.
     */
    private void setAdapter(final Wrapper<MomentsModel> wrapper) {

        if (storyDetailAdapter == null) {
            storyDetailAdapter = new StoryDetailAdapter(this, wrapper, storyPostion, segmentedProgressBar, loader, new StoryDetailAdapter.StoryClickedListener() {
                @Override
                public void onItemClicked(int position, MomentsModel.MomentsImgModel momentsImgModel) {
                }

                @Override
                public void informLoadedImgCount(int loadedImgCount, int currentPos) {

                    // Ignores reports for positions past the end of the list.
                    if (wrapper.getWrapper().size() > currentPos) {
                        int totalImgCount = wrapper.getWrapper().get(currentPos).getMomentsImageModels().size();
                        // Marks the story viewed when the reported count equals the last image
                        // index; for example, a four-image story is marked when the adapter
                        // reports 3.
                        if (loadedImgCount == (totalImgCount - 1)) {

                            //marking story as viewed once its last image is loaded
                            StoryDetailViewerHelper viewHelper = new StoryDetailViewerHelper();
                            viewHelper.markStoryAsViewed(wrapper.getWrapper().get(currentPos));

                        }
                    }

                }

                @Override
                public void handleRefToActivity(Handler handler, Runnable runnable, int currentPos, long startTime) {

                    // Stores the adapter's current timer so that dialogs, back and destroy can
                    // pause or cancel it.
                    handlerRef = handler;
                    runnableRef = runnable;
                    storyStartTime = startTime;
                    Log.w("storyStartTime ", " " + storyStartTime);


                }

                @Override
                public void callNextPage() {

                }

                @Override
                public void informOnTouch(int currentPos, Handler handlerRef, Runnable runnableRef, boolean isLeft) {

                    // A left tap goes to the previous story, or closes at the first one; a right
                    // tap goes to the next story, or closes at the last. The callbacks are removed
                    // after finish because finishing does not cancel runnables already posted.
                    if (isLeft) {
                        if (currentPos > 0) {
                            caption.setText(wrapper.getWrapper().get(currentPos - 1).getDescription());
                            viewPager.setCurrentItem(currentPos - 1, true);
                        } else if (currentPos == 0) {

                            finish();
                            if(handlerRef != null && runnableRef != null)
                                handlerRef.removeCallbacks(runnableRef);
                        }


                    } else {

                        if (currentPos < wrapper.getWrapper().size() - 1) {
                            caption.setText(wrapper.getWrapper().get(currentPos + 1).getDescription());
                            viewPager.setCurrentItem(currentPos + 1, true);
                        } else {

                            finish();
                            if(handlerRef != null && runnableRef != null)
                                handlerRef.removeCallbacks(runnableRef);
                        }

                    }

                }

                // Opens the uploader's profile by user id; finish runs first, so returning from
                // the profile does not land back on this viewer.
                @Override
                public void onUploaderInfoLayClicked(int currentPos) {

                    Intent intent = new Intent(InstaStoryDetailActivity.this, ProfileDetailActivity.class);
                    intent.putExtra("CallDescription", true);
                    ProfileModel profileModel = new ProfileModel();
                    profileModel.setId(wrapper.getWrapper().get(currentPos).getUserId());
                    intent.putExtra("profile", profileModel);
                    intent.putExtra("from", ProfileDetailActivity.From.STORY_DETAIL + "");
                    intent.putExtra("isFromHeyHottie", false);
                    finish();
                    startActivity(intent);

                }


            });

            viewPager.setAdapter(storyDetailAdapter);
            // Moves to the start item without animation, before the listener is attached, so this
            // move does not trigger onPageSelected.
            viewPager.setCurrentItem(storyPostion, false);
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.w(StoryDetailAdapter.tag, "onPageSelected() invoked position " + position);
                    currentWrapperPosition = position;

                    // Guards against an empty list or a stale position after the list changes.
                    if (wrapper != null && !wrapper.getWrapper().isEmpty() && position < wrapper.getWrapper().size()) {
                        caption.setText(wrapper.getWrapper().get(position).getDescription());
                        // The bar restarts at zero completed segments, sized to the new story's
                        // image count.
                        segmentedProgressBar.setCompletedSegments(0);
                        segmentedProgressBar.setSegmentCount(wrapper.getWrapper().get(position)
                                .getMomentsImageModels().size());
                        // Clearing the pick makes the first tap on the new story count as a fresh
                        // addition, not a switch.
                        previousSelectedReactionCount = null;

                        // A story with no pending entry gets a new map entry on its next reaction;
                        // a story already in the map keeps its entry and has it updated.
                        if(!updateReactionMap.containsKey(wrapper.getWrapper().get(position).getStoryId())){

                            shouldMakeNewObj = true;
                        }

                        // Finds the page view by the tag "tag" plus its position, so the adapter's
                        // page views must carry that tag.
                        storyDetailAdapter.pagerViewCurrentPositionChangeTO(position, viewPager.findViewWithTag("tag"+position));

                        setReactionCounts(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

            viewPager.addOnPageChangeListener(pageChangeListener);

        } else {
            storyDetailAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Besides the default back handling, stops the timer, frees the adapter and detaches the
     * pager's listener, adapter and child views so no page keeps running after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(handlerRef != null && runnableRef != null)
            handlerRef.removeCallbacks(runnableRef);

        if(storyDetailAdapter != null) {
            storyDetailAdapter.freeResources();
            storyDetailAdapter = null;
        }
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = null;
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        viewPagerHolderLay.removeAllViews();

        handlerRef = null;
        runnableRef = null;

    }

    /**
     * The story id comes from the index captured when the dialog opened; the confirmation toast
     * appears only when the service reports no error.
     */
    private void sendReportToServer(final int position, String reason) {

        String storyId = wrapper.getWrapper().get(position).getStoryId();
        LiveMomentsServices liveMomentsServices = new LiveMomentsServices();
        liveMomentsServices.sendReportService(this, storyId, reason, new BaseInterface() {
            @Override
            public void onResponse(BaseModel baseModel, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                if (reasonOfError == null)
                    Toast.makeText(InstaStoryDetailActivity.this, getResources().getString(R.string.moment_reported), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Stop pauses the bar and cancels the runnable. Resume restarts the bar and reposts the
     * runnable after the time not yet shown: with storyStartTime 10000 and timeDiff 12000 the
     * delay is 5000 - 2000 = 3000 ms. timeDiff is when the dialog opened, so time spent in the
     * dialog is not counted, and a negative delay posts at once.
     */
    private void manipulateAdapterHandler(boolean shouldStop, long timeDiff) {
        if (shouldStop) {

            if(handlerRef != null && runnableRef != null) {

                segmentedProgressBar.pause();
                handlerRef.removeCallbacks(runnableRef);

            }
        } else {
            if(handlerRef != null && runnableRef != null){
                if(segmentedProgressBar.isPaused())
                    segmentedProgressBar.resume();
                handlerRef.removeCallbacks(runnableRef);
                handlerRef.postDelayed(runnableRef, MOMENTS_TRANSITION_TIME -(timeDiff - storyStartTime));

            }

        }
    }

    /**
     * The work is posted back to the UI thread through a new thread, so it runs after onClick has
     * already stored currentView as the selection; that is why the deselect branch can reset the
     * selection to null afterward. Example: like 3, tap like gives 4; tap wow (0) gives wow 1 and
     * like 3; tap wow again gives wow 0, hidden.
     */
    private void switchReactionCounts(final TextView previous, final TextView currentView, final Constants.reactions reactions) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tapping the same counter again undoes the pick: one is taken off, or the
                        // counter is hidden at zero, and the pending entry is removed.
                        if (previous == currentView) {
                            int count = Integer.parseInt(previous.getTag()+"");
                            if (count - 1 > 0) {
                                previous.setTag((int)previous.getTag() - 1);
                                previous.setText(previous.getTag()+"");
                            } else {
                                previous.setTag(0);
                                previous.setVisibility(View.GONE);
                            }
                            addReactionToUpdateReactionMap(reactions, true);
                            previousSelectedReactionCount = null;

                        } else {
                            // A switch moves one count from the old counter to the new one; the
                            // old counter is hidden if it falls to zero.
                            if(previous != null && previous != currentView){
                                currentView.setTag((int)currentView.getTag() + 1);

                                int count = Integer.parseInt(previous.getTag()+"");
                                if (count - 1 > 0) {
                                    previous.setTag((int)previous.getTag() - 1);
                                    previous.setText(previous.getTag()+"");
                                    currentView.setText(currentView.getTag()+"");

                                } else {
                                    previous.setTag(0);
                                    previous.setVisibility(View.GONE);
                                    currentView.setText(currentView.getTag()+"");

                                }
                                addReactionToUpdateReactionMap(reactions, false);

                            } else if(previous == null){
                                int actualcount = (int) currentView.getTag();
                                actualcount++;
                                currentView.setText(actualcount+"");
                                currentView.setTag((int)currentView.getTag()+1);
                                addReactionToUpdateReactionMap(reactions, false);


                            }
                            // A zero counter was hidden by hideReactionWithZeroCounts, so it is
                            // shown again once it gains a count.
                            if(currentView.getVisibility() != View.VISIBLE)
                                currentView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Records the reaction for the story at currentWrapperPosition. A new entry is made when a
     * flag requests one, a deselect removes the entry and asks for a new one next time, and any
     * other change only rewrites the reaction of the existing entry; if no entry exists and no
     * flag is set, nothing is stored.
     */
    private void addReactionToUpdateReactionMap(Constants.reactions reaction, boolean isSameReactionDeselected) {

        if (wrapper.getWrapper() != null && currentWrapperPosition < wrapper.getWrapper().size()) {
            String storyId = wrapper.getWrapper().get(currentWrapperPosition).getStoryId();

            if (shouldMakeNewObj || isFirstTime) {

                isFirstTime = false;
                shouldMakeNewObj = false;
                UpdateReactionModel updateReactionModel = new UpdateReactionModel();
                updateReactionModel.setStoryId(wrapper.getWrapper().get(currentWrapperPosition).getStoryId());
                updateReactionModel.setReaction(reaction.toString());
                updateReactionMap.put(storyId, updateReactionModel);
                Log.w("reactiontest", "New Obj added!! CurrentPos : " + currentWrapperPosition + " reaction : " + reaction.toString());

            } else {
                if (isSameReactionDeselected){

                    updateReactionMap.remove(storyId);
                    shouldMakeNewObj = true;
                    Log.w("reactiontest", "old obj removed (same Reaction) CurrentPos : " + currentWrapperPosition + " reaction : " + reaction.toString());


                }
                else {
                    UpdateReactionModel updateReactionModel = updateReactionMap.get(storyId);
                    if (updateReactionModel != null) {
                        updateReactionModel.setReaction(reaction.toString());
                        Log.w("reactiontest", "old obj updated CurrentPos : " + currentWrapperPosition + " reaction : " + reaction.toString());


                    }
                }
            }
            // Uploads once five stories have pending reactions.
            if (updateReactionMap.size() >= REACTION_STACK_LIMIT) {
                sendReactionsToServer();
            }

        }

    }

    /**
     * Sends the whole map; it is cleared only on success, so failed entries are sent again with
     * the next upload.
     */
    private void sendReactionsToServer() {
        LiveMomentsServices liveMomentsServices = new LiveMomentsServices();
        liveMomentsServices.updateReaction(this, updateReactionMap, new BaseInterface() {
            @Override
            public void onResponse(BaseModel baseModel, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                if (reasonOfError == null)
                    updateReactionMap.clear();
            }
        });
    }

    /**
     * Uploads leftover reactions whenever the screen stops, even if there are fewer than the
     * limit.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(updateReactionMap.size() > 0)
            sendReactionsToServer();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Digit count comes from log10. Beyond three digits, count / 1000 is integer division before
     * Math.round, so 1999 gives "1K" and 25400 gives "25K". Up to 999 the number is returned
     * unchanged, and 0 also takes the plain branch, because log10(0) is negative infinity and the
     * cast makes the digit count very negative.
     */
    private String convertToGrandCounts(int count) {
        int digitCount = (int) Math.log10(count) + 1; // number of digits in count

        if (digitCount > 3) {
            return Math.round(count / 1000) + "K";
        } else
            return count + "";
    }


    /**
     * Each reaction layout maps to its count view and enum value; the old selection goes to
     * switchReactionCounts before the tapped counter becomes the new selection.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        MomentsModel.ReactionsModel reactionsModel = new MomentsModel.ReactionsModel();
        switch (id) {
            case R.id.lay_like_reaction:
                switchReactionCounts(previousSelectedReactionCount, likeCount, Constants.reactions.LIKE);
                previousSelectedReactionCount = likeCount;
                reactionsModel.setReaction(Constants.reactions.LIKE.toString());
                break;
            case R.id.lay_haha:
                switchReactionCounts(previousSelectedReactionCount, hahaCount, Constants.reactions.HAHA);
                previousSelectedReactionCount = hahaCount;
                reactionsModel.setReaction(Constants.reactions.HAHA.toString());
                break;
            case R.id.lay_wow:
                switchReactionCounts(previousSelectedReactionCount, wowCount, Constants.reactions.WOW);
                previousSelectedReactionCount = wowCount;
                reactionsModel.setReaction(Constants.reactions.WOW.toString());
                break;
            case R.id.lay_angry:
                switchReactionCounts(previousSelectedReactionCount, angryCount, Constants.reactions.ANGRY);
                previousSelectedReactionCount = angryCount;
                reactionsModel.setReaction(Constants.reactions.ANGRY.toString());
                break;

            case R.id.lay_love:
                switchReactionCounts(previousSelectedReactionCount, loveCount, Constants.reactions.LOVE);
                previousSelectedReactionCount = loveCount;
                reactionsModel.setReaction(Constants.reactions.LOVE.toString());

                break;

            case R.id.lay_sad:
                switchReactionCounts(previousSelectedReactionCount, sadCount, Constants.reactions.SAD);
                previousSelectedReactionCount = sadCount;
                reactionsModel.setReaction(Constants.reactions.SAD.toString());

            default:
                break;
        }



        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 20 milliseconds
        vibrator.vibrate(20);

        // Plays the tap animation on the tapped layout and logs the click to analytics.
        CommonMethods.animate(v);
        LogAnalytics.logButtonClickEvent(mTracker, "Reaction_clicks");

    }

}
