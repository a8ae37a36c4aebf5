package ru.dalbevel.mentalnote.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void loginHashMatchesOnlyItsCredentialsAndGoesWithTheSession() {
        Settings.putToken("abc", "SESS1", "tok");
        Settings.putUID("7");
        Settings.putLoginHash("a@b.cd", "secret1");
        Settings.setRequiredPassword(true);
        assertTrue(Settings.checkUserData());
        assertEquals("SESS1=abc", Settings.getTokenCookie());
        assertTrue(Settings.checkLoginHash("a@b.cd", "secret1"));
        assertFalse(Settings.checkLoginHash("a@b.cd", "secret2"));

        Settings.clearSession();
        assertFalse(Settings.checkUserData());
        assertNull(Settings.getTokenCookie());
        assertEquals("0", Settings.getUID());
        assertFalse(Settings.checkLoginHash("a@b.cd", "secret1"));
        assertTrue(Settings.isRequiredPassword());
    }

    @Test
    public void finishedSyncAdvancesTheMarkAndFailedOneDoesNot() {
        assertEquals("0", Settings.getLastSync());
        Settings.putLastSyncCurrent("1500000000");
        Settings.updateLastSync();
        assertEquals("1500000000", Settings.getLastSync());
        assertEquals("0", Settings.getLastSyncCurrent());

        Settings.putLastSyncCurrent("1600000000");
        Settings.removeLastSyncCurrent();
        assertEquals("1500000000", Settings.getLastSync());
        assertEquals("0", Settings.getLastSyncCurrent());
    }
}
