// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): payV2 answers unpaid (resultStatus "6001",
// cancelled by the user) unless a test has called setPaidForTest(true), then "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Unlike Alipay's SDK, starts no payment; orderInfo and showLoading are ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", "");
        return result;
    }
}
