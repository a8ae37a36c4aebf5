/*
 * Adds for-each iteration to the support SortedList by walking indices from 0 up to size() - 1
 * through get.
 */
package ru.weltadex.collection;

import java.util.Iterator;

/**
 * The support SortedList, iterable in its sort order.
 */
public class SortedList<T> extends android.support.v7.util.SortedList<T> implements Iterable<T> {

    public SortedList(Class<T> klass, Callback<T> callback) {
        super(klass, callback);
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // size() is read on every check, so items added or removed during iteration change
                // what later calls return.
                return index < size();
            }

            @Override
            public T next() {
                return get(index++);
            }
        };
    }
}
