package com.torvetra.android.torvetra.easemob.chatui.utils;

import com.torvetra.android.torvetra.easemob.chatui.MyHXSDKHelper;
import com.torvetra.android.torvetra.easemob.chatui.domain.User;

/**
 * Keeps the profile (nickname, avatar) of a chat partner among the chat's contacts.
 */
public class UserUtils {

    public static void saveUserInfo(User user) {
        if (user == null || user.getUsername() == null) return;
        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).getModel().getContactList().put(user.getUsername(), user);
    }
}
