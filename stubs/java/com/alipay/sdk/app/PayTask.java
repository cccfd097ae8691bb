// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): there is no Alipay client, so a
// payment answers resultStatus 6001 (cancelled by the user, unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test-only: the resultStatus to answer; a test may set "9000" (paid). */
    public static String simulatedResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return "resultStatus={" + simulatedResultStatus + "};memo={};result={}";
    }
}
