/*
 * Robolectric tests of SyncAdapter against the server that TestServer starts. Each test registers
 * and logs in a fresh user, adds a matching account, and calls onPerformSync directly with a
 * client of the app's content provider. Local notes and files are written through Entry and
 * EntryFile. The nested Client, a second client of the same user, calls the server's tasks/sync
 * and tasks/file endpoints over OkHttp to read or change the server's copy. The tests cover the
 * adapter's registration, upload of a new note with its file, download of another client's note
 * and file, conflicts decided by update time, and the running and last-sync marks kept in
 * Settings.
 */
package ru.dalbevel.mentalnote.sync;

import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.EditEntryActivity;
import ru.dalbevel.mentalnote.activities.EntriesActivity;
import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.db.DBContentProvider;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.rest_api.APIFactory;
import ru.dalbevel.mentalnote.rest_api.TestServer;
import ru.dalbevel.mentalnote.rest_api.request.UserLogin;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserLogin;
import ru.dalbevel.mentalnote.utils.FileUtils;
import ru.dalbevel.mentalnote.utils.Settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    private static final String PASS = "secret1";
    /**
     * Namespace of the android: attributes in the sync adapter's XML meta-data.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Context context = RuntimeEnvironment.getApplication();
    private String mail;
    private Account account;

    @Before
    public void setUp() {
        // A fresh user per test, so the server's task list starts empty for each test.
        mail = TestServer.newUser(PASS);
        TestServer.logIn(mail, PASS);
        account = new Account(mail);
        // The account that sync() passes to the adapter and for which ShadowContentResolver counts
        // sync requests.
        AccountManager.get(context).addAccountExplicitly(account, null, null);
    }

    /** The host's part: SyncAdapter.onPerformSync with a provider client; the sync ends with it. */
    private void sync() {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(DBContentProvider.AUTHORITY);
        // A new SyncResult each call; its counts are not checked.
        new SyncAdapter(context).onPerformSync(account, Bundle.EMPTY, DBContentProvider.AUTHORITY, client, new SyncResult());
    }

    /**
     * Reads the single row matching where and arg; asserting one row also catches duplicates a
     * sync might create.
     */
    private static SyncAdapter.Entry row(String where, String arg) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                DBContract.EntriesColumns.CONTENT_URI, null, where, new String[]{arg}, null);
        List<SyncAdapter.Entry> rows = SyncAdapter.Entry.from(cursor);
        cursor.close();
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static List<EntryFile> files(long eid) {
        Cursor cursor = EntryFile.query(eid);
        List<EntryFile> files = EntryFile.from(cursor);
        cursor.close();
        return files;
    }

    @Test
    public void newNoteGoesUpWithItsFileAndGetsItsSyncId() throws Exception {
        PackageManager pm = context.getPackageManager();
        // Finds the sync service through its intent filter and loads its sync-adapter meta-data.
        ServiceInfo service = pm.resolveService(new Intent("android.content.SyncAdapter"), PackageManager.GET_META_DATA).serviceInfo;
        XmlResourceParser xml = service.loadXmlMetaData(pm, "android.content.SyncAdapter");
        while (xml.next() != XmlPullParser.START_TAG) ;
        // The first start tag is the adapter element; its authority and account type must match
        // the provider and Account.TYPE.
        assertEquals(DBContentProvider.AUTHORITY, xml.getAttributeValue(ANDROID, "contentAuthority"));
        assertEquals(Account.TYPE, context.getString(xml.getAttributeResourceValue(ANDROID, "accountType", 0)));
        // The service must return a binder for the sync framework.
        assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(null));

        Entry note = new Entry("buy milk", Entry.ImportanceType.normal);
        long id = note.insert(context);
        note.setImportance(Entry.ImportanceType.urgent);
        note.update(context);
        // The insert and the update each requested a sync of this account, two requests in all.
        assertEquals(2, ShadowContentResolver.getStatus(account, DBContentProvider.AUTHORITY).syncRequests);
        String path = FileUtils.newFilePath("list.txt");
        Files.write(new File(path).toPath(), "milk, bread".getBytes("UTF-8"));
        new EntryFile(id, path).insert(context);

        // The activity is started so its sync progress view can be watched while sync() runs.
        EntriesActivity activity = Robolectric.buildActivity(EntriesActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progress_sync);
        // Runs the activity's pending work first, so the next looper task is the sync's start
        // broadcast.
        TestServer.idle();
        sync();
        // A nonzero sync_id shows the server accepted the note.
        long syncId = row("_id=?", Long.toString(id)).sync_id;
        assertNotEquals(0, syncId);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the start broadcast, sent first
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The rest of the queue includes the end broadcast, which hides the progress view again.
        TestServer.idle();
        assertEquals(View.GONE, progress.getVisibility());
        // The uploaded file carries its note's sync id.
        assertEquals(syncId, files(id).get(0).sync_id);
        // After success the last-sync mark has moved past 0, and the running mark is back at 0.
        assertNotEquals("0", Settings.getLastSync());
        assertEquals("0", Settings.getLastSyncCurrent());

        Client web = new Client(mail);
        // An empty task list with last_sync 0 returns this user's tasks; the fresh user has only
        // this one.
        JsonObject task = web.sync(new JsonArray()).getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals(syncId, task.get("sync_id").getAsLong());
        assertEquals("buy milk", task.get("text").getAsString());
        // Importance travels as a string: urgent arrives as 2, and in the next test 1 comes back
        // as important.
        assertEquals("2", task.get("importance").getAsString());
        JsonObject file = task.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("list.txt", file.get("filename").getAsString());
        // The file's url is fetched with the same session and must return the written bytes.
        assertEquals("milk, bread", new String(web.get(file.get("url").getAsString()), "UTF-8"));

        // removed here and synced: the server no longer hands the file out
        files(id).get(0).delete(context);
        // The note is updated after its file row is removed, so the next sync has a changed note
        // to send.
        EditEntryActivity.Entry.queryByID(id).update(context);
        sync();
        task = web.sync(new JsonArray()).getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals(0, task.getAsJsonArray("files").size());
    }

    @Test
    public void noteAndFileOfAnotherClientComeInAndItsChangeFollows() throws Exception {
        Client web = new Client(mail);
        long now = System.currentTimeMillis() / 1000;
        // Sync id 0 creates a new task; the server's echo carries the id it assigned.
        JsonObject sent = web.task(0, "call Bob", now - 100);
        long syncId = sent.get("sync_id").getAsLong();
        // Binary bytes, compared byte for byte after download.
        byte[] bytes = {1, 2, 3, 0, (byte) 200};
        web.upload(syncId, "voice.mp3", bytes);

        sync();
        SyncAdapter.Entry entry = row("sync_id=?", Long.toString(syncId));
        assertEquals("call Bob", entry.text);
        assertEquals(Entry.ImportanceType.important, entry.importance);
        List<EntryFile> files = files(entry._id);
        assertEquals(1, files.size());
        // Downloaded files go under a folder named after the local row id.
        assertEquals(FileUtils.newFilePath(Long.toString(entry._id), "voice.mp3"), files.get(0).fullpath);
        assertArrayEquals(bytes, Files.readAllBytes(new File(files.get(0).fullpath).toPath()));

        // changed elsewhere: updated by sync id; a local file the server does not hold is removed
        String stale = FileUtils.newFilePath("stale.txt");
        // A file row the server never received.
        new EntryFile(entry._id, stale).insert(context);
        // The same sync id with a later updated time changes the existing task instead of adding
        // one.
        web.task(syncId, "call Bob at 5", now - 50);
        sync();
        entry = row("sync_id=?", Long.toString(syncId));
        assertEquals("call Bob at 5", entry.text);
        files = files(entry._id);
        // Only the server's file is left; the stale row was removed.
        assertEquals(1, files.size());
        assertEquals("voice.mp3", files.get(0).filename);
    }

    @Test
    public void anOlderCopySentAgainLeavesTheNewerChangeOfAnotherClient() throws Exception {
        while (System.currentTimeMillis() % 1000 > 100) Thread.sleep(10);
        long id = new Entry("Buy milk", Entry.ImportanceType.urgent).insert(context);
        sync(); // in the same second: the row's updated equals the stored mark
        long mark = Long.parseLong(Settings.getLastSync());
        // Because updated is not older than the mark, the next sync sends this row again.
        assertEquals(mark, row("_id=?", Long.toString(id)).updated);

        // the other client completes it, stamped two seconds later
        Client web = new Client(mail);
        JsonObject task = web.sync(new JsonArray()).getAsJsonArray("tasks").get(0).getAsJsonObject();
        // Both stamped two seconds after the mark, so the server's copy is newer than the one the
        // adapter resends.
        task.addProperty("completed", mark + 2);
        task.addProperty("updated", mark + 2);
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        web.sync(tasks);

        sync(); // sends the unchanged, older copy again
        // The newer completion wins, locally and on the server.
        assertEquals(mark + 2, row("_id=?", Long.toString(id)).completed);
        task = web.sync(new JsonArray()).getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals(mark + 2, task.get("completed").getAsLong());
    }

    @Test
    public void noSecondSyncWhileOneRunsAndAFailedOneIsRetriedFromTheSameMark() {
        new Entry("pay rent", Entry.ImportanceType.normal).insert(context);
        sync();
        String mark = Settings.getLastSync();
        assertNotEquals("0", mark);

        long id = new Entry("call mum", Entry.ImportanceType.normal).insert(context);
        // A nonzero running mark means another sync is in progress, so this one must not send
        // anything.
        Settings.putLastSyncCurrent("123");
        sync();
        assertEquals(0, row("_id=?", Long.toString(id)).sync_id);
        // The refused sync leaves no sync flagged as active.
        assertFalse(SyncAdapter.isSyncActive());

        Settings.removeLastSyncCurrent();
        // With the running mark cleared, an invalid session makes this sync fail.
        Settings.putToken("none", "SESSstub", "none");
        sync();
        // A failed sync keeps the previous mark, so the retry starts from it, and resets the
        // running mark to 0.
        assertEquals(mark, Settings.getLastSync());
        assertEquals("0", Settings.getLastSyncCurrent());
        assertEquals(0, row("_id=?", Long.toString(id)).sync_id);

        // With a valid session again, the retry sends the note.
        TestServer.logIn(mail, PASS);
        sync();
        assertNotEquals(0, row("_id=?", Long.toString(id)).sync_id);
    }

    /** A second client of the same user, speaking the server protocol directly. */
    private static class Client {

        private static final MediaType JSON = MediaType.parse("application/json");
        private final OkHttpClient http = new OkHttpClient();
        /**
         * This client's own login, separate from the session the app keeps in Settings.
         */
        private final ResponseUserLogin login;

        Client(String mail) {
            login = APIFactory.getApiService().userLogin(new UserLogin(mail, PASS)).toBlocking().first();
        }

        /**
         * Adds the session cookie and CSRF header from the login, fails the test on an answer
         * outside 2xx, and returns the body bytes.
         */
        private byte[] call(Request.Builder request) throws IOException {
            okhttp3.Response response = http.newCall(request
                    .header("Cookie", login.session_name + "=" + login.sessid)
                    .header("X-CSRF-Token", login.token).build()).execute();
            assertTrue(response.isSuccessful());
            return response.body().bytes();
        }

        JsonObject sync(JsonArray tasks) throws IOException {
            JsonObject body = new JsonObject();
            body.add("tasks", tasks);
            // Always sent with last_sync 0; the tests read the user's whole task list from the
            // answer.
            body.addProperty("last_sync", "0");
            Request.Builder request = new Request.Builder().url(System.getProperty("mentalnote.api") + "tasks/sync")
                    .post(RequestBody.create(JSON, body.toString()));
            return new JsonParser().parse(new String(call(request), "UTF-8")).getAsJsonObject();
        }

        /** Posts one important task as that client's row 7; returns the server's echo. */
        JsonObject task(long syncId, String text, long time) throws IOException {
            JsonObject task = new JsonObject();
            task.addProperty("id", 7);
            task.addProperty("sync_id", syncId);
            // The login's uid is a string, sent here as a number.
            task.addProperty("uid", Long.parseLong(login.user.uid));
            task.addProperty("text", text);
            task.addProperty("created", time);
            task.addProperty("updated", time);
            task.addProperty("importance", "1");
            task.addProperty("remind_send", "0");
            task.addProperty("deleted", "0");
            JsonArray tasks = new JsonArray();
            tasks.add(task);
            return sync(tasks).getAsJsonArray("tasks").get(0).getAsJsonObject();
        }

        void upload(long syncId, String filename, byte[] bytes) throws IOException {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("sync_id", Long.toString(syncId))
                    .addFormDataPart("created", "1500000000")
                    .addFormDataPart("file", filename, RequestBody.create(MediaType.parse("audio/mpeg"), bytes))
                    .build();
            // The answer body is read by call but only its success is checked.
            call(new Request.Builder().url(System.getProperty("mentalnote.api") + "tasks/file").post(body));
        }

        byte[] get(String url) throws IOException {
            // A plain GET with the session headers, used for file urls taken from the task list.
            return call(new Request.Builder().url(url));
        }
    }
}
