/*
 * These are the callbacks the drag helper makes on the entries adapter: reordering during a drag,
 * drag start and end, and dismissal by position.
 */
package ru.dalbevel.mentalnote.utils.recycler_view_touch_helpers;

import ru.dalbevel.mentalnote.adapters.EntriesAdapter;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onDragStart(EntriesAdapter.Entry entry);

    void onDragEnd(boolean isPositionChanged);

    void onItemDismiss(int position);
}
