/*
 * Stands in for the Hisense payment app (package com.hisense.hitv.payment) that the Hisense pay SDK starts for a
 * result with the action com.hisense.hitv.payment.QC and the order's extras (PayActivity.startPay). A plain billing
 * stand-in: it answers OK without a final payResult (unpaid), unless a test's own call (markPaid) paid the order's
 * tradeNo; then payResult is SUCCESS.
 */
package com.hisense.hitv.payment;

import android.content.Intent;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentApp {
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** The answer to a QC request (its result code is OK). */
    public static Intent pay(Intent request) {
        Intent answer = new Intent();
        if (paid.contains(request.getStringExtra("tradeNo"))) {
            answer.putExtra("payResult", "SUCCESS");
        }
        return answer;
    }

    /** For tests only: the order is paid, so the next answer for it is SUCCESS. */
    public static void markPaid(String tradeNo) {
        paid.add(tradeNo);
    }
}
