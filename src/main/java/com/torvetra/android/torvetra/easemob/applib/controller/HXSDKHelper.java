package com.torvetra.android.torvetra.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's chat helper: the one instance, and the chat account (id and password) kept in
 * preferences once onInit has run.
 */
public abstract class HXSDKHelper {
    private static HXSDKHelper me;
    private SharedPreferences prefs;

    /** Resets the chat notifications. */
    public interface Notifier {
        void reset();
    }

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized boolean onInit(Context context) {
        prefs = context.getSharedPreferences("hxsdk", Context.MODE_PRIVATE);
        return true;
    }

    /** No chat server, so no chat notification is ever shown: there is none to reset. */
    public Notifier getNotifier() {
        return null;
    }

    public String getHXId() {
        return prefs.getString("username", null);
    }

    public void setHXId(String hxId) {
        prefs.edit().putString("username", hxId).apply();
    }

    public String getPassword() {
        return prefs.getString("pwd", null);
    }

    public void setPassword(String password) {
        prefs.edit().putString("pwd", password).apply();
    }
}
