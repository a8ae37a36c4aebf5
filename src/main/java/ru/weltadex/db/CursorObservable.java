package ru.weltadex.db;

import android.database.Cursor;

import rx.Observable;

public class CursorObservable {

    /**
     * Emits the cursor once per row, moved to that row, then completes; the cursor is closed at
     * the end.
     */
    public static Observable<Cursor> create(Cursor cursor) {
        return Observable.unsafeCreate(subscriber -> {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        subscriber.onNext(cursor);
                    } while (!subscriber.isUnsubscribed() && cursor.moveToNext());
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            } finally {
                cursor.close();
            }
        });
    }
}
