// Stand-in for the UnionPay SDK's entry (com.unionpay, vendor jar not served here): starts the given
// payment activity for result (request code 10, which the app's onActivityResult reads); that screen
// answers "cancel", unpaid. Only a test may set another answer, through setPayResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static String payResult = "cancel";

    /** For tests only: the "pay_result" the payment screen answers ("success", "fail" or "cancel"). */
    public static void setPayResult(String result) {
        payResult = result;
    }

    public static String getPayResult() {
        return payResult;
    }

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
        return 0;
    }
}
