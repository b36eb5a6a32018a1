/*
 * Lists VIP products from the server and, for the focused product, shows its discounted price, any
 * reduction and a payment QR code. Selecting a product opens login when no user id is set;
 * otherwise it opens one of two payment screens, chosen by SpIds.usesPaymentPage. The activity
 * registers with EventBus in initViews and unregisters in onDestroy. An IntHolder event reloads
 * the list, and an EmptyMarker event reloads it and then shows a payment-success dialog.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.CommonVipModel;
import com.sk.kfit.model.PayMsgBean;
import com.sk.kfit.model.ResultModel;

import app.ui.adapter.VipAdapter;
import app.base.BaseActivity;
import app.player.callback.ViewPositionListener;
import app.model.EmptyMarker;
import app.model.IntHolder;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.util2.DialogUtils;
import app.util2.QrCodeUtils;
import app.util2.SpIds;
import app.widget.FullScreenDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class CommonVipActivity extends BaseActivity implements ViewPositionListener {

    private RecyclerView vipRecycler;
    private ImageView vipCodeImage;
    private Dialog loadingDialog;
    private CommonVipModel vipModel;
    private TextView vipMinusText;
    private static String TAG = "CommonVipActivity";
    private TextView vipPayText;
    private TextView vipPayTitle1, vipPayTitle2;
    private RelativeLayout vipCodeLayout;
    private LinearLayout vipCrownLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_vip;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        vipCodeImage = findViewById(R.id.vip_code_img);
        vipMinusText = findViewById(R.id.vip_minus_tv);
        vipPayText = findViewById(R.id.vip_pay_tv);
        vipCodeLayout = findViewById(R.id.vip_ll_code);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        vipRecycler = findViewById(R.id.common_vip_rv);
        vipPayTitle1 = findViewById(R.id.vip_pay_title_tv1);
        vipPayTitle2 = findViewById(R.id.vip_pay_title_tv2);
        vipCrownLayout = findViewById(R.id.ll_vip_crown);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        vipRecycler.setLayoutManager(manager);
        // The crown block is hidden for unlisted sp ids.
        if (SpIds.isUnlistedSpId()) {
            vipCrownLayout.setVisibility(View.GONE);
        } else {
            vipCrownLayout.setVisibility(View.VISIBLE);
        }
        loadVipData();


    }

    /**
     * position indexes vipModel's list; the adapter that reports it is only created after vipModel
     * has loaded.
     */
    @Override
    public void onPositionChanged(View view, int position) {
        Intent intent = new Intent();
        if (SysConfig.USER_ID.isEmpty()) {
            intent.setClass(context, LoginActivity.class);
        } else {
            // PaymentActivity receives a serialized PayMsgBean built from the product.
            // VipPaymentActivity receives only the product id and pay set to "VIP".
            if (SpIds.usesPaymentPage()) {
                PayMsgBean msgBean = new PayMsgBean();
                msgBean.setTitle(((CommonVipModel.ListBean) vipModel.getList().get(position)).getProductName());
                msgBean.setOldPrice(((CommonVipModel.ListBean) vipModel.getList().get(position)).getAnnouncePrice());
                msgBean.setNowPrice(((CommonVipModel.ListBean) vipModel.getList().get(position)).getPrice());
                msgBean.setDescription(((CommonVipModel.ListBean) vipModel.getList().get(position)).getProductDesc());
                msgBean.setProductId(((CommonVipModel.ListBean) vipModel.getList().get(position)).getProductId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("pay_msg", msgBean);
                intent.setClass(context, PaymentActivity.class);
                intent.putExtras(bundle);
            } else {
                intent.setClass(context, VipPaymentActivity.class);
                intent.putExtra("pay", "VIP");
                intent.putExtra("ProductId", ((CommonVipModel.ListBean) vipModel.getList().get(position)).getProductId());
            }
        }
        context.startActivity(intent);
    }

    private void loadVipData() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.GUID);
        // Only a success code (0) parses the product list. The loading dialog is dismissed
        // whatever the code, and the request passes no error listener.
        SignedPostRequest request = new SignedPostRequest(ApiUrls.productListUrl, params, response -> {
            Log.d(TAG, "VIPResponse: " + response);
            ResultModel resultModel = new ResultModel(response);
            if (resultModel.getCode() == 0) {
                vipModel = JSON.parseObject(resultModel.getData(), CommonVipModel.class);
                if (null != vipModel) {
                    setupVipList(vipModel);
                }
            }
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
        App.VRequestQueue.add(request);
    }

    private void showQrCode(CommonVipModel vipModel, int position) {
        // The QR bitmap is square, with its side taken from a dimension resource.
        int size = context.getResources().getDimensionPixelOffset(R.dimen.px1032);
        String url = "";
        // Without a user id, the plain order URL is encoded. Otherwise pid and did are appended,
        // for example orderUrl + "&pid=P&did=D" for product P with discount D.
        if (SysConfig.USER_ID.isEmpty()) {
            url = vipModel.getOrderUrl();
            vipCodeImage.setImageBitmap(QrCodeUtils.createQrCode(url, size, size, null));
        } else {
            CommonVipModel.ListBean vip = (CommonVipModel.ListBean) vipModel.getList().get(position);
            if (vip == null) {
                return;
            }
            url = vipModel.getOrderUrl() + "&pid=" + vip.getProductId() + "&did=" + vip.getDiscountId();
            vipCodeImage.setImageBitmap(QrCodeUtils.createQrCode(url, size, size, null));
        }
    }

    private void setupVipList(CommonVipModel vipModel) {
        // An empty or missing list leaves any earlier adapter in place.
        if (vipModel.getList() != null && vipModel.getList().size() > 0) {
            VipAdapter adapter = new VipAdapter(CommonVipActivity.this, vipModel.getList());
            vipRecycler.setAdapter(adapter);
            adapter.setClickListener(this);
            adapter.setFocusListener((position, hasFocused) -> {
                if (hasFocused) {
                    CommonVipModel.ListBean vip = vipModel.getList().get(position);
                    vipCodeLayout.setVisibility(View.VISIBLE);
                    vipPayTitle1.setText("微信 | 支付宝扫码支付");
                    vipPayTitle2.setText("元");
                    vipPayText.setText(vip.getDiscountPrice());
                    // A non-empty subPrice switches to the reduction background and shows the
                    // reduced amount; an empty one hides that text.
                    if (vip.getSubPrice().length() > 0) {
                        vipCodeLayout.setBackgroundResource(R.drawable.vip_code_bg);
                        vipMinusText.setVisibility(View.VISIBLE);
                        vipMinusText.setText(String.format("已减免:%s元", vip.getSubPrice()));
                    } else {
                        vipCodeLayout.setBackgroundResource(R.drawable.vip_code_bg_null);
                        vipMinusText.setVisibility(View.GONE);
                    }
                    showQrCode(vipModel, position);
                }
            });
        }
    }

    private void showPaySuccessDialog() {
        Dialog dialog = FullScreenDialogs.createFullScreenDialog(this, R.layout.dialog_pay_success);
        dialog.show();
        // The dialog cannot be cancelled with back; its confirm button closes it and also finishes
        // the activity when launched with jump set to "detail".
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            dialog.dismiss();
            if ("detail".equals(getIntent().getStringExtra("jump"))) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IntHolder holder) {
        // Either event type triggers a reload of the product list.
        if (holder == null) {
            return;
        }
        loadVipData();
    }

    @Subscribe
    public void onEventMainThread(EmptyMarker marker) {
        if (marker == null) {
            return;
        }
        loadVipData();
        showPaySuccessDialog();
    }
}
