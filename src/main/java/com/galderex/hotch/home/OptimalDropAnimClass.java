/*
 * Sizes its view arrays to the number of top moments in Singleton, looks the views up by string
 * tags, and fills each row with that moment's first image and user name. One extra layout, tagged
 * "4", is kept past the moment rows. The constructor chooses the placeholder image from the stored
 * filter's gender before any image load starts. dropTopMomentList toggles all rows between a
 * bounced drop-down stack and a collapsed state. Clicks on rows tagged "0" to "3" open the story
 * detail for that position, while the row tagged "4" opens the full stories screen.
 */
package com.galderex.hotch.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galderex.hotch.R;
import com.galderex.hotch.database.tables.FilterTable;
import com.galderex.hotch.home.handler.HomeDBHandlerClass;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.ui.InstaStoriesActivity;
import com.galderex.hotch.instaStories.stories.ui.InstaStoryDetailActivity;
import com.galderex.hotch.utils.CommonMethods;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.Singleton;
import com.galderex.hotch.utils.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//Drop Bounce Class for "Top Moments"
public class OptimalDropAnimClass implements View.OnClickListener
{
    Context context;
    private final Animation bounce;
    private ImageView imgsArr[];
    private TextViewPlus txtArr[];
    private LinearLayout linLayArr[];
    /**
     * Read once in the constructor; later changes to the Singleton list are not reflected in the
     * arrays.
     */
    private int NUM_OF_TOP_MOMENTS = 0;
    private final int heightOffSet;
    /**
     * Static, so it is shared by every instance; a new instance starts in whatever state the last
     * toggle left.
     */
    public static boolean shouldReverse = false;//to give dropDown effect.
    private int placeholder = R.drawable.male_placeholder;

    public OptimalDropAnimClass(View rootView,Context context)
    {
        this.context = context;

        NUM_OF_TOP_MOMENTS = Singleton.getInstance().getTopMomentsWrapper().getWrapper().size();
        bounce = AnimationUtils.loadAnimation(context,R.anim.bounce);
        imgsArr = new ImageView[NUM_OF_TOP_MOMENTS];//array of imageViews
        txtArr = new TextViewPlus[NUM_OF_TOP_MOMENTS];//array of textViews
        // One extra slot holds the row tagged "4" after the moment rows.
        linLayArr = new LinearLayout[NUM_OF_TOP_MOMENTS+1];//array of LinearLayouts
        heightOffSet = CommonMethods.dpToPx(29,context);

        // Must run before setDropList, because Picasso receives the placeholder value when each
        // load is started.
        initPlaceHolder();
        findViews(rootView);
        setDropList();
    }

    private void findViews(View rootView)
    {
        String imgViewTag, txtViewTag;
        for(int i = 0; i < NUM_OF_TOP_MOMENTS; i++)
        {
            // Tags are built from the index, such as imgView0, txtview0 and layout tag "0".
            // Without a matching tag, findViewWithTag gives null and setOnClickListener throws
            // NullPointerException.
            imgViewTag = "imgView" + i;
            txtViewTag = "txtview" + i;

            imgsArr[i] = (ImageView) rootView.findViewWithTag(imgViewTag);
            txtArr[i] = (TextViewPlus) rootView.findViewWithTag(txtViewTag);
            linLayArr[i] = (LinearLayout) rootView.findViewWithTag("" + i);
            linLayArr[i].setOnClickListener(this);
        }

        //We need: NUM_OF_TOP_MOMENTS+1 LinearLayouts
        linLayArr[NUM_OF_TOP_MOMENTS] = (LinearLayout) rootView.findViewWithTag("4");
        // The last slot always takes the layout tagged "4". With two moments, that row sits at
        // index 2, and the layouts tagged "2" and "3" are never looked up.
        linLayArr[NUM_OF_TOP_MOMENTS].setOnClickListener(this);
    }

    public void dropTopMomentList()
    {
        if(!shouldReverse)
        {
            for(int i  = 0; i<= NUM_OF_TOP_MOMENTS; i++)
            {
                // Row 0 only fades in and bounces, while row i moves to i times row 0's height
                // plus the offset. With three moments, a 120px row 0 and a 58px offset, rows 1 to
                // 3 land at 178, 298 and 418.
                if(i == 0)
                {
                    linLayArr[0].setVisibility(View.VISIBLE);
                    linLayArr[0].animate().alpha(1f);
                    linLayArr[0].startAnimation(bounce);
                }else
                {
                    linLayArr[i].setVisibility(View.VISIBLE);
                    linLayArr[i].animate().y((linLayArr[0].getHeight()*i)+heightOffSet).alpha(1f);
                    linLayArr[i].startAnimation(bounce);
                }
            }
            shouldReverse = true;
        }else
        {
            //reverse the animation
            for(int i = NUM_OF_TOP_MOMENTS; i >= 0; i--)
            {
                // Collapsing runs from the tag "4" row down; row 0 fades out but stays VISIBLE.
                if(i == 0) linLayArr[0].animate().alpha(0f);
                else
                {
                    linLayArr[i].animate().y(linLayArr[0].getTop()).alpha(0f);
                    linLayArr[i].setVisibility(View.GONE);
                }
            }
            shouldReverse = false;
        }
    }

    private void setDropList()
    {
        ArrayList<MomentsModel> list = Singleton.getInstance().getTopMomentsWrapper().getWrapper();

        for(int i = 0; i < NUM_OF_TOP_MOMENTS; i++)
            fetchImgDpAndSetName(list.get(i),imgsArr[i],txtArr[i]);
    }

    private void fetchImgDpAndSetName(MomentsModel momentsModel,ImageView img,TextViewPlus name)
    {
        Picasso.with(context)
                .load(momentsModel.getMomentsImageModels().get(0).getImageUrl(
                        MomentsModel.ImgType.SIZE_150x150
                )).placeholder(placeholder).into(img);
        name.setText(momentsModel.getUserName());
    }

    @Override
    public void onClick(View v)
    {
        int whichUser = 0;

        // A layout without a tag makes this switch throw NullPointerException; any tag outside "0"
        // to "4" keeps whichUser at 0.
        switch((String) v.getTag())
        {
            case "0": whichUser = 0; break;
            case "1": whichUser = 1; break;
            case "2": whichUser = 2; break;
            case "3": whichUser = 3; break;
            case "4":
                //See All Moments
                context.startActivity(new Intent(context, InstaStoriesActivity.class));
                // Returning here skips the detail intent below.
                return;
        }

        //GO to User's detail moments
        Intent intent = new Intent(this.context, InstaStoryDetailActivity.class);
        //Just say whichUser is clicked [0-3]
        intent.putExtra("position", whichUser);//Click Position
        intent.putExtra("type","top_story");
        // This static flag is set just before the detail activity is launched.
        HomeActivity.isProfileDetailOpenedFromTopStories = true;
        this.context.startActivity(intent);
    }

    private void initPlaceHolder()
    {
        LocalPreferenceManager.getInstance().initialise(context);
        FilterTable filterTable = HomeDBHandlerClass.getFilterFromTable();
        JSONObject configurationJsonObject = null;
        try
        {
            // The filter is stored as JSON text. Only a "gender" value of "female" switches the
            // placeholder; a missing key or bad JSON raises JSONException and leaves the male
            // placeholder.
            configurationJsonObject = new JSONObject(filterTable.getFilter());
            if(configurationJsonObject.getString("gender").equals("female")) placeholder = R.drawable.female_placeholder;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void showToast(String msg)
    {
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
