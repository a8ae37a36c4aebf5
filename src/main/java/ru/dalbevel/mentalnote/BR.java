/*
 * Integer ids for the bindable properties used by the layouts, numbered 0 to 36 in ASCII order of
 * their names; DataBinderMapper turns an id back into its name by indexing an array kept in the
 * same order.
 */
package ru.dalbevel.mentalnote;

public class BR {
    public static final int _all = 0;

    public static final int addMore = 1;

    public static final int backgroungColor = 2;

    public static final int clicked = 3;

    public static final int completed = 4;

    public static final int created = 5;

    public static final int data = 6;

    public static final int deleted = 7;

    public static final int dragable = 8;

    public static final int dragableColor = 9;

    public static final int entry = 10;

    public static final int entryFile = 11;

    public static final int files = 12;

    public static final int filesCount = 13;

    public static final int from = 14;

    public static final int id = 15;

    public static final int importance = 16;

    public static final int onClickListener = 17;

    public static final int onLongClickListener = 18;

    public static final int onSwipeListener = 19;

    public static final int openSwipe = 20;

    public static final int playing = 21;

    public static final int progress = 22;

    /**
     * remindData, remindDatetime and remindTime are the ids
     * EditEntryActivity.Entry.setRemindDatetime notifies together; remind_datetime, number 26, is
     * a different id that sorts after them because the underscore follows the capitals.
     */
    public static final int remindData = 23;

    public static final int remindDatetime = 24;

    public static final int remindTime = 25;

    public static final int remind_datetime = 26;

    public static final int remind_send = 27;

    public static final int selected = 28;

    public static final int sync_id = 29;

    public static final int text = 30;

    public static final int to = 31;

    public static final int uid = 32;

    public static final int updated = 33;

    public static final int viewModel = 34;

    public static final int visibileBottomMargin = 35;

    public static final int weight = 36;
}
