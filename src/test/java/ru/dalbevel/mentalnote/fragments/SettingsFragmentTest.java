/*
 * Robolectric tests of the profile screen hosted by SettingsActivity, run against the server that
 * TestServer starts and reached through the app's API. Each test registers a fresh user (first
 * name Ann, last name Lee) and logs in, so Settings holds the session. It then builds the activity
 * and runs the main looper until the loaded profile fills the form. The helpers field, save and
 * serverUser all read the activity field, so open must run first; save clicks the save button and,
 * when given a password, answers the confirm dialog.
 */
package ru.dalbevel.mentalnote.fragments;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.LoginActivity;
import ru.dalbevel.mentalnote.activities.SettingsActivity;
import ru.dalbevel.mentalnote.content.User;
import ru.dalbevel.mentalnote.rest_api.APIFactory;
import ru.dalbevel.mentalnote.rest_api.MentalException;
import ru.dalbevel.mentalnote.rest_api.TestServer;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserLogin;
import ru.dalbevel.mentalnote.sync.Account;
import ru.dalbevel.mentalnote.sync.Authenticator;
import ru.dalbevel.mentalnote.utils.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set by open or directly by a test; every helper reads it, so a recreated activity must be
     * stored here again, as turnedBeforeTheAnswerDropsIt does.
     */
    private SettingsActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The last name only appears once the profile answer has filled the form, so waiting for
        // it means later edits and reads see the server's data.
        TestServer.waitFor(() -> field(R.id.edit_last_name).getText().toString().equals("Lee"));
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Pass null when no dialog is expected; otherwise the dialog shown after the click is answered
     * with the given current password and confirmed.
     */
    private void save(String currentPassword) {
        activity.findViewById(R.id.btn_save).performClick();
        // Runs queued main-looper work so the dialog is already showing when getLatestDialog reads
        // it.
        TestServer.idle();
        if (currentPassword != null) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_password)).setText(currentPassword);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    private User serverUser(String uid) {
        // Blocks for the first emission; an API error surfaces as a RuntimeException whose cause
        // is the MentalException, which the logout test relies on.
        return APIFactory.getApiService().getUser(uid).toBlocking().first();
    }

    @Test
    public void savesNamesThenMailAndPasswordAfterTheCurrentOne() {
        String mail = TestServer.newUser("secret1");
        TestServer.logIn(mail, "secret1");
        // With this setting on, the e-mail and password change below asks for the current
        // password, while the name-only change saves without a dialog, as save(null) shows.
        Settings.setRequiredPassword(true);
        open();
        assertEquals("Ann", field(R.id.edit_first_name).getText().toString());
        field(R.id.edit_first_name).setText("Bob");
        save(null);
        // The screen finishes after a successful save, so finishing is the signal that the request
        // completed.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.update_profile_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("Bob", serverUser(Settings.getUID()).name);

        open();
        // A distinct address derived from the registered one.
        String newMail = "n" + mail;
        field(R.id.edit_email).setText(newMail);
        field(R.id.edit_password).setText("secret2");
        field(R.id.edit_password_repeat).setText("secret2");
        save("wrong12");
        // A wrong current password must be reported in a toast and leave the screen open, so the
        // same form can be saved again.
        TestServer.waitFor(() -> "The current password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        save("secret1");
        TestServer.waitFor(activity::isFinishing);
        assertEquals(newMail, serverUser(Settings.getUID()).mail);
        // Settings must now hold the login hash for the new mail and password pair.
        assertTrue(Settings.checkLoginHash(newMail, "secret2"));
    }

    @Test
    public void turnedBeforeTheAnswerDropsIt() {
        TestServer.logIn(TestServer.newUser("secret1"), "secret1");
        // The controller is kept so the activity can be recreated, as on a rotation, while the
        // save request is still in flight.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = screen.get();
        TestServer.waitFor(() -> field(R.id.edit_last_name).getText().toString().equals("Lee"));
        field(R.id.edit_first_name).setText("Bob");
        activity.findViewById(R.id.btn_save).performClick();
        // Waits until the server's answer is queued on the main looper but not yet run, so the
        // recreate falls between sending and delivery.
        TestServer.awaitAnswer();
        // The new instance must be stored in activity, since field reads from it.
        activity = screen.recreate().get();
        TestServer.waitFor(() -> field(R.id.edit_first_name).getText().toString().equals("Bob"));
        // No success toast: the answer meant for the old instance is dropped, while the typed name
        // survives the recreate.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndRemovesTheAccount() {
        String mail = TestServer.newUser("secret1");
        ResponseUserLogin login = TestServer.logIn(mail, "secret1");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // An account of the app's type for this user, which logout must remove.
        accounts.addAccountExplicitly(new Account(mail), null, null);
        open();
        activity.findViewById(R.id.btn_logout).performClick();
        // Logout completes on the looper; both the user data in Settings and every account of this
        // type must be gone.
        TestServer.waitFor(() -> !Settings.checkUserData() && accounts.getAccountsByType(Account.TYPE).length == 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Authenticator authenticator = new Authenticator(activity);
        // Removal is allowed for this user's account and refused for another address.
        assertTrue(authenticator.getAccountRemovalAllowed(null, new Account(mail)).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        assertFalse(authenticator.getAccountRemovalAllowed(null, new Account("other@mail.test")).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));

        // Puts the old session back so the next request goes out with it; a 403 answer shows
        // logout also closed the session on the server.
        Settings.putToken(login.sessid, login.session_name, login.token);
        try {
            serverUser(login.user.uid);
            fail("the server session is still open");
        } catch (RuntimeException e) {
            // The wrapped MentalException must carry code 403.
            assertEquals(403, ((MentalException) e.getCause()).code);
        }
    }
}
