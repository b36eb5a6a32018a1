/*
 * Logs every action it receives and, when the screen or panel turns on, refetches the sign-on
 * token on the TaskExecutor pool.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.pay.core.BackgroundTask;
import app.pay.core.PayLog;
import app.pay.core.TokenManager;

public class StrReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PayLog.logInfo("STRReceiver", "received str = " + action);
        // TextUtils.equals accepts a null action, which matches neither value and is only logged.
        if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON) || TextUtils.equals(action, "android.intent.action.ACTION_PANEL_ON")) {
            new BackgroundTask() {
                @Override
                public void doWork() {
                    TokenManager.fetchToken();
                }
            }.start();
        }
    }
}
