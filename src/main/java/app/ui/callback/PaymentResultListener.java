/*
 * Receives the payment outcome for a VipPaymentActivity and either closes the page or starts
 * polling the order's status through VipPaymentActivity.startPollingFrom.
 */
package app.ui.callback;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.sk.kfit.activity.VipPaymentActivity;

import pay.sdk.callback.ResultCallback;

public class PaymentResultListener implements ResultCallback {
    public final VipPaymentActivity activity;

    public PaymentResultListener(VipPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String resultMsg, int resultCode) {
        Log.d("VipPaymentActivity", "onFailure resultMsg = " + resultMsg + ", resultCode = " + resultCode);
        // payFail: the payment app answered (RESULT_OK) without a final result, so the order's status is polled.
        if (resultCode == Activity.RESULT_OK) {
            VipPaymentActivity.startPollingFrom(activity);
            return;
        }
        // Any resultCode other than RESULT_OK closes the page after logging.
        activity.finish();
    }

    @Override
    public void onSuccess(Bundle resultData) {
        // A null bundle is ignored, so the page stays open and no polling starts.
        if (resultData != null) {
            String payResult = resultData.getString("payResult");
            // Only "SUCCESS" or "TRADE_SUCCESS" count as finished. Any other value, null included,
            // starts polling.
            if ("SUCCESS".equals(payResult) || "TRADE_SUCCESS".equals(payResult)) {
                activity.finish();
            } else {
                VipPaymentActivity.startPollingFrom(activity);
            }
        }
    }
}
