/*
 * ORMLite row that holds a Facebook id and the raw Graph profile JSON, under an integer id that
 * the database generates.
 */
package com.galderex.hotch.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

// the signed-in user's Facebook profile
@DatabaseTable(tableName = "fb_profile")
public class FbProfileTable extends BaseTable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    public String facebookId;

    @DatabaseField
    public String profileJson;

    /**
     * No-argument constructor that ORMLite needs to build rows from query results.
     */
    public FbProfileTable() {
    }

    public FbProfileTable(String facebookId, String profileJson) {
        this.facebookId = facebookId;
        this.profileJson = profileJson;
    }
}
