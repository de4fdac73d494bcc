/*
 * Extends the card model with Work, Education and interest Detail lists plus a hometown and a
 * location. The lists start empty and have no setters, so they are filled through their getters.
 * hometown and location stay null until they are set.
 */
package com.galderex.hotch.login.models;

import com.galderex.hotch.home.models.ProfileModel;

import java.util.ArrayList;

// the full profile: the card's fields plus work, education, places and interests
public class UserProfile extends ProfileModel {

    private ArrayList<Work> workList = new ArrayList<>();
    private ArrayList<Education> educationList = new ArrayList<>();
    private ArrayList<Detail> interestList = new ArrayList<>();
    private Detail hometown;
    private Detail location;

    public ArrayList<Work> getWorkList() {
        return workList;
    }

    public ArrayList<Education> getEducationList() {
        return educationList;
    }

    public ArrayList<Detail> getInterestList() {
        return interestList;
    }

    public Detail getHometown() {
        return hometown;
    }

    public void setHometown(Detail hometown) {
        this.hometown = hometown;
    }

    public Detail getLocation() {
        return location;
    }

    public void setLocation(Detail location) {
        this.location = location;
    }
}
