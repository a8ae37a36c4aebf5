/*
 * Static helpers used across the app: debug logging under one tag, the current time in whole
 * seconds, an email format check, turning a picked uri into a file path, hiding the soft keyboard
 * and sharing a note's text. The methods keep no state and do not call each other. getPath is the
 * only one that does I/O: it copies the content into a new file when the provider gives no direct
 * path.
 */
package ru.dalbevel.mentalnote.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.dalbevel.mentalnote.content.Entry;

public class Utils {

  private static final String TAG = "mentalnote";

  /**
   * Every message goes to the debug level under the one tag, so filtering logcat by that tag shows
   * all of this logging.
   */
  public static void log(String message) {
    Log.d(TAG, message);
  }

  /** Now, in seconds. */
  public static long getTimeUTC() {
    // Integer division truncates, so 1500 ms gives 1: the result is the start of the current
    // second.
    return System.currentTimeMillis() / 1000;
  }

  public static boolean isValidEmail(CharSequence email) {
    // matches() requires the whole sequence to fit the platform email pattern, not just a part of
    // it.
    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  /**
   * The file path of a chosen file. A content uri without a _data column is copied into the
   * app's files under its display name; null if that copy fails.
   */
  public static String getPath(Context context, Uri uri) {
    // A file uri already carries a real path, so no provider query or copy is needed.
    if ("file".equalsIgnoreCase(uri.getScheme())) {
      return uri.getPath();
    }
    String path = null;
    // This is the name for the copy when the provider row has no display name column.
    String name = uri.getLastPathSegment();
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        // getColumnIndex gives -1 for a missing column, and then path stays null and the content
        // is copied below.
        if (data > -1) path = cursor.getString(data);
        int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        if (displayName > -1) name = cursor.getString(displayName);
      }
      cursor.close();
    }
    // This is reached for any non-file uri whose provider gave no _data value, including a null or
    // empty cursor.
    if (path == null) {
      path = FileUtils.newFilePath(name);
      try (InputStream in = context.getContentResolver().openInputStream(uri);
           OutputStream out = new FileOutputStream(path)) {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end of the stream, so the loop copies in chunks of up to 8192
        // bytes until then.
        while ((count = in.read(buffer)) > 0) {
          out.write(buffer, 0, count);
        }
      } catch (IOException e) {
        e.printStackTrace();
        // A failed open, read or write makes the whole lookup return null instead of a path.
        return null;
      }
    }
    return path;
  }

  public static void hideKeyboard(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The flags value 0 sets no extra conditions, so the keyboard is hidden from the window that
    // the given view belongs to.
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public static void shareEntry(Context context, Entry entry) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, entry.getText());
    // A null title leaves the chooser's heading to the system. Only the note's text is sent, not
    // any attached files.
    context.startActivity(Intent.createChooser(intent, null));
  }
}
