/*
 * Holds one chat message as final fields, read directly by code in the same package. The ids are
 * Integer and so may be null.
 */
package com.torvetra.android.torvetra.chat;

import java.util.Date;

/**
 * A chat message: who sent it to whom, its text, and whether it is one's own and read.
 */
public class Message {

    final Integer senderId;
    final Integer receiverId;
    final String senderName;
    final String senderAvatar;
    final String receiverName;
    final String receiverAvatar;
    final String content;
    /**
     * isSend is true for a message the local user sent, and isRead is true once the message has
     * been read; both are fixed when the message is built.
     */
    final boolean isSend;
    final boolean isRead;
    final Date time;

    public Message(Integer senderId, Integer receiverId, String senderName, String senderAvatar,
                   String receiverName, String receiverAvatar, String content,
                   boolean isSend, boolean isRead, Date time) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
        this.receiverName = receiverName;
        this.receiverAvatar = receiverAvatar;
        this.content = content;
        this.isSend = isSend;
        this.isRead = isRead;
        this.time = time;
    }
}
