/*
 * Builds storage paths for note attachments, moves attachment files to and from a server through a
 * Retrofit API service, and opens them in an external viewer. A download writes the response body
 * into a folder per entry and then registers the file again in the local database with its new
 * path. An upload sends the file, its sync id and its creation time as multipart parts. Both
 * network calls use execute, so they block the thread that calls them.
 */
package ru.dalbevel.mentalnote.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.rest_api.APIFactory;
import ru.dalbevel.mentalnote.rest_api.ApiService;

public class FileUtils {

  private final static String DIRECTORY = "MentalNotes";

  /* Checks if external storage is available for read and write */
  public static boolean isExternalStorageWritable() {
    // Only MEDIA_MOUNTED counts, so a read-only mount is reported as not writable.
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      return true;
    }
    return false;
  }

  public static String newFilePath(String fileName) {
    File file = null;
    if (isExternalStorageWritable()) {

      // getExternalFilesDir can return null, and in that case the internal files directory is used
      // below.
      file = Application.getContext().getExternalFilesDir(null);
    }

    if (file == null) {
      file = Application.getContext().getFilesDir();
    }

    File fileDir = new File(file.getAbsoluteFile() + File.separator + DIRECTORY);

    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }

    return fileDir.getAbsoluteFile() + File.separator + fileName;
  }

  public static String newFilePath(String ID, String fileName) {

    File file = null;
    if (isExternalStorageWritable()) {

      file = Application.getContext().getExternalFilesDir(null);
    }

    if (file == null) {
      file = Application.getContext().getFilesDir();
    }

    // Same base as the one-argument form plus a subfolder per ID; for example ID 42 and a.pdf give
    // base/MentalNotes/42/a.pdf, so equal names under different entries do not clash.
    File fileDir = new File(file.getAbsoluteFile() + File.separator + DIRECTORY + File.separator + ID);

    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }


    return fileDir.getAbsoluteFile() + File.separator + fileName;
  }

  public static void downloadFile(EntryFile entryFile) {
    Call<ResponseBody> call = APIFactory.getApiService().downloadFile(entryFile.url);

    try {
      Response<ResponseBody> response = call.execute();
      // A non-2xx response becomes an IOException so it reaches the same catch, which only logs;
      // in that case no file is written and the database is not changed.
      if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
      InputStream is = response.body().byteStream();
      // The entry id names the subfolder, so downloads use the two-argument path layout.
      final String fileStr = FileUtils.newFilePath(Long.toString(entryFile.eid), entryFile.filename);
      File file = new File(fileStr);

      if (file.exists() && file.delete()) {
        file = new File(fileStr);
      }

      OutputStream os = new FileOutputStream(file);

      final int BUFFER_SIZE = 4096;

      byte[] buffer = new byte[BUFFER_SIZE];
      int length;
      // Copies in 4 KB chunks until read returns -1 at the end of the stream.
      while ((length = is.read(buffer)) != -1) {
        os.write(buffer, 0, length);
      }

      os.flush();
      os.close();
      is.close();

      EntryFile.delete(Application.getContext(), entryFile.eid, entryFile.filename); //удаляем все файлы с таким именем из базы, что бы скачанный был первым.
      // The database row is replaced only after the whole file has been written, so it never
      // points at a partial download.
      entryFile.fullpath = fileStr;
      entryFile.insert(Application.getContext());

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void uploadFile(EntryFile entryFile) {
    ApiService service = APIFactory.getApiService();

    // The file is read from fullpath when the request body is sent.
    File file = new File(entryFile.fullpath);

    // create RequestBody instance from file
    RequestBody requestFile =
            RequestBody.create(
                    MediaType.parse("multipart/form-data"), file);

    // The file goes in the form field named file under the entry's filename, and the sync id and
    // creation time follow as separate text parts holding decimal strings.
    MultipartBody.Part body =
            MultipartBody.Part.createFormData("file", entryFile.filename, requestFile);

    String sync_id_str = Long.toString(entryFile.sync_id);
    RequestBody sync_id =
            RequestBody.create(
                    MediaType.parse("multipart/form-data"), sync_id_str);

    String created_str = Long.toString(entryFile.created);
    RequestBody created =
            RequestBody.create(
                    MediaType.parse("multipart/form-data"), created_str);


    Call<ResponseBody> call = service.uploadFile(sync_id, created, body);

    try {
      // The response is neither checked nor returned, and only I/O exceptions are caught and
      // logged.
      call.execute();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  public static void openFile(Context context, EntryFile entryFile){
    MimeTypeMap myMime = MimeTypeMap.getSingleton();
    Intent newIntent = new Intent(Intent.ACTION_VIEW);
    // The MIME type comes from the extension and is null when the extension is missing or unknown,
    // which leaves the intent without a type.
    String mimeType = myMime.getMimeTypeFromExtension(fileExt(entryFile.fullpath));
    newIntent.setDataAndType(Uri.fromFile(new File(entryFile.fullpath)),mimeType);
    // NEW_TASK lets this start from a context that is not an Activity.
    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      // If no app handles the intent, the exception is swallowed and nothing opens.
      context.startActivity(newIntent);
    } catch (ActivityNotFoundException e) {
    }
  }

  /**
   * Extracts a lowercase extension, dropping a query after a question mark and cutting at a
   * percent sign or slash; for example doc.PDF?x=1 gives pdf, and a path with no dot gives null.
   */
  private static String fileExt(String url) {
    if (url.contains("?")) {
      url = url.substring(0, url.indexOf("?"));
    }
    if (url.lastIndexOf(".") == -1) {
      return null;
    } else {
      String ext = url.substring(url.lastIndexOf(".") + 1);
      if (ext.contains("%")) {
        ext = ext.substring(0, ext.indexOf("%"));
      }
      if (ext.contains("/")) {
        ext = ext.substring(0, ext.indexOf("/"));
      }
      return ext.toLowerCase();
    }
  }
}
