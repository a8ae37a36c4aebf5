package ru.weltadex.collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SortedListTest {

    @Test
    public void iteratesInSortOrder() {
        SortedList<Integer> list = new SortedList<>(Integer.class, new SortedList.Callback<Integer>() {
            @Override public int compare(Integer o1, Integer o2) { return o1.compareTo(o2); }
            @Override public void onInserted(int position, int count) {}
            @Override public void onRemoved(int position, int count) {}
            @Override public void onMoved(int fromPosition, int toPosition) {}
            @Override public void onChanged(int position, int count) {}
            @Override public boolean areContentsTheSame(Integer oldItem, Integer newItem) { return oldItem.equals(newItem); }
            @Override public boolean areItemsTheSame(Integer item1, Integer item2) { return item1.equals(item2); }
        });
        list.addAll(Arrays.asList(3, 1, 2));
        List<Integer> seen = new ArrayList<>();
        for (Integer i : list) seen.add(i);
        assertEquals(Arrays.asList(1, 2, 3), seen);
    }
}
