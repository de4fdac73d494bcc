/*
 * Runs a full-screen story viewer inside a ViewPager, where each page plays one moment's images in
 * turn under a segmented progress bar. instantiateItem inflates a page and loads its first image
 * with Picasso. Once the first image of the page now shown has loaded, imageChangeTransitions
 * posts a Handler runnable that moves to the next image after MOMENTS_TRANSITION_TIME, and it
 * wires tap-to-advance, hold-to-pause and the previous button. Each step prefetches the following
 * image under a shared tag and passes the live handler, runnable and start time to the listener.
 * freeResources nulls the fields that the other methods use.
 */
package com.galderex.hotch.instaStories.stories.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.galderex.hotch.R;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.instaStories.stories.ui.InstaStoryDetailActivity;
import com.galderex.hotch.utils.Singleton;
import com.galderex.hotch.utils.TextViewPlus;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class StoryDetailAdapter extends PagerAdapter {

    public static String tag = "storyDetailAdapter";
    private Activity activity;
    private LayoutInflater layoutInflater;
    private Wrapper<MomentsModel> momentsWrapper;
    private SegmentedProgressBar segmentedProgressBar;
    private ProgressBar loader;
    /**
     * X coordinates of the finger, recorded on ACTION_DOWN and ACTION_UP of a touch on the story
     * image.
     */
    private float x1 = 0, x2 = 0;
    /**
     * Handler and runnable of the latest image-advance timer; the next imageChangeTransitions call
     * removes this runnable before starting its own, so pages do not run two timers at once.
     */
    private Handler previousHandler;
    private Runnable previousRunnable;
    /**
     * Page the pager currently shows; first-image callbacks compare against it so that only this
     * page starts the progress bar.
     */
    private int currentPgPosition = 0;
    /**
     * Page that was clicked to open the viewer; together with isFirstTime it picks the one page
     * whose first load hides the loader and starts transitions from instantiateItem.
     */
    public int storyPosition;
    private StoryClickedListener storyClickedListener;
    /**
     * Stays true until the clicked page's first image has loaded; after that, transitions for
     * other pages are started from pagerViewCurrentPositionChangeTO instead.
     */
    private boolean isFirstTime = true;
    /**
     * Uptime at which the current page's first image loaded; it is the base for the remaining time
     * when a pause ends while the first image is still on screen.
     */
    private long firstImgLoadTime = 0;

    /**
     * Image views that may have Picasso requests running; destroyItem drops a page's views and
     * freeResources cancels requests for all that remain.
     */
    ArrayList<ImageView> imgViewsList = new ArrayList<>();


    /**
     * Both storyPosition and currentPgPosition start at the clicked page, so that page's
     * first-image callback passes both checks in instantiateItem.
     */
    public StoryDetailAdapter(Activity activity, Wrapper<MomentsModel> momentsWrapper, int clickedPosition,
                              SegmentedProgressBar segmentedProgressBar, ProgressBar loader,
                              StoryClickedListener storyClickedListener) {
        this.activity = activity;
        this.momentsWrapper = new Wrapper<>();
        this.momentsWrapper.getWrapper().addAll(momentsWrapper.getWrapper());
        this.storyPosition = clickedPosition;
        currentPgPosition = clickedPosition;
        this.segmentedProgressBar = segmentedProgressBar;
        this.loader = loader;
        this.storyClickedListener = storyClickedListener;
        layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return momentsWrapper.getWrapper().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated root views that instantiateItem returns, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // attachToRoot is false because the view is added to the container explicitly just before
        // returning.
        final View view = layoutInflater.inflate(R.layout.story_adapter_item, container, false);

        Log.d(tag, "instantiateItem() ," + "position = " + position + " counter = N/A");
        // get(0) below expects each moment to hold at least one image.
        final ArrayList<MomentsModel.MomentsImgModel> imgModelList = momentsWrapper.getWrapper().get(position).getMomentsImageModels();

        final ImageView image = view.findViewById(R.id.story_image_pager);

        final Button prevStoryBtn = view.findViewById(R.id.btn_prev_story);

        imgViewsList.add(image);

        LinearLayout layUploader = view.findViewById(R.id.lay_uploader_info);
        // The uploader header is filled only when the moment has an uploader image model;
        // otherwise it is hidden with GONE.
        if (momentsWrapper.getWrapper().get(position).getStoryUploaderImgModel() != null) {
            final ImageView uploaderImg = view.findViewById(R.id.img_uploader_dp);
            TextViewPlus uploaderName = view.findViewById(R.id.txt_uploader_name);
            layUploader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storyClickedListener.onUploaderInfoLayClicked(position);
                }
            });

            imgViewsList.add(uploaderImg);

            String uploaderImgUrl = momentsWrapper.getWrapper().get(position).getStoryUploaderImgModel().getImageUrl(MomentsModel.ImgType.SIZE_100x100);

            // Any earlier request on this view is cancelled so that a late result cannot overwrite
            // the new image.
            Picasso.with(activity).cancelRequest(uploaderImg);

            Picasso.with(activity).load(uploaderImgUrl)
                    .placeholder(Singleton.getInstance().getInterestedInPlaceHolder())
                    .into(uploaderImg);

            Log.w("uploaderImgUrl", " " + uploaderImgUrl + ",Position " + position);

            uploaderName.setText(momentsWrapper.getWrapper().get(position).getUserName());
        } else {
            layUploader.setVisibility(View.GONE);
        }

        Picasso.with(activity).cancelRequest(image);

        // make the progressBar in middle of screen visible
        if (isFirstTime) {
            loader.setVisibility(View.VISIBLE);
        }

        // make it false because first img has not loaded yet.
        momentsWrapper.getWrapper().get(position).setFirstImgLoaded(false);

        // Load first image
        Picasso.with(activity).load(imgModelList.get(0).getImageUrl(MomentsModel.ImgType.NORMAL)).into(image, new Callback() {
            @Override
            public void onSuccess() {
                // now current page has loaded image.
                // hide the loader, start the segmentProgressBar.
                // if position is same as storyPosition , means this is a click on that story. only at this time
                // second and more images should load. & call the story transitions of images of stories.

                if (currentPgPosition == position) {
                    segmentedProgressBar.playSegment(InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME);
                    momentsWrapper.getWrapper().get(position).setFirstImgLoaded(true);
                    firstImgLoadTime = SystemClock.uptimeMillis();
                    if (position == storyPosition && isFirstTime) {
                        loader.setVisibility(View.GONE);

                        // pre-fetch the next image only on the first load of the clicked story
                        loadNextImage(momentsWrapper.getWrapper().get(position), 0);

                        // inform for img count change. once, because only first image loaded first.
                        if (imgModelList.size() == 1) {
                            storyClickedListener.informLoadedImgCount(0, position);
                        }

                        // The last argument true makes resume timing use firstImgLoadTime until
                        // the first advance.
                        imageChangeTransitions(position, image, prevStoryBtn, null, true);
                        isFirstTime = false;

                    }
                    Log.e(tag, "instantiate() picasso onSucess IF," + "position = " + position + " counter = N/A");
                } else {
                    // you can keep the first img load = True, because the user will click it anyways
                    momentsWrapper.getWrapper().get(position).setFirstImgLoaded(true);
                    Log.e(tag, "instantiate() picasso onSucess ELSE 1st imgLoaded = true," + "position = " + position + " counter = N/A");
                }

            }

            @Override
            public void onError() {
                // go on without the image, as if it had loaded
                onSuccess();

            }
        });

        container.addView(view);
        // The tag names the page by its position, for example "tag3" for page 3.
        view.setTag("tag" + position);
        return view;
    }

    /**
     * Holds per-page state in one-element arrays so the anonymous runnable, touch listener and
     * click listener can all change it. Each call replaces the previous advance timer.
     */
    private void imageChangeTransitions(final int position, final ImageView image, final Button prevStoryBtn, final Button nextStoryBtn,
                                        boolean isFirstTime) {

        // True until the first advance, tap or previous click; while it is true, resume computes
        // elapsed time from firstImgLoadTime, otherwise from storyStartStamp.
        final boolean[] shouldUseStoryStartTimeFromModel = {isFirstTime};
        final ArrayList<MomentsModel.MomentsImgModel> imgModelList = momentsWrapper.getWrapper().get(position).getMomentsImageModels();

        // counter indicates that which image is rendered currently in the imageView
        // set it to 0 , as the first image is loading
        final int[] counter = {0};
        if (previousHandler != null) {
            previousHandler.removeCallbacks(previousRunnable);
        }
        final Handler handler = new Handler();
        previousHandler = handler;


        // Uptime at which the image now shown started, set each time the counter moves.
        final long[] storyStartStamp = {0};
        final Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (handler != null) {

                    Picasso.with(activity).cancelRequest(image); // * remove the previous image while the next is loading

                    Log.e(tag, "MyRunnable invoked, position = " + position + " counter in if = " + counter[0]);
                    shouldUseStoryStartTimeFromModel[0] = false;


                    // Example with 3 images: counter 0 loads index 1, and counter 1 loads index 2.
                    // At counter 2 the else branch runs instead.
                    if (counter[0] < imgModelList.size() && counter[0] != imgModelList.size() - 1) {
                        int i = counter[0] + 1;
                        if (counter[0] == imgModelList.size() - 1) {
                            i = counter[0];
                        }

                        final int finalIndex = i;

                        if (segmentedProgressBar != null && loader != null) {
                            loader.setVisibility(View.VISIBLE);

                            // Inside the Callback, this would mean the Callback, so the runnable
                            // is captured here to be able to post itself again.
                            final Runnable nextRunnable = this;
                            Picasso.with(activity).load(imgModelList.get(i).getImageUrl(MomentsModel.ImgType.NORMAL)).into(image, new Callback() {
                                @Override
                                public void onSuccess() {

                                    loader.setVisibility(View.GONE);

                                    if (storyClickedListener != null) {


                                        // load imgModelList.get(counter+1) meaning get next image
                                        loadNextImage(momentsWrapper.getWrapper().get(position), finalIndex);

                                        storyClickedListener.informLoadedImgCount(finalIndex, position);
                                        Log.w(tag, "Picasso MYRUNNABLE img count : " + finalIndex + " ,Position : " + position);

                                        segmentedProgressBar.setCompletedSegments(counter[0] + 1); // because to make it complete till this image
                                        segmentedProgressBar.playSegment(InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME); // from this image, play the new set of images.
                                        // The counter moves only after the load succeeds (or
                                        // fails), so it matches the image on screen.
                                        counter[0]++;
                                        storyStartStamp[0] = SystemClock.uptimeMillis();
                                        // The runnable reposts itself, which makes each image
                                        // advance after one transition period.
                                        handler.postDelayed(nextRunnable, InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME);

                                        // passing reference to the activity to handle the handler and runnables in Activity itself ..
                                        storyClickedListener.handleRefToActivity(handler, nextRunnable, position, storyStartStamp[0]);

                                    }
                                }

                                @Override
                                public void onError() {
                                    // go on without the image, as if it had loaded
                                    onSuccess();
                                }
                            });

                        }
                    } else if (counter[0] == imgModelList.size() - 1) {
                        // On the last image the counter resets and the listener is told the page
                        // ended (isPreviousBtn false); nothing is reposted, so the chain stops
                        // here.
                        counter[0] = 0;
                        if (storyClickedListener != null) {
                            storyClickedListener.informOnTouch(position, previousHandler, previousRunnable, false);
                        }
                    }
                }

            }
        };
        previousRunnable = myRunnable;

        handler.postDelayed(myRunnable, InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME); //dt = 5 sec
        // firstImgLoadTime is passed as the start stamp because the first image has just loaded.
        storyClickedListener.handleRefToActivity(handler, myRunnable, position, firstImgLoadTime);


        // Set when the hold timer fires; the next ACTION_UP then resumes instead of advancing.
        final boolean[] wasPaused = {false};

        final Handler[] pauseHandler = {null};
        // Runs 170 ms after ACTION_DOWN unless the touch ends first. It pauses the bar and removes
        // the pending advance, which gives hold-to-pause.
        Runnable pauseRunnable = new Runnable() {
            @Override
            public void run() {
                Log.w("swipeTest", "pauseRunnable");
                segmentedProgressBar.pause();
                handler.removeCallbacks(myRunnable);
                wasPaused[0] = true;
            }
        };

        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    x1 = event.getX();
                    pauseHandler[0] = new Handler();
                    // A release within 170 ms counts as a tap; a longer hold pauses.
                    pauseHandler[0].postDelayed(pauseRunnable, 170);
                    Log.w("ActionTest", " ACTION DOWN");
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.w("ActionTest", " ActionCANCEL");
                    if (pauseHandler[0] != null) {
                        pauseHandler[0].removeCallbacks(pauseRunnable);
                        Log.w("swipeTest", "pauseRunnable CANCELED on ActionCANCEL");
                        wasPaused[0] = false;
                        if (segmentedProgressBar != null && segmentedProgressBar.isPaused()) {
                            handler.removeCallbacks(myRunnable);
                            segmentedProgressBar.resume();
                            // Example: image started at 1000 ms uptime and finger went down at
                            // 3000 ms, so timeTillClick = 3000 - 1000 + 170 = 2170. The advance is
                            // reposted for MOMENTS_TRANSITION_TIME minus 2170 ms.
                            long timeTillClick = (event.getDownTime() - (shouldUseStoryStartTimeFromModel[0] ? firstImgLoadTime : storyStartStamp[0]) + 170);
                            handler.postDelayed(myRunnable, InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME - timeTillClick);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.w("ActionTest", "ACTION MOVE");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.w("ActionTest", "ACTION UP");
                    if (pauseHandler[0] != null) {
                        pauseHandler[0].removeCallbacks(pauseRunnable);
                        pauseHandler[0] = null;
                        Log.w("swipeTest", "pauseRunnable CANCELED");
                    }

                    x2 = event.getX();
                    Log.w("swipeTest", "Action up DownTime = " + event.getDownTime() + " eventTime = " + event.getEventTime() + " systemClock upTime = " + SystemClock.uptimeMillis());
                    float deltaX = x2 - x1;


                    // A short tap advances at once, in the same way as the timer does.
                    if (!wasPaused[0]) {
                        if (counter[0] < imgModelList.size() && counter[0] != imgModelList.size() - 1) {
                            int i = counter[0] + 1;
                            if (counter[0] == imgModelList.size() - 1) {
                                i = counter[0];
                            }

                            Picasso.with(activity).cancelRequest(image); // * remove the previous image while the next is loading

                            final int finalIndex = i;
                            if (segmentedProgressBar != null) {
                                // The bar is marked complete up to the current image before the
                                // next one loads.
                                segmentedProgressBar.setCompletedSegments(counter[0] + 1); // because to make it complete till this image

                                loader.setVisibility(View.VISIBLE);
                                Picasso.with(activity).load(imgModelList.get(i).getImageUrl(MomentsModel.ImgType.NORMAL)).into(image, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                        loadNextImage(momentsWrapper.getWrapper().get(position), finalIndex);

                                        loader.setVisibility(View.GONE);
                                        segmentedProgressBar.playSegment(InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME);
                                        counter[0]++;


                                        // The old timer is removed so that a fresh full-length
                                        // period starts from the newly shown image.
                                        handler.removeCallbacks(myRunnable);

                                        if (storyClickedListener != null) {
                                            storyClickedListener.informLoadedImgCount(finalIndex, position);
                                            Log.w(tag, "ONTOUCH img count : " + finalIndex + " ,Position : " + position);
                                            storyStartStamp[0] = SystemClock.uptimeMillis();
                                            handler.postDelayed(myRunnable, InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME);
                                            storyClickedListener.handleRefToActivity(handler, myRunnable, position, storyStartStamp[0]);
                                            Log.e(tag, "picasso onSucess in if of Touch,position = " + position + " counter in if = " + finalIndex);
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        Log.e("onError", " picasso");
                                        // go on without the image, as if it had loaded
                                        onSuccess();
                                    }
                                });
                            }
                        } else if (counter[0] == imgModelList.size() - 1) {
                            // A tap on the last image resets the counter and reports the end of
                            // the page, the same as when the timer expires.
                            if (storyClickedListener != null) {
                                counter[0] = 0;
                                storyClickedListener.informOnTouch(position, previousHandler, previousRunnable, false);
                            }
                        }
                    } else {
                        // Release after a hold: the pending advance is removed and the paused bar
                        // resumes, using the same remaining-time calculation as ACTION_CANCEL.
                        handler.removeCallbacks(myRunnable);
                        wasPaused[0] = false;
                        if (segmentedProgressBar != null && segmentedProgressBar.isPaused()) {
                            segmentedProgressBar.resume();
                            long timeTillClick = (event.getDownTime() - (shouldUseStoryStartTimeFromModel[0] ? firstImgLoadTime : storyStartStamp[0]) + 170);
                            handler.postDelayed(myRunnable, InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME - timeTillClick);
                        }
                    }
                }
                // Returning true consumes ACTION_DOWN, so MOVE, UP and CANCEL for this gesture
                // keep coming to this listener.
                return true;
            }
        });

        // Steps back one image, restarting its full period; on the first image it asks the
        // listener to go back instead.
        prevStoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldUseStoryStartTimeFromModel[0] = false;

                // Example: counter 2 loads index 1 and sets completed segments to 1, then counter
                // becomes 1 once the image is on screen.
                if (counter[0] > 0) {

                    final int i = counter[0] - 1;
                    Picasso.with(activity).cancelRequest(image); // * remove the previous image while the next is loading

                    if (segmentedProgressBar != null) {
                        // One segment fewer than the counter is completed, so the bar restarts on
                        // the image being shown.
                        segmentedProgressBar.setCompletedSegments(counter[0] - 1); // to make it complete till this image
                        Picasso.with(activity).load(imgModelList.get(i).getImageUrl(MomentsModel.ImgType.NORMAL)).into(image, new Callback() {
                            @Override
                            public void onSuccess() {

                                if (storyClickedListener != null) {
                                    storyClickedListener.informLoadedImgCount(i, position);
                                    Log.w(tag, "PREVBTN img count : " + i + " ,Position : " + position);

                                    segmentedProgressBar.playSegment(InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME); // from this image, play the new set of images.

                                    counter[0]--;
                                    storyStartStamp[0] = SystemClock.uptimeMillis();

                                    handler.removeCallbacks(myRunnable);
                                    handler.postDelayed(myRunnable, InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME);
                                    storyClickedListener.handleRefToActivity(handler, myRunnable, position, storyStartStamp[0]);
                                    Log.e(tag, "picasso onSucess in if of click,position = " + position + " counter in if = " + i);
                                }
                            }

                            @Override
                            public void onError() {
                                // go on without the image, as if it had loaded
                                onSuccess();
                            }
                        });
                    }
                } else if (counter[0] == 0) {
                    // Already on the first image, so the listener gets isPreviousBtn true to
                    // handle the move back.
                    if (storyClickedListener != null) {
                        storyClickedListener.informOnTouch(position, previousHandler, previousRunnable, true);
                    }
                }
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes this page's story and uploader views from the tracked list and cancels the story
        // image request.
        ImageView image = ((View) object).findViewById(R.id.story_image_pager);
        if (imgViewsList != null) {
            imgViewsList.remove(image);
            imgViewsList.remove(((View) object).findViewById(R.id.img_uploader_dp));
        }
        //cancels the previous requests for views in list.
        Picasso.with(activity).cancelRequest(image);

        // Cancels every tagged prefetch, including those started for other pages.
        freePreLoadImages();
        // Both calls clear the image so the destroyed page no longer references the bitmap.
        image.setImageBitmap(null);
        image.setImageDrawable(null);

        Log.e(tag, " destroyItem called");
        container.removeView((View) object);
    }

    /**
     * Cancels requests for every tracked view and all prefetches, then clears the lists and nulls
     * the activity, listener, bar, loader and inflater; the other methods dereference these.
     */
    public void freeResources() {

        for (ImageView eachView : imgViewsList) {
            //cancels the previous requests for views in list.
            Picasso.with(activity).cancelRequest(eachView);
        }

        freePreLoadImages();
        activity = null;
        storyClickedListener = null;
        imgViewsList.clear();
        momentsWrapper.getWrapper().clear();
        segmentedProgressBar = null;
        loader = null;
        layoutInflater = null;
    }

    /**
     * Called when the pager settles on a page: it records the page and, if its view is given,
     * reloads the first image and then starts the bar, prefetch and transitions for it.
     */
    public void pagerViewCurrentPositionChangeTO(final int position, final View focusedChild) {
        // This is set before the load, so instantiateItem callbacks for neighbouring pages see the
        // new current page.
        currentPgPosition = position;
        if (focusedChild != null) {
            final ImageView image = focusedChild.findViewById(R.id.story_image_pager);
            Picasso.with(activity).cancelRequest(image);
            loader.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(momentsWrapper.getWrapper().get(position).getMomentsImageModels().get(0).getImageUrl(MomentsModel.ImgType.NORMAL)).into(image, new Callback() {
                @Override
                public void onSuccess() {

                    // Load second image
                    loadNextImage(momentsWrapper.getWrapper().get(position), 0);

                    loader.setVisibility(View.GONE);
                    // With only one image, no advance will report a count, so the count is
                    // reported once here.
                    if (momentsWrapper.getWrapper().get(position).getMomentsImageModels().size() == 1) {
                        storyClickedListener.informLoadedImgCount(0, position);
                    }
                    segmentedProgressBar.playSegment(InstaStoryDetailActivity.MOMENTS_TRANSITION_TIME);
                    // Set before imageChangeTransitions so that resume timing on the first image
                    // starts from this load.
                    firstImgLoadTime = SystemClock.uptimeMillis();
                    imageChangeTransitions(position, image, (Button) focusedChild.findViewById(R.id.btn_prev_story), null, true);
                }

                @Override
                public void onError() {
                    // go on without the image, as if it had loaded
                    onSuccess();

                }
            });
        }
    }

    /**
     * Warms Picasso's cache with the image after currentIndex without a target view. Example with
     * 3 images: index 1 fetches index 2, and index 2 fetches nothing.
     */
    private void loadNextImage(MomentsModel momentsModel, int currentIndex) {
        if (momentsModel.getMomentsImageModels().size() > (currentIndex + 1)) {

            String imageUrl = momentsModel.getMomentsImageModels().get((currentIndex + 1)).getImageUrl(MomentsModel.ImgType.NORMAL);
            RequestCreator requestCreator = Picasso.with(activity).load(imageUrl);
            // The shared tag lets freePreLoadImages cancel every pending prefetch in one call.
            requestCreator.tag("PreLoadImages");
            requestCreator.fetch();
        }
    }

    private void freePreLoadImages() {
        Picasso.with(activity).cancelTag("PreLoadImages");
    }

    /**
     * Callbacks to the hosting screen. This adapter calls informOnTouch, handleRefToActivity,
     * onUploaderInfoLayClicked and informLoadedImgCount; it does not call onItemClicked or
     * callNextPage.
     */
    public interface StoryClickedListener {
        void onItemClicked(int position, MomentsModel.MomentsImgModel momentsModel);

        void callNextPage();

        /**
         * Called when a page runs past its last image (isPreviousBtn false) or previous is pressed
         * on its first image (true), with the current advance handler and runnable.
         */
        void informOnTouch(int position, Handler previousHandler, Runnable previousRunnable, boolean isPreviousBtn);

        /**
         * Receives the live advance handler and runnable with the start time of the image shown,
         * so the host can stop or reschedule them.
         */
        void handleRefToActivity(Handler handler, Runnable runnable, int position, long firstImgLoadTime);

        void onUploaderInfoLayClicked(int position);

        /**
         * Reports the index of the image now shown on the given page.
         */
        void informLoadedImgCount(int counter, int position);
    }
}
