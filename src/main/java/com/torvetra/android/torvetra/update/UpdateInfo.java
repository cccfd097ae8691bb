package com.torvetra.android.torvetra.update;

/**
 * The result of an update check, as OnUpdateListener hands it on.
 */
public class UpdateInfo {
}
