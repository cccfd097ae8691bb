// Stand-in for the Easemob chat SDK's EMChatManager (com.easemob.chat): there is no chat server,
// so nobody is ever signed in to it and a chat file cannot be fetched from it.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void logout() {
        // Never signed in, so there is no session to end.
    }

    public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers, EMCallBack callback) {
        callback.onError(-1, "no chat server");
    }
}
