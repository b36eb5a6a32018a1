/*
 * Builds a payment order for the product in the pay_msg extra and shows it as a QR code. initViews
 * fills the price views, posts the order request, binds PayService and starts the countdown. A
 * code-0 reply becomes an OrderInfoParam that a worker thread turns into a short key through
 * MitvClient. That thread and PayService's show and hide callbacks report back only as
 * PaymentHandler messages 1000, 1001 and 1002, which draw the QR code, close the screen or report
 * failure on the main thread.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.ams.common.util.Md5Util;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.AppManager;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.MiOrderBean;
import com.sk.kfit.model.PayMsgBean;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.services.PayService;
import com.xiaomi.mitv.client.MitvClient;
import com.xiaomi.mitv.entity.OrderInfoParam;
import com.xiaomi.mitv.exception.MitvCommonException;

import app.base.BaseActivity;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.player.callback.ShowHideListener;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.QrCodeUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a product's prices and a QR code for paying its order; closes on a result from PayService,
 * when the short key for its QR code cannot be made, or after 30 minutes.
 */
public class PaymentActivity extends BaseActivity{
    public static String TAG = PaymentActivity.class.getSimpleName();

    /**
     * Created with the field initializers on the main thread, so its messages run on the main
     * looper; the worker thread and the service callbacks post here instead of touching views.
     */
    public PaymentHandler handler = new PaymentHandler(this);

    public ImageView qrImage;

    /**
     * Read from the pay_msg extra in initViews; initPayViews and requestOrder both read it.
     */
    public PayMsgBean payMsg;

    /**
     * Null until onServiceConnected runs; the short-key thread checks it before passing the order
     * id.
     */
    public PayService payService;

    public Dialog loadingDialog;

    public boolean bound = false;

