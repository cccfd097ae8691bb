/*
 * On each received broadcast, builds a PreferencesLoader from the context and discards it, so only
 * its constructor's work takes effect.
 */
package com.torvetra.android.torvetra.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvetra.android.torvetra.util.PreferencesLoader;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        new PreferencesLoader(context);
    }
}
