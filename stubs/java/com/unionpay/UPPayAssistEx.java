// Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay): there is no UnionPay payment
// plugin to install.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
