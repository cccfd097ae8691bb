package com.torvetra.android.torvetra.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Loads the app's default preferences into memory, so that later reads find them ready.
 */
public class PreferencesLoader {

    public PreferencesLoader(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).getAll();
    }
}
