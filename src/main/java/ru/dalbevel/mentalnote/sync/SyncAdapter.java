/*
 * Runs the background sync. onPerformSync marks sync active and broadcasts that. For this app's
 * account type, when the current-sync setting is "0", it reads entry rows changed since the last
 * sync mark, attaches their files and passes them to RX.requestSync, blocking until that stream
 * ends. On completion the last sync mark is updated; on error the current-sync setting is removed
 * and the mark is left unchanged. The nested Entry maps a table row to fields, to ContentValues
 * and, through Gson, to the request body.
 */
package ru.dalbevel.mentalnote.sync;

import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalbevel.mentalnote.content.Entry.ImportanceType;
import ru.dalbevel.mentalnote.content.Entry.RemindSendType;
import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.rest_api.RX;
import ru.dalbevel.mentalnote.utils.Settings;
import ru.dalbevel.mentalnote.utils.Utils;
import rx.functions.Action0;
import rx.functions.Action1;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

	// 15 минут в секундах
	public static final int DEFAULT_INTERVAL = 60 * 15;

    /**
     * Returns the flag that onPerformSync sets at its start and clears at each of its ends, and
     * logs it first.
     */
    public static boolean isSyncActive() {
        boolean result = Settings.isSyncActive();
		Log.d("testtest", result + "");
        if (result) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * The boolean travels in the SYNCING_STATUS extra: true once at the start, false at each
	 * finish of onPerformSync.
	 */
	private static void sendStatus(Context context, boolean status) {
		Intent serviceStatus = new Intent();
		serviceStatus.setAction("ru.dalbevel.mentalnote.receivers.SyncReceiver");
		serviceStatus.putExtra("SYNCING_STATUS", status);
		context.sendBroadcast(serviceStatus);
	}

	public SyncAdapter(Context context) {
		// With autoInitialize true, the base class handles initialize-only requests by marking the
		// account syncable.
		super(context, true);
	}

	@Override
	public void onPerformSync(final android.accounts.Account account, final Bundle extras, String authority,
									final ContentProviderClient provider, final SyncResult syncResult) {

		// START
		Settings.setSyncActive(true);
        // Sent before the check below, so a skipped sync still broadcasts true, then false at
        // once.
        sendStatus(getContext(), true);

        // Another account type, or any current-sync value other than "0", leads to the else
        // branch, which only resets the status.
        if (TextUtils.equals(account.type, ru.dalbevel.mentalnote.sync.Account.TYPE)
            && TextUtils.equals(Settings.getLastSyncCurrent(), "0")) {

            Utils.log("Start sync");
            Utils.log("Account: " + account.name);
            Utils.log("Authority: " + authority);

			List<Entry> entries = null;

			Cursor cursor = null;

			try {

				// The comparison is inclusive: with a last sync of 1000, a row updated at 1000 is
				// sent again.
				cursor = provider.query(
						DBContract.EntriesColumns.CONTENT_URI,
						DBContract.EntriesColumns.PROJECTION,
						"updated>=?", new String[] {
								Settings.getLastSync() }, null);

				entries = Entry.from(cursor);

			} catch (RemoteException e) {
				e.printStackTrace();
				// nothing is sent and the last sync mark stays, so the same rows go next time
				Settings.setSyncActive(false);
				sendStatus(getContext(), false);
				return;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			if (entries == null) {
				entries = new ArrayList<>();
			}

			for (Entry entry : entries) {

				try {

					// Files are matched on eid equal to the entry's _id. A RemoteException leaves
					// that entry's files null, and the loop moves on to the next entry.
					entry.files = EntryFile.from(
							provider.query(
									DBContract.FilesColumns.CONTENT_URI,
									DBContract.FilesColumns.PROJECTION,
									"eid=?",
									new String[]{Long.toString(entry._id)}, null));

				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}

			// ВЫПОЛНЕНИЕ СИНХРОНИЗАЦИИ
			RX
					.requestSync(getContext(), provider, entries)
					.toBlocking() // the host ends the sync (and may start the next) when onPerformSync returns
					.subscribe(

							new Action1<Object>() {
								// Emitted items are ignored; only how the stream ends changes the
								// settings.
								@Override
								public void call(Object obj) {
								}
							},

							new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
									// The mark is not updated, so the next sync sends the same
									// range of rows again.
									Settings.removeLastSyncCurrent();
									Settings.setSyncActive(false);
									sendStatus(getContext(), false);
									throwable.printStackTrace();
								}
							},

							new Action0() {
								@Override
								public void call() {
									// The next run's query starts from the updated mark.
									Settings.updateLastSync();
									Settings.setSyncActive(false);
									sendStatus(getContext(), false);
								}
							}

					);

		} else {
			Settings.setSyncActive(false);
			sendStatus(getContext(), false);
		}

    }

    /**
     * One row of the entries table. It is built from a cursor, serialized by Gson into the sync
     * request and written back through ContentValues.
     */
    public static class Entry {

		/**
		 * Gson writes the local row id under the JSON key "id".
		 */
		@SerializedName("id")
		public long _id;

		public long sync_id;

        private long uid;

        public String text;

        public long created;

        public long completed;

        public long updated;

        public long remind_datetime;

        /**
         * Kept here as the string "0" or "1", while the table stores an integer.
         */
        public String deleted;

		public RemindSendType remind_send;

		public ImportanceType importance;

		public int weight;

        public List<EntryFile> files;

		public Entry(Cursor cursor) {

			_id = cursor.getLong(cursor.getColumnIndex("_id"));
			sync_id = cursor.getLong(cursor.getColumnIndex("sync_id"));
			uid = cursor.getLong(cursor.getColumnIndex("uid"));
			text = cursor.getString(cursor.getColumnIndex("text"));
			created = cursor.getLong(cursor.getColumnIndex("created"));
			completed = cursor.getLong(cursor.getColumnIndex("completed"));
			updated = cursor.getLong(cursor.getColumnIndex("updated"));
			remind_datetime = cursor.getLong(cursor.getColumnIndex("remind_datetime"));
			// The stored integers are enum ordinals: remind_send 2 becomes
			// RemindSendType.values()[2]. A value outside the enum's range throws.
			remind_send = RemindSendType.values()[cursor.getInt(cursor.getColumnIndex("remind_send"))];
			importance = ImportanceType.values()[cursor.getInt(cursor.getColumnIndex("importance"))];
			weight = cursor.getInt(cursor.getColumnIndex("weight"));
			int deletedInt = cursor.getInt(cursor.getColumnIndex("deleted"));
			// Any nonzero value counts as deleted: 5 becomes "1", 0 becomes "0".
			deleted = deletedInt == 0 ? "0" : "1";
		}

		public Entry() {
			// Long.decode also accepts hex, so "0x1A" gives 26; a non-numeric UID throws
			// NumberFormatException.
			this.uid = Long.decode(Settings.getUID());
		}

        /**
         * Returns an empty list, never null, for a null or empty cursor. It leaves the cursor open
         * for the caller to close.
         */
        public static List<Entry> from(Cursor cursor) {

            List<Entry> entries = null;

			if (cursor != null && cursor.moveToFirst()) {
				entries = new ArrayList<>();
				do {
					entries.add(new Entry(cursor));
				}
				while (cursor.moveToNext());
			} else {
				entries = new ArrayList<>();
			}

			return entries;
        }

		/**
		 * Returns null when no row matches or the provider call throws RemoteException.
		 */
		public static Entry queryByID(
				final ContentProviderClient provider,
				final long _id) {

			Entry entry = null;

			Uri uri = ContentUris.withAppendedId(DBContract.EntriesColumns.CONTENT_URI, _id);

			Cursor cursor = null;

			try {

				cursor = provider.query(uri, DBContract.EntriesColumns.PROJECTION, null, null, null);

				if (cursor != null && cursor.moveToFirst()) {

					entry = new Entry(cursor);
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return entry;
		}

		/**
		 * Takes the first row with that sync_id, or null when none matches or the query fails.
		 */
		public static Entry queryBySyncID(
				final ContentProviderClient provider,
				final long sync_id) {

			Entry entry = null;

			Cursor cursor = null;

			try {

				cursor = provider.query(
						DBContract.EntriesColumns.CONTENT_URI,
						DBContract.EntriesColumns.PROJECTION,
						"sync_id=?",
						new String[] { Long.toString(sync_id) }, null);

				if (cursor != null && cursor.moveToFirst()) {

					entry = new Entry(cursor);
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return entry;
		}

		/**
		 * Writes through the context's ContentResolver, not a provider client, and returns the
		 * number of rows updated, which is 0 when _id matches no row.
		 */
		public int update(Context context) {

			Uri uri = ContentUris.withAppendedId(DBContract.EntriesColumns.CONTENT_URI, this._id);

			ContentValues cv = this.toContentValues();

			return context.getContentResolver().update(uri, cv, null, null);
		}

		public long insert(Context context) {

			ContentValues cv = this.toContentValues();

			Uri uri = context.getContentResolver().insert(DBContract.EntriesColumns.CONTENT_URI, cv);

			// The new row id is the last segment of the returned URI.
			return ContentUris.parseId(uri);
		}

		/**
		 * _id is left out, so an insert gets its id from the table and an update takes it from the
		 * URI.
		 */
		protected ContentValues toContentValues() {

			ContentValues cv = new ContentValues();

			cv.put("sync_id", this.sync_id);
			cv.put("uid", this.uid);
			cv.put("text", this.text);
			cv.put("created", this.created);
			cv.put("completed", this.completed);
			cv.put("updated", this.updated);
			cv.put("remind_datetime", this.remind_datetime);
			// A null enum is stored as ordinal 0, and deleted becomes 1 only for the exact string
			// "1", so null or "0" gives 0.
			cv.put("remind_send", this.remind_send == null ? 0 : this.remind_send.ordinal());
			cv.put("importance", this.importance == null ? 0 : this.importance.ordinal());
			cv.put("weight", this.weight);
			cv.put("deleted", TextUtils.equals(this.deleted, "1") ? 1 : 0);

			return cv;
		}
    }
}
