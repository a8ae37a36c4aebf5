/*
 * Bus message pairing a tab position with a notify flag.
 */
package ru.dalbevel.mentalnote.bus;

public class EntryReminderTabEvent {
    public int position;
    public boolean notify;

    public EntryReminderTabEvent(int position, boolean notify) {
        this.position = position;
        this.notify = notify;
    }
}
