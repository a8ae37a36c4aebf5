/*
 * Pairs a tab number with a count of entries for that tab.
 */
package ru.dalbevel.mentalnote.content;

public class EventEntriesCount {
    public int tabNumber;
    public int count;

    public EventEntriesCount(int tabNumber, int count) {
        this.tabNumber = tabNumber;
        this.count = count;
    }
}
