// Stand-in for the Ping++ SDK's PaymentActivity (com.pingplusplus.android): there is no payment
// channel, so it finishes at once with RESULT_OK and pay_result "cancel" (unpaid).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /** Test-only: the pay_result to answer; a test may set "success". */
    public static String simulatedResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", simulatedResult));
        finish();
    }
}
