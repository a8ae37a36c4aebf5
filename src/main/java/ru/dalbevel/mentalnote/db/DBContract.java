/*
 * Holds the table names, column names, content URIs, MIME types and default projections shared by
 * the provider, the schema helper and callers, one nested class per table. Each table name equals
 * its URI path, and _ID comes from BaseColumns.
 */
package ru.dalbevel.mentalnote.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Класс описывающий таблицы БД и связанные поля
 */

public final class DBContract {
    /**
     * Columns of the entries table; PROJECTION lists them in the order queries that pass it return
     * them.
     */
    public static class EntriesColumns implements BaseColumns {
        public static final String PATH = "entries";

        public static final String TABLE_NAME = PATH;
        public static final String SYNC_ID = "sync_id";
        public static final String UID = "uid";
        public static final String TEXT = "text";
        public static final String CREATED = "created";
        public static final String COMPLETED = "completed";
        public static final String UPDATED = "updated";
        public static final String REMIND_DATETIME = "remind_datetime";
        public static final String REMIND_SEND = "remind_send";
        public static final String IMPORTANCE = "importance";
        public static final String WEIGHT = "weight";
        public static final String AUDIO = "audio";
        public static final String REMINDER_HAS_SHOWN = "reminder_has_shown";
        public static final String DELETED = "deleted";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DBContentProvider.AUTHORITY_URI, PATH);

        /**
         * Example: vnd.android.cursor.dir/vnd.ru.dalbevel.mentalnote.sync.entries for the whole
         * table, and the item base type for one row.
         */
        static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + DBContentProvider.AUTHORITY + "." + PATH;

        static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + DBContentProvider.AUTHORITY + "." + PATH;

        /**
         * Lists every column of the table, _ID first; addWeightToEntry passes it when finding the
         * top weight. The array is public and not final, so changing its contents changes it for
         * every later user.
         */
        public static String[] PROJECTION = {
                _ID, SYNC_ID, UID,
                TEXT, CREATED, COMPLETED, UPDATED, REMIND_DATETIME,
                REMIND_SEND, IMPORTANCE, WEIGHT, AUDIO, REMINDER_HAS_SHOWN, DELETED
        };
    }

    /**
     * Columns of the files table, reached through the files and files/# URIs.
     */
    public static class FilesColumns implements BaseColumns {
        public static final String PATH = "files";

        public static final String TABLE_NAME = PATH;
        public static final String SYNC_ID = "sync_id";
        public static final String EID = "eid";
        public static final String FILENAME = "filename";
        public static final String FULLPATH = "fullpath";
        public static final String CREATED = "created";
        public static final String URL = "url";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DBContentProvider.AUTHORITY_URI, PATH);

        /**
         * Built the same way as the entries types, ending in .files instead of .entries.
         */
        static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + DBContentProvider.AUTHORITY + "." + PATH;

        static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + DBContentProvider.AUTHORITY + "." + PATH;

        /**
         * All seven columns in table order, _ID first.
         */
        public static String[] PROJECTION = {_ID, SYNC_ID, EID, FILENAME, FULLPATH, CREATED, URL};
    }
}
