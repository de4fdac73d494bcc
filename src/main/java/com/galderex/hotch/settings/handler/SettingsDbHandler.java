/*
 * Provides static helpers over the UserImageTable DAO, which is fetched from the Singleton's
 * database helper on each call. Every method catches SQLException, prints it, and returns false,
 * an empty list or nothing, so callers never receive that exception and cannot tell a failure
 * apart from an empty result.
 */
package com.galderex.hotch.settings.handler;

import com.galderex.hotch.database.tables.BaseTable;
import com.galderex.hotch.database.tables.UserImageTable;
import com.galderex.hotch.utils.Singleton;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsDbHandler {

    /**
     * Only the UserImageTable case writes, using createOrUpdate, which inserts a new row or
     * updates the one with the same id. It returns true on success, and false on an SQL error or
     * for any table value without a case.
     */
    public static boolean saveDataInTable(dataBaseTables tableName, BaseTable baseTable) {
        try {
            switch (tableName) {
                case UserImageTable:
                    getImageDao().createOrUpdate((UserImageTable) baseTable);
                    return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All photo rows, in their order
     */
    public static List<UserImageTable> getAllDataFromImageTable() {
        try {
            // Sorts ascending on the "order" column.
            return getImageDao().queryBuilder().orderBy("order", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static List<UserImageTable> getParticularDataFromImageTable(Map<String, Object> keys) {
        try {
            // Matches rows whose columns equal every given value.
            return getImageDao().queryForFieldValues(keys);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static List<UserImageTable> getParticularDataFromImageTableForOrderKey(String order) {
        try {
            return getImageDao().queryForEq("order", order);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static boolean deleteDataFromImageTable(UserImageTable table) {
        try {
            // The delete counts as successful only when at least one row with that id was removed.
            // An id with no row returns false.
            return getImageDao().deleteById(table.id) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearImageTable() {
        try {
            // A delete builder with no where clause removes every row in the table.
            getImageDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static Dao<UserImageTable, Integer> getImageDao() throws SQLException {
        return Singleton.getInstance().getHelper().getUserImageDao();
    }

    public enum dataBaseTables {UserImageTable}
}
