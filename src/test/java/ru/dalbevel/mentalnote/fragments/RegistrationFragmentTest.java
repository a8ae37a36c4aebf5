/*
 * Drives the registration form inside LoginActivity against TestServer. It checks that cancel
 * closes the form, that field errors follow FIELDS order and stop at the first bad field, and that
 * the licence must be accepted. It also checks that the licence screen keeps the typed data and
 * that a successful registration logs in. The last test destroys the screen before the answer is
 * delivered.
 */
package ru.dalbevel.mentalnote.fragments;

import android.accounts.AccountManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.EntriesActivity;
import ru.dalbevel.mentalnote.activities.LoginActivity;
import ru.dalbevel.mentalnote.rest_api.TestServer;
import ru.dalbevel.mentalnote.sync.Account;
import ru.dalbevel.mentalnote.utils.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFragmentTest {

    /**
     * Parallel arrays: ERRORS[i] is the message expected on FIELDS[i], in the order the form
     * checks them.
     */
    private static final int[] FIELDS = {R.id.edit_first_name, R.id.edit_last_name, R.id.edit_email,
            R.id.edit_password, R.id.edit_password_repeat};
    private static final int[] ERRORS = {R.string.error_first_name_not_valid, R.string.error_last_name_not_valid,
            R.string.error_email_not_valid, R.string.error_password_not_valid, R.string.error_repeat_password_not_valid};

    private LoginActivity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks, then TestServer.idle() delivers any request and answer the click started.
        TestServer.idle();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void registersAfterFieldChecksAndLicenceThenLogsIn() {
        TestServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(R.id.btn_registration);
        // Cancel removes the form, so its first-name field can no longer be found.
        click(R.id.btn_cancel);
        assertNull(activity.findViewById(R.id.edit_first_name));
        click(R.id.btn_registration);

        // A nanoTime-based address, so each run registers an address not registered before.
        String mail = "r" + Long.toHexString(System.nanoTime()) + "@mail.test";
        String[] bad = {"", "", "no-mail", "12345", "secret2"};
        String[] good = {"Ann", "Lee", mail, "secret1", "secret1"};
        // Round i fills fields before i with good values and the rest with bad ones; only field i
        // may show an error. For example, i=4 sends "secret2" as the repeat of "secret1".
        for (int i = 0; i < FIELDS.length; i++) {
            for (int j = 0; j < FIELDS.length; j++) field(FIELDS[j]).setText(j < i ? good[j] : bad[j]);
            click(R.id.btn_registration);
            for (int j = 0; j < FIELDS.length; j++) {
                assertEquals(j == i ? activity.getString(ERRORS[i]) : null, field(FIELDS[j]).getError() == null ? null : field(FIELDS[j]).getError().toString());
            }
        }

        field(R.id.edit_password_repeat).setText("secret1");
        // With every field valid but the licence unchecked, only the licence toast appears and the
        // screen stays open.
        click(R.id.btn_registration);
        assertEquals(activity.getString(R.string.license_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The licence screen replaces the form; going back restores it with the e-mail still
        // typed.
        click(R.id.btn_license);
        assertNotNull(activity.findViewById(R.id.text_license));
        activity.onBackPressed();
        TestServer.idle();
        assertEquals(mail, field(R.id.edit_email).getText().toString());

        ((CheckBox) activity.findViewById(R.id.cb_license)).setChecked(true);
        // With the licence accepted, registration stores the session, adds one account named after
        // the e-mail and opens the entries screen.
        click(R.id.btn_registration);
        TestServer.waitFor(activity::isFinishing);
        assertTrue(Settings.checkUserData());
        assertEquals(mail, AccountManager.get(activity).getAccountsByType(Account.TYPE)[0].name);
        assertEquals(EntriesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheAnswerDropsIt() {
        TestServer.start();
        String[] good = {"Ann", "Lee", "r" + Long.toHexString(System.nanoTime()) + "@mail.test", "secret1", "secret1"};
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = screen.get();
        click(R.id.btn_registration);
        for (int j = 0; j < FIELDS.length; j++) field(FIELDS[j]).setText(good[j]);
        ((CheckBox) activity.findViewById(R.id.cb_license)).setChecked(true);
        activity.findViewById(R.id.btn_registration).performClick();
        // The answer is held until the screen is destroyed, so the stored user id stays "0".
        TestServer.awaitAnswer();
        screen.pause().stop().destroy();
        TestServer.idle();
        assertEquals("0", Settings.getUID());
    }
}
