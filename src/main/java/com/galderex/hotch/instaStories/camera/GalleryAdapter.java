/*
 * Shows a grid of images in which the pictures in clickedPicList come first and the MediaStore
 * images from the cursor follow, so each position past the list maps to cursor row position minus
 * the list size. Clicked pictures are compressed with CompressImgClass and loaded from the
 * returned file, while cursor images are loaded by a per-holder ThumbExtractAsync as small
 * content-URI thumbnails. One touch listener per row drives everything else: holding an image
 * reports it to the ImageTouchListener as a preview, and a short tap toggles it in
 * selectedImgList, which is capped at five and sent back through the listener after each change.
 * Selection is matched by path string, and the Timer, TimerTask and downTime fields are shared by
 * all rows.
 */
package com.galderex.hotch.instaStories.camera;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galderex.hotch.R;
import com.galderex.hotch.utils.CompressImgClass;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    public ArrayList<ClickedImgModel> clickedPicList; // clicked pictures, listed before the cursor's images
    /**
     * canTakeMoreImage compares against this; tapping an unselected image once five are selected
     * shows a toast and selects nothing.
     */
    private static final int MAX_IMG_SELECT_LIMIT = 5;
    ImageTouchListener touchListener;
    private Context context;
    private Cursor cursor;
    /**
     * Resolved once here and reused for every row read from the cursor.
     */
    private final int columnIndex;

    /**
     * Selected images in tap order; an image is identified by the string getUriPath builds, so the
     * same image keeps its tick after its row is recycled.
     */
    ArrayList<ClickedImgModel> selectedImgList = new ArrayList<>(MAX_IMG_SELECT_LIMIT);
    int mPosition = 0;

    public GalleryAdapter(ArrayList<ClickedImgModel> clickedImages, Context context,
                   Cursor cursor, ImageTouchListener imageTouchListener) {
        this.clickedPicList = clickedImages;
        this.context = context;
        this.cursor = cursor;
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the _ID
        // column, so the cursor must come from an images query that includes it.
        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        this.touchListener = imageTouchListener;
    }

    @Override
    public GalleryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_gallery_image, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final ImageView ticksImgView;
        /**
         * The thumbnail task last started for this row; it is replaced on every bind so a recycled
         * row never receives its previous position's image.
         */
        private ThumbExtractAsync thumbExtract;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.gallery_image);
            ticksImgView = (ImageView) itemView.findViewById(R.id.tick_imgview);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        this.mPosition = position;

        // Holders are recycled, so the tick and image are cleared first; the tick is shown again
        // below only if this position is selected.
        holder.ticksImgView.setVisibility(View.GONE);
        holder.imageView.setImageBitmap(null);

        // With 3 clicked pictures and 10 cursor rows, positions 0 to 2 take this branch and
        // position 4 reads cursor row 1 below.
        if (!(clickedPicList == null || position >= clickedPicList.size())) {

            // Passing 0 and null only cancels the previous task, because the new task cancels
            // itself in doInBackground and so never loads anything.
            handleThumbExtractAsyncObj(0, null, holder);
            CompressImgClass imgobj = new CompressImgClass(context);
            String filePath = imgobj.compressImage(getUriPath(position), CompressImgClass.pathType.FILEPATH);
            Picasso.with(context).load(new File(filePath)).into(holder.imageView);
        } else {
            handleThumbExtractAsyncObj(0, null, holder);
            if (clickedPicList != null && !clickedPicList.isEmpty()) {
                cursor.moveToPosition(position - clickedPicList.size());
            } else {
                cursor.moveToPosition(position);
            }
            int imageID = cursor.getInt(columnIndex);
            handleThumbExtractAsyncObj(imageID, holder.imageView, holder);
        }

        if (isImageSelected(position))
            ticksVisibility(true, holder.ticksImgView);

        holder.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final int action = motionEvent.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Captured per press, so the timer task measures how long this particular
                        // press has been held.
                        final long touchEngagedTime = System.currentTimeMillis();
                        // Kept so ACTION_UP can measure how long the press lasted.
                        downTime = motionEvent.getDownTime();
                        timer = new Timer();
                        // long press: report the touched image once it has been held for 400 ms
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                if (System.currentTimeMillis() - touchEngagedTime >= 400) {
                                    isImageViewTouched = true;
                                    timer.cancel();
                                    // the cursor is shared with the binding, so it is read on the main thread
                                    holder.imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String imgString = getUriPath(position);
                                            touchListener.onImageTouch(imgString, !(clickedPicList != null && position < clickedPicList.size()));
                                        }
                                    });
                                }
                            }
                        };
                        // Ticks come at 0, 200 and 400 ms, so the long press normally fires on the
                        // third tick, after which the timer cancels itself.
                        timer.scheduleAtFixedRate(task, 0, 200);

                        break;
                    // Sent when a parent such as the scrolling list takes over the gesture; it
                    // ends any preview and stops the timer without changing the selection.
                    case MotionEvent.ACTION_CANCEL:
                        if (isImageViewTouched) {
                            isImageViewTouched = false;
                            touchListener.onTouchDisEngaged();
                        }

                        if (downTime != 0 &&
                                ((motionEvent.getEventTime() - downTime) >= 200
                                        && (motionEvent.getEventTime() - downTime) < 700)) {
                        }

                        if (timer != null) {
                            timer.cancel();
                        }

                        if (task != null)
                            task.cancel();
                        break;

                    // A press lasting from 10 ms to just under 700 ms counts as a tap: 300 ms
                    // toggles the selection, and 900 ms only ends the preview. Between 400 and 700
                    // ms, both the preview and the toggle happen.
                    case MotionEvent.ACTION_UP :
                        if (isImageViewTouched) {
                            isImageViewTouched = false;
                            touchListener.onTouchDisEngaged();
                        }

                        if (downTime != 0 && (motionEvent.getEventTime() - downTime) >= 10
                              && (motionEvent.getEventTime() - downTime) < 700) {
                            actionOnClick(position, holder.ticksImgView);
                        }

                        if (timer != null)
                            timer.cancel();

                        if (task != null)
                            task.cancel();

                        break;


                    case MotionEvent.ACTION_OUTSIDE:
                        logEvent("ACTION_OUTSIDE");
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        logEvent("ACTION_SCROLL");
                        break;
                }
                // Returning false lets the view's own onTouchEvent handle the event as well.
                return false;
            }
        });

        // Setting a click listener makes the view clickable, so its onTouchEvent consumes
        // ACTION_DOWN and the view keeps receiving the UP and CANCEL events the touch listener
        // relies on.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

    }

    private void logEvent(String event) {
        Log.w("MotionEvent ", " " + event);
    }

    private void ticksVisibility(boolean isVisible, ImageView imgTickView) {

        if (isVisible)
            imgTickView.setVisibility(View.VISIBLE);

        else
            imgTickView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // For example, 2 clicked pictures and 40 cursor rows give 42 items.
        return (clickedPicList != null && clickedPicList.size() > 0)
                ? (clickedPicList.size() + cursor.getCount()) : cursor.getCount();
    }


    /**
     * Linear scan over at most five entries, comparing the path built for this position.
     */
    private boolean isImageSelected(int position) {
        String path = getUriPath(position);
        boolean isSelected = false;
        for (ClickedImgModel eachModel : selectedImgList) {
            if (eachModel.getPath().equals(path)) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Returns the stored path for a clicked picture; otherwise it builds a content URI from the
     * row's _ID, so ID 57 becomes EXTERNAL_CONTENT_URI followed by "/57". It moves the shared
     * cursor as a side effect.
     */
    private String getUriPath(int position) {
        String uri = "";
        if (clickedPicList != null && !clickedPicList.isEmpty()
                && position < clickedPicList.size()) {
            uri = clickedPicList.get(position).getPath();
        } else {
            if (clickedPicList == null || clickedPicList.isEmpty())
                cursor.moveToPosition(position);
            else
                cursor.moveToPosition(position - clickedPicList.size());

            int imageID = cursor.getInt(columnIndex);
            Uri contentUri = Uri.withAppendedPath(MediaStore.
                    Images.Media.EXTERNAL_CONTENT_URI, "" + imageID);
            uri = "" + contentUri;
        }
        return uri;
    }

    private boolean canTakeMoreImage() {
        return selectedImgList.size() < GalleryAdapter.MAX_IMG_SELECT_LIMIT;
    }

    /**
     * Toggles one image: a selected image's first matching entry is removed and the listener
     * learns whether any remain; an unselected one is added only while fewer than five are held.
     */
    private void actionOnClick(final int position, ImageView imgTickView) {
        if (isImageSelected(position)) {
            ticksVisibility(false, imgTickView);

            String path = getUriPath(position);
            for (int i = 0; i < selectedImgList.size(); i++) {
                ClickedImgModel eachModel = selectedImgList.get(i);
                if (eachModel.getPath().equals(path)) {
                    selectedImgList.remove(i);
                    break;
                }
            }
            touchListener.passSelectedImgListToActivity(selectedImgList, selectedImgList.size() > 0);
        } else {

            if (canTakeMoreImage()) {

                ClickedImgModel model = new ClickedImgModel();
                ticksVisibility(true, imgTickView);
                model.setPath(getUriPath(position));

                // hasUri is false for clicked pictures, which hold a plain path, and true for
                // cursor images, which hold a content URI.
                if (clickedPicList != null && !clickedPicList.isEmpty()
                        && position < clickedPicList.size()) {
                    model.setHasUri(false);
                } else {
                    model.setHasUri(true);
                }
                selectedImgList.add(model);
                touchListener.passSelectedImgListToActivity(selectedImgList, true);
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.max_pic_selected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * These are adapter fields rather than holder fields, so every row's touch listener reads and
     * replaces the same timer, task and flag.
     */
    private Timer timer;
    private TimerTask task;
    private boolean isImageViewTouched;
    long downTime = 0;

    /**
     * cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
     * instead of onPostExecute, so the old image never reaches the recycled view.
     */
    public void handleThumbExtractAsyncObj(int imageID, ImageView imgView, MyViewHolder holder) {

        if (holder.thumbExtract != null) {
            holder.thumbExtract.cancel(false);
            holder.thumbExtract = null;
        }


        if (holder.thumbExtract == null) {
            holder.thumbExtract = new ThumbExtractAsync(imageID, imgView);
            holder.thumbExtract.execute();
        }


    }

    /**
     * Builds the image's content URI on a background thread and hands it to Picasso on the main
     * thread in onPostExecute.
     */
    class ThumbExtractAsync extends AsyncTask<Void, Void, Void> {

        int imageID;
        ImageView view;
        Bitmap thumbImage;
        Uri val;

        public ThumbExtractAsync(int imageId, ImageView imgView) {
            this.imageID = imageId;
            this.view = imgView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This is the placeholder task created with 0 and null, which only clears a row's
            // previous task; cancelling it suppresses onPostExecute.
            if (imageID == 0 && view == null)
                cancel(false);
            val = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageID);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.w("ioTest", " inPostExecute thumbImg : " + thumbImage);

            if (val != null) {
                // Picasso shrinks the image to 180 by 180 without enlarging smaller ones, and
                // centerCrop fills the square view.
                Picasso.with(context).load(val)
                        .resize(180, 180)
                        .onlyScaleDown()
                        .centerCrop()
                        .into(view);
            }

        }
    }
}
