package ru.dalbevel.mentalnote.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.dalbevel.mentalnote.R;

import ru.dalbevel.mentalnote.activities.BootActivity;

/**
 * Example runner, not a test: starts the app in Robolectric as the launcher would (the real
 * Application, then BootActivity), follows the activities it opens and prints the screen it lands
 * on. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dmail=... -Dpass=... it then logs in on the login screen as a user would (against the
 * server that -Dmentalnote.api names) and prints the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(BootActivity.class, intent).setup().get();
        Intent next;
        while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        print(activity);
        if (System.getProperty("mail") != null) {
            ((EditText) activity.findViewById(R.id.edit_email)).setText(System.getProperty("mail"));
            ((EditText) activity.findViewById(R.id.edit_password)).setText(System.getProperty("pass"));
            activity.findViewById(R.id.btn_login).performClick();
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Activity notes = Robolectric.buildActivity(classOf(next), next).setup().get();
                ShadowLooper.idleMainLooper();
                print(notes);
            } else {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  [field] " + field.getText() + (field.length() == 0 ? "(" + field.getHint() + ")" : ""));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
