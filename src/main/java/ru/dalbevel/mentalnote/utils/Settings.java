package ru.dalbevel.mentalnote.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.dalbevel.mentalnote.Application;

public class Settings {

  public static final int MIN_PASSWORD_LENGTH = 6;

  private static final String PREFS = "settings";
  private static final String SESSID = "sessid";
  private static final String SESSION_NAME = "session_name";
  private static final String TOKEN = "token";
  private static final String UID = "uid";
  private static final String LOGIN_HASH = "login_hash";
  private static final String REQUIRED_PASSWORD = "required_password";
  private static final String LAST_SYNC = "last_sync";
  private static final String LAST_SYNC_CURRENT = "last_sync_current";
  private static final String SYNC_ACTIVE = "sync_active";

  private static SharedPreferences getPrefs() {
    return Application.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static void putToken(String sessid, String sessionName, String token) {
    getPrefs().edit()
            .putString(SESSID, sessid)
            .putString(SESSION_NAME, sessionName)
            .putString(TOKEN, token)
            .apply();
  }

  public static String getToken() {
    return getPrefs().getString(TOKEN, null);
  }

  /** "<session_name>=<sessid>", or null without a session. */
  public static String getTokenCookie() {
    String sessid = getPrefs().getString(SESSID, null);
    String sessionName = getPrefs().getString(SESSION_NAME, null);
    if (TextUtils.isEmpty(sessid) || TextUtils.isEmpty(sessionName)) {
      return null;
    }
    return sessionName + "=" + sessid;
  }

  public static void putUID(String uid) {
    getPrefs().edit().putString(UID, uid).apply();
  }

  public static String getUID() {
    return getPrefs().getString(UID, "0");
  }

  public static boolean checkUserData() {
    return getPrefs().contains(UID) && getTokenCookie() != null;
  }

  /** The login hash goes with the session: without a session no offline login is possible. */
  public static void clearSession() {
    getPrefs().edit()
            .remove(SESSID)
            .remove(SESSION_NAME)
            .remove(TOKEN)
            .remove(UID)
            .remove(LOGIN_HASH)
            .apply();
  }

  public static boolean isRequiredPassword() {
    return getPrefs().getBoolean(REQUIRED_PASSWORD, false);
  }

  public static void setRequiredPassword(boolean required) {
    getPrefs().edit().putBoolean(REQUIRED_PASSWORD, required).apply();
  }

  public static void putLoginHash(String email, String password) {
    getPrefs().edit().putString(LOGIN_HASH, hash(email + password)).apply();
  }

  public static boolean checkLoginHash(String email, String password) {
    return TextUtils.equals(getPrefs().getString(LOGIN_HASH, null), hash(email + password));
  }

  private static String hash(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
      return String.format("%064x", new BigInteger(1, digest));
    } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Server seconds of the last finished sync. */
  public static String getLastSync() {
    return getPrefs().getString(LAST_SYNC, "0");
  }

  /** Server seconds of the sync under way; "0" when none is. */
  public static String getLastSyncCurrent() {
    return getPrefs().getString(LAST_SYNC_CURRENT, "0");
  }

  public static void putLastSyncCurrent(String lastSync) {
    getPrefs().edit().putString(LAST_SYNC_CURRENT, lastSync).apply();
  }

  public static void removeLastSyncCurrent() {
    getPrefs().edit().remove(LAST_SYNC_CURRENT).apply();
  }

  /** The finished sync's mark becomes the last sync, and the next sync may start. */
  public static void updateLastSync() {
    getPrefs().edit()
            .putString(LAST_SYNC, getLastSyncCurrent())
            .remove(LAST_SYNC_CURRENT)
            .apply();
  }

  public static boolean isSyncActive() {
    return getPrefs().getBoolean(SYNC_ACTIVE, false);
  }

  public static void setSyncActive(boolean active) {
    getPrefs().edit().putBoolean(SYNC_ACTIVE, active).apply();
  }
}
