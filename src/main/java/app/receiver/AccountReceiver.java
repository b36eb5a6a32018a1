/*
 * Handles account broadcasts by refetching the token on a new thread, then telling
 * SdkState.accountChangeListener the sign-on flag that results.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pay.sdk.callback.AccountChangeListener;
import pay.sdk.config.SdkState;
import app.pay.core.PayLog;
import app.pay.core.TokenManager;

public class AccountReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A logout clears the flag at once, before the background fetch runs.
        if ("com.hisense.hitv.hicloud.account.LOGOUT".equals(intent.getAction())) {
            SdkState.signonFlag = 0;
        }
        PayLog.logInfo(SdkState.logTag, "AccountReceiver ::change!!! ");
        // fetchToken queries a content provider, so it runs off the main thread; the listener is
        // called only after it returns, so its message carries the refreshed flag.
        new Thread() {
            public void run() {
                TokenManager.fetchToken();
                AccountChangeListener accountChangeListener = SdkState.accountChangeListener;
                if (null != accountChangeListener) {
                    accountChangeListener.onAccountChanged("GameAccount change " + SdkState.signonFlag);
                }
            }
        }.start();
    }
}
