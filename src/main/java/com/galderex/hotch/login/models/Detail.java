/*
 * Reads name and country from a CustomJsonObject. Work and Education build one of these from their
 * nested employer or institute object.
 */
package com.galderex.hotch.login.models;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.utils.CustomJsonObject;

// a named place, employer, school or interest
public class Detail extends BaseModel {

    private String name;
    private String country;

    public Detail(CustomJsonObject json) {
        name = json.getString("name");
        country = json.getString("country");
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }
}
