package ru.weltadex.db;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CursorObservableTest {

    @Test
    public void emitsEachRowThenClosesTheCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
        cursor.addRow(new Object[]{"a"});
        cursor.addRow(new Object[]{"b"});
        List<String> names = CursorObservable.create(cursor)
                .map(c -> c.getString(0)).toList().toBlocking().single();
        assertEquals(Arrays.asList("a", "b"), names);
        assertTrue(cursor.isClosed());
    }
}
