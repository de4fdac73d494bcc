/*
 * Single-row table: the id is fixed at 1, so createOrUpdate in HomeDBHandlerClass replaces the one
 * stored filter instead of adding another row.
 */
package com.galderex.hotch.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

// discovery filter as JSON, e.g. {"gender":"female"}
@DatabaseTable(tableName = "filter")
public class FilterTable extends BaseTable {

    @DatabaseField(id = true)
    private int id = 1;

    @DatabaseField
    private String filter;

    public FilterTable() {
    }

    public FilterTable(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }
}
