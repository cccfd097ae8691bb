// Stand-in for com.androidex.prefs.ExSharedPrefs (androidex helper framework): a named SharedPreferences file
// that also keeps Serializable objects (Java-serialised, Base64 text). Writes commit and report success.
package com.androidex.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ExSharedPrefs {
    private final SharedPreferences mPrefs;

    public ExSharedPrefs(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    /** A null value removes the key. */
    public boolean putString(String key, String value) {
        return mPrefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }

    /** The object stored under key, or null when there is none or it cannot be read back. */
    public Object getSerializable(String key) {
        String text = mPrefs.getString(key, null);
        if (text == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A null value removes the key. */
    public boolean putSerializable(String key, Serializable value) {
        if (value == null) return mPrefs.edit().remove(key).commit();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            return false;
        }
        return mPrefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
    }
}
