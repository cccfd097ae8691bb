// Stand-in for the Easemob chat SDK's EMChat (com.easemob.chat): there is no chat server, so
// setting up the SDK has nothing to do.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setAppInited() {
    }
}
