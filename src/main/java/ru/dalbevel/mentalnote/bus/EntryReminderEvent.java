package ru.dalbevel.mentalnote.bus;

/**
 * Bus message naming the tab whose list shows a reminder that has just come due, and whether to
 * notify.
 */
public class EntryReminderEvent {
    public boolean notify = false;
    public int position = 0;

    public EntryReminderEvent(int position, boolean notify) {
        this.position = position;
        this.notify = notify;
    }
}
