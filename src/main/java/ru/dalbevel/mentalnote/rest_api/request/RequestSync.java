/*
 * Request body for a sync, holding the entries to send and the last sync mark.
 */
package ru.dalbevel.mentalnote.rest_api.request;

import java.util.List;

import ru.dalbevel.mentalnote.sync.SyncAdapter;
import ru.dalbevel.mentalnote.utils.Settings;

public class RequestSync {

	public List<SyncAdapter.Entry> tasks;

	public String last_sync;

	public RequestSync(List<SyncAdapter.Entry> tasks) {
		this.tasks = tasks;
		// The mark is read from Settings once, when this object is built.
		this.last_sync = Settings.getLastSync();
	}
}
