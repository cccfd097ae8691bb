/*
 * Event carrying one URL string, which stays empty until the sender sets it.
 */
package com.torvetra.android.torvetra.event;

public class LoadURLWebEvent {
    public String url="";
    public LoadURLWebEvent() {

    }
}
