/*
 * Carries one reaction update: a story id and a reaction string, both starting empty.
 */
package com.galderex.hotch.instaStories.stories.model;

import com.galderex.hotch.base.BaseModel;

public class UpdateReactionModel extends BaseModel {

    private String storyId = "";
    private String reaction = "";

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }
}
