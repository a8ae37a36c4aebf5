/*
 * Robolectric tests of where BootActivity sends the user at launch. With no stored user it
 * finishes and starts LoginActivity, whose form has email and login controls. With a stored token
 * and user id it opens EntriesActivity, unless a password is required on start, in which case it
 * opens LoginActivity again.
 */
package ru.dalbevel.mentalnote.activities;

import android.content.ContentResolver;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.utils.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    @Test
    public void withoutUserOpensLoginForm() {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        Intent next = shadowOf(boot).getNextStartedActivity();
        // BootActivity finishes itself right after starting the next screen.
        assertTrue(boot.isFinishing());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The intent that boot produced is fed to a real LoginActivity, to check that the form
        // actually builds.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.edit_email));
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void loggedInUserGetsNotesUnlessPasswordIsRequiredOnStart() {
        Settings.putToken("sessid", "SESS", "token");
        Settings.putUID("1");
        // The test also checks that global automatic sync is on once a user is stored.
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(EntriesActivity.class.getName(), startedByBoot());
        // The same stored session now has to go through login, because a password is required.
        Settings.setRequiredPassword(true);
        assertEquals(LoginActivity.class.getName(), startedByBoot());
    }

    /**
     * This builds a new BootActivity on each call, so the second call sees the setting changed
     * between calls.
     */
    private static String startedByBoot() {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        assertTrue(boot.isFinishing());
        return shadowOf(boot).getNextStartedActivity().getComponent().getClassName();
    }
}
