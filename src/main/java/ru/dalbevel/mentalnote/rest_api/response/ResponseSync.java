/*
 * Sync response body holding entry and file lists plus a last sync mark string.
 */
package ru.dalbevel.mentalnote.rest_api.response;

import java.util.List;

import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.sync.SyncAdapter;

public class ResponseSync extends Response {

	public List<SyncAdapter.Entry> tasks;

	public List<EntryFile> files;

	public String last_sync;

}
