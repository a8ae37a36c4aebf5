/*
 * Exercises DBContentProvider through the application's ContentResolver. insert() writes an entry
 * with fixed uid, created and importance values, and weight() reads one row back through its item
 * URI. The tests cover weight assignment on insert, updates and deletes addressed to a single row,
 * files rows, MIME types, an unknown path, and applyBatch.
 */
package ru.dalbevel.mentalnote.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ru.dalbevel.mentalnote.db.DBContract.EntriesColumns;
import ru.dalbevel.mentalnote.db.DBContract.FilesColumns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DBContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Only the text and weight vary; the other columns hold fixed values.
     */
    private Uri insert(String text, int weight) {
        ContentValues values = new ContentValues();
        values.put("uid", 1);
        values.put("text", text);
        values.put("created", 100);
        values.put("importance", 2);
        values.put("weight", weight);
        return resolver.insert(EntriesColumns.CONTENT_URI, values);
    }

    private int weight(Uri uri) {
        // An item URI must match exactly one row.
        Cursor cursor = resolver.query(uri, EntriesColumns.PROJECTION, null, null, null);
        assertEquals(1, cursor.getCount());
        int weight = cursor.getInt(cursor.getColumnIndex("weight"));
        cursor.close();
        return weight;
    }

    @Test
    public void insertTakesTheNextWeightUnlessOneIsGiven() {
        Uri first = insert("a", 0);
        assertEquals(0, weight(first));
        assertEquals(5, weight(insert("b", 5)));
        assertEquals(6, weight(insert("c", 0)));
        assertEquals(7, weight(insert("d", -1)));
    }

    @Test
    public void itemUrisAddressOneRowAndTypesFollowThePath() throws Exception {
        Uri a = insert("a", 1);
        Uri b = insert("b", 2);

        ContentValues text = new ContentValues();
        text.put("text", "a2");
        // An update on item URI a changes one row; ordering by weight (1, 2) shows a changed and b
        // not.
        assertEquals(1, resolver.update(a, text, null, null));
        Cursor cursor = resolver.query(EntriesColumns.CONTENT_URI, new String[]{"text"}, null, null, "weight");
        assertEquals("a2", cursor.getString(0));
        cursor.moveToNext();
        assertEquals("b", cursor.getString(0));
        cursor.close();

        ContentValues file = new ContentValues();
        // The files row points to entry b through eid.
        file.put("eid", ContentUris.parseId(b));
        file.put("filename", "x.txt");
        file.put("created", 100);
        Uri f = resolver.insert(FilesColumns.CONTENT_URI, file);
        // On a files item URI the extra selection is combined with the id; the second delete finds
        // nothing left and returns 0.
        assertEquals(1, resolver.delete(f, "eid=?", new String[]{Long.toString(ContentUris.parseId(b))}));
        assertEquals(0, resolver.delete(f, null, null));
        assertEquals(1, resolver.delete(b, null, null));
        // Deleting entry b through its item URI leaves only a.
        assertEquals(1, resolver.query(EntriesColumns.CONTENT_URI, null, null, null, null).getCount());

        // Directory URIs map to vnd.android.cursor.dir types and item URIs to
        // vnd.android.cursor.item types, for both entries and files.
        assertEquals("vnd.android.cursor.dir/vnd.ru.dalbevel.mentalnote.sync.entries", resolver.getType(EntriesColumns.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.ru.dalbevel.mentalnote.sync.entries", resolver.getType(a));
        assertEquals("vnd.android.cursor.dir/vnd.ru.dalbevel.mentalnote.sync.files", resolver.getType(FilesColumns.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.ru.dalbevel.mentalnote.sync.files", resolver.getType(f));

        Uri unknown = Uri.withAppendedPath(DBContentProvider.AUTHORITY_URI, "notes");
        // For the unknown "notes" path, getType and query return null, and so does an insert aimed
        // at an item URI; delete throws IllegalArgumentException instead.
        assertNull(resolver.getType(unknown));
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(a, text));
        try {
            resolver.delete(unknown, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void applyBatchRunsEachOperation() throws Exception {
        Uri a = insert("a", 3);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The update sets a's weight to 9, so the insert with weight 0 receives 9 + 1 = 10.
        operations.add(ContentProviderOperation.newUpdate(a).withValue("weight", 9).build());
        operations.add(ContentProviderOperation.newInsert(EntriesColumns.CONTENT_URI).withValue("uid", 1)
                .withValue("created", 100).withValue("importance", 0).withValue("weight", 0).build());
        assertEquals(2, resolver.applyBatch(DBContentProvider.AUTHORITY, operations).length);
        assertEquals(9, weight(a));
        // The inserted row is the second one in this test's database, so its item URI ends in "2".
        assertEquals(10, weight(Uri.withAppendedPath(EntriesColumns.CONTENT_URI, "2")));
    }
}
