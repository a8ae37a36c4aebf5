package ru.dalbevel.mentalnote.bus;

/**
 * Bus message with a list position and whether to notify.
 */
public class EntryReminderEvent {
    public boolean notify = false;
    public int position = 0;

    public EntryReminderEvent(int position, boolean notify) {
        this.position = position;
        this.notify = notify;
    }
}
