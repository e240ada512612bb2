// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served here): no payment can be made, so
// payV2 answers unpaid (resultStatus "6001", the user left without paying). Only a test may set
// another answer, through setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    /** The order string of the last payV2 call, as the app handed it to Alipay (read by tests). */
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the following payV2 calls answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
