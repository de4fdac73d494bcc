/*
 * Static helpers that write, clear and read the profile and filter tables through the DAOs of the
 * shared DatabaseHelper. The dataBaseTables value picks the table, and the row passed in has to be
 * of the matching class or the cast throws. A database error is printed and reported as false or
 * null instead of being thrown.
 */
package com.galderex.hotch.home.handler;

import com.galderex.hotch.database.databaseInitialization.DatabaseHelper;
import com.galderex.hotch.database.tables.BaseTable;
import com.galderex.hotch.database.tables.FilterTable;
import com.galderex.hotch.database.tables.ProfileTable;
import com.galderex.hotch.utils.Singleton;

import java.sql.SQLException;
import java.util.List;

public class HomeDBHandlerClass {

    /**
     * Saving data in table according to dataTable enum and object supplied
     */
    public static boolean saveDataInTable(dataBaseTables tableName, BaseTable baseTable) {
        DatabaseHelper helper = Singleton.getInstance().getHelper();
        try {
            switch (tableName) {
                case profileTable:
                    // createOrUpdate keys on the row's id, so an existing profile with that id is
                    // replaced.
                    helper.getProfileDao().createOrUpdate((ProfileTable) baseTable);
                    break;
                case filterTable:
                    helper.getFilterDao().createOrUpdate((FilterTable) baseTable);
                    break;
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deleting all data from a table
     */
    public static boolean clearTable(dataBaseTables tableName) {
        DatabaseHelper helper = Singleton.getInstance().getHelper();
        try {
            switch (tableName) {
                case profileTable:
                    // Deletes all rows and returns true only if at least one row was removed, so
                    // clearing an already empty table gives false.
                    return helper.getProfileDao().deleteBuilder().delete() > 0;
                case filterTable:
                    return helper.getFilterDao().deleteBuilder().delete() > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static FilterTable getFilterFromTable() {
        try {
            List<FilterTable> filters = Singleton.getInstance().getHelper().getFilterDao().queryForAll();
            // Filter rows always carry id 1, so there is at most one row. An empty table gives
            // null.
            if (filters.size() > 0) {
                return filters.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public enum dataBaseTables {profileTable, filterTable}
}
