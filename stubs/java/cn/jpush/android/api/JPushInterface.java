// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api): there is no push service,
// so starting it does nothing and no registration id is ever issued.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
