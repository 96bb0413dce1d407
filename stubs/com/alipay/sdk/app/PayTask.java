// Stand-in for the Alipay SDK PayTask: no payment service here, so payV2 answers unpaid (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static volatile String nextResultStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status of the next payV2 call. */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResultStatus);
        result.put("result", "");
        result.put("memo", "");
        nextResultStatus = CANCELLED;
        return result;
    }
}
