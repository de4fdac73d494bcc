/*
 * Shows an editable profile screen inside a settings activity: onCreateView binds the views, fills
 * them from the activity's UserProfile and loads five photo slots from the local image table by
 * their order key. Name and about edits write straight into that shared UserProfile and raise a
 * flag the activity can read. Tapping a slot opens a gallery screen for a result, and the chosen
 * picture comes back through selectedImage, which relies on the slot index saved by that tap.
 * Long-pressing a filled slot starts a drag, and dropping it on another filled slot swaps the two
 * rows' order keys and pictures. Slot 0 also drives the activity's header picture.
 */
package com.galderex.hotch.settings.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseFragment;
import com.galderex.hotch.customUi.CircleImageView;
import com.galderex.hotch.database.tables.UserImageTable;
import com.galderex.hotch.login.models.Detail;
import com.galderex.hotch.login.models.Education;
import com.galderex.hotch.login.models.UserImage;
import com.galderex.hotch.login.models.UserProfile;
import com.galderex.hotch.login.models.Work;
import com.galderex.hotch.settings.handler.SettingsDbHandler;
import com.galderex.hotch.settings.interfaces.SelectedImageListener;
import com.galderex.hotch.settings.ui.GalleryActivity;
import com.galderex.hotch.settings.ui.SettingsActivity;
import com.galderex.hotch.utils.CommonMethods;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileTabFragment extends BaseFragment implements View.OnLongClickListener, View.OnDragListener, View.OnClickListener, SelectedImageListener {

    /**
     * Owning activity; it supplies the profile and receives the header image and Facebook sync
     * notifications.
     */
    private SettingsActivity parent = null;

    /**
     * Photo slots, indexed 0 to 4; each view's tag must be the string of its own index, because
     * clicks and drags parse the tag back into an index for this array and imageSituation.
     */
    private CircleImageView images[] = new CircleImageView[5];
    private TextView genderText, dob, currCity, currCountry, hometown, currAt, interest,fbSyncBtn;
    private EditText aboutMe, name;
    private ImageView aboutMeHint,nameHint;
    private UserProfile userProfile;
    private CardView cityCard,hometownCard,interestCard,currAtCard;
    private ProgressBar loader;
    private LinearLayout linLayout;
    /**
     * imageSituation[i] is true when slot i holds a stored image; only filled slots can be dragged
     * or swapped. valueUpdated is set by the text watchers, and imageDeleted is set by
     * imageDeleted.
     */
    private boolean imageSituation[] = new boolean[5],valueUpdated=false,imageDeleted=false;
    /**
     * imageTag is the slot of the last tap, read later by selectedImage and imageDeleted;
     * placeHolder is the gender-based drawable chosen in setImages.
     */
    private int imageTag,placeHolder;
    private static final long DURATION = 200;

    /**
     * onCreateView reads userProfile from parent, so this constructor is the one that supplies
     * what the view setup needs.
     */
    @SuppressLint("ValidFragment")
    public ProfileTabFragment(SettingsActivity parent) {
        this.parent = parent;
    }

    public ProfileTabFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every listener is wired before the values are filled, so all five slots react to taps
        // and drags even when there is no profile.
        View view = inflater.inflate(R.layout.edit_profile_view, container, false);
        userProfile = parent.userProfile;
        this.images[0] = (CircleImageView) view.findViewById(R.id.profile_image_center);
        this.images[1] = (CircleImageView) view.findViewById(R.id.profile_image_one);
        this.images[2] = (CircleImageView) view.findViewById(R.id.profile_image_two);
        this.images[3] = (CircleImageView) view.findViewById(R.id.profile_image_three);
        this.images[4] = (CircleImageView) view.findViewById(R.id.profile_image_four);
        this.fbSyncBtn = (TextView) view.findViewById(R.id.fb_sync);
        this.genderText = (TextView) view.findViewById(R.id.gender_text);
        this.name = (EditText) view.findViewById(R.id.profile_name_edit);
        this.dob = (TextView) view.findViewById(R.id.profile_dob_text);
        this.aboutMe = (EditText) view.findViewById(R.id.profile_about_edit);
        this.currCity = (TextView) view.findViewById(R.id.profile_curr_city_text);
        this.currCountry = (TextView) view.findViewById(R.id.profile_curr_country_text);
        this.hometown = (TextView) view.findViewById(R.id.profile_hometown_text);
        this.currAt = (TextView) view.findViewById(R.id.profile_curr_at_text);
        this.interest = (TextView) view.findViewById(R.id.profile_interest_text);
        this.aboutMeHint = (ImageView) view.findViewById(R.id.about_me_text_hint);
        this.nameHint=(ImageView)view.findViewById(R.id.name_text_hint);
        this.cityCard = (CardView) view.findViewById(R.id.city_card);
        this.hometownCard = (CardView) view.findViewById(R.id.hometown_card);
        this.currAtCard = (CardView) view.findViewById(R.id.curr_at_card);
        this.interestCard = (CardView) view.findViewById(R.id.interest_card);
        this.linLayout = (LinearLayout) view.findViewById(R.id.profile_screen_view);
        for (CircleImageView image : images) {
            image.setOnClickListener(this);
            image.setOnLongClickListener(this);
            image.setOnDragListener(this);
        }
        // setValues runs only with a profile; without one the fields stay as inflated and no text
        // watchers are attached.
        if (userProfile != null)
            setValues();
        this.fbSyncPressed();
        return view;
    }

    /**
     * Forwards Sync button taps to the activity, which handles the Facebook sync itself.
     */
    private void fbSyncPressed() {
        this.fbSyncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.informActivityOnFbSyncClicked();
            }
        });
    }

    /**
     * Fills every field from userProfile and adds the text watchers only after setting the initial
     * text, so the first fill does not mark the profile as changed.
     */
    private void setValues() {
        this.name.setText(userProfile.getName());
        // Tapping the hint icon focuses the name field and asks for the soft keyboard explicitly.
        this.nameHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Touches that reach the outer layout hide the keyboard; returning false leaves the touch
        // unconsumed so other handling still runs.
        this.linLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    CommonMethods.hideSoftKeyboard(getActivity());
                }
                return false;
            }
        });
        this.aboutMeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutMe.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(aboutMe, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.dob.setText(userProfile.getBirthday());
        this.aboutMe.setText(userProfile.getAbout());
        // The "currently at" value is the first job marked current, or, if none is, the first
        // current school; the card is hidden when neither exists.
        for (Work currLoc : userProfile.getWorkList()) {
            if (currLoc.getIsCurrentlyWorkingHere()) {
                this.currAt.setText(currLoc.getEmployer().getName());
                break;
            }
        }
        if (this.currAt.getText().length() == 0) {
            for (Education currLoc : userProfile.getEducationList()) {
                if (currLoc.isCurrentlyStudingHere()) {
                    this.currAt.setText(currLoc.getInstitute().getName());
                    break;
                }
            }
        }
        if (this.currAt.getText().length() == 0) {
            this.currAtCard.setVisibility(View.GONE);
        } else {
            this.currAtCard.setVisibility(View.VISIBLE);
        }
        // Hometown and city cards are shown only for a non-null, non-empty name, so an empty name
        // hides the card instead of showing a blank one.
        if (userProfile.getHometown().getName() != null&&userProfile.getHometown().getName().length()>0) {
            this.hometown.setText(userProfile.getHometown().getName());
            this.hometownCard.setVisibility(View.VISIBLE);
        }else {
            this.hometownCard.setVisibility(View.GONE);
        }
        if (userProfile.getLocation().getName() != null&&userProfile.getLocation().getName().length()>0) {
            this.currCity.setText(userProfile.getLocation().getName());
            this.currCountry.setText(userProfile.getLocation().getCountry());
            this.cityCard.setVisibility(View.VISIBLE);
        }else {
            this.cityCard.setVisibility(View.GONE);
        }
        this.setImages();
        // Any gender other than "male" (ignoring case) is shown as Female.
        if (userProfile.getGender().equalsIgnoreCase("male")) {
            this.genderText.setText("Male");
        } else {
            this.genderText.setText("Female");

        }
        this.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // An edit that leaves text is copied into the profile at once. If the field becomes
            // empty, a toast appears and the stored name is put back; that setText fires this
            // watcher again with non-empty text, so the name can never be saved empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    userProfile.setName(String.valueOf(s));
                } else {
                    if (s.length() == 0||count==0) {
                        Toast.makeText(getContext(), getResources().getString(R.string.name_not_empty), Toast.LENGTH_SHORT).show();
                    }
                    name.setText(userProfile.getName());
                }
            }

            // Any change, even a rejected empty one, marks the profile as updated.
            @Override
            public void afterTextChanged(Editable s) {
                valueUpdated=true;
            }

        });
        this.aboutMe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // About text is copied on every keystroke and may be empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userProfile.setAbout(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
                valueUpdated=true;
            }

        });
        // Builds HTML with a coloured hash before each interest, e.g. interests music and travel
        // give "#music #travel " with both hashes coloured; no interests give empty text and the
        // card is hidden.
        String hashedText="";
        for (Detail detail:userProfile.getInterestList()) {
            hashedText=hashedText+"<font color=#DB4936>#</font>"+detail.getName()+" ";
        }
        this.interest.setText(Html.fromHtml(hashedText));
        if(interest.getText().length()==0)
            this.interestCard.setVisibility(View.GONE);
        else
            this.interestCard.setVisibility(View.VISIBLE);
    }

    /**
     * Each slot looks up the row whose order equals its index. A base64 image is used only when
     * the row has no URL. Otherwise a URL is loaded at 200x300, and failing that the local URI.
     * Slot 0 also sends its picture (100x100 for URLs) to the activity header. Slots without a row
     * get the placeholder and are marked empty.
     */
    private void setImages() {
        // The placeholder falls back to the female drawable when there is no profile.
        if (userProfile != null && userProfile.getGender().equalsIgnoreCase("male")) {
            placeHolder = R.drawable.male_placeholder;
        } else {
            placeHolder = R.drawable.female_placeholder;
        }
        for (int index = 0; index < 5; index++) {
            List<UserImageTable> list = SettingsDbHandler.getParticularDataFromImageTableForOrderKey(String.valueOf(index));
            if (list.size() > 0) {
                UserImageTable userImageTable = list.get(0);
                imageSituation[index] = true;
                if (userImageTable.getImageUrl() == null && userImageTable.base64Image != null && userImageTable.base64Image.length() > 0) {
                    this.images[index].setImageBitmap(CommonMethods.base64ToBitmap(userImageTable.base64Image));
                } else if (userImageTable.getImageUrl() != null && userImageTable.getImageUrl().length() > 0) {
                    Picasso.with(getActivity()).load(userImageTable.getImageUrl(UserImage.ImgType.SIZE_200x300)).
                            placeholder(placeHolder).into(this.images[index]);
                    if(index==0)
                        parent.changeProfileDetailImage(userImageTable.getImageUrl(UserImage.ImgType.SIZE_100x100),placeHolder);
                } else if (userImageTable.imageUri != null && userImageTable.imageUri.length() > 0) {
                    Picasso.with(getActivity()).load(userImageTable.imageUri).
                            placeholder(placeHolder).into(this.images[index]);
                    if(index==0)
                        parent.changeProfileDetailImage(userImageTable.imageUri,placeHolder);
                }
            } else {
                imageSituation[index] = false;
                Picasso.with(getActivity()).load(placeHolder).into(this.images[index]);
            }
        }
    }

    /**
     * Returning true for every action keeps this view receiving the events of the drag; only a
     * drop does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        final int dragEvent = event.getAction();
        switch (dragEvent) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // The local state is the dragged view, passed in by onLongClick; a swap happens
                // only when both source and target slots hold images, so dropping onto an empty
                // slot does nothing.
                ImageView giver = (ImageView) event.getLocalState();
                ImageView reciever = (ImageView) v;
                if (imageSituation[Integer.parseInt((String) giver.getTag())] &&
                        imageSituation[Integer.parseInt((String) reciever.getTag())]) {
                    swap(reciever,giver);
                }
                break;
        }
        return true;
    }

    /**
     * fixed is the drop target and moving is the dragged view. The rotations only spin each view
     * in place; the pictures are exchanged by swapping drawables at the end.
     */
    private void swap(ImageView fixed, ImageView moving) {

        float fixedX = moving.getX();
        float fixedY = moving.getY();
        float ratioX = (float)fixed.getWidth()/(float)moving.getWidth();
        float ratioY = (float)moving.getWidth()/(float)fixed.getWidth();
        float movingX = fixed.getX();
        float movingY = fixed.getY();
        Log.i("cred",ratioX+" "+ratioY);
        Drawable movingDrawable = moving.getDrawable();
        Drawable fixedDrawable = fixed.getDrawable();

        moving.animate().rotationBy(360).setInterpolator(new OvershootInterpolator()).setDuration(DURATION);
        fixed.animate().rotationBy(360).setInterpolator(new OvershootInterpolator()).setDuration(DURATION);

        // exchange the stored order of both image rows
        HashMap<String, Object> serachKey = new HashMap<>();
        serachKey.put("order", String.valueOf(fixed.getTag()));
        List<UserImageTable> fixedImageTables = SettingsDbHandler.getParticularDataFromImageTable(serachKey);
        serachKey = new HashMap<>();
        serachKey.put("order", String.valueOf(moving.getTag()));
        List<UserImageTable> movingImageTables = SettingsDbHandler.getParticularDataFromImageTable(serachKey);
        SettingsDbHandler.saveDataInTable(SettingsDbHandler.dataBaseTables.UserImageTable, fixedImageTables.get(0).setOrder((String) moving.getTag()).setSynced(false));
        SettingsDbHandler.saveDataInTable(SettingsDbHandler.dataBaseTables.UserImageTable, movingImageTables.get(0).setOrder((String) fixed.getTag()).setSynced(false));
        // These checks read order after setOrder above, so they find the row that has just moved
        // into slot 0 and send its URL, or else its URI, to the header; in the example above that
        // is the old slot 2 row.
        if(fixedImageTables.get(0).order.equals("0")) {
            if(fixedImageTables.get(0).getImageUrl()!=null) {
                parent.changeProfileDetailImage(fixedImageTables.get(0).getImageUrl(), placeHolder);
            }else if(fixedImageTables.get(0).imageUri!=null) {
                parent.changeProfileDetailImage(fixedImageTables.get(0).imageUri, placeHolder);
            }
        }else if(movingImageTables.get(0).order.equals("0")) {
            if(movingImageTables.get(0).getImageUrl()!=null) {
                parent.changeProfileDetailImage(movingImageTables.get(0).getImageUrl(), placeHolder);
            }else if(movingImageTables.get(0).imageUri!=null) {
                parent.changeProfileDetailImage(movingImageTables.get(0).imageUri, placeHolder);
            }
        }
        // Swapping the already-loaded drawables updates the screen without reloading either image.
        moving.setImageDrawable(fixedDrawable);
        fixed.setImageDrawable(movingDrawable);
    }

    /**
     * Only filled slots start a drag; returning false for empty ones leaves the long press
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean startDrag = false;
        if (imageSituation[Integer.parseInt((String) v.getTag())]) {
            ClipData clipData = ClipData.newPlainText("om", "21");
            DragShadow shadow = new DragShadow(v, ((ImageView) v).getDrawable());
            // API 24 and later use startDragAndDrop; older versions use the older startDrag with
            // the same arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                v.startDragAndDrop(clipData, shadow, v, 0);
            else
                v.startDrag(clipData, shadow, v, 0);
            startDrag = true;
        }
        return startDrag;
    }

    /**
     * Stores the tapped slot for selectedImage and imageDeleted, then opens the gallery screen
     * with a list of options. Filled slots get View and Delete inserted at the front and pass
     * their picture (URL, or else URI) and row along.
     */
    @Override
    public void onClick(View v) {
        imageTag = Integer.parseInt((String) v.getTag());
        ArrayList<String> array = new ArrayList<>();
        array.add("Add/Update From Gallery");
        array.add("Add/Update From Facebook");
        UserImageTable table;
        Intent i = new Intent(getActivity(), GalleryActivity.class);
        if (imageSituation[imageTag]) {
            array.add(0, "Delete Image");
            array.add(0, "View Full Image");
            List<UserImageTable> userImageTables = SettingsDbHandler.getParticularDataFromImageTableForOrderKey(String.valueOf(imageTag));
            if (userImageTables != null && userImageTables.size() != 0) {
                table = userImageTables.get(0);
                if (table.getImageUrl() != null&&table.getImageUrl().length()>0) {
                    i.putExtra("bitmap", table.getImageUrl());
                } else {
                    i.putExtra("bitmap", table.imageUri);
                }
                i.putExtra("table", table);
            } else {
                // If the slot is marked filled but no row is found, the two options just added at
                // the front are removed again.
                array.remove(0);
                array.remove(0);
            }
        }
        i.putExtra("viewType", 1);
        i.putExtra("array", array);
        startActivityForResult(i, 857);

    }

    /**
     * Writes into the slot from the last onClick. A base64 picture takes precedence over a URI; if
     * both are empty, nothing changes.
     */
    @Override
    public void selectedImage(String base64string, String imageUri, String timeStamp, String availableFrom) {
        if (base64string != null && base64string.length() != 0) {
            Bitmap bitmap = CommonMethods.base64ToBitmap(base64string);
            this.images[imageTag].setImageBitmap(bitmap);
            imageSituation[imageTag] = true;
            setImageInArray(imageTag, bitmap, null,availableFrom,timeStamp);
        } else if (imageUri != null && imageUri.length() != 0) {
            imageSituation[imageTag] = true;
            Picasso.with(getActivity()).load(imageUri).placeholder(placeHolder).into(this.images[imageTag]);
            setImageInArray(imageTag, null, imageUri, availableFrom,timeStamp);
        }
    }

    /**
     * Saves a picked image as the row for this slot. A bitmap is stored as base64 PNG, and an
     * existing row has its source, timestamp and URI overwritten and its URLs cleared. Without a
     * row, a new one is created with this order. Either way the row is marked unsynced.
     */
    private void setImageInArray(int position, Bitmap bitmap, String uri, String availablefrom,String timeStamp) {
        UserImageTable userImageTable;
        List<UserImageTable> imagesList = SettingsDbHandler.getParticularDataFromImageTableForOrderKey(String.valueOf(position));
        int size = imagesList.size();
        String base64Image = null;
        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
            base64Image = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        }
        if (size > 0) {
            // The row is fetched again through the key map, using the same order value as the
            // count above.
            HashMap<String, Object> keys = new HashMap<>();
            keys.put("order", String.valueOf(position));
            List<UserImageTable> values = SettingsDbHandler.getParticularDataFromImageTable(keys);
            if (values != null && values.size() > 0) {
                userImageTable = values.get(0).setImageSource(availablefrom).setTimeStamp(timeStamp).setImageUri(uri).setImageBaseUrl(null).setImageUrl(null).setSynced(false);
                userImageTable.base64Image = base64Image;
                SettingsDbHandler.saveDataInTable(SettingsDbHandler.dataBaseTables.UserImageTable, userImageTable);
            }
        } else {
            userImageTable = new UserImageTable().setImageUri(uri).setSynced(false)
                    .setTimeStamp(timeStamp).
                            setOrder(String.valueOf(position))
                    .setImageSource(availablefrom);
            userImageTable.base64Image = base64Image;
            SettingsDbHandler.saveDataInTable(SettingsDbHandler.dataBaseTables.UserImageTable, userImageTable);
        }
        // For slot 0 the header gets the URI, which is null for a bitmap pick, so the header then
        // shows the placeholder.
        if(position==0){
            parent.changeProfileDetailImage(uri,this.placeHolder);
        }
    }

    /**
     * Resets the slot from the last onClick to the placeholder and marks it empty so it can no
     * longer be dragged; slot 0 also clears the header picture.
     */
    public void imageDeleted(UserImageTable userImageTable) {
        if(imageTag==0)
            parent.changeProfileDetailImage(null,this.placeHolder);
        this.images[imageTag].setImageResource(placeHolder);
        imageSituation[imageTag]=false;
        setImageDeleted(true);
    }

    public boolean isImageDeleted() {
        return imageDeleted;
    }

    public void setImageDeleted(boolean imageDeleted) {
        this.imageDeleted = imageDeleted;
    }

    /**
     * Returns the profile's own image list, not the rows that the slots read and write.
     */
    public ArrayList<UserImage> getImages() {
        return userProfile.getImagesList();
    }

    public UserProfile getProfile() {
        return userProfile;
    }
    public boolean isValueUpdated() {
        return valueUpdated;
    }

    /**
     * Drag shadow that draws a filled circle the size of the view, then the slot's drawable on top
     * of it.
     */
    private class DragShadow extends View.DragShadowBuilder {
        Drawable greyBox;
        ImageView imageView;

        public DragShadow(View v, Drawable drawable) {
            super(v);
            imageView = new ImageView(getActivity());
            imageView.setImageDrawable(((ImageView) v).getDrawable());
            greyBox = drawable;
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // The circle uses a default Paint (solid black) and a radius of half the smaller side
            // of the bounds set in onProvideShadowMetrics, which must run first for the bounds to
            // be right.
            canvas.drawCircle(greyBox.copyBounds().centerX(), greyBox.copyBounds().centerY(), Math.min(greyBox.copyBounds().height() / 2f, greyBox.copyBounds().width() / 2f), new Paint());
            greyBox.draw(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowtouchPoint) {
            View v = getView();
            Log.e("qwer",shadowSize+" "+shadowtouchPoint.x+" "+shadowtouchPoint.y);
            int height = v.getHeight();
            int width = v.getWidth();
            // Shadow size and drawable bounds match the view, and the touch point is the centre,
            // so the shadow sits centred under the finger.
            greyBox.setBounds(0, 0, width, height);
            shadowSize.set(width, height);
            shadowtouchPoint.set(width / 2, height / 2);
        }
    }
}
