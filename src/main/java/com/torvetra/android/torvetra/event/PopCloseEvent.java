/*
 * Field-less event; its type alone is the signal to receivers.
 */
package com.torvetra.android.torvetra.event;

public class PopCloseEvent {
    public PopCloseEvent() {

    }
}
