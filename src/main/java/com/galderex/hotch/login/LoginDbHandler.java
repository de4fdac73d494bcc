/*
 * Static helpers around the ORMLite DAO for the Facebook profile table, taken from the
 * DatabaseHelper held by Singleton. saveDataInTable clears the table through clearTable before
 * createOrUpdate, so a successful save leaves exactly that one row, and getFbProfileFromTable
 * reads the first row back. The dataBaseTables enum picks the table in each switch. SQL errors are
 * printed and reported as false or null.
 */
package com.galderex.hotch.login;

import com.galderex.hotch.database.databaseInitialization.DatabaseHelper;
import com.galderex.hotch.database.tables.BaseTable;
import com.galderex.hotch.database.tables.FbProfileTable;
import com.galderex.hotch.utils.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class LoginDbHandler {

    /**
     * Saving data in table according to dataTable enum and object supplied, after clearing the table
     */
    public static boolean saveDataInTable(dataBaseTables tableName, BaseTable baseTable) {
        // The result is true only once createOrUpdate returns without an exception.
        boolean response = false;
        DatabaseHelper helper = Singleton.getInstance().getHelper();
        switch (tableName) {
            case fbProfileTable:
                try {
                    // The clearTable result is ignored: an empty table gives false there, but the
                    // save still goes ahead.
                    clearTable(dataBaseTables.fbProfileTable);
                    Dao<FbProfileTable, Integer> fbProfileDao = helper.getFbProfileDao();
                    // The cast requires a FbProfileTable instance; any other BaseTable throws a
                    // ClassCastException, which the SQLException catch does not handle.
                    fbProfileDao.createOrUpdate((FbProfileTable) baseTable);
                    response = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
        return response;
    }

    /**
     * Deleting all data from a table
     */
    public static boolean clearTable(dataBaseTables tableName) {
        boolean response = false;
        DatabaseHelper helper = Singleton.getInstance().getHelper();
        switch (tableName) {
            case fbProfileTable:
                try {
                    Dao<FbProfileTable, Integer> fbProfileDao = helper.getFbProfileDao();
                    DeleteBuilder<FbProfileTable, Integer> deleteBuilder = fbProfileDao.deleteBuilder();
                    // A DeleteBuilder with no where clause deletes every row in the table.
                    int nRowsDeleted = deleteBuilder.delete();
                    // An empty table deletes 0 rows and returns false even though nothing failed.
                    if (nRowsDeleted > 0) {
                        response = true;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
        return response;
    }

    /**
     * Getting last saved fbProfile from database
     */
    public static FbProfileTable getFbProfileFromTable() {
        FbProfileTable fbProfileTable = null;
        DatabaseHelper helper = Singleton.getInstance().getHelper();
        try {
            Dao<FbProfileTable, Integer> fbProfileTableDao = helper.getFbProfileDao();
            // All rows are loaded and index 0 is returned; the result is null when the table is
            // empty or the query fails.
            List<FbProfileTable> fbProfileTableList = fbProfileTableDao.queryForAll();
            if (fbProfileTableList != null && fbProfileTableList.size() > 0) {
                fbProfileTable = fbProfileTableList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fbProfileTable;
    }

    /**
     * This enum holds one constant, and it is the only case either switch handles; any other value
     * would fall through and return false.
     */
    public enum dataBaseTables {fbProfileTable}
}
