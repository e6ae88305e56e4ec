/*
 * Opens the database file through SQLiteOpenHelper as one shared instance per process, and creates
 * the message, session and attachment tables when the file is first made. Every table and column
 * name comes from Content's constants. BasisProvider gets its writable database from get().
 */
package com.weldanex.fyb.doctor.logic.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库定义
 *
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    private static final String DATABASE_NAME = "Main.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. onCreate runs only
     * when the database file does not exist yet.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * volatile is needed for the double-checked locking in get, so that another thread never sees
     * a half-built instance.
     */
    private static volatile DBHelper sInstance;
    private Context mContext;


    /**
     * Only the first caller's context is used to build the helper. Contexts passed in later calls
     * are ignored.
     */
    public static DBHelper get(Context context) {
        if (sInstance == null) {
            synchronized (DBHelper.class) {
                // Checked again inside the lock because two threads can both pass the outer check.
                // Without this they would each build a helper.
                if (sInstance == null) {
                    sInstance = new DBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
                }
            }
        }
        return sInstance;
    }

    private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId, msgId and contactId are NOT NULL, so inserting a message without any of them
        // fails. SQLiteDatabase.insert then returns -1, and the provider turns that into a URI
        // ending in "-1".
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Content.IMMsg.TABLE_NAME + "(" + Content.IMMsg.ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + Content.IMMsg.USER_ID + " TEXT NOT NULL,"
                + Content.IMMsg.MSG_ID + " TEXT NOT NULL," + Content.IMMsg.CONTACT_ID + " TEXT NOT NULL,"
                + Content.IMMsg.SESSION_ID + " TEXT,"
                + Content.IMMsg.DIRECTION + " INTEGER," + Content.IMMsg.TYPE + " INTEGER," + Content.IMMsg.STATUS
                + " INTEGER," + Content.IMMsg.TEXT_CONTENT + " TEXT," + Content.IMMsg.LOCAL_TIMESTAMP + " INTEGER,"
                + Content.IMMsg.REMOTE_TIMESTAMP + " INTEGER)");

        // Only userId and contactId are required here, and msgId may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Content.IMSession.TABLE_NAME + "(" + Content.IMSession.ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + Content.IMSession.USER_ID + " TEXT NOT NULL,"
                + Content.IMSession.MSG_ID + " TEXT," + Content.IMSession.CONTACT_ID + " TEXT NOT NULL,"
                + Content.IMSession.TIMESTAMP + " INTEGER," + Content.IMSession.NEW_MSG_COUNT + " INTEGER,"
                + Content.IMSession.SESSION_ID + " TEXT)");

        // userId and msgId are required, so an attachment row cannot be inserted without the id of
        // its message.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Content.Attachment.TABLE_NAME + "(" + Content.Attachment.ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + Content.Attachment.USER_ID + " TEXT NOT NULL,"
                + Content.Attachment.ATTACHMENT_ID + " TEXT," + Content.Attachment.MSG_ID + " TEXT NOT NULL,"
                + Content.Attachment.TYPE + " INTEGER," + Content.Attachment.LOCAL_URI + " TEXT,"
                + Content.Attachment.REMOTE_URI + " TEXT," + Content.Attachment.FILENAME + " TEXT,"
                + Content.Attachment.STATUS + " INTEGER," + Content.Attachment.THUMB_STATUS + " INTEGER,"
                + Content.Attachment.VIEW_STATUS + " INTEGER," + Content.Attachment.LENGTH + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
