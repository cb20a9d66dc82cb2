/*
 * Stand-in for the Alipay SDK (not served by any registry). No payment is ever made: every
 * order comes back unpaid, with Alipay's "order payment failed" status 4000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
