/*
 * Exposes the app's SQLite tables of entries and files through a content provider under one
 * authority, mapping each URI to a table and, for URIs ending in a numeric id, to one row. Every
 * request first passes through the shared UriMatcher to pick the table, and the row forms then AND
 * an _id test onto the caller's selection before the call reaches the database of the DBHelper
 * built in onCreate. Successful inserts, updates and deletes notify observers of the table's
 * content URI, and query cursors are registered for notifications on the URI they were asked with.
 * Entry inserts without a positive weight get one above the current highest.
 */
package ru.dalbevel.mentalnote.db;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * Content Provider для доступа к базе данных
 */

public class DBContentProvider extends ContentProvider {

    private static final String TAG = DBContentProvider.class.getSimpleName();

    /**
     * Shared with DBContract, whose content URIs and MIME types are built from it, and used as the
     * sync authority in onContentChanged, so changing it changes all of them together.
     */
    public static final String AUTHORITY = "ru.dalbevel.mentalnote.sync";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Codes returned by uriMatcher: a table URI and its single-row form each get their own code,
     * and every switch below branches on them.
     */
    private static final int ENTRIES = 0;
    private static final int ENTRIES_ID = 1;

    private static final int FILES = 2;
    private static final int FILES_ID = 3;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "entries", ENTRIES);
        uriMatcher.addURI(AUTHORITY, "entries/#", ENTRIES_ID);

        uriMatcher.addURI(AUTHORITY, "files", FILES);
        uriMatcher.addURI(AUTHORITY, "files/#", FILES_ID);
    }

    /**
     * Created in onCreate and shared by every request; each call asks it for a readable or
     * writable database.
     */
    private DBHelper mDbHelper;

    /**
     * Asks the sync framework to sync this authority for the account returned by the sync
     * package's Account.get, with empty extras; when that returns null nothing is requested. The
     * provider's own methods never call it, so a write made here does not start a sync by itself.
     */
    public static void onContentChanged(){
        Account currentAccount = ru.dalbevel.mentalnote.sync.Account.get();
        if(currentAccount != null){
            ContentResolver.requestSync(
                    currentAccount,
                    DBContentProvider.AUTHORITY,
                    Bundle.EMPTY
            );
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper opens or creates the database file lazily on
        // the first get*Database call.
        mDbHelper = new DBHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        String table_name;

        // Unmatched URIs return null here rather than throwing, unlike delete.
        switch (uriMatcher.match(uri)) {
            case ENTRIES:
                Log.d(TAG, "ENTRIES URI match");
                table_name = DBContract.EntriesColumns.TABLE_NAME;
                break;

            case ENTRIES_ID:
                String id_entry = uri.getLastPathSegment();
                Log.d(TAG, "ENTRIES_ID URI match, " + id_entry);
                table_name = DBContract.EntriesColumns.TABLE_NAME;
                if (TextUtils.isEmpty(selection)) {
                    selection = DBContract.EntriesColumns._ID + " = " + id_entry;
                } else {
                    // The caller's selection is parenthesised so its own OR cannot bind with the
                    // id test: "a=1 OR b=2" with id 5 becomes "(a=1 OR b=2) AND _id = 5".
                    // selectionArgs pass through unchanged because the id is inlined, not added as
                    // a placeholder.
                    selection = "(" + selection + ") AND " + DBContract.EntriesColumns._ID + " = " + id_entry;
                }
                break;

            case FILES:
                Log.d(TAG, "FILES URI match");
                table_name = DBContract.FilesColumns.TABLE_NAME;
                break;

            case FILES_ID:
                String id_file = uri.getLastPathSegment();
                Log.d(TAG, "FILES_ID URI match, " + id_file);
                table_name = DBContract.FilesColumns.TABLE_NAME;
                if(TextUtils.isEmpty(selection)){
                    selection = DBContract.FilesColumns._ID + " = " + id_file;
                } else {
                    selection = "(" + selection + ") AND " + DBContract.FilesColumns._ID + " = " + id_file;
                }
                break;

            default:
                Log.d(TAG, "no URI match");
                return null;
        }

        // No grouping or having; sortOrder goes straight into ORDER BY, which is what lets
        // addWeightToEntry append a LIMIT clause to it.
        SQLiteDatabase mSQLiteDatabase = mDbHelper.getReadableDatabase();
        cursor = mSQLiteDatabase.query(
                table_name, projection,
                selection, selectionArgs,
                null, null, sortOrder);

        if (cursor != null) {
            // The cursor is returned already on its first row, or past the end when the result is
            // empty, so callers read the current row before advancing.
            cursor.moveToFirst();

            if (getContext() != null && getContext().getContentResolver() != null) {
                // Registers the cursor on the URI it was queried with, while the write methods
                // send their notifications on the table's CONTENT_URI.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Log.d(TAG, "getType: " + uri);

        String ContentType;

        // Row URIs get the item MIME type and table URIs the directory type from DBContract; any
        // other URI yields null.
        switch (uriMatcher.match(uri)) {
            case ENTRIES:
                ContentType = DBContract.EntriesColumns.CONTENT_TYPE;
                break;

            case ENTRIES_ID:
                ContentType = DBContract.EntriesColumns.CONTENT_ITEM_TYPE;
                break;

            case FILES:
                ContentType = DBContract.FilesColumns.CONTENT_TYPE;
                break;

            case FILES_ID:
                ContentType = DBContract.FilesColumns.CONTENT_ITEM_TYPE;
                break;

            default:
                ContentType = null;
        }

        return ContentType;
    }

    /**
     * Only table URIs are accepted; a row URI or unknown URI returns null without touching the
     * database. Being synchronized, like addWeightToEntry, concurrent inserts on this provider run
     * one at a time, so two entry inserts read the highest weight in turn.
     */
    @Nullable
    @Override
    public synchronized Uri insert(@NonNull Uri uri, ContentValues values) {
        Log.d(TAG, "insert: " + uri);

        Uri resultUri = null;

        Uri NOTICE_URI;

        String table_name;

        switch (uriMatcher.match(uri)) {
            case ENTRIES:
                // Runs before the insert so the stored row already carries its computed weight;
                // file rows get no such step.
                addWeightToEntry(values);
                NOTICE_URI = DBContract.EntriesColumns.CONTENT_URI;
                table_name = DBContract.EntriesColumns.TABLE_NAME;
                break;

            case FILES:
                NOTICE_URI = DBContract.FilesColumns.CONTENT_URI;
                table_name = DBContract.FilesColumns.TABLE_NAME;
                break;

            default:
                return resultUri;
        }

        SQLiteDatabase mSQLiteDB = mDbHelper.getWritableDatabase();
        long rowID = mSQLiteDB.insert(table_name, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null and sends
        // no notification; on success the row id is appended to the request URI, e.g. .../entries
        // with row 7 gives .../entries/7.
        if (rowID >= 0) {
            resultUri = ContentUris.withAppendedId(uri, rowID);

            if (NOTICE_URI != null) {
                notifyChange(NOTICE_URI);
            }
        }

        return resultUri;
    }

    /**
     * Same URI-to-selection mapping as query, but an unknown URI throws IllegalArgumentException.
     * A null selection on a table URI deletes every row of that table, and observers are notified
     * only when at least one row went away.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, "delete: " + uri.toString());

        int count;

        Uri NOTICE_URI;

        String table_name;

        switch (uriMatcher.match(uri)) {
            case ENTRIES:
                Log.d(TAG, "ENTRIES URI match");
                table_name = DBContract.EntriesColumns.TABLE_NAME;
                NOTICE_URI = DBContract.EntriesColumns.CONTENT_URI;
                break;

            case ENTRIES_ID:
                String id_entry = uri.getLastPathSegment();
                Log.d(TAG, "ENTRIES_ID URI match, " + id_entry);
                table_name = DBContract.EntriesColumns.TABLE_NAME;

                if (TextUtils.isEmpty(selection)) {
                    selection = DBContract.EntriesColumns._ID + " = " + id_entry;
                } else {
                    selection = "(" + selection + ") AND " + DBContract.EntriesColumns._ID + " = " + id_entry;
                }
                NOTICE_URI = DBContract.EntriesColumns.CONTENT_URI;
                break;

            case FILES:
                Log.d(TAG, "FILES URI match");
                table_name = DBContract.FilesColumns.TABLE_NAME;
                NOTICE_URI = DBContract.FilesColumns.CONTENT_URI;
                break;

            case FILES_ID:
                String id_file = uri.getLastPathSegment();
                Log.d(TAG, "FILES_ID URI match, " + id_file);
                table_name = DBContract.FilesColumns.TABLE_NAME;

                if (TextUtils.isEmpty(selection)) {
                    selection = DBContract.FilesColumns._ID + " = " + id_file;
                } else {
                    selection = "(" + selection + ") AND " + DBContract.FilesColumns._ID + " = " + id_file;
                }
                NOTICE_URI = DBContract.FilesColumns.CONTENT_URI;
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase mSQLiteDatabase = mDbHelper.getWritableDatabase();
        count = mSQLiteDatabase.delete(table_name, selection, selectionArgs);

        if(count > 0){
            notifyChange(NOTICE_URI);
        }

        return count;
    }

    /**
     * Unknown URIs return 0 without touching the database. As in delete, a null selection on a
     * table URI updates every row, and notification is sent only when the count is above zero.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d(TAG, "update: " + uri.toString());

        int count = 0;

        Uri NOTICE_URI;

        String table_name;

        switch (uriMatcher.match(uri)) {
            case ENTRIES:
                Log.d(TAG, "ENTRIES URI match");
                table_name = DBContract.EntriesColumns.TABLE_NAME;
                NOTICE_URI = DBContract.EntriesColumns.CONTENT_URI;
                break;

            case ENTRIES_ID:
                String id_entry = uri.getLastPathSegment();
                Log.d(TAG, "ENTRIES_ID URI match, " + id_entry);
                table_name = DBContract.EntriesColumns.TABLE_NAME;

                if(TextUtils.isEmpty(selection)){
                    selection = DBContract.EntriesColumns._ID + " = " + id_entry;
                } else {
                    selection = "(" + selection + ") AND " + DBContract.EntriesColumns._ID + " = " + id_entry;
                }
                NOTICE_URI = DBContract.EntriesColumns.CONTENT_URI;
                break;

            case FILES:
                Log.d(TAG, "FILES URI match");
                table_name = DBContract.FilesColumns.TABLE_NAME;
                NOTICE_URI = DBContract.FilesColumns.CONTENT_URI;
                break;

            case FILES_ID:
                String id_file = uri.getLastPathSegment();
                Log.d(TAG, "FILES_ID URI match, " + id_file);
                table_name = DBContract.FilesColumns.TABLE_NAME;

                if(TextUtils.isEmpty(selection)){
                    selection = DBContract.FilesColumns._ID + " = " + id_file;
                } else {
                    selection = "(" + selection + ") AND " + DBContract.FilesColumns._ID + " = " + id_file;
                }
                NOTICE_URI = DBContract.FilesColumns.CONTENT_URI;
                break;

            default:
                return count;
        }

        SQLiteDatabase mSQLiteDatabase = mDbHelper.getWritableDatabase();
        count = mSQLiteDatabase.update(table_name, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(NOTICE_URI);
        }

        return count;
    }

    /**
     * Delegates to ContentProvider's default, which applies the operations one after another
     * through this provider's insert, update and delete, with no database transaction opened here.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return super.applyBatch(operations);
    }

    /**
     * getContext is null until the provider is attached, so the guard skips notification then; the
     * null observer argument means no observer is left out.
     */
    private void notifyChange(Uri uri) {
        if(getContext() != null && getContext().getContentResolver() != null){
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * A WEIGHT of zero or less is replaced with the highest stored weight plus one, e.g. highest 5
     * gives 6; with an empty table the given value is put back unchanged, and positive weights are
     * kept. WEIGHT is read as an int, so the values must contain that key.
     */
    private synchronized void addWeightToEntry(ContentValues values) {
        int weight = values.getAsInteger(DBContract.EntriesColumns.WEIGHT);
        if (weight <= 0) {
            Cursor cursor = null;
            try {
                // Goes through this provider's own query, so the ENTRIES match, readable database
                // and moveToFirst all apply; appending LIMIT 1 to the descending sort returns only
                // the top-weight row.
                cursor = query(
                        DBContract.EntriesColumns.CONTENT_URI,
                        DBContract.EntriesColumns.PROJECTION,
                        null, null, DBContract.EntriesColumns.WEIGHT + " DESC LIMIT 1"
                );
                if (cursor != null && cursor.moveToFirst()) {
                    weight = cursor.getInt(cursor.getColumnIndex(DBContract.EntriesColumns.WEIGHT)) + 1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            values.put(DBContract.EntriesColumns.WEIGHT, weight);
        }
    }
}
