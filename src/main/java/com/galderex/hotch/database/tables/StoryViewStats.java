/*
 * ORMLite row keyed by story id, so saving a story id that already exists maps to the same row.
 * The column names are public constants that queries can use.
 */
package com.galderex.hotch.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

// ids of the stories this user has seen, with the story's time
@DatabaseTable(tableName = "story_view_stats")
public class StoryViewStats extends BaseTable {

    public static final String KEY_STORY_ID = "storyId";
    public static final String KEY_TIME_STAMP = "timeStamp";

    @DatabaseField(id = true, columnName = KEY_STORY_ID)
    private String storyId;

    @DatabaseField(columnName = KEY_TIME_STAMP)
    private long timeStamp;

    public StoryViewStats() {
    }

    public StoryViewStats(String storyId, long timeStamp) {
        this.storyId = storyId;
        this.timeStamp = timeStamp;
    }
}
