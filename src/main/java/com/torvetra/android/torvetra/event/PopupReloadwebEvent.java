/*
 * Field-less event; its type alone is the signal to receivers.
 */
package com.torvetra.android.torvetra.event;

/**
 * 刷新web事件
 */
public class PopupReloadwebEvent {

    public PopupReloadwebEvent() {
        
    }
}
