/*
 * Keeps the sign-on token and customer info current in SdkState. fetchToken reads the token from
 * the account content provider, publishes it and notifies the listener. It then posts message 101
 * to refetch the token before it expires and, when signed on, message 102 to load customer info.
 * The main-looper handler turns each message into a BackgroundTask, so both fetches run on the
 * TaskExecutor pool and the token refresh repeats. The handler is built from SdkState.application
 * when the class loads, so the application must be set before first use.
 */
package app.pay.core;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import d.f.a.a.adapter.ResponseAdapter;
import d.f.a.a.c.model.ServiceResult;
import d.f.a.a.c.model.CustomerInfo;
import d.f.a.a.c.params.AppConfig;
import pay.sdk.callback.AccountChangeListener;
import pay.sdk.config.SdkState;

public class TokenManager {

    public static void fetchToken() {
        // Stays -1 if the query throws, since the catch returns before any other value is written.
        SdkState.signonFlag = -1;
        PayLog.logInfo(SdkState.logTag, "getToken ::0!!!");
        ServiceResult userInfo = new ServiceResult();
        Cursor cursor = null;
        try {
            cursor = SdkState.application.getContentResolver().query(Uri
                            .parse("content://com.hisense.hitv.hicloud.account/signon/"),
                    null,
                    "AppKey=? AND AppSecret=?",
                    new String[]{SdkState.appKey, SdkState.appSecret},
                    "0");
            // A null or empty cursor counts as not signed on: the flag becomes 0, the info is
            // cleared and no refresh is scheduled.
            if ((cursor != null) && (cursor.getCount() != 0) && (cursor.moveToFirst())) {
                int reply_code = cursor.getInt(cursor.getColumnIndex("Reply"));
                // A Reply of 1 is handled the same way as no data: flag 0, info cleared, no
                // refresh.
                if (reply_code == 1) {
                    SdkState.signonFlag = 0;
                    SdkState.userInfo = null;
                    return;
                }
                // Columns go into generic ServiceResult fields: Reply into status, Token into
                // message, ValidTime into level, Name into title, CustomerId into code and
                // SubscriberId into count.
                userInfo.setResultCode(0);
                userInfo.setStatus(cursor.getInt(cursor.getColumnIndex("Reply")));
                userInfo.setMessage(cursor.getString(cursor.getColumnIndex("Token")));
                userInfo.setLevel(cursor.getInt(cursor.getColumnIndex("ValidTime")));
                userInfo.setTitle(cursor.getString(cursor.getColumnIndex("Name")));
                userInfo.setCode(cursor.getInt(cursor.getColumnIndex("CustomerId")));
                userInfo.setCount(cursor.getInt(cursor.getColumnIndex("SubscriberId")));
                scheduleRefresh(userInfo);
            } else {
                SdkState.signonFlag = 0;
                SdkState.userInfo = null;
                return;
            }
        } catch (Exception e) {
            // The finally block still closes the cursor on each of the returns above.
            return;
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        PayLog.logInfo(SdkState.logTag, "getToken ::1!!!");

        // The flag is 1 only when Reply was 0; any other reply except 1 gives 0 but still stores
        // the info and the token.
        SdkState.signonFlag = userInfo.getStatus() == 0 ? 1 : 0;
        SdkState.userInfo = userInfo;
        if (null != userInfo) store.setToken(userInfo.getMessage());
        AccountChangeListener currentListener = listener;
        if (null != currentListener) currentListener.onAccountChanged("TokenManager change!!");
        try {
            // Customer info is loaded only while signed on; removing a pending 102 first merges
            // repeated calls into one load 200 ms later.
            if (SdkState.signonFlag == 1) {
                handler.removeMessages(102);
                handler.sendEmptyMessageDelayed(102, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            Log.e("getCustomerInfo", "NoClassDefFoundError", e);
        } catch (Throwable e) {
            Log.e("getCustomerInfo", "CEXX Throw", e);
        }
    }

    // Refreshes the token once 90% of its validity time (in seconds) has passed.
    public static void scheduleRefresh(ServiceResult info) {
        handler.removeMessages(101);
        // For example, a ValidTime of 3600 gives 3600*1000*9/10 = 3,240,000 ms, so the next fetch
        // runs after 54 minutes; the 1000L keeps the product in long.
        long deadline = info.getLevel() * 1000L * 9L / 10L;
        handler.sendEmptyMessageDelayed(101, deadline);
    }

    public static void fetchCustomerInfo() {
        PayLog.logInfo(SdkState.logTag, "getCustomerInfo ::0!!!");
        // Drops any queued 102 so a direct call is not followed by a second load.
        handler.removeMessages(102);
        // The account service is rebuilt from the shared AppConfig on each call, so it uses the
        // token that fetchToken stored last.
        SdkState.accountService = ResponseAdapter.toRequest(store);
        String log = "getCustomerInfo ::2!!!";
        // Makes up to three attempts; each failure clears customerInfo, so it stays null if all
        // three fail.
        for (int i = 0; i < 3; i++) {
            CustomerInfo customerInfo = SdkState.accountService.getUserInfo();
            if ((customerInfo != null) && (customerInfo.getResultCode() == 0)) {
                SdkState.customerInfo = customerInfo;
                log = "getCustomerInfo ::1!!!";
                break;
            } else {
                SdkState.customerInfo = null;
            }
        }
        PayLog.logInfo(SdkState.logTag, log);
    }

    public static void cancelPending() {
        // Removes both pending 101 and 102, which stops the refresh cycle until fetchToken runs
        // again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the current token that fetchCustomerInfo builds its requests from.
     */
    public static AppConfig store = new AppConfig();

    // 101 refreshes the token, 102 reloads the customer info.
    public static Handler handler = new Handler(SdkState.application.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackgroundTask task;
            // Provider and service calls are handed to the pool so they stay off the main thread;
            // unknown codes return without creating a task.
            switch (msg.what) {
                case 101:
                    task = new BackgroundTask() {
                        @Override
                        public void doWork() {
                            fetchToken();
                        }
                    };
                    break;
                case 102:
                    task = new BackgroundTask() {
                        @Override
                        public void doWork() {
                            fetchCustomerInfo();
                        }
                    };
                    break;
                default:
                    return;
            }
            task.start();
        }
    };

    /**
     * Optional callback that is told each time fetchToken publishes a new token; it may be null.
     */
    public static AccountChangeListener listener;
}
