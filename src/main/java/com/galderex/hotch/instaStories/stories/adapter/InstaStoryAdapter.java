/*
 * Binds a paged list of story moments to circular avatar rows. Each row shows the first image of
 * its moment at 150x150 over a placeholder chosen by gender, plus a ring whose drawable depends on
 * whether the story was viewed, and forwards taps to StoryClickListener. Binding a position five
 * from the end asks the listener for the next page when the activity's static flag allows it.
 * freeResources empties the list and drops the adapter's references.
 */
package com.galderex.hotch.instaStories.stories.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galderex.hotch.R;
import com.galderex.hotch.customUi.CircleImageView;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.instaStories.stories.ui.InstaStoriesActivity;
import com.squareup.picasso.Picasso;

public class InstaStoryAdapter extends RecyclerView.Adapter<InstaStoryAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final CircleImageView mainImage;
        public final CircleImageView storyUnseenBorder;
        /**
         * The URL last requested for this row, set on each bind.
         */
        String url = null;

        public MyViewHolder(View itemView) {
            super(itemView);
            mainImage = (CircleImageView) itemView.findViewById(R.id.image_user_view);
            storyUnseenBorder = (CircleImageView) itemView.findViewById(R.id.story_unseen_border);
        }
    }

    public interface StoryClickListener {
        void onItemClicked(int position, MomentsModel model);

        void callNextPage();
    }

    private Activity activity;
    private Wrapper<MomentsModel> wrapper;
    public StoryClickListener storyClickListener;
    /**
     * The male placeholder is the default; the constructor switches to the female placeholder for
     * any other value.
     */
    private int placeHolder = R.drawable.male_placeholder;
    private String interestedInGender;

    public InstaStoryAdapter(Activity activity, Wrapper<MomentsModel> wrapper,
                             String interestedInGender, StoryClickListener storyClickListener) {
        this.activity = activity;
        this.wrapper = wrapper;
        this.interestedInGender = interestedInGender;
        this.storyClickListener = storyClickListener;
        // The comparison is case-sensitive, so "Male" also gets the female placeholder, and a null
        // gender throws a NullPointerException.
        if (!interestedInGender.equals("male"))
            placeHolder = R.drawable.female_placeholder;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_insta_stories, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // request the next page shortly before the end of the list is reached
        if (position == wrapper.getWrapper().size()-5 && InstaStoriesActivity.shouldCallData) {
            // With 20 stories, binding position 15 requests the next page; with fewer than five
            // stories the target position is negative and no request is made here.
            storyClickListener.callNextPage();
        }

        final MomentsModel momentsModel = wrapper.getWrapper().get(position);

        // Viewed stories get the unseen_moment drawable, and unviewed ones get the blue gradient
        // ring.
        if (momentsModel.isStoryViewed()) {
            holder.storyUnseenBorder.setImageResource(R.drawable.unseen_moment);
        } else {
            holder.storyUnseenBorder.setImageResource(R.drawable.unseen_moment_blue_grad_ring);
        }

        // Each moment must hold at least one image, or get(0) throws IndexOutOfBoundsException.
        String firstUrl = momentsModel.getMomentsImageModels().get(0)
                .getImageUrl(MomentsModel.ImgType.SIZE_150x150);

        // Drops any load still pending for this recycled view before starting the new one, so an
        // older image cannot land after the current one.
        Picasso.with(activity).cancelRequest(holder.mainImage);
        Picasso.with(activity).load(firstUrl).placeholder(placeHolder).into(holder.mainImage);
        holder.url = firstUrl;

        holder.mainImage.setOnClickListener(null);

        holder.mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position and model captured when this row was bound.
                storyClickListener.onItemClicked(position, momentsModel);
            }
        });
    }

    /**
     * Clears the list returned by the wrapper, which getItemCount also reads, so the count drops
     * to zero; the activity and listener references are released.
     */
    public void freeResources() {
        activity = null;
        wrapper.getWrapper().clear();
        storyClickListener = null;
    }


    @Override
    public int getItemCount() {
        return wrapper.getWrapper().size();
    }
}
