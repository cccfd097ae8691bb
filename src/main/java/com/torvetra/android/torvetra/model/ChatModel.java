/*
 * Pairs a chat partner with that conversation's messages, empty by default.
 */
package com.torvetra.android.torvetra.model;

public class ChatModel
{
    public UserModel ChatUser = null;
    public ChatMessageModel[] Messages = new ChatMessageModel[0];
}
