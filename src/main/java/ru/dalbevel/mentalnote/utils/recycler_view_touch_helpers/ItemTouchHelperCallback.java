/*
 * Connects RecyclerView drag gestures to an EntriesAdapter and a TabLayout. When a drag starts,
 * the adapter is told which entry is held. Each move is forwarded, and the callback remembers
 * whether any move reported a change. While the held row is drawn, the tab header under its centre
 * is written to EntriesActivity.sEntriesMove and that tab's colour to draggableColor. clearView
 * resets the colour and passes the remembered flag to onDragEnd. The state relies on the helper
 * calling onSelectedChanged first, then onMove and onChildDraw, and clearView last.
 */
package ru.dalbevel.mentalnote.utils.recycler_view_touch_helpers;

import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.EntriesActivity;
import ru.dalbevel.mentalnote.adapters.EntriesAdapter;

/**
 * Long-press drag over an EntriesAdapter: moves within the list, and marks the tab header the
 * dragged row is over as the tab to move the note to.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * The colour of the tab a note is dragged over; -1 when none.
     */
    public static int draggableColor = -1;

    /**
     * This array is indexed by the tab position from tabUnder, so the tab strip is expected to
     * hold at most three tabs.
     */
    private static final int[] TAB_COLORS = {R.color.tab0, R.color.tab1, R.color.tab2};

    private final EntriesAdapter adapter;
    private final TabLayout tabs;
    /**
     * This becomes true once any onMove in the current drag reports a change, and it is reset at
     * drag start and at drag end.
     */
    private boolean moved = false;

    public ItemTouchHelperCallback(EntriesAdapter adapter, TabLayout tabs) {
        this.adapter = adapter;
        this.tabs = tabs;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed in all four directions, and the swipe flags are 0, so no swipe
        // gesture is enabled.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The |= keeps the flag true after a later move that reports no change: moves reporting
        // true, then false, still end with moved true.
        moved |= adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the item has moved, even when the adapter reported
        // no change.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The flag is reset here as well as in clearView, so a new drag never inherits an
            // earlier change flag.
            moved = false;
            adapter.onDragStart(adapter.get(viewHolder.getAdapterPosition()));
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // This runs only while the finger still holds the row. Frames drawn after release have
        // isCurrentlyActive false and leave the drop target untouched.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            int tab = tabUnder(viewHolder.itemView);
            // This is written on every active frame, including -1 when the row is not over a tab,
            // so the activity sees the latest target.
            EntriesActivity.sEntriesMove = tab;
            // The tab index from tabUnder is turned into a colour, and no tab gives -1, which
            // matches the field's "none" value.
            int color = tab == -1 ? -1 : ContextCompat.getColor(recyclerView.getContext(), TAB_COLORS[tab]);
            EntriesAdapter.Entry entry = adapter.get(viewHolder.getAdapterPosition());
            // Notifying only on a colour change means a row held over the same tab for many frames
            // redraws once.
            if (color != draggableColor && entry != null) {
                draggableColor = color;
                entry.notifyDragableColor();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The colour is cleared before onDragEnd, so anything redrawn during the drag end sees no
        // tab colour.
        draggableColor = -1;
        adapter.onDragEnd(moved);
        moved = false;
    }

    /**
     * The tab whose header holds the centre of the dragged row, or -1.
     */
    private int tabUnder(View view) {
        // The same two-element array is reused for the row's screen position and then for each
        // tab's.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // This is the row's centre in screen coordinates, which includes the drag translation. For
        // example, a row at (0, 800) that is 1080 by 120 gives (540, 860).
        int x = location[0] + view.getWidth() / 2;
        int y = location[1] + view.getHeight() / 2;
        // The TabLayout's first child is the strip that holds one view per tab, so child i is tab
        // i.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.getLocationOnScreen(location);
            // The left and top edges count as inside and the right and bottom edges do not, so two
            // adjacent tabs never both claim the same point.
            if (x >= location[0] && x < location[0] + tab.getWidth() && y >= location[1] && y < location[1] + tab.getHeight()) {
                return i;
            }
        }
        return -1;
    }
}
