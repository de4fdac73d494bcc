/*
 * Profile rows keyed by the server profile id, so a createOrUpdate with the same id overwrites the
 * JSON stored earlier.
 */
package com.galderex.hotch.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

// profiles to show, stored as their JSON
@DatabaseTable(tableName = "profile")
public class ProfileTable extends BaseTable {

    public enum Type {Hot, Not}

    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public String profileJson;

    public ProfileTable() {
    }

    public ProfileTable(String id, String profileJson) {
        this.id = id;
        this.profileJson = profileJson;
    }
}
