/*
 * Holds one note entry, mirrors its database row and exposes each column as an observable bindable
 * property. Rows come in through the Cursor constructor and go out through toContentValues, which
 * insert, update and toOperationUpdate use. The last two stamp updated first via prepareToUpdate.
 * Enums are stored as ordinals, and importance also maps to a tab position in reverse order, so
 * urgent sits in tab 0. equals and hashCode compare the persisted fields except audio and
 * reminder_has_shown.
 */
package ru.dalbevel.mentalnote.content;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.google.gson.annotations.SerializedName;

import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.db.DBContentProvider;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.utils.Settings;
import ru.dalbevel.mentalnote.utils.Utils;

public class Entry extends BaseObservable {
    /**
     * Gson reads and writes this field under the JSON name "id".
     */
    @SerializedName("id")
    private long _id;
    private long sync_id;
    private long uid;
    private String text;
    private long created;
    private long completed;
    private long updated;
    private long remind_datetime;
    private RemindSendType remind_send;
    private ImportanceType importance;
    private int weight;
    private boolean deleted;

    @Deprecated
    public boolean audio = false;
    /**
     * Stored as 0 or 1 in the database and left out of equals and hashCode.
     */
    public boolean reminder_has_shown = false;

    public Entry(String text, ImportanceType importance) {
        // Long.decode accepts a decimal, 0x/# hex or leading-zero octal string, and throws
        // NumberFormatException for anything else.
        this.uid = Long.decode(Settings.getUID());
        this.text = text;
        this.importance = importance;
        this.remind_send = RemindSendType.none;

        this.created = Utils.getTimeUTC();
        // A new entry starts with updated equal to created.
        this.updated = this.created;
    }

    public Entry(Cursor cursor) {
        this._id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.sync_id = cursor.getLong(cursor.getColumnIndex("sync_id"));
        this.uid = cursor.getLong(cursor.getColumnIndex("uid"));
        this.text = cursor.getString(cursor.getColumnIndex("text"));
        this.created = cursor.getLong(cursor.getColumnIndex("created"));
        this.completed = cursor.getLong(cursor.getColumnIndex("completed"));
        this.updated = cursor.getLong(cursor.getColumnIndex("updated"));
        this.remind_datetime = cursor.getLong(cursor.getColumnIndex("remind_datetime"));
        // Stored ordinals index into values(); a stored value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.remind_send = RemindSendType.values()[cursor.getInt(cursor.getColumnIndex("remind_send"))];
        this.importance = ImportanceType.values()[cursor.getInt(cursor.getColumnIndex("importance"))];
        this.weight = cursor.getInt(cursor.getColumnIndex("weight"));
        // Any nonzero integer reads as true.
        this.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
        this.audio = cursor.getInt(cursor.getColumnIndex("audio")) != 0;
        this.reminder_has_shown = cursor.getInt(cursor.getColumnIndex("reminder_has_shown")) != 0;
    }

    public static ImportanceType getTypeByTabPosition(int position) {
        // Reverses the order: tab 0 gives urgent, tab 1 important and tab 2 normal. Positions
        // outside 0..2 throw.
        return ImportanceType.values()[3 - position - 1];
    }

    public static int getTabPositionByImportance(Entry.ImportanceType importance) {
        // Inverse of getTypeByTabPosition: urgent (ordinal 2) maps to tab 0 and normal (ordinal 0)
        // to tab 2.
        return 3 - importance.ordinal() - 1;
    }

    @Bindable
    public long getId() {
        return _id;
    }

    public void setId(long _id) {
        this._id = _id;
        notifyPropertyChanged(BR.id);
    }

    @Bindable
    public long getSync_id() {
        return sync_id;
    }

    public void setSync_id(long sync_id) {
        this.sync_id = sync_id;
        notifyPropertyChanged(BR.sync_id);
    }

