package ru.dalbevel.mentalnote.utils.recycler_view_touch_helpers;

public class ItemTouchHelperCallback {

    /**
     * The colour of the tab a note is dragged over; -1 when none.
     */
    public static int draggableColor = -1;
}
