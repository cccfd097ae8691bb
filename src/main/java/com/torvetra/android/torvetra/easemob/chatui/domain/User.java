/*
 * A chat contact identified by a fixed user name; nickname and avatar start as null until set.
 */
package com.torvetra.android.torvetra.easemob.chatui.domain;

/**
 * A chat contact: user name, nickname and avatar URL.
 */
public class User {
    /**
     * Final because UserUtils uses it as the key when it stores the contact.
     */
    private final String username;
    private String nick;
    private String avatar;

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
