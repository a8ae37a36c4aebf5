/*
 * Carries no data; only its type tells subscribers something happened.
 */
package ru.dalbevel.mentalnote.bus;

public class InAppPurchaseStateChangedEvent {
    public InAppPurchaseStateChangedEvent() {
    }
}
