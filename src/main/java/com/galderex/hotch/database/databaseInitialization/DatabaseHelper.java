/*
 * ORMLite helper that owns the app's SQLite database. On first open it creates one table for each
 * entity class in TABLES, and it hands out a cached DAO for each of them. When the version
 * changes, onUpgrade drops all of those tables and recreates them, so the stored rows are lost.
 * The handlers get this helper from Singleton and then ask for a DAO through a getter; each getter
 * creates its DAO on the first request and reuses it afterwards.
 */
package com.galderex.hotch.database.databaseInitialization;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galderex.hotch.database.tables.FbProfileTable;
import com.galderex.hotch.database.tables.FilterTable;
import com.galderex.hotch.database.tables.ProfileTable;
import com.galderex.hotch.database.tables.StoryViewStats;
import com.galderex.hotch.database.tables.UserImageTable;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "hotch.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * wipes every table listed in TABLES.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * onCreate creates a table only for the classes in this array, and onUpgrade drops only these,
     * so a new table class has to be added here.
     */
    private static final Class[] TABLES = {StoryViewStats.class, FbProfileTable.class, FilterTable.class, ProfileTable.class, UserImageTable.class};

    private Dao<StoryViewStats, String> storyViewDao;
    private Dao<FbProfileTable, Integer> fbProfileDao;
    private Dao<FilterTable, Integer> filterDao;
    private Dao<ProfileTable, String> profileDao;
    private Dao<UserImageTable, Integer> userImageDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // onCreate cannot declare SQLException, so a failure is rethrown unchecked to whoever
            // opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class table : TABLES) {
                // The true flag ignores errors, so a table that is missing from the old schema
                // does not stop the upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
            // Rebuilds the empty tables from the same TABLES list, so create and upgrade stay in
            // step.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<StoryViewStats, String> getStoryViewDao() throws SQLException {
        // The lazy creation is not synchronized. The first call builds the DAO through ORMLite's
        // getDao, and later calls return that same instance.
        if (storyViewDao == null) storyViewDao = getDao(StoryViewStats.class);
        return storyViewDao;
    }

    public Dao<FbProfileTable, Integer> getFbProfileDao() throws SQLException {
        if (fbProfileDao == null) fbProfileDao = getDao(FbProfileTable.class);
        return fbProfileDao;
    }

    public Dao<FilterTable, Integer> getFilterDao() throws SQLException {
        if (filterDao == null) filterDao = getDao(FilterTable.class);
        return filterDao;
    }

    public Dao<ProfileTable, String> getProfileDao() throws SQLException {
        if (profileDao == null) profileDao = getDao(ProfileTable.class);
        return profileDao;
    }

    public Dao<UserImageTable, Integer> getUserImageDao() throws SQLException {
        if (userImageDao == null) userImageDao = getDao(UserImageTable.class);
        return userImageDao;
    }
}
