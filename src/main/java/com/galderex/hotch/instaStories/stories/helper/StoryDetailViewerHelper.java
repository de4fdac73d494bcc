/*
 * Records which stories the user has seen in a local table through an ORMLite DAO taken from the
 * shared Singleton's DatabaseHelper. markStoryAsViewed flags the in-memory model and inserts a
 * row, matchStoryIdInDbAndSetIsViewed checks whether a row for an id exists, and delOldStoryIdInDb
 * prunes old rows at most once per 6 hours, keeping its last run time in LocalPreferenceManager.
 * Each method prints and swallows SQL failures.
 */
package com.galderex.hotch.instaStories.stories.helper;

import android.content.Context;

import com.galderex.hotch.database.databaseInitialization.DatabaseHelper;
import com.galderex.hotch.database.tables.StoryViewStats;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;

public class StoryDetailViewerHelper {

    public StoryDetailViewerHelper() {
    }


    public void markStoryAsViewed(MomentsModel body) {

        // The model flag guards the insert, so repeated calls on the same in-memory story add one
        // row; the flag is set before the insert and stays true even if the insert throws.
        if (body.isStoryViewed() == false) {
            body.setStoryViewed(true);
            // The row keeps the story's own timestamp, which delOldStoryIdInDb later compares with
            // its 48-hour cutoff.
            final StoryViewStats viewStat = new StoryViewStats(body.getStoryId(), body.getStoryTimeStamp());
            final DatabaseHelper helper = Singleton.getInstance().getHelper();
            try {
                Dao<StoryViewStats, String> storyViewDao;
                storyViewDao = helper.getStoryViewDao();

                storyViewDao.create(viewStat);

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean matchStoryIdInDbAndSetIsViewed(String storyId) {
        try {
            DatabaseHelper helper = Singleton.getInstance().getHelper();
            Dao<StoryViewStats, String> statsDao = helper.getStoryViewDao();
            QueryBuilder<StoryViewStats, String> qb = statsDao.queryBuilder();
            Where<StoryViewStats, String> where = qb.where();
            where.eq(StoryViewStats.KEY_STORY_ID, storyId);
            // Only existence matters, so one match is enough; false comes back both when nothing
            // matches and when the query throws.
            StoryViewStats storyViewStatObj = qb.queryForFirst();
            if (storyViewStatObj != null) {
                return true;
            }
        } catch (final SQLException e) {

            e.printStackTrace();
        }
        return false;
    }

    public static void delOldStoryIdInDb(Context context) {
        try {

            final Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, -6);
            long timeBefore6Hrs = calendar.getTimeInMillis();

            LocalPreferenceManager.getInstance().initialise(context);
            long lastTimeStoryDeleted = LocalPreferenceManager.getInstance().getLongPreference("KEY_LAST_TIME_STAMP_STORY_IDS_DELETED");

            // Pruning runs only when the last recorded run is older than 6 hours; at 12:00, a run
            // stamped 05:00 passes and one stamped 07:00 does not.
            if (lastTimeStoryDeleted < timeBefore6Hrs) {

                final Dao<StoryViewStats, String> statsDao;
                statsDao = Singleton.getInstance().getHelper().getStoryViewDao();
                DeleteBuilder<StoryViewStats, String> delB = statsDao.deleteBuilder();

                calendar.add(Calendar.HOUR, -42); // 6 hours back already, 48 in all
                long timeBefore48hrs = calendar.getTimeInMillis();

                // Rows stamped at or before the cutoff are deleted; at 12:00 on day 3 the cutoff
                // is 12:00 on day 1.
                delB.where().le(StoryViewStats.KEY_TIME_STAMP, timeBefore48hrs);
                statsDao.delete(delB.prepare());

                // The run time is stored only after the delete succeeds, so a thrown SQLException
                // leaves it unchanged and the next call tries again.
                LocalPreferenceManager.getInstance().setPreference("KEY_LAST_TIME_STAMP_STORY_IDS_DELETED", System.currentTimeMillis());
            }

        } catch (final SQLException e) {

            e.printStackTrace();
        }

    }
}
