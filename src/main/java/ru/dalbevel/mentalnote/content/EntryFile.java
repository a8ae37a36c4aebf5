/*
 * Represents one file attached to an entry, stored as a row in the files table and linked through
 * its eid column. Static helpers count, query, find and delete rows by eid, or by eid plus
 * filename. Instance methods insert, update and delete the row by _id using toContentValues. Rows
 * are read back through the Cursor constructor, and from(Cursor) turns a whole result set into a
 * list.
 */
package ru.dalbevel.mentalnote.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.utils.Utils;

public class EntryFile {
    public long _id;
    public long sync_id;
    public long eid;
    public String url;
    public String filename;
    /**
     * The path the filename is derived from; isAudio checks its extension.
     */
    public String fullpath;
    public long created;

    public EntryFile(Cursor cursor) {
        this._id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.sync_id = cursor.getLong(cursor.getColumnIndex("sync_id"));
        this.eid = cursor.getLong(cursor.getColumnIndex("eid"));
        this.filename = cursor.getString(cursor.getColumnIndex("filename"));
        this.fullpath = cursor.getString(cursor.getColumnIndex("fullpath"));
        this.created = cursor.getLong(cursor.getColumnIndex("created"));
        this.url = cursor.getString(cursor.getColumnIndex("url"));
    }

    public EntryFile(long eid, String fullpath) {
        this.eid = eid;
        this.fullpath = fullpath;
        // Takes the last path segment, so "/music/note.mp3" gives "note.mp3". _id, sync_id and url
        // keep their defaults.
        this.filename = Uri.parse(fullpath).getLastPathSegment();
        this.created = Utils.getTimeUTC();
    }

    /**
     * Runs a count(*) query over rows with this eid. Returns 0 when the provider gives no cursor
     * or no row, and closes the cursor itself.
     */
    public static int count(long eid) {
        int count = 0;

        Cursor cursor = Application.getContext().getContentResolver().query(DBContract.FilesColumns.CONTENT_URI,
                new String[]{"count(*)"},
                "eid=?",
                new String[]{Long.toString(eid)},
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            cursor.close();
        }

        return count;
    }

    /**
     * Returns an open cursor over all files of the entry. The caller must close it and must handle
     * null.
     */
    public static Cursor query(long eid) {
        return Application.getContext().getContentResolver().query(DBContract.FilesColumns.CONTENT_URI,
                DBContract.FilesColumns.PROJECTION,
                "eid=?",
                new String[]{Long.toString(eid)},
                null);
    }

    /**
     * A null or empty cursor gives an empty list; otherwise reading starts at the first row. The
     * cursor is left open.
     */
    public static List<EntryFile> from(Cursor cursor) {
        List<EntryFile> files;
        if (cursor != null && cursor.moveToFirst()) {
            files = new ArrayList<>();
            do {
                EntryFile file = new EntryFile(cursor);
                files.add(file);
            } while (cursor.moveToNext());
        } else {
            files = new ArrayList<>();
        }

        return files;
    }

    /**
     * Removes every row that has both this eid and this filename.
     */
    public static void delete(Context context, long eid, String filename) {
        context.getContentResolver().delete(DBContract.FilesColumns.CONTENT_URI,
                "eid=? and filename=?",
                new String[]{Long.toString(eid), filename});
    }

    /**
     * Returns the first row matching eid and filename, or null when none matches. Closes its
     * cursor.
     */
    public static EntryFile from(Context context, long eid, String filename) {
        EntryFile file = null;

        Cursor cursor = context.getContentResolver().query(DBContract.FilesColumns.CONTENT_URI,
                DBContract.FilesColumns.PROJECTION,
                "eid=? and filename=?",
                new String[]{Long.toString(eid), filename},
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                file = new EntryFile(cursor);
            }

            cursor.close();
        }

        return file;
    }

    public void update(Context context) {
        Uri uri = ContentUris.withAppendedId(DBContract.FilesColumns.CONTENT_URI, this._id);

        ContentValues cv = toContentValues();

        context.getContentResolver().update(uri, cv, null, null);
    }

    public long insert(Context context) {
        ContentValues cv = toContentValues();

        Uri uri = context.getContentResolver().insert(DBContract.FilesColumns.CONTENT_URI, cv);
        // Returns the new row id but leaves this object's _id unchanged.
        return ContentUris.parseId(uri);
    }

    public int delete(Context context) {
        Uri uri = ContentUris.withAppendedId(DBContract.FilesColumns.CONTENT_URI, this._id);

        return context.getContentResolver().delete(uri, null, null);
    }

    /**
     * _id is excluded, so the provider assigns it on insert.
     */
    private ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("sync_id", sync_id);
        cv.put("eid", eid);
        cv.put("filename", filename);
        cv.put("fullpath", fullpath);
        cv.put("created", created);
        cv.put("url", url);

        return cv;
    }

    public boolean isAudio() {
        // Case-sensitive suffix check, so ".MP3" does not count as audio; fullpath must be
        // non-null.
        return this.fullpath.endsWith(".mp3");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EntryFile entryFile = (EntryFile) o;

        if (_id != entryFile._id) return false;
        if (sync_id != entryFile.sync_id) return false;
        if (eid != entryFile.eid) return false;
        if (created != entryFile.created) return false;
        // url and fullpath are not compared. filename must be non-null, both here and in hashCode.
        return filename.equals(entryFile.filename);
    }

    @Override
    public int hashCode() {
        int result = (int) (_id ^ (_id >>> 32));
        result = 31 * result + (int) (sync_id ^ (sync_id >>> 32));
        result = 31 * result + (int) (eid ^ (eid >>> 32));
        result = 31 * result + filename.hashCode();
        result = 31 * result + (int) (created ^ (created >>> 32));
        return result;
    }
}
