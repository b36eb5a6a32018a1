/*
 * Writes SDK log lines under the single tag "pay", with the caller's tag and "==>" in front of
 * each message; for example ("pay_sdk", "ok") is written as "pay_sdk==>ok".
 */
package app.pay.core;

import android.util.Log;

public class PayLog {

    public static final String TAG = "pay";

    public static void logInfo(String logTag, String info) {
        Log.i(TAG, new StringBuilder(String.valueOf(logTag)).append("==>").append(info).toString());
    }

    public static void logError(String logTag, String info) {
        // Error and debug lines depend on Log.isLoggable for the "pay" tag, while info lines are
        // always written.
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, new StringBuilder(String.valueOf(logTag)).append("==>").append(info).toString());
        }
    }

    public static void logDebug(String logTag, String info) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, new StringBuilder(String.valueOf(logTag)).append("==>").append(info).toString());
        }
    }
}
