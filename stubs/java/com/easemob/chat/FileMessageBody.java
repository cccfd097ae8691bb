// Stand-in for the Easemob chat SDK's FileMessageBody (com.easemob.chat).
package com.easemob.chat;

import android.os.Parcelable;

public abstract class FileMessageBody implements Parcelable {
    public abstract String getLocalUrl();

    public abstract String getRemoteUrl();

    public abstract String getSecret();
}
