/*
 * Generic list holder for parsed responses. getWrapper creates the list on first access, so it
 * never returns null.
 */
package com.galderex.hotch.instaStories.stories.model;

import com.galderex.hotch.base.BaseModel;

import java.util.ArrayList;

public class Wrapper<T> extends BaseModel {

    private ArrayList<T> wrapper;

    public ArrayList<T> getWrapper() {
        if (wrapper == null) {
            wrapper = new ArrayList<>();
        }
        return wrapper;
    }
}
