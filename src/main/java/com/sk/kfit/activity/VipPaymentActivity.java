package com.sk.kfit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.JgOrderBean;
import com.sk.kfit.model.ResultModel;

import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.ui.callback.PaymentResultListener;
import app.util2.DeviceUtils;
import app.util2.SpIds;
import pay.sdk.api.PaySdk;
import pay.sdk.callback.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP purchase on Hisense devices (SPID 202), started with the extras "pay" and "ProductId". It
 * orders the product from hisenseOrder and hands the order to the Hisense pay SDK; when the payment
 * app returns without a final result it polls hisensePaymentStatus until the order is settled.
 * It shows nothing itself. For SPIDs 12140101 and 12123201 it orders from jianGuoOrder instead
 * and opens JmGoPayActivity with the order.
 */
public class VipPaymentActivity extends Activity {
    public static String TAG = VipPaymentActivity.class.getSimpleName();

    public String tradeNo;
    public Handler pollHandler = new Handler();

    /**
     * Queries every 3 s until a final status arrives or the activity is destroyed.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            queryPayStatus();
            pollHandler.postDelayed(this, 3000L);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = new HashMap<>();
        params.put("productId", getIntent().getStringExtra("ProductId"));
        params.put("contentId", "");
        params.put("userId", SysConfig.USER_ID);
        boolean jianGuo = SpIds.isSpId12140101() || SpIds.isSpId12123201();
        App.VRequestQueue.add(new SignedPostRequest(jianGuo ? ApiUrls.jianGuoOrderUrl : ApiUrls.hisenseOrderUrl, params, response -> {
            Log.d(TAG, "order: " + response);
            ResultModel result = new ResultModel(response);
            if (result.getCode() == 0 && jianGuo) {
                JgOrderBean.DataBean order = JSON.parseObject(result.getData(), JgOrderBean.DataBean.class);
                startActivity(new Intent(this, JmGoPayActivity.class).putExtra("orderId", order.getOutTradeNo())
                        .putExtra("productName", order.getSubject()).putExtra("productPrice", order.getTotalfee())
                        .putExtra("wx_native", order.getWxnative()).putExtra("ali_pay", order.getAlipay()));
            } else if (result.getCode() == 0) {
                try {
                    // Each field of the order becomes an extra for the Hisense payment app;
                    // tradeNo names the order when its status is polled.
                    JSONObject order = new JSONObject(result.getData());
                    Intent payIntent = new Intent().putExtras(getIntent());
                    for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        payIntent.putExtra(key, order.getString(key));
                    }
                    tradeNo = order.optString("tradeNo");
                    // Signs on first (at once when signed on, else through the account app's sign-on), then pays.
                    PaySdk.getInstance().login(new ResultCallback() {
                        @Override
                        public void onSuccess(Bundle signon) {
                            PaySdk.getInstance().pay(payIntent, new PaymentResultListener(VipPaymentActivity.this));
                        }

                        @Override
                        public void onError(String message, int code) {
                            finish();
                        }
                    });
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DeviceUtils.showToast(this, result.getMsg());
            }
            finish();
        }, error -> {
            SignedPostRequest.errorListener.onErrorResponse(error);
            finish();
        }));
    }

    public static void startPollingFrom(VipPaymentActivity activity) {
        activity.pollHandler.post(activity.pollRunnable);
    }

    /**
     * pay_status SUCCESS is paid and any other non-empty value failed; empty, or another code,
     * is still pending.
     */
    public final void queryPayStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("tradeNo", tradeNo);
        App.VRequestQueue.add(new SignedPostRequest(ApiUrls.hisensePaymentStatusUrl, params, response -> {
            Log.d(TAG, "status: " + response);
            ResultModel result = new ResultModel(response);
            if (result.getCode() == 0) {
                try {
                    String payStatus = new JSONObject(result.getData()).optString("pay_status");
                    if ("SUCCESS".equals(payStatus)) {
                        finish();
                    } else if (!TextUtils.isEmpty(payStatus)) {
                        DeviceUtils.showToast(this, getString(R.string.pay_fail));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        pollHandler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }
}
