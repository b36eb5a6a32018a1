/*
 * Shows a payment QR page from the fragment arguments and polls a payment-status endpoint for the
 * result. onCreateView inflates the layout and caches the activity and the argument Bundle, and
 * each onResume fills the name, price and QR image from the wx_native bean. While the fragment is
 * marked visible, a self-reposting Handler task ticks every pollInterval ms and queries on every
 * third tick. The status SUCCESS stops the task and shows a confirm-only dialog that closes the
 * activity. Any other non-empty status toasts a failure and closes the activity.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.model.JgOrderBean;
import com.sk.kfit.model.ResultModel;

import app.widget.FullScreenDialogs;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.util2.DeviceUtils;
import app.util2.PriceFormatter;
import app.util2.QrCodeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayFragment extends Fragment {

    /**
     * Stays null until onCreateView assigns it, so bindPayInfo and showPayFailure depend on
     * onCreateView having run.
     */
    public Context context;
    public View rootView;
    public ImageView qrImageView;
    public TextView nameText;
    public TextView priceText;

    public Bundle args;
    private static final String TAG = "AcmeWxPayFragment";

    // 轮询相关字段
    public Handler pollHandler = new Handler();
    /**
     * Milliseconds between ticks; three ticks per query gives one status request every 6000 ms.
     */
    public int pollInterval = 2000;
    /**
     * Counts ticks since the last startPolling; only multiples of 3 trigger a query.
     */
    public int pollCount = 0;

    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                pollCount++;
                // For example, counts 1 and 2 only reschedule, count 3 queries, and count 6
                // queries again six seconds later.
                if (pollCount % 3 == 0) {
                    queryPayStatus();
                }
                // Rescheduling itself keeps the loop alive until removeCallbacks; an exception
                // from queryPayStatus jumps to the catch before this line, so that tick ends the
                // loop.
                pollHandler.postDelayed(this, pollInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wxpay, container, false);
        // Cached once; bindPayInfo and showPayFailure use this value rather than calling
        // getActivity() again.
        context = getActivity();
        initViews();
        // Methods that read args need onCreateView to have run first, since the field is null
        // until here.
        args = getArguments();
        return rootView;
    }

    public final void initViews() {
        qrImageView = (ImageView) rootView.findViewById(R.id.pay_code_img);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        priceText = (TextView) rootView.findViewById(R.id.price);
    }

    public final void showPayPrompt() {
        TextView tvPayPrompt = (TextView) rootView.findViewById(R.id.pay_prompt);
        // Both the prompt text and the code background are set again on each bind, because
        // bindPayInfo calls this first.
        tvPayPrompt.setText(getText(R.string.wx_pay_prompt));
        LinearLayout bgLayout = (LinearLayout) rootView.findViewById(R.id.pay_code_bg);
        bgLayout.setBackgroundResource(R.drawable.pay_img);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are filled only when isAdded() is true.
        if (isAdded()) {
            bindPayInfo();
        }
    }

    /**
     * A null or empty orderId makes this a no-op; otherwise one signed POST carries it as tradeNo,
     * and the lambda handles the response.
     */
    public final void queryPayStatus() {
        String sTradeNo = args.getString("orderId");
        if (!TextUtils.isEmpty(sTradeNo)) {
            HashMap parameters = new HashMap<>();
            parameters.put("tradeNo", sTradeNo);

            SignedPostRequest request = new SignedPostRequest(ApiUrls.jianGuoPaymentStatusUrl, parameters,
                    response -> {
                        Log.d(TAG, "onResponse: " + response);
                        ResultModel resultModel = new ResultModel(response);
                        // A nonzero code or empty data is ignored, leaving the loop to ask again
                        // on its next query tick.
                        if (resultModel.getCode() == 0) {
                            try {
                                if (!TextUtils.isEmpty(resultModel.getData())) {
                                    // A JSONException from a missing pay_status key or malformed
                                    // data is caught below and only printed.
                                    String paySuccessData = new JSONObject(resultModel.getData()).getString("pay_status");
                                    if (!TextUtils.isEmpty(paySuccessData)) {
                                        // equals is case-sensitive, so only the exact value
                                        // SUCCESS counts; "success" would take the failure branch.
                                        if ("SUCCESS".equals(paySuccessData)) {
                                            // Stopping the loop first means no further query is
                                            // sent while the dialog is up.
                                            pollHandler.removeCallbacks(pollRunnable);
                                            showPaySuccess();
                                        } else {
                                            showPayFailure();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            App.VRequestQueue.add(request);
        }
    }

    public final void bindPayInfo() {
        showPayPrompt();

        String sTitle = args.getString("title");
        String productName = args.getString("productName");
        String sPricePrice = args.getString("productPrice");
        JgOrderBean.DataBean.WxnativeBean jgPayBean =
                (JgOrderBean.DataBean.WxnativeBean) args.getSerializable("wx_native");

        // Defaults to an empty string, so a missing wx_native bean still leads to a createQrCode
        // call.
        String codeUrl = "";
        if (jgPayBean != null) {
            codeUrl = jgPayBean.getCodeUrl();
        }

        // A missing isSinglePay key reads as false and shows productName.
        if (args.getBoolean("isSinglePay")) {
            nameText.setText(sTitle);
        } else {
            nameText.setText(productName);
        }

        // A NumberFormatException follows if productPrice is missing or not an integer string; for
        // example, "1990" parses to 1990 before formatting.
        Long price = Long.parseLong(sPricePrice);
        priceText.setText(context.getString(R.string.pay_num, PriceFormatter.formatPrice(price)));
        // The bitmap is requested at 448 by 448 pixels and replaces any image from an earlier
        // resume.
        Bitmap qrBitmap = QrCodeUtils.createQrCode(codeUrl, 448, 448, null);
        qrImageView.setBackgroundResource(R.drawable.radius_small_bg);
        qrImageView.setImageBitmap(qrBitmap);
    }

    public final void showPayFailure() {
        // The toast and its text both use the context cached in onCreateView, not a fresh
        // getActivity() call.
        DeviceUtils.showToast(context, context.getString(R.string.pay_fail));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void showPaySuccess() {
        Dialog successDialog = FullScreenDialogs.createFullScreenDialog(getActivity(), R.layout.dialog_pay_success);
        successDialog.show();
        // Marked non-cancelable, so the confirm button is the only way out of the dialog.
        successDialog.setCancelable(false);
        successDialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismissAndExit(successDialog);
        });
    }

    /**
     * Dismisses the dialog before finishing, then closes the host activity only if the fragment is
     * still attached.
     */
    public final void dismissAndExit(Dialog dialog) {
        dialog.dismiss();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void startPolling() {
        Log.d(TAG, "start request task. ");
        // The reset to 0 after posting still comes before the first tick, which waits pollInterval
        // ms.
        pollHandler.postDelayed(pollRunnable, pollInterval);
        pollCount = 0;
    }

    public void stopPolling() {
        Log.d(TAG, "stop request task. ");
        pollHandler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so no query is sent after the fragment is destroyed.
        stopPolling();
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        // Visibility switches polling: true posts the loop, false clears pending ticks.
        if (isFragmentVisible) {
            startPolling();
        } else {
            stopPolling();
        }
    }
}