    @Bindable
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
        notifyPropertyChanged(BR.uid);
    }

    @Bindable
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        notifyPropertyChanged(BR.text);
    }

    @Bindable
    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
        notifyPropertyChanged(BR.created);
    }

    @Bindable
    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
        notifyPropertyChanged(BR.updated);
    }

    @Bindable
    public long getCompleted() {
        return completed;
    }

    public void setCompleted(long completed) {
        this.completed = completed;
        notifyPropertyChanged(BR.completed);
    }

    @Bindable
    public long getRemind_datetime() {
        return remind_datetime;
    }

    public void setRemind_datetime(long remind_datetime) {
        this.remind_datetime = remind_datetime;
        notifyPropertyChanged(BR.remind_datetime);
    }

    @Bindable
    public RemindSendType getRemind_send() {
        return remind_send;
    }

    public void setRemind_send(RemindSendType remind_send) {
        this.remind_send = remind_send;
        notifyPropertyChanged(BR.remind_send);
    }

    @Bindable
    public ImportanceType getImportance() {
        return importance;
    }

    public void setImportance(ImportanceType importance) {
        this.importance = importance;
        notifyPropertyChanged(BR.importance);
    }

    @Bindable
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
        notifyPropertyChanged(BR.weight);
    }

    @Bindable
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
        notifyPropertyChanged(BR.deleted);
    }

    public long insert(Context context) {
        ContentValues cv = toContentValues();
        Uri result = context.getContentResolver().insert(DBContract.EntriesColumns.CONTENT_URI, cv);
        // The URI returned by the provider ends in the new row id, which becomes this entry's _id.
        this._id = ContentUris.parseId(result);

        // Only a positive id counts as a successful insert and triggers the change notification.
        if (this._id > 0) {
            DBContentProvider.onContentChanged();
        }

        return this._id;
    }

    public int update(Context context) {
        Pair<Uri, ContentValues> pair = prepareToUpdate();

        int affectedRows = context.getContentResolver().update(pair.first, pair.second, null, null);

        // Listeners are notified only when at least one row changed.
        if (affectedRows > 0) {
            DBContentProvider.onContentChanged();
        }

        return affectedRows;
    }

    /**
     * Builds the same update as update() for use in a batch, and also stamps updated. Nothing is
     * written until the batch is applied.
     */
    public ContentProviderOperation toOperationUpdate() {
        Pair<Uri, ContentValues> pair = prepareToUpdate();

        return ContentProviderOperation.newUpdate(pair.first)
                .withValues(pair.second)
                .build();
    }

    private Pair<Uri, ContentValues> prepareToUpdate() {
        // Every prepared update moves updated to now, even if no other field changed.
        this.updated = Utils.getTimeUTC();

        // Targets the single row by _id, so the entry must already have been inserted.
        Uri uri = ContentUris.withAppendedId(DBContract.EntriesColumns.CONTENT_URI, this._id);
        ContentValues cv = toContentValues();

        return new Pair<>(uri, cv);
    }

    public void complete(Context context) {
        // Stamps the completion time, then writes the whole row, which also refreshes updated.
        this.completed = Utils.getTimeUTC();
        update(context);
    }

    protected ContentValues toContentValues() {
        // _id is left out, so the provider assigns it on insert and the URI selects the row on
        // update.
        ContentValues cv = new ContentValues();

        cv.put("sync_id", sync_id);
        cv.put("uid", uid);
        cv.put("text", text);
        cv.put("created", created);
        cv.put("completed", completed);
        cv.put("updated", updated);
        cv.put("remind_datetime", remind_datetime);
        // A null enum is written as ordinal 0, which reads back as none or normal.
        cv.put("remind_send", remind_send == null ? 0 : remind_send.ordinal());
        cv.put("importance", importance == null ? 0 : importance.ordinal());
        cv.put("weight", weight);
        cv.put("audio", audio ? 1 : 0);
        cv.put("reminder_has_shown", reminder_has_shown ? 1 : 0);
        cv.put("deleted", deleted ? 1 : 0);

        return cv;
    }

    public enum RemindSendType {
        @SerializedName("0")
        none,

        @SerializedName("1")
        email
    }

    public enum ImportanceType {
        @SerializedName("0")
        normal,

        @SerializedName("1")
        important,

        @SerializedName("2")
        urgent
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Entry entry = (Entry) o;

        if (_id != entry._id) return false;
        if (sync_id != entry.sync_id) return false;
        if (uid != entry.uid) return false;
        if (created != entry.created) return false;
        if (updated != entry.updated) return false;
        if (completed != entry.completed) return false;
        if (remind_datetime != entry.remind_datetime) return false;
        if (weight != entry.weight) return false;
        if (deleted != entry.deleted) return false;
        // Text is compared null-safely: two null texts count as equal.
        if (text != null ? !text.equals(entry.text) : entry.text != null) return false;
        if (remind_send != entry.remind_send) return false;
        return importance == entry.importance;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of each long into the low ones, over the same fields equals
        // compares.
        int result = (int) (_id ^ (_id >>> 32));
        result = 31 * result + (int) (sync_id ^ (sync_id >>> 32));
        result = 31 * result + (int) (uid ^ (uid >>> 32));
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (int) (created ^ (created >>> 32));
        result = 31 * result + (int) (updated ^ (updated >>> 32));
        result = 31 * result + (int) (completed ^ (completed >>> 32));
        result = 31 * result + (int) (remind_datetime ^ (remind_datetime >>> 32));
        result = 31 * result + (remind_send != null ? remind_send.hashCode() : 0);
        result = 31 * result + (importance != null ? importance.hashCode() : 0);
        result = 31 * result + weight;
        result = 31 * result + (deleted ? 1 : 0);
        return result;
    }

    public int getTabNumber() {
        // With three importance values, tab = 2 - ordinal; for example important (ordinal 1) is
        // tab 1.
        return ImportanceType.values().length - getImportance().ordinal() - 1;
    }

    public void setTabNumber(int tabNumber) {
        // Out-of-range tab numbers are ignored and leave importance unchanged.
        if (tabNumber >= 0 && tabNumber < ImportanceType.values().length) {
            int importanceIndex = ImportanceType.values().length - tabNumber - 1;
            setImportance(ImportanceType.values()[importanceIndex]);
        }
    }
}
