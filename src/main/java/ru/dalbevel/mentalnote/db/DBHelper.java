/*
 * Creates and versions the single SQLite database file behind the provider, with one table for
 * entries and one for files. The framework calls onCreate on first open to run both CREATE
 * statements, and onUpgrade when DATABASE_VERSION rises; every upgrade drops both tables and
 * rebuilds them, so stored rows are lost.
 */
package ru.dalbevel.mentalnote.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();

    /**
     * Raising this makes the next open call onUpgrade, which empties both tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "database.db";

    /**
     * Autoincrement keeps ids of deleted rows from being handed out again. UID, CREATED and
     * IMPORTANCE have no default, so an insert without them fails. WEIGHT defaults to 0 here; the
     * provider's insert replaces a WEIGHT of 0 or less by the next weight.
     */
    private static final String CREATE_TABLE_ENTRIES = "create table " + DBContract.EntriesColumns.TABLE_NAME + "("
            + DBContract.EntriesColumns._ID + " integer primary key autoincrement, "
            + DBContract.EntriesColumns.SYNC_ID + " integer not null default 0, "
            + DBContract.EntriesColumns.UID + " integer not null, "
            + DBContract.EntriesColumns.TEXT + " text default null, "
            + DBContract.EntriesColumns.CREATED + " integer not null, "
            + DBContract.EntriesColumns.COMPLETED + " integer default 0, "
            + DBContract.EntriesColumns.UPDATED + " integer default 0, "
            + DBContract.EntriesColumns.REMIND_DATETIME + " integer default 0, "
            + DBContract.EntriesColumns.REMIND_SEND + " integer default 0, "
            + DBContract.EntriesColumns.IMPORTANCE + " integer not null, "
            + DBContract.EntriesColumns.WEIGHT + " integer default 0, "
            + DBContract.EntriesColumns.AUDIO + " integer default 0, "
            + DBContract.EntriesColumns.REMINDER_HAS_SHOWN + " integer default 0, "
            + DBContract.EntriesColumns.DELETED + " integer default 0);";

    /**
     * EID and CREATED are not null with no default, so a files insert must set both; SYNC_ID
     * defaults to 0 and the text columns to null.
     */
    private static final String CREATE_TABLE_FILES = "create table " + DBContract.FilesColumns.TABLE_NAME + "("
            + DBContract.FilesColumns._ID + " integer primary key autoincrement, "
            + DBContract.FilesColumns.SYNC_ID + " integer not null default 0, "
            + DBContract.FilesColumns.EID + " integer not null, "
            + DBContract.FilesColumns.FILENAME + " text default null, "
            + DBContract.FilesColumns.FULLPATH + " text default null, "
            + DBContract.FilesColumns.CREATED + " integer not null, "
            + DBContract.FilesColumns.URL + " text default null);";

    /**
     * The null factory selects the default cursor factory; nothing is opened until a get*Database
     * call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once for a fresh database file, and again from reinit after the tables are dropped.
        db.execSQL(CREATE_TABLE_ENTRIES);
        db.execSQL(CREATE_TABLE_FILES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        // Both branches call reinit, so any older version, not only 1, ends with empty tables in
        // the current schema.
        switch (oldVersion) {
            case 1:
                reinit(db);
                break;
            default:
                reinit(db);
        }
    }

    /*реинициализация Бд*/
    private void reinit(SQLiteDatabase db){
        // IF EXISTS lets this run when a table was never created; both tables are dropped before
        // onCreate so its CREATE statements do not meet existing ones.
        db.execSQL("DROP TABLE IF EXISTS " + DBContract.EntriesColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DBContract.FilesColumns.TABLE_NAME);
        onCreate(db);
    }
}
