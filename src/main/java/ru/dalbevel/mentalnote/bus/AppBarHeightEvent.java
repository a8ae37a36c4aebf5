/*
 * Bus message carrying an app bar height in one int field.
 */
package ru.dalbevel.mentalnote.bus;

public class AppBarHeightEvent {
    public int height;

    public AppBarHeightEvent(int height) {
        this.height = height;
    }
}
