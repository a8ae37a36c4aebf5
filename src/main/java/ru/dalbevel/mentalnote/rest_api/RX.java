/*
 * Wraps the REST API service calls as RxJava 1 observables and runs the two-way sync of entries
 * and their files against a content provider. Most user calls pass through one shared transformer
 * that subscribes on the io scheduler and delivers on the Android main thread. The login and
 * registration calls return the service observable unchanged. requestSync sends local entries,
 * stores the server's sync time, and merges each returned task and file into local rows. It then
 * downloads or uploads every resulting file, with updateFiles deleting local files the server no
 * longer lists.
 */
package ru.dalbevel.mentalnote.rest_api;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.content.User;
import ru.dalbevel.mentalnote.rest_api.request.RequestNewPassword;
import ru.dalbevel.mentalnote.rest_api.request.RequestSync;
import ru.dalbevel.mentalnote.rest_api.request.UserLogin;
import ru.dalbevel.mentalnote.rest_api.request.UserRegistration;
import ru.dalbevel.mentalnote.rest_api.request.UserWithPass;
import ru.dalbevel.mentalnote.rest_api.request.UserWithoutPass;
import ru.dalbevel.mentalnote.rest_api.response.Response;
import ru.dalbevel.mentalnote.rest_api.response.ResponseSync;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserLogin;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserRegistration;
import ru.dalbevel.mentalnote.sync.SyncAdapter;
import ru.dalbevel.mentalnote.utils.FileUtils;
import ru.dalbevel.mentalnote.utils.Settings;

import ru.weltadex.db.CursorObservable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("unused")
public class RX {

    /**
     * One raw transformer instance is built once and shared by every call to applySchedulers,
     * whatever the element type.
     */
    private static Observable.Transformer schedulersTransformer = createSchedulersTransformer();

    @SuppressWarnings("unchecked")
    private static <T> Observable.Transformer<T, T> createSchedulersTransformer() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // The cast holds for any T because the transformer only changes threads and leaves the
        // items and their type as they are.
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

    /**
     * Unlike the user calls below, login and registration add no schedulers, so the caller chooses
     * the threads.
     */
    public static Observable<ResponseUserLogin> userLogin(String email, String password) {
        return APIFactory.getApiService().userLogin(new UserLogin(email, password));
    }

    public static Observable<ResponseUserRegistration> userRegistration(String email, String password, String firstName, String lastName) {
        return APIFactory.getApiService().userRegistration(new UserRegistration(email, password, firstName, lastName));
    }

    /**
     * The user id is read from Settings each time the observable is built, so it must already have
     * been stored.
     */
    public static Observable<User> getUser() {
        return APIFactory.getApiService()
                .getUser(Settings.getUID())
                .compose(RX.applySchedulers());
    }

    public static Observable<User> putUser(String firstName, String lastName) {
        return APIFactory.getApiService()
                .putUser(Settings.getUID(), new UserWithoutPass(firstName, lastName))
                .compose(RX.applySchedulers());
    }

    /**
     * This overload sends the email, the new password and the current password along with the
     * names, while the two-argument one sends names only.
     */
    public static Observable<User> putUser(String firstName, String lastName, String email, String password, String curPassword) {
        return APIFactory.getApiService()
                .putUser(Settings.getUID(), new UserWithPass(firstName, lastName, email, password, curPassword))
                .compose(RX.applySchedulers());
    }

    public static Observable<Response> logoutUser() {
        return APIFactory.getApiService()
                .logoutUser()
                .compose(RX.applySchedulers());
    }

    public static Observable<Response> requestNewPassword(String email) {
        return APIFactory.getApiService()
                .requestNewPassword(new RequestNewPassword(email))
                .compose(RX.applySchedulers());
    }

