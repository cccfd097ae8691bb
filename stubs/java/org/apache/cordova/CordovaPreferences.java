// Stand-in for Cordova's CordovaPreferences (org.apache.cordova): preferences given as extras of
// the activity's Intent.
package org.apache.cordova;

import android.os.Bundle;

public class CordovaPreferences {
    private final Bundle extras;

    CordovaPreferences(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public boolean contains(String name) {
        return extras.containsKey(name);
    }

    public int getInteger(String name, int defaultValue) {
        Object value = extras.get(name);
        if (value instanceof Number) return ((Number) value).intValue();
        return value == null ? defaultValue : Long.decode(value.toString()).intValue();
    }
}
