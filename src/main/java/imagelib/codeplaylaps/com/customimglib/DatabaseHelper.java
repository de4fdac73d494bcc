/*
 * Keeps a SQLite table that maps each image URL to a local file path and a last-access time, so
 * cached images can be found and the oldest ones evicted. Rows are added with addEntry, looked up
 * with queryDb and refreshed with updateLastAccessTime. Eviction reads the oldest paths with
 * getOldestImgPath, and rows are removed with delRecords or delByPathFromDb. All methods open the
 * database through SQLiteOpenHelper on each call, and chechDbSize measures the database file
 * itself.
 */
package imagelib.codeplaylaps.com.customimglib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Date;

/* This database class does the job of storing urls and their corresponding file paths
*  <url>     :   "key"
*  <FilePath>:   "value"
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    //================================== DATABASE DETAILS SECTION START ===========================

    //--------- database version
    private static final int DATABASE_VERSION       = 2;

    //---------   table name
    private static final String DB_TABLE            = "table_image";

    //--------- field names or column names
    private static final String KEY_ID              = "_id";
    private static final String KEY_IMAGE_DATA      = "image_data";
    private static final String KEY_IMAGE_URL       = "_url";
    private static final String KEY_IMAGE_CATEGORY  = "image_category";
    private static final String KEY_IMAGE_SIZE      = "image_size";
    private static final String KEY_LAST_ACCESS_DATE= "last_access_date";
    private static final String KEY_IMAGE_PATH      = "image_path";

    //---------   database name
    private static final String DATABASE_NAME       = "database_name";
    //---------   select query
    private static final String SELECT              = "select * from " + DB_TABLE;

    //---------   create table query
    private static final String CREATE_TABLE_IMAGE  =

            "CREATE TABLE " + DB_TABLE +
                    "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_IMAGE_URL + " TEXT," +
                    KEY_IMAGE_PATH + " TEXT," +
                    KEY_LAST_ACCESS_DATE + " TEXT" +
                    ");";

    //================================== DATABASE DETAILS SECTION END========================================

    private SQLiteDatabase dbRead;
    private SQLiteDatabase dbWrite;

    /**
     * Batch size for delRecords: each call removes at most this many rows, the ones with the
     * smallest last_access_date.
     */
    private int NUM_OF_REC_TO_DEL=9;

    Context context;

    //--------- constructors
    public DatabaseHelper(Context context){
        // The database file is created or opened lazily, on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }



    //--------- methods
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_IMAGE);
    }

    /**
     * Any version change drops the table and every cached row with it; the image files named in
     * image_path are not touched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //-------- drop old table
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        //-------- create new table
        onCreate(db);
    }


    /**
     * There is no check for an existing URL, so adding the same URL twice gives two rows.
     * SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is not
     * checked.
     */
    public void addEntry(String url, String accessTime, String imagePath ) throws SQLiteException {

        SQLiteDatabase dbWrite= this.getWritableDatabase();
        ContentValues cv=new ContentValues();

        cv.put(KEY_IMAGE_URL, url);
        cv.put(KEY_LAST_ACCESS_DATE, accessTime);
        cv.put(KEY_IMAGE_PATH, imagePath);

        dbWrite.insert( DB_TABLE, null, cv );
    }


    //--------  to check if url is already there and if its there then returning its
    //------    filepath

    public Cursor queryDb(String _url){

        // The URL is bound as a parameter. String.valueOf turns a null URL into the text "null",
        // which only matches rows whose URL is that literal text.
        String selectQuery = "select "+ KEY_IMAGE_PATH +" from "+ DB_TABLE + " where "+ KEY_IMAGE_URL
                +"=?";

        SQLiteDatabase dbRead=this.getReadableDatabase();

        // The caller owns the returned cursor and must close it. An unknown URL yields an empty
        // cursor, not null.
        Cursor cursor = dbRead.rawQuery(selectQuery, new String[]{String.valueOf(_url)});

        return cursor;
    }

    /**
     * Returns the size of the database file in bytes, or 0 if the file does not exist yet.
     */
    public long chechDbSize(){

        File file = context.getDatabasePath(DATABASE_NAME);
        long size= file.length();

        return size;
    }

    public void delRecords(){

        // last_access_date is TEXT, so it sorts as a string. Millisecond strings of equal length
        // order like numbers, but "999" sorts after "1000". Fewer than NUM_OF_REC_TO_DEL rows
        // means all of them are deleted.
        String sqlQuery="DELETE from "+ DB_TABLE +" where "+ KEY_ID +" in (select "+ KEY_ID +" from "+ DB_TABLE
                +" ORDER By "+ KEY_LAST_ACCESS_DATE +" ASC LIMIT "+ NUM_OF_REC_TO_DEL +")";

        SQLiteDatabase dbWrite= this.getWritableDatabase();

        dbWrite.execSQL(sqlQuery);
    }

    /**
     * Read the paths before calling delRecords, since that removes the rows holding them. A
     * negative num means no limit in SQLite.
     */
    public Cursor getOldestImgPath(int num){

        String rawQuery="SELECT " + KEY_IMAGE_PATH + " from " + DB_TABLE + " ORDER By " + KEY_LAST_ACCESS_DATE
                + " ASC LIMIT "+ num;

        SQLiteDatabase dbRead=this.getReadableDatabase();
        Cursor cursor = dbRead.rawQuery(rawQuery, null);
        return cursor;
    }

    /**
     * Deletes every row whose path matches, including duplicates.
     */
    public void delByPathFromDb(String path){

        SQLiteDatabase dbWrite = this.getWritableDatabase();

        String sql="DELETE from "+DB_TABLE+" where "+KEY_IMAGE_PATH+" = ?";

        dbWrite.execSQL(sql, new Object[]{String.valueOf(path)});
    }

    /**
     * Stamps every row for this URL with the current epoch milliseconds as text; an unknown URL
     * updates nothing.
     */
    public void updateLastAccessTime(String url){

        SQLiteDatabase dbWrite = this.getWritableDatabase();

        String sql = "UPDATE " + DB_TABLE + " SET " + KEY_LAST_ACCESS_DATE + " = ?" + " WHERE " + KEY_IMAGE_URL + " = ?";

        dbWrite.execSQL(sql, new Object[]{String.valueOf(new Date().getTime()), String.valueOf(url)});
    }

}