    public static Observable<Object> requestSync(Context context, ContentProviderClient provider, List<SyncAdapter.Entry> entries) {
        return APIFactory.getApiService().requestSync(new RequestSync(entries))
                .flatMap(responseSync -> {
                    // The server's sync time is stored before any task or file is processed, so it
                    // is kept even if a later step fails.
                    Settings.putLastSyncCurrent(responseSync.last_sync);
                    // concat emits all tasks before any file, so entries are inserted or matched
                    // locally before server files look up their entry by sync_id.
                    return Observable.concat(
                            Observable.from(responseSync.tasks),
                            Observable.from(responseSync.files));
                })
                .flatMap(o -> {
                    Observable observable = null;
                    if (o instanceof SyncAdapter.Entry) {
                        SyncAdapter.Entry entry = (SyncAdapter.Entry) o;
                        long _id = 0;
                        // A zero _id marks an entry that came from the server without a local row.
                        // It is matched by sync_id and updated if found, or else inserted and
                        // given the new row id.
                        if (entry._id == 0) {
                            SyncAdapter.Entry localEntry;
                            localEntry = SyncAdapter.Entry.queryBySyncID(provider, entry.sync_id);
                            if (localEntry != null) {
                                _id = localEntry._id;
                                entry._id = localEntry._id;
                                entry.update(context);
                                // After the update, local files whose names the server no longer
                                // lists are deleted.
                                updateFiles(context, entry, localEntry);
                            } else {
                                _id = entry.insert(context);
                            }
                        } else {
                            // A nonzero _id refers to a local entry the server has just accepted,
                            // so only its new sync_id is written back to the stored row.
                            SyncAdapter.Entry localEntry;
                            localEntry = SyncAdapter.Entry.queryByID(provider, entry._id);
                            if (localEntry != null) {
                                _id = localEntry._id;
                                localEntry.sync_id = entry.sync_id;
                                localEntry.update(context);
                            }
                        }
                        // _id stays 0 when no local row was found, and then the entry's files are
                        // skipped. Otherwise each file is tied to the local row and to the server
                        // sync_id before being passed on.
                        if (entry.files != null && _id != 0) {
                            List<EntryFile> entryFiles = entry.files;
                            for (EntryFile entryFile : entryFiles) {
                                entryFile.eid = _id;
                                entryFile.sync_id = entry.sync_id;
                            }
                            observable = Observable.from(entryFiles);
                        }
                    } else if (o instanceof EntryFile) {
                        EntryFile serverFile = (EntryFile) o;
                        // A server file is attached through its entry's sync_id. With no matching
                        // local entry it yields nothing further.
                        SyncAdapter.Entry localEntry = SyncAdapter.Entry.queryBySyncID(provider, serverFile.sync_id);
                        if (localEntry != null) {
                            EntryFile entryFile = EntryFile.from(context, localEntry._id, serverFile.filename);
                            entryFile.sync_id = serverFile.sync_id;
                            entryFile.update(context);
                            observable = Observable.just(entryFile);
                        }
                    }
                    return observable;
                })
                .map(o -> {
                    EntryFile entryFile = (EntryFile) o;
                    // A file with a url is fetched from the server, and one without a url is sent
                    // up. The emitted values are null, so subscribers learn only of completion or
                    // errors.
                    if (!TextUtils.isEmpty(entryFile.url)) {
                        FileUtils.downloadFile(entryFile);
                    } else {
                        FileUtils.uploadFile(entryFile);
                    }
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    public static Observable<Integer> getFilesCount(long entry_id) {
        return Observable.just(entry_id)
                .compose(applySchedulers())
                .map(itemID -> EntryFile.count(itemID));
    }

    /**
     * A null or empty cursor is filtered out (an empty one closed), so the stream completes without
     * items.
     */
    public static Observable<EntryFile> loadFilesInfo(long entry_id) {
        return Observable.just(entry_id)
                .compose(applySchedulers())
                .map(eid -> EntryFile.query(eid))
                .filter(cursor -> {
                    if (cursor != null && cursor.getCount() == 0) cursor.close();
                    return cursor != null && !cursor.isClosed();
                })
                .flatMap(cursor -> CursorObservable.create(cursor))
                .map(cursor -> new EntryFile(cursor));
    }

    /**
     * A null server file list counts as empty, so every local file of localEntry is deleted.
     */
    private static void updateFiles(Context context, SyncAdapter.Entry entry, SyncAdapter.Entry localEntry) {
        List<EntryFile> filesServers;
        if (entry.files == null) {
            filesServers = new ArrayList<>();
        } else {
            filesServers = entry.files;
        }
        // Example: local files a and b against server files b and c delete only a. c is not added
        // here but arrives through the entry's file list in requestSync.
        Cursor cursor = EntryFile.query(localEntry._id);
        List<EntryFile> filesLocals = EntryFile.from(cursor);
        // The cursor is closed as soon as its rows have been read into the list.
        if (cursor != null) cursor.close();
        List<EntryFile> files = new ArrayList<>();
        for (EntryFile fileLocal : filesLocals) {
            boolean existsOnServer = false;
            for (EntryFile fileServer : filesServers) {
                // TextUtils.equals treats two null names as equal, so a local file with no name is
                // kept if the server also lists a file without a name.
                if (TextUtils.equals(fileLocal.filename, fileServer.filename)) {
                    existsOnServer = true;
                }
            }
            if (!existsOnServer) {
                files.add(fileLocal);
            }
        }
        for (EntryFile file : files) {
            file.delete(context);
        }
    }
}
