/*
 * Handles the account security broadcast by reporting its Result extra to
 * SdkState.securityCallback and, on success, reloading customer info in the background.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import pay.sdk.config.SdkState;
import app.pay.core.BackgroundTask;
import app.pay.core.PayLog;
import app.pay.core.TokenManager;

public class PhoneBindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.hisense.hitv.hicloud.account.SECURITY".equals(intent.getAction())) {
            String result = intent.getStringExtra("Result");
            PayLog.logDebug(SdkState.logTag, "PhoneBindReceiver ::" + result);
            // With no callback registered, the broadcast is ignored, and customer info is not
            // reloaded.
            if (null != SdkState.securityCallback) {
                if (TextUtils.equals("SUCCESS", result)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", "SUCCESS");

                    // The reload runs on the pool, and onSuccess is called without waiting for it,
                    // so customer info may not be refreshed yet when the callback runs.
                    new BackgroundTask() {
                        @Override
                        public void doWork() {
                            TokenManager.fetchCustomerInfo();
                        }
                    }.start();
                    SdkState.securityCallback.onSuccess(bundle);
                } else {
                    // Any result other than SUCCESS, a missing extra included, is reported as FAIL
                    // with code 999.
                    SdkState.securityCallback.onError("FAIL", 999);
                }
            }
        }
    }
}
