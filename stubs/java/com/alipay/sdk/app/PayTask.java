// Stand-in for the Alipay SDK's PayTask: no payment service here; answers unpaid (6001) unless a test sets another result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String USER_CANCELLED = "6001";

    private static volatile String resultStatus = USER_CANCELLED;

    /**
     * Activity unused; Alipay's PayTask shows its pay page there.
     */
    public PayTask(Activity activity) {
    }

    /** Sets the resultStatus later pay() calls answer ("9000" paid, ...); null restores 6001. */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? USER_CANCELLED : status;
    }

    /** Answers at once in Alipay's "resultStatus={..};memo={..};result={..}" form. */
    public String pay(String payInfo, boolean showLoading) {
        String status = resultStatus;
        String memo = USER_CANCELLED.equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