    /**
     * 1,800,000 ms is 30 × 60 × 1000; onTick does nothing, so only onFinish matters.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(1800000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            showOrderInvalid();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        payMsg = (PayMsgBean) getIntent().getSerializableExtra("pay_msg");

        // Created before requestOrder, which shows it; dismissed when the QR code arrives or the
        // order fails.
        loadingDialog = DialogUtils.createLoadingDialog(this);

        initPayViews();
        requestOrder();
        // The binding starts after the order request is queued, so either may finish first.
        bindPayService();
        startCountdown();
    }

    public final void bindPayService() {
        Intent it = new Intent(this, PayService.class);
        // bindService reports whether the binding was set up, before onServiceConnected has run.
        bound = bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Also set by bindPayService once the binding is made; onDestroy unbinds only while
            // this flag is true.
            bound = true;
            // The binder is cast to PayService's own PayBinder, which gives direct access to the
            // service object.
            payService = ((PayService.PayBinder)iBinder).getService();
            // The show event closes the screen through message 1001 and the hide event reports
            // failure through 1002, so that work runs on the main thread.
            payService.setCallback(new ShowHideListener() {
                @Override
                public void onShow() {
                    handler.sendEmptyMessage(1001);
                }

                @Override
                public void onHide() {
                    handler.sendEmptyMessage(1002);
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the flag makes onDestroy skip unbindService.
            bound = false;
        }
    };

    public final void showOrderInvalid() {
        countDownTimer.cancel();

        // The confirm dialog's action finishes the activity, so an expired order leaves the screen
        // once the user acknowledges it.
        DialogUtils.createConfirmDialog(context,
                getString(R.string.order_invalid),
                this::finish
        ).show();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops onFinish from opening a dialog for an activity that is already
        // being destroyed.
        countDownTimer.cancel();
        super.onDestroy();
        if (bound) {
            unbindService(serviceConnection);
        }
    }

    public final void initPayViews() {
        qrImage = findViewById(R.id.iv_pay_qr);
        TextView payNameTv = findViewById(R.id.tv_payname);
        TextView payDscTv = findViewById(R.id.tv_paydsc);
        TextView oldPriceTv = findViewById(R.id.tv_payoldprice);
        TextView newPriceTv = findViewById(R.id.tv_paynowprice);
        TextView payPresentTv = findViewById(R.id.tv_paypresent);

        // INVISIBLE hides the description but keeps its space in the layout.
        payDscTv.setVisibility(View.INVISIBLE);
        // Anti-aliasing is set again because setFlags replaces every paint flag rather than adding
        // one.
        oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        payNameTv.setText(payMsg.getTitle());
        // The labels read "original price: X yuan" and "paid: X yuan", with the bean's values
        // inserted as strings.
        oldPriceTv.setText(String.format("原价：%s元", payMsg.getOldPrice()));
        newPriceTv.setText(String.format("实付：%s元", payMsg.getNowPrice()));
        payPresentTv.setText(payMsg.getPayPresent());
    }

    public final void showPayFailed() {
        // Reached through handler message 1002; the toast tells the user the payment failed before
        // the screen closes.
        loadingDialog.dismiss();
        DeviceUtils.showToast(context, getString(R.string.pay_fail));
        finish();
    }

    public final void close() {
        // Used by handler message 1001 when PayService signals show.
        finish();
    }

    public final void requestOrder() {
        // With no product id nothing is requested and the loading dialog never appears; the screen
        // stays until the timer runs out or the user leaves.
        if (!TextUtils.isEmpty(payMsg.getProductId())) {
            loadingDialog.show();

            Map<String, String> params = new HashMap<>();
            params.put("productId", payMsg.getProductId());
            params.put("contentId", "");
            params.put("userId", SysConfig.USER_ID);

            SignedPostRequest request
                    = new SignedPostRequest
                    (ApiUrls.xiaomiOrderUrl, params, response -> {
                        Log.d(TAG, "onResponse: " + response);
                        ResultModel result = new ResultModel(response);
                        // Code 0 builds the payment order; any other code dismisses the loading
                        // dialog, and -100 also shows the server message.
                        if (result.getCode() != 0) {
                            loadingDialog.dismiss();
                        }
                        if (result.getCode() == 0) {
                            final MiOrderBean order = new MiOrderBean(result.getData());

                            final OrderInfoParam mi = new OrderInfoParam();
                            mi.setCountry("CN");
                            // The device id is the 32-character MD5 of the MAC address, while
                            // setMac gets the address itself.
                            mi.setDeviceID(Md5Util.getInstance().md5_32(DeviceUtils.getMacAddress2(context)));
                            mi.setLanguage("zh");
                            mi.setPlatform("12001");
                            mi.setSdk_version(String.valueOf(Build.VERSION.SDK_INT));
                            mi.setCodever("3");
                            mi.setBiz(116);
                            mi.setBizChannel("MI_TV");
                            mi.setMac(DeviceUtils.getMacAddress2(context));
                            mi.setRid("1");
                            // appId comes as a string in the order reply and is parsed to a long
                            // here.
                            mi.setAppId(Long.parseLong(order.getAppId()));
                            mi.setCustomerOrderId(order.getOrder());
                            mi.setTrxAmount(order.getPrice());
                            // The description joins the app name and the server's description with
                            // a vertical bar.
                            mi.setOrderDesc(AppManager.getInstance()
                                    .getAppName(context) + "|" + order.getDesc());

                            // Builds a one-line dump of every parameter for the debug log; it does
                            // not change the order.
                            String pad = "[";
                            String str = "OrderInfoParam = "
                                    + pad + "country = " + mi.getCountry()
                                    + ", deviceID = " + mi.getDeviceID()
                                    + ", language = " + mi.getLanguage()
                                    + ", platform = " + mi.getPlatform()
                                    + ", sdk_version = " + mi.getSdk_version()
                                    + ", codever = " + mi.getCodever()
                                    + ", biz = " + mi.getBiz()
                                    + ", bizChannel = " + mi.getBizChannel()
                                    + ", mac = " + mi.getMac()
                                    + ", appId = " + mi.getAppId()
                                    + ", customerOrderId = " + mi.getCustomerOrderId()
                                    + ", trxAmount = " + mi.getTrxAmount()
                                    + ", orderDesc = " + mi.getOrderDesc()
                                    + ", rid = " + mi.getRid()
                                    + "]";
                            Log.d(TAG, str);

                            // The short-key call runs on its own thread, not the main thread, and
                            // its results come back only as handler messages.
                            new Thread(() -> {
                                try {
                                    String result1 = MitvClient.createShortkey(mi, 0, 0, false);
                                    Log.d(TAG, "result = " + result1);

                                    JSONObject responseObj = new JSONObject(result1);
                                    // A non-zero status or any caught exception reports failure
                                    // through handler message 1002.
                                    if (responseObj.getInt("status") == 0) {
                                        JSONObject data = responseObj.getJSONObject("data");
                                        String shortKey = data.getString("shortKey");

                                        Message msg = Message.obtain();
                                        msg.what = 1000;
                                        // Message 1000 carries the full URL, shortKeyUrl followed
                                        // by the key, which the handler turns into the QR image.
                                        msg.obj = ApiUrls.shortKeyUrl + shortKey;
                                        handler.sendMessage(msg);

                                        Log.d(TAG, "url = " + msg.obj);

                                        // The service gets the short key as its order id only if
                                        // it is already connected at this moment.
                                        if (payService != null) {
                                            payService.setOrderId(shortKey);
                                        }
                                        // Returning here keeps a success from also sending 1002.
                                        return;
                                    }
                                } catch (MitvCommonException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(1002);
                            }).start();

                        } else if (result.getCode() == -100) {
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }, error -> {
                        // A network error also hides the dialog and is passed to
                        // SignedPostRequest's shared error listener; the screen stays open.
                        loadingDialog.dismiss();
                        SignedPostRequest.errorListener.onErrorResponse(error);
                    });
            App.VRequestQueue.add(request);
        }
    }

    public final void startCountdown() {
        countDownTimer.start();
    }

    /**
     * Runs the messages from the worker thread and PayService on the main thread; what values
     * other than 1000, 1001 and 1002 fall through and do nothing.
     */
    public static class PaymentHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished activity in memory; once
         * it has been collected, messages are dropped.
         */
        public final WeakReference<PaymentActivity> activityReference;

        public PaymentHandler(PaymentActivity activity) {
            this.activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PaymentActivity activity = activityReference.get();
            if (activity != null) {
                Bitmap map;
                // Looked up for every message but used only to size the square QR bitmap for 1000.
                int px800 = activity.getResources().getDimensionPixelOffset(R.dimen.px800);
                switch (msg.what) {
                    case 1000:
                        map = QrCodeUtils.createQrCode(
                                (String) msg.obj, px800, px800, null);

                        activity.qrImage.setImageBitmap(map);

                        // Dismisses only while showing, since a failure path may already have
                        // closed the dialog.
                        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        break;

                    case 1001:
                        activity.close();
                        break;

                    case 1002:
                        activity.showPayFailed();
                        break;
                }
            }
        }
    }
}
