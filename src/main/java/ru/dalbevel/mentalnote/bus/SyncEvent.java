/*
 * Bus message carrying a single flag for whether sync is active.
 */
package ru.dalbevel.mentalnote.bus;

public class SyncEvent {
    public boolean isSyncActive;

    public SyncEvent(boolean isSyncActive) {
        this.isSyncActive = isSyncActive;
    }
}
