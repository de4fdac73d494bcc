/*
 * Fills five fixed rows, each an image and a name, from the top moments list held by Singleton,
 * then toggles them between a dropped-down stack and a collapsed state. The constructor finds
 * every view, loads the bounce animation and fills the rows once. After that, each call to
 * dropTopMomentList undoes the previous one, using the shouldReverse flag to decide whether to
 * expand or collapse. Row positions come from the first row's height, so the layouts must already
 * be measured before the first drop, or every row stacks at the offset alone.
 */
package com.galderex.hotch.home;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galderex.hotch.R;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.utils.CommonMethods;
import com.galderex.hotch.utils.Singleton;
import com.galderex.hotch.utils.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DropBounceAnimClass implements View.OnClickListener
{
    private View rootView;
    private Context context;
    private Animation bounce;
    private LinearLayout lay1,lay2,lay3,lay4,lay5;
    private ImageView img1,img2,img3,img4,img5;
    private TextViewPlus txt1,txt2,txt3,txt4,txt5;
    /**
     * False means the next dropTopMomentList call expands the rows; true means it collapses them.
     */
    private boolean shouldReverse = false;
    /**
     * 29dp converted to pixels and added to every dropped row's target y.
     */
    private float heightOffSet = 0;

    public DropBounceAnimClass(View rootView,Context context)
    {
        this.rootView = rootView;
        this.context = context;
        bounce = AnimationUtils.loadAnimation(context,R.anim.bounce);

        lay1 = (LinearLayout) rootView.findViewById(R.id.lay_child1);
        lay2 = (LinearLayout) rootView.findViewById(R.id.lay_child2);
        lay3 = (LinearLayout) rootView.findViewById(R.id.lay_child3);
        lay4 = (LinearLayout) rootView.findViewById(R.id.lay_child4);
        lay5 = (LinearLayout) rootView.findViewById(R.id.lay_child5);

        img1 = (ImageView) rootView.findViewById(R.id.imgView1);
        img2 = (ImageView) rootView.findViewById(R.id.imgView2);
        img3 = (ImageView) rootView.findViewById(R.id.imgView3);
        img4 = (ImageView) rootView.findViewById(R.id.imgView4);
        img5 = (ImageView) rootView.findViewById(R.id.imgView5);

        txt1 = (TextViewPlus) rootView.findViewById(R.id.txtview1);
        txt2 = (TextViewPlus) rootView.findViewById(R.id.txtview2);
        txt3 = (TextViewPlus) rootView.findViewById(R.id.txtview3);
        txt4 = (TextViewPlus) rootView.findViewById(R.id.txtview4);
        txt5 = (TextViewPlus) rootView.findViewById(R.id.txtview5);

        heightOffSet = CommonMethods.dpToPx(29,context);

        // Only the first two rows are given this class as their click listener.
        lay1.setOnClickListener(this);
        lay2.setOnClickListener(this);
        setDropList();
    }

    public void dropTopMomentList()
    {
        if(!shouldReverse)
        {
            lay1.setVisibility(View.VISIBLE);
            lay1.animate().alpha(1f);
            lay1.startAnimation(bounce);

            lay2.setVisibility(View.VISIBLE);
            // Row k, counting lay1 as 0, moves to y = k times lay1's height plus the offset; with
            // a 100px lay1 and a 58px offset, lay2 lands at 158 and lay3 at 258.
            lay2.animate().y(lay1.getHeight()+heightOffSet).alpha(1f);
            lay2.startAnimation(bounce);

            lay3.setVisibility(View.VISIBLE);
            lay3.animate().y((lay1.getHeight()*2)+heightOffSet).alpha(1f);
            lay3.startAnimation(bounce);

            lay4.setVisibility(View.VISIBLE);
            lay4.animate().y((lay1.getHeight()*3)+heightOffSet).alpha(1f);
            lay4.startAnimation(bounce);

            lay5.setVisibility(View.VISIBLE);
            lay5.animate().y((lay1.getHeight()*4)+heightOffSet).alpha(1f);
            lay5.startAnimation(bounce);
            shouldReverse = true;
        }else
        {
            // Collapsing runs from the bottom row up, sending each row back to lay1's top at zero
            // alpha and setting it GONE.
            lay5.animate().y(lay1.getTop()).alpha(0f);
            lay5.setVisibility(View.GONE);

            lay4.animate().y(lay1.getTop()).alpha(0f);
            lay4.setVisibility(View.GONE);

            lay3.animate().y(lay1.getTop()).alpha(0f);
            lay3.setVisibility(View.GONE);

            lay2.animate().y(lay1.getTop()).alpha(0f);
            lay2.setVisibility(View.GONE);

            // lay1 only fades out and keeps its visibility, unlike the other rows.
            lay1.animate().alpha(0f);
            shouldReverse = false;
        }
    }

    private void setDropList()
    {
        // The list must hold at most five moments, since it indexes five-slot arrays; a sixth
        // entry would throw ArrayIndexOutOfBoundsException.
        ArrayList<MomentsModel> list = Singleton.getInstance().getTopMomentsWrapper().getWrapper();
        ImageView imgsArr[] = {img1,img2,img3,img4,img5};
        TextViewPlus txtArr[] = {txt1,txt2,txt3,txt4,txt5};

        int i;
        for(i = 0; i < list.size(); i++)
            fetchImgDpAndSetName(list.get(i),imgsArr[i],txtArr[i]);

        //hide the slots that have no moment
        for(i = imgsArr.length - 1; i >= list.size(); i--)
        {
            // With three moments the loop visits i = 4 and 3 and hides the last two image and name
            // slots; with five moments it does nothing. The row layouts themselves stay visible.
            imgsArr[i].setVisibility(View.GONE);
            txtArr[i].setVisibility(View.GONE);
        }
    }

    private void fetchImgDpAndSetName(MomentsModel momentsModel,ImageView img,TextViewPlus name)
    {
        // Only the first image of each moment is loaded, at 200x300, so every moment needs at
        // least one image.
        Picasso.with(context)
                .load(momentsModel.getMomentsImageModels().get(0).getImageUrl(
                        MomentsModel.ImgType.SIZE_200x300
                )).into(img);
        name.setText(momentsModel.getUserName());
    }

    @Override
    public void onClick(View v)
    {
        // A click on either listened row only shows this fixed toast.
        Toast.makeText(context,"Click working", Toast.LENGTH_SHORT).show();
    }
}
