package com.torvetra.android.torvetra.easemob.chatui;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.torvetra.android.torvetra.easemob.applib.controller.HXSDKHelper;
import com.torvetra.android.torvetra.easemob.chatui.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's chat helper: the contacts known to the chat (by user name) and signing out of it.
 */
public class MyHXSDKHelper extends HXSDKHelper {
    private final Model model = new Model();
    private Map<String, User> contactList;

    /** The stored contacts; contactList is the working copy taken from it. */
    public static class Model {
        private final Map<String, User> contacts = new HashMap<String, User>();

        public Map<String, User> getContactList() {
            return contacts;
        }
    }

    public Model getModel() {
        return model;
    }

    public Map<String, User> getContactList() {
        if (contactList == null) contactList = model.getContactList();
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout();
        setPassword(null);
        contactList = null;
        if (callback != null) callback.onSuccess();
    }
}
