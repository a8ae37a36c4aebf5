package ru.dalbevel.mentalnote.rest_api;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import ru.dalbevel.mentalnote.rest_api.request.UserLogin;
import ru.dalbevel.mentalnote.rest_api.request.UserRegistration;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserLogin;
import ru.dalbevel.mentalnote.server.StubServer;
import ru.dalbevel.mentalnote.utils.Settings;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The server stand-in on the port of the tests' base URL (pom.xml's mentalnote.api), and waits. */
public final class TestServer {

    private static boolean started;

    public static void start() {
        if (started) return;
        try {
            StubServer.start(URI.create(System.getProperty("mentalnote.api")).getPort());
        } catch (BindException e) {
            // one already listens there (started by hand, or by another sandbox of this run)
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier done) {
        poll(() -> {
            idle();
            return done.getAsBoolean();
        });
    }

    /** Waits, running nothing, until a server answer is queued on the main looper, at most five seconds. */
    public static void awaitAnswer() {
        poll(() -> {
            StringBuilder queue = new StringBuilder();
            Looper.getMainLooper().dump(queue::append, "");
            return queue.toString().contains("rx.android");
        });
    }

    private static void poll(BooleanSupplier done) {
        for (int i = 0; i < 250; i++) {
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Registers a new user (names Ann Lee) through the app's API; returns its e-mail. */
    public static String newUser(String password) {
        start();
        String mail = "u" + Long.toHexString(System.nanoTime()) + "@mail.test";
        APIFactory.getApiService().userRegistration(new UserRegistration(mail, password, "Ann", "Lee")).toBlocking().first();
        return mail;
    }

    /** Logs in through the app's API and keeps the session in Settings, as LoginFragment does. */
    public static ResponseUserLogin logIn(String mail, String password) {
        ResponseUserLogin login = APIFactory.getApiService().userLogin(new UserLogin(mail, password)).toBlocking().first();
        Settings.putToken(login.sessid, login.session_name, login.token);
        Settings.putUID(login.user.uid);
        return login;
    }
}
