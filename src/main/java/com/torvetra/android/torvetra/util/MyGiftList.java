/*
 * A LinkedList that holds one LiveMessage, appends it both to itself and to a second internal
 * list, and clears both together.
 */
package com.torvetra.android.torvetra.util;

import com.torvetra.android.torvetra.live.LiveMessage;

import java.util.LinkedList;

public class MyGiftList extends LinkedList {
    private LiveMessage msg;
    LinkedList list;

    public MyGiftList(LiveMessage msg) {
        this.msg = msg;
        list = new LinkedList();
    }

    public void addLast(){
        list.addLast(msg);
        super.addLast(msg);
    }

    public void clear(){
        list.clear();
        super.clear();
    }

}
