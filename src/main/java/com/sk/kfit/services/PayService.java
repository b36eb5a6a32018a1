/*
 * Polls a payment order's result once a second while the service is bound and passes the outcome
 * to a listener. onBind sets polling and starts one background thread that calls checkPayResult in
 * a loop, and onUnbind clears the flag so the loop ends after its current pass. setOrderId arms
 * the check, and a final result clears the id so later passes skip the query. orderId and polling
 * are volatile because the caller writes them while the poll thread reads them.
 */
package com.sk.kfit.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mitv.client.MitvClient;
import com.xiaomi.mitv.exception.MitvCommonException;

import app.player.callback.ShowHideListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends Service {

    public volatile String orderId;
    public Thread pollThread;
    public volatile boolean polling = false;
    public ShowHideListener callback;

    public void clearOrderId() {
        orderId = null;
    }

    /**
     * Nothing is queried until an order id is set. A reply counts only when its status is 0:
     * result 2 calls onHide and result 3 calls onShow, each after clearing the id, while any other
     * result keeps the id for the next pass. The callback runs on the poll thread. Query and parse
     * errors are printed, and the next pass retries.
     */
    public final void checkPayResult() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        try {
            String payResult = MitvClient.queryPayResult(0, orderId, false);

            Log.d("PayService", "payResult = " + payResult);

            JSONObject json = new JSONObject(payResult);
            int status = json.getInt("status");

            if (status == 0) {
                JSONObject data = json.getJSONObject("data");
                int result = data.getInt("result");

                switch (result) {
                    case 2:
                        clearOrderId();

                        if (callback != null) {
                            callback.onHide();
                        }
                        break;
                    case 3:
                        clearOrderId();

                        if (callback != null) {
                            callback.onShow();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (MitvCommonException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public class PayBinder extends Binder {
        public PayService getService() {
            return PayService.this;
        }
    }

    public void setCallback(ShowHideListener callback) {
        this.callback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        polling = true;

        if (pollThread == null) {
            pollThread = new Thread(() -> {
                while (polling) {
                    checkPayResult();

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            pollThread.start();
        }

        return new PayBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (polling) {
            polling = false;
        }

        return super.onUnbind(intent);
    }

}
