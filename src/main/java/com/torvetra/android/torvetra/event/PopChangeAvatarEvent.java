/*
 * Event carrying one int type chosen by the sender.
 */
package com.torvetra.android.torvetra.event;

public class PopChangeAvatarEvent {

    public int type=0;
    public PopChangeAvatarEvent(int _type) {
        type = _type;
    }
}
