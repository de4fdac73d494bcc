/*
 * Profile card model. The text fields default to empty strings and the image list to an empty
 * list, so reading them gives no null unless a setter stores one. id has no default and stays null
 * until it is set.
 */
package com.galderex.hotch.home.models;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.login.models.UserImage;

import java.util.ArrayList;

public class ProfileModel extends BaseModel {

    private String id;
    private String name = "";
    private String gender = "";
    private String about = "";
    private String birthday = "";
    private ArrayList<UserImage> imagesList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns the live list rather than a copy, and there is no setter, so images are added
     * through this list.
     */
    public ArrayList<UserImage> getImagesList() {
        return imagesList;
    }
}
