/*
 * Drives the account screen. It shows either a logged-out layout or, once SysConfig.USER_ID is
 * set, the account details, VIP memberships and a short watch history, each loaded by a POST
 * request whose listener fills the views. refreshLoginState is the hub: initViews and every
 * EventBus handler except the download-progress one call it, and in the logged-in case it starts
 * the account and history requests that share loadingDialog. Dialogs for phone binding, VIP
 * activation by code or QR image, logout and the agreements are built on demand, and their QR
 * images are drawn on worker threads and set on the UI thread. A self-update panel is added to
 * rootLayout, starts DownloadService and is fed by download progress events, while
 * dispatchKeyEvent swallows keys as long as the panel shows.
 */
package com.sk.kfit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.HistoryBean;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.model.UserInfo;
import com.sk.kfit.services.DownloadService;
import com.sk.kfit.view.RadiusProgress;

import app.base.BaseActivity;
import app.model.BindPhoneEvent;
import app.model.EmptyMarker;
import app.model.IntHolder;
import app.model.LoadingEvent;
import app.model.RecordChangedEvent;
import app.model.ScaledIntHolder;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.ui.adapter.MoreHistoryAdapter;
import app.ui.callback.BitmapApplier;
import app.widget.FullScreenDialogs;
import app.ui.view.MemberView;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.ImageLoader;
import app.util2.NetSpeedMonitor;
import app.util2.QrCodeUtils;
import app.util2.StringUtils;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 个人中心
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {


    /**
     * Last history page parsed by loadHistory. showHistory edits its row list in place, removing
     * live entries and adding an empty trailing one, so openHistoryItem can index it with an
     * adapter position.
     */
    public HistoryBean historyBean;
    public UserInfo userInfo;
    /**
     * Set when the collection page is opened and cleared by a history click. While it is true,
     * setupHistoryList does not pull focus into the history list.
     */
    public boolean isCollect;
    public Dialog loadingDialog;
    public ImageView bindCodeIv;
    public ImageView iconIv;
    public TextView loginTv;
    public TextView uidTv;
    public TextView bindPhoneTx;
    public Dialog bindDialog;
    public TextView vipTv;
    public Button loginBt;
    public Dialog payActiveDialog;
    public Dialog activeSuccessDialog;
    /**
     * QR target fetched by loadActiveQr. showPayActiveDialog takes the text after its first "=" as
     * the order value, and the activate button sends nothing until this is loaded.
     */
    public String activeUrl;
    public TextView nameTv;
    public RelativeLayout usrRl;
    public RelativeLayout vipRl;
    public RelativeLayout historyRl;
    public RecyclerView historyRv;
    public MoreHistoryAdapter historyAdapter;
    public RelativeLayout moreRl;
    public LinearLayout commonCollectLl;
    public ImageView imgViewNoHistory;
    public LinearLayout commonExpenseLl;
    public LinearLayout commonLogoutLl;
    public LinearLayout vipLl;
    public LinearLayoutManager layoutManager;
    public ImageView vipIv;
    public RelativeLayout payActiveRl;
    public ImageView vipFlagIv;
    /**
     * Set by the ScaledIntHolder event. The next setupHistoryList moves focus into the history
     * list once and then clears it.
     */
    public boolean isFocus;
    /**
     * Both stay -1 until the adapter reports a click or a focus change; focusPos returns to -1
     * when a history item loses focus.
     */
    public int selectPos = -1;  //选中历史的位置
    public int focusPos = -1;   //历史列表焦点位置，控制右键
    public ScrollView scrollView;
    public RelativeLayout rootLayout;
    public PopupWindow pop;

    /**
     * 版本更新相关
     */
    public RadiusProgress progress;
    public TextView dialogTitle;
    public TextView tips;
    public TextView dialogMsg;
    /**
     * Latest text from speedMonitor's listener, put in front of the progress text; it stays null
     * until the first report.
     */
    public String downloadSpeed;
    public NetSpeedMonitor speedMonitor;


    /**
     * A new dialog is built on each call. Confirming sends the logout request and closes the
     * dialog at once without waiting for the answer; the screen changes later, through the
     * IntHolder event that logout posts.
     */
    public final void showLogoutDialog() {
        Dialog dialog = FullScreenDialogs.createFullScreenDialog(this, R.layout.logout_layout);
        dialog.show();
        View refuseBt = dialog.findViewById(R.id.bt_out_refuse);
        View logoutBt = dialog.findViewById(R.id.bt_out_confirm);
        logoutBt.setOnClickListener(v -> {
            logout();
            dialog.dismiss();
        });
        refuseBt.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * @param vet 激活码输入框
     * @return void
     * @Title activate
     * @Description 激活vip
     */
    public void activate(EditText vet, String order, String pwd) {
        // Posts the order value and the typed code. On code 0 the activation dialog gives way to
        // the success dialog and the page reloads to show the new VIP state; otherwise the server
        // message is toasted and focus returns to the code field for a retry. Only a success
        // listener is passed here.
        Map<String, String> params = new HashMap<>();
        params.put("pwd", pwd);
        params.put("order", order);
        params.put("from", "app");
        SignedPostRequest request = new SignedPostRequest(ApiUrls.payActiveUrl, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("netForActive", "reponse:" + response);
                        ResultModel resultModel = new ResultModel(response);
                        if (resultModel.getCode() == 0) {
                            payActiveDialog.dismiss();
                            showActiveSuccessDialog();
                            refreshLoginState();
                        } else {
                            DeviceUtils.showToast(context, resultModel.getMsg());
                            vet.requestFocus();
                        }
                    }
                });
        App.VRequestQueue.add(request);
    }

    /**
     * @return void
     * @Title loadActiveQr
     * @Description 加载vip激活二维码
     */
    public final void loadActiveQr(ImageView imageView) {
        // Asks the server for this user's activation address. On code 0 it is stored in activeUrl,
        // which the activate button also reads, and if it is not empty it is drawn as a QR image
        // into the given view; a non-zero code leaves activeUrl and the view as they were.
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.activeAddressUrl, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Active", response);
                        ResultModel resultModel = new ResultModel(response);
                        if (resultModel.getCode() == 0) {
                            JSONObject jb = JSON.parseObject(resultModel.getData());
                            activeUrl = jb.getString("activeUrl");
                            if (!activeUrl.isEmpty())
                                loadQrImage(imageView, activeUrl);
                        }
                    }
                });
        App.VRequestQueue.add(request);
    }

    /**
     * <a> 加载二维码图片</a><br>
     *
     * @return void
     */
    public final void loadQrImage(final ImageView imageView, final String url) {

        // QR encoding runs off the UI thread at a fixed 400 by 400 pixels; only the BitmapApplier
        // step is posted to the UI thread, since views may be touched only there.
        Thread thread = new Thread(() -> {
            Bitmap codeBitmap = QrCodeUtils.createQrCode(url, 400, 400, null);
            runOnUiThread(new BitmapApplier(UserActivity.this, imageView, codeBitmap));
        });
        thread.start();
    }

    public final void openHistoryItem() {
        // selectPos comes from the click listener in setupHistoryList, which calls this only for
        // positions below rows.size() - 1, so it never points at the empty trailing entry added by
        // showHistory.
        String contentId = historyBean.getRows().get(selectPos).getContentId();
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // If a VideoDetailActivity is already in the task, the activities above it are closed
        // rather than another detail screen being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("contentId", contentId);
        context.startActivity(intent);
    }

    /**
     * @param rows
     * @return void
     * @Title setupHistoryList
     * @Description 加载钉住的历史记录
     */
    public final void setupHistoryList(List<HistoryBean.RowsBean> rows) {
        // The adapter is created once and afterwards only handed new rows, but the layout manager
        // and both listeners are set again on every reload. The click lambda captures this call's
        // rows list, so its size check follows the latest data.
        if (historyAdapter == null)
            historyAdapter = new MoreHistoryAdapter(UserActivity.this, rows);

        else
            historyAdapter.setRows(rows);

        layoutManager = new LinearLayoutManager(UserActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //水平方向
        historyRv.setLayoutManager(layoutManager);
        historyRv.setAdapter(historyAdapter);
        historyAdapter.setClickListener((v, position) -> {
            selectPos = position;
            isCollect = false;
            // The last position is the empty entry appended by showHistory and opens the full
            // record page. Example: three real rows give four items; positions 0 to 2 open a
            // video, and position 3 opens RecordActivity with from=history.
            if (position < rows.size() - 1) {
                openHistoryItem();
            } else {
                startActivity(new Intent(context, RecordActivity.class).putExtra("from", "history"));
            }

        });
        //  历史记录列表 焦点监听
        historyAdapter.setFocusListener((view, hasFocus, position) -> {
            // focusPos records which history item holds focus so dispatchKeyEvent can stop the
            // RIGHT key on the last item.
            if (hasFocus) {
                focusPos = position;
            } else {
                focusPos = -1;
            }
        });
        // Focus moves here only after a ScaledIntHolder reload and not after the collection page
        // was opened. isFocus is then cleared so later reloads leave focus alone.
        if (isFocus && !isCollect) {
            historyRv.requestFocus();
            isFocus = false;
        }
    }

    /**
     * @return void
     * @Title loadHistory
     * @Description 加载历史记录数据
     */
    public final void loadHistory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.GUID);
        // Only the first five entries are requested. showHistory may drop some and then adds one,
        // so the list holds at most six items: five non-live rows plus the trailing entry.
        params.put("pageNumber", "1");
        params.put("pageSize", "5");
        SignedPostRequest request = new SignedPostRequest(ApiUrls.historyListUrl, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("getHistoryData", response + " history");
                        ResultModel resultModel = new ResultModel(response);
                        if (resultModel.getCode() == 0) {
                            historyBean = JSON.parseObject(resultModel.getData(), HistoryBean.class);
                            if (historyBean != null)
                                showHistory(historyBean);
                            // The account and history requests share one loading dialog, and
                            // whichever answers first dismisses it, on an error code or a failed
                            // request too.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            DeviceUtils.showToast(context, "历史记录获取失败，" + resultModel.getMsg());
                            loadingDialog.dismiss();
                        }

                    }
                }, error -> {
                    // The error path closes the loading dialog and then hands the error to the
                    // shared SignedPostRequest.errorListener, so the common error handling still
                    // runs.
                    loadingDialog.dismiss();
                    SignedPostRequest.errorListener.onErrorResponse(error);
                });
        App.VRequestQueue.add(request);
    }

    /**
     * @return void
     * @Title findViews
     * @Description 初始化控件
     */
    public final void findViews() {
        rootLayout = findViewById(R.id.rl_root);
        scrollView = findViewById(R.id.user_sv);
        usrRl = findViewById(R.id.rl_myaccount);
        iconIv = findViewById(R.id.user_iv_icon);
        loginTv = findViewById(R.id.user_tv_nologin);
        nameTv = findViewById(R.id.user_tv_account);
        vipFlagIv = findViewById(R.id.user_iv_vip_crown);
        uidTv = findViewById(R.id.user_tv_uid);
        bindPhoneTx = findViewById(R.id.user_tv_bindphone);
        loginBt = findViewById(R.id.user_bt_login_card);
        vipTv = findViewById(R.id.user_tv_no_vip);
        vipRl = findViewById(R.id.user_rl_vip);
        historyRl = findViewById(R.id.user_rl_history);
        historyRv = findViewById(R.id.user_rv_histroy);
        moreRl = findViewById(R.id.user_rl_more);
        commonCollectLl = findViewById(R.id.user_ll_more_collect);
        imgViewNoHistory = findViewById(R.id.user_iv_histroy_no_record);
        commonExpenseLl = findViewById(R.id.user_ll_common_expense);
        commonLogoutLl = findViewById(R.id.user_ll_common_logout);
        vipLl = findViewById(R.id.user_ll_vip);
        vipIv = findViewById(R.id.user_img_vip);
        payActiveRl = findViewById(R.id.user_rl_exchange_vip);
        // Focus on the login button is requested 100 ms after setup rather than at once;
        // showUserInfo may move it again later.
        new Handler().postDelayed(() -> loginBt.requestFocus(), 100);
        LinearLayout llPlayerConfig = findViewById(R.id.user_ll_player_config);
        RelativeLayout llVersionUpdate = findViewById(R.id.user_ll_version_update);
        LinearLayout llQuestion = findViewById(R.id.user_ll_question);
        LinearLayout llAgreement = findViewById(R.id.user_ll_service_agreement);
        LinearLayout llPrivacy = findViewById(R.id.user_ll_privacy_agreement);
        ImageView ivTip = findViewById(R.id.iv_update_tip);

        llPlayerConfig.setOnClickListener(this);
        llVersionUpdate.setOnClickListener(this);
        llQuestion.setOnClickListener(this);
        llAgreement.setOnClickListener(this);
        llPrivacy.setOnClickListener(this);

        // Update types 1 and 2 show the update marker; onClick treats type 0 as already up to
        // date.
        if (SysConfig.SK_UPDATE_TYPE == 1 || SysConfig.SK_UPDATE_TYPE == 2) {
            ivTip.setVisibility(View.VISIBLE);
        } else {
            ivTip.setVisibility(View.INVISIBLE);
        }


        payActiveRl.setOnClickListener(this);
        vipRl.setOnClickListener(this);
        commonCollectLl.setOnClickListener(this);
        commonExpenseLl.setOnClickListener(this);
        commonLogoutLl.setOnClickListener(this);
        // Focus on these three top controls scrolls the page back to its top through
        // onFocusChange, and all three also send their clicks to onClick.
        loginBt.setOnFocusChangeListener(this);
        vipRl.setOnFocusChangeListener(this);
        payActiveRl.setOnFocusChangeListener(this);
        loginBt.setOnClickListener(this);

    }


    /**
     * 更新弹框显示时拦截按键；历史列表焦点在最后一项时拦截右键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the update panel shows, every key event, down and up, is consumed so focus cannot
        // leave it. BACK only hides the panel, which stays in rootLayout until showUpdateDialog
        // next removes it.
        if (updateDialogView != null && updateDialogView.getVisibility() == View.VISIBLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                updateDialogView.setVisibility(View.INVISIBLE);
            }
            return true;
        }

        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // When the focused item is the last one, which is the appended entry, RIGHT key-down
            // is swallowed so focus cannot leave the list sideways. Example: with four items,
            // focusPos 3 equals getItemCount() - 1, so the key is dropped.
            if (historyRv.hasFocus() && focusPos == layoutManager.getItemCount() - 1) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * @return void
     * @Title loadAccountInfo
     * @Description 加载用户信息
     */
    public final void loadAccountInfo() {
        // Only this method shows the loading dialog; loadHistory merely dismisses it.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("ticket", SysConfig.TICKET);
        params.put("guid", SysConfig.GUID);
        Log.i("NetForAccountData", "userId" + SysConfig.USER_ID);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.myAccountUrl, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("NetForAccountData", response);
                        ResultModel resultModel = new ResultModel(response);
                        if (resultModel.getCode() == 0) {
                            userInfo = JSON.parseObject(resultModel.getData(), UserInfo.class);
                            if (userInfo != null) {
                                // Also stored globally in SysConfig; logout sets it back to null
                                // there.
                                SysConfig.userInfo = userInfo;
                                showUserInfo(userInfo);
                            }

                            // An error code or a failed request dismisses the loading dialog too.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            DeviceUtils.showToast(context, "账户信息获取失败，" + resultModel.getMsg());
                            loadingDialog.dismiss();
                        }
                    }
                }, error -> {
                    loadingDialog.dismiss();
                    SignedPostRequest.errorListener.onErrorResponse(error);
                });
        App.VRequestQueue.add(request);
    }

    /**
     * @param userInfo
     * @return void
     * @Title showUserInfo
     * @Description 显示用户信息及vip信息
     */
    public final void showUserInfo(UserInfo userInfo) {
        // Image loading is skipped once the activity is finishing, because the response can arrive
        // after the user has left the screen.
        if (!isFinishing())
            ImageLoader.loadImage(context, userInfo.getIconUrl(), iconIv);
        loginTv.setVisibility(View.GONE);
        usrRl.setVisibility(View.VISIBLE);
        nameTv.setText(userInfo.getAccount());
        // The UID shown comes from SysConfig.USER_ID, not from the response.
        uidTv.setText(String.format("UID:%s", SysConfig.USER_ID));
        if (!StringUtils.isEmpty(userInfo.getPhone())) {
            bindPhoneTx.setVisibility(View.VISIBLE);
            String text = String.format("手机号：%s", userInfo.getPhone());
            bindPhoneTx.setText(text);
        } else {
            bindPhoneTx.setVisibility(View.GONE);
        }
        // Without a bound phone the button becomes the bind button and takes focus. Its label
        // depends on two fields of the stored userInfo, which is the same object as the argument
        // when this is called from loadAccountInfo.
        if (userInfo.isbind()) {
            loginBt.setVisibility(View.GONE);
        } else {
            loginBt.setVisibility(View.VISIBLE);
            loginBt.requestFocus();
            if (this.userInfo.getBundPhoneTask() == 45 && this.userInfo.getOperation() == 1) {
                loginBt.setText("绑定手机号送积分");
            } else {
                loginBt.setText("绑定手机号");
            }
        }
        // VIP state switches the crown icon and the image resource of vipIv.
        if (userInfo.isVip()) {
            vipFlagIv.setVisibility(View.VISIBLE);
            vipIv.setImageResource(R.drawable.user_vip_xufei);
            vipTv.setVisibility(View.GONE);
        } else {
            vipFlagIv.setVisibility(View.GONE);
            vipIv.setImageResource(R.drawable.user_vip_kaitong);
        }
        // Member views are rebuilt from scratch each time, and removeAllViews keeps repeated loads
        // from stacking duplicates. vipTv shows only when the member list is null or empty.
        if (userInfo.getMember() != null && userInfo.getMember().size() > 0) {
            vipTv.setVisibility(View.GONE);
            vipLl.removeAllViews();
            for (UserInfo.MembersBean bean : userInfo.getMember()) {
                vipLl.addView(new MemberView(UserActivity.this, bean));
            }
        } else {
            vipTv.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The loading dialog has to exist before refreshLoginState, because its logged-in branch
        // calls loadAccountInfo, which shows the dialog at once.
        loadingDialog = DialogUtils.createLoadingDialog(UserActivity.this);
        findViews();
        refreshLoginState();
    }

    /**
     * @return void
     * @Title showBindDialog
     * @Description 显示绑定手机号弹框
     */
    public final void showBindDialog() {
        // A new dialog is built on each call; the field copy lets the BindPhoneEvent handler
        // dismiss it once binding succeeds.
        Dialog bindDialog = FullScreenDialogs.createFullScreenDialog(this, R.layout.bind_dlg);
        bindCodeIv = bindDialog.findViewById(R.id.img_code_bind);
        this.bindDialog = bindDialog;
        // If userInfo is still null, the dialog opens without a code image.
        if (userInfo != null) {
            Thread thread = new Thread(() -> {
                // The QR is sized from the image view's layout parameters, read on the worker
                // thread, and is wrapped in a rounded drawable with 20-pixel corners on the UI
                // thread.
                Bitmap codeBitmap = QrCodeUtils.createQrCode(userInfo.getBindUrl(), bindCodeIv.getLayoutParams().width, bindCodeIv.getLayoutParams().height, null);
                runOnUiThread(() -> {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), codeBitmap);
                    drawable.setCornerRadius(20.0F);
                    bindCodeIv.setImageDrawable(drawable);
                });


            });
            thread.start();
        }
        bindDialog.show();
    }

    /**
     * @return void
     * @Title showPayActiveDialog
     * @Description 激活视频vip弹框
     */
    public final void showPayActiveDialog() {
        Dialog dialog = FullScreenDialogs.createFullScreenDialog(UserActivity.this, R.layout.pay_active);
        payActiveDialog = dialog;
        dialog.show();
        Button bt = dialog.findViewById(R.id.bt_active);
        LinearLayout llPayActive = dialog.findViewById(R.id.ll_pay_active);
        ImageView iv = dialog.findViewById(R.id.iv_code);
        EditText vet = dialog.findViewById(R.id.active_code);
        // activeUrl is fetched again each time the dialog opens; the button below uses whatever
        // value is current when it is pressed.
        loadActiveQr(iv);
        vet.setOnFocusChangeListener((v, hasFocus) -> llPayActive.setBackgroundResource(hasFocus ? R.drawable.bt_bg_focus_shape : R.drawable.bt_bg_unfocus_shape));

        vet.requestFocus();
        bt.setOnClickListener(v -> {
            // Checks run in order: empty input, then fewer than 10 characters, then a loaded
            // activeUrl. Only the length is checked, so "12345" is rejected with a toast and
            // "1234567890" is sent. If activeUrl is not loaded yet, the press does nothing.
            String premium = vet.getText().toString().trim();

            if (TextUtils.isEmpty(premium)) {
                DeviceUtils.showToast(context, "激活码不能为空");
                return;
            } else if (premium.length() < 10) {
                DeviceUtils.showToast(context, "请输入10位有效数字");
                return;
            } else {
                if (activeUrl != null && !activeUrl.isEmpty()) {
                    // The order value is everything after the first "=", so "a?order=77" yields
                    // "77". With no "=", indexOf gives -1, and adding 1 makes the whole address
                    // the order value.
                    String order = activeUrl.substring(activeUrl.indexOf("=") + 1);
                    activate(vet, order, premium);
                }
            }
        });


    }

    /**
     * 激活成功弹框
     */
    public final void showActiveSuccessDialog() {
        activeSuccessDialog = FullScreenDialogs.createFullScreenDialog(this, R.layout.active_sucess);
        activeSuccessDialog.show();
        // The dialog is not cancelable, so BACK does not close it; only the confirm button does.
        activeSuccessDialog.setCancelable(false);
        activeSuccessDialog.findViewById(R.id.bt_pay_confirm).setOnClickListener(v -> activeSuccessDialog.dismiss());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_INSTALL with RESULT_OK reopens the update panel; other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_INSTALL: //安装
                    showUpdateDialog();
                    break;
            }
        }
    }

    /**
     * Request code for the unknown-sources settings screen opened by openUnknownSourceSettings.
     */
    private static final int REQUEST_INSTALL = 100;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Binding and activation both need a user ID; without one, each opens LoginActivity
            // instead.
            case R.id.user_bt_login_card:   //绑定手机号
                if (!SysConfig.USER_ID.isEmpty())
                    showBindDialog();
                else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_rl_exchange_vip: //激活视频vip
                if (!SysConfig.USER_ID.isEmpty())
                    showPayActiveDialog();
                else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_rl_vip: //进入交易vip平台
                intent = new Intent(context, CommonVipActivity.class);
                startActivity(intent);
                break;
            case R.id.user_ll_more_collect:  //跳转到收藏页
                // A later history click clears this flag again.
                isCollect = true;
                intent = new Intent(context, RecordActivity.class).putExtra("from", "collect");
                startActivity(intent);
                break;
            case R.id.user_ll_common_expense:  //跳转到消费记录
                intent = new Intent(this, ExpenseActivity.class);
                startActivity(intent);
                break;

            case R.id.user_ll_player_config: {
                //播放器配置
                intent = new Intent(UserActivity.this, PlayConfigActivity.class);
                startActivity(intent);
                break;
            }

            // Checks run in order: nothing to update, panel already showing, then on Android 8.0
            // and later the install permission. The panel opens and the download starts only when
            // all three pass; when the permission is missing, onActivityResult opens the panel
            // instead.
            case R.id.user_ll_version_update: {
                //版本升级
                if (SysConfig.SK_UPDATE_TYPE == 0) { //最新版本
                    DeviceUtils.showToast(context, "当前已是最新版本");
                    return;
                }
                if (updateDialogView != null && updateDialogView.getVisibility() == View.VISIBLE) { //弹窗显示的时候，不做操作
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        !canInstallPackages(context)) { //8.0
                    openUnknownSourceSettings();
                    return;
                }
                showUpdateDialog();
                break;
            }


            case R.id.user_ll_privacy_agreement: {
                //隐私协议
                showPrivacyAgreement();
                break;
            }

            case R.id.user_ll_service_agreement: {
                //用户服务协议
                showServiceAgreement();
                break;
            }

            case R.id.user_ll_question: {
                //帮助与反馈
                intent = new Intent(UserActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.user_ll_common_logout:  //退出当前账号
                showLogoutDialog();
                break;
        }
    }

    /**
     * Opens the system screen where the user can allow this app to install packages; the result
     * comes back to onActivityResult under REQUEST_INSTALL.
     */
    public final void openUnknownSourceSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        startActivityForResult(intent, REQUEST_INSTALL);
    }

    /**
     * <a> 判断是否允许安装未知来源</a><br>
     *
     * @param context
     * @return boolean
     */
    public final boolean canInstallPackages(Context context) {
        if (context == null) return false;
        PackageManager packageManager = context.getPackageManager();
        // canRequestPackageInstalls exists only from API 26; onClick calls this method only after
        // its SDK_INT check.
        return packageManager.canRequestPackageInstalls();
    }

    /**
     * @return void
     * @Title logout
     * @Description 账号登出
     */
    public final void logout() {
        // The session is cleared only after the server answers with code 0; an empty or failed
        // answer leaves the user logged in.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.GUID);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.logoutUrl, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResultModel resultModel = new ResultModel(response);
                            if (resultModel.getCode() == 0) {
                                clearLoginInfo();  //清除缓存账号信息
                                SysConfig.userInfo = null;
                                // This activity is itself subscribed to IntHolder, and USER_ID is
                                // already empty by now, so the post reloads this screen in the
                                // logged-out state and moves focus to the VIP row.
                                EventBus.getDefault().post(new IntHolder(2));
                            }
                        }
                    }
                });
        App.VRequestQueue.add(request);
    }

    /**
     * @return void
     * @Title clearLoginInfo
     * @Description 清除登录信息
     */
    public final void clearLoginInfo() {
        // Only USER_ID and TICKET are cleared in memory, and SysConfig.GUID keeps its value; the
        // stored "GUID" and "TICKET" files are overwritten with empty strings. An empty USER_ID is
        // what refreshLoginState treats as logged out.
        SysConfig.USER_ID = "";
        SysConfig.TICKET = "";
        DeviceUtils.writePrivateFile(this, "GUID", "");
        DeviceUtils.writePrivateFile(this, "TICKET", "");
    }

    /**
     * @return void
     * @Description 有登录结果时，传一个模型类，刷新页面
     */
    @Subscribe
    public void onEventMainThread(LoadingEvent model) {
        // The loading dialog is shown before the null check. Only the end of an account or history
        // request dismisses it, and the logged-out branch of refreshLoginState sends neither.
        loadingDialog.show();
        if (model == null) {
            return;
        }
        refreshLoginState();
    }

    /**
     * Uses EventBus's default POSTING mode, so the handler runs on the thread that posted the
     * event, unlike the progress handler below, which asks for MAIN.
     */
    @Subscribe
    public void onEventMainThread(EmptyMarker model) {
        if (model == null) {
            return;
        }
        // When the activation dialog is open, this event counts as activation success and swaps in
        // the success dialog just as a code-0 answer in activate does; otherwise it only reloads.
        if (payActiveDialog != null && payActiveDialog.isShowing()) {
            payActiveDialog.dismiss();
            showActiveSuccessDialog();
        }
        refreshLoginState();
    }

    @Subscribe
    public void onEventMainThread(IntHolder model) {
        if (model == null) {
            return;
        }
        refreshLoginState();
        // This is the event logout posts, and after the reload focus goes to the VIP row.
        vipRl.requestFocus();
    }


    @Subscribe
    public void onEventMainThread(ScaledIntHolder model) {
        loadingDialog.show();
        if (model == null) {
            return;
        }
        // isFocus is set before the reload so setupHistoryList, which runs when the history answer
        // arrives, moves focus into the list.
        isFocus = true;
        refreshLoginState();
    }

    @Subscribe
    public void onEventMainThread(RecordChangedEvent model) {
        if (model == null) {
            return;
        }
        refreshLoginState();
    }

    @Subscribe
    public void onEventMainThread(BindPhoneEvent model) {
        if (model == null) {
            return;
        }
        // The bind dialog is closed only if it is still showing; the reload then refreshes the
        // phone line and the bind button.
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        refreshLoginState();
        loginBt.requestFocus();
    }

    /**
     * @return void
     * @Title refreshLoginState
     * @Description 按登录状态刷新页面
     */
    public final void refreshLoginState() {
        // Member views are cleared first in both branches, so a logged-out page never shows old
        // memberships.
        if (vipLl.getChildCount() > 0)
            vipLl.removeAllViews();
        // The logged-out layout hides the history, more, logout and expense sections and turns the
        // button into a login button.
        if (SysConfig.USER_ID.isEmpty()) {
            vipFlagIv.setVisibility(View.GONE);
            usrRl.setVisibility(View.GONE);
            loginTv.setVisibility(View.VISIBLE);
            loginBt.setText("立即登录");
            loginBt.setVisibility(View.VISIBLE);
            vipTv.setVisibility(View.VISIBLE);
            vipIv.setImageResource(R.drawable.user_vip_kaitong);
            historyRl.setVisibility(View.GONE);
            moreRl.setVisibility(View.GONE);
            commonLogoutLl.setVisibility(View.GONE);
            commonExpenseLl.setVisibility(View.GONE);
            iconIv.setImageResource(R.drawable.user_normal_icon);
        } else {
            // Both requests are queued together and may answer in either order; the sections are
            // shown at once and filled when the answers arrive.
            loadAccountInfo();
            loadHistory();
            historyRl.setVisibility(View.VISIBLE);
            moreRl.setVisibility(View.VISIBLE);
            commonLogoutLl.setVisibility(View.VISIBLE);
            commonExpenseLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inline update panel added to rootLayout by showUpdateDialog, null until it is first opened.
     * Its visibility, not its presence, decides whether keys are blocked and whether progress is
     * drawn.
     */
    public View updateDialogView;

    /**
     * <a> 显示更新弹框</a><br>
     *
     * @return void
     */
    public final void showUpdateDialog() {
        if (updateDialogView != null) { // the panel hidden with BACK goes, with its speed monitor
            rootLayout.removeView(updateDialogView);
            speedMonitor.stop();
        }
        updateDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        Button btOk = updateDialogView.findViewById(R.id.update_dialog_ok);
        Button btCancel = updateDialogView.findViewById(R.id.update_dialog_cancel);
        // Both buttons are hidden, so the panel only reports progress and can be left only with
        // BACK.
        btOk.setVisibility(View.GONE);
        btCancel.setVisibility(View.GONE);
        progress = updateDialogView.findViewById(R.id.progress);
        dialogTitle = updateDialogView.findViewById(R.id.update_dialog_title);
        tips = updateDialogView.findViewById(R.id.rate);
        dialogMsg = updateDialogView.findViewById(R.id.update_dialog_msg);

        rootLayout.addView(updateDialogView);

        String title = "发现新版本 V" + SysConfig.SK_UPDATE_VERSION;
        dialogTitle.setText(title);
        tips.setText(getResources().getString(R.string.update_prefix));
        dialogMsg.setText(SysConfig.SK_UPDATE_DESC); //更新描述
        // A new monitor is made on each call; its listener only stores the latest speed string,
        // which the progress handler reads.
        speedMonitor = new NetSpeedMonitor(getApplicationContext());
        speedMonitor.start();
        speedMonitor.setListener(s -> {
            downloadSpeed = s;
        });
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("downUrl", SysConfig.SK_UPDATE_URL); //更新下载地址
        // The download starts only in state 1, and the state is then set to 2, so opening the
        // panel again does not start a second download. DownloadService sets it back to 1 when
        // the download ends or fails, whether the panel is showing or not.
        if (SysConfig.SK_UPDATE_STATE == 1) {
            startService(intent);
        }
        SysConfig.SK_UPDATE_STATE =2;
    }

    /*
        用户服务协议弹框*/
    public final void showServiceAgreement() {
        // Both agreement popups use the pop_agreement layout and differ only in the page loaded
        // into its WebView.
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupLayoutView = inflater.inflate(R.layout.pop_agreement, null);

        // The popup covers the screen. The pop field holds only the most recent popup.
        pop = new PopupWindow(popupLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events, BACK among them, away from the activity.
        pop.setFocusable(true);
        final WebView webView = popupLayoutView.findViewById(R.id.pop_agree);
        // A transparent background lets the popup layout show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(ApiUrls.agreementUrl);
        // The interceptor returns false for every event, so touches reach the popup content as
        // usual.
        pop.setTouchInterceptor((v, event) -> false);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /*
        隐私协议弹框*/
    @SuppressLint("ClickableViewAccessibility")
    public final void showPrivacyAgreement() {
        // Same steps as showServiceAgreement, loading the privacy page instead.
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupLayoutView = inflater.inflate(R.layout.pop_agreement, null);

        pop = new PopupWindow(popupLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        final WebView webView = popupLayoutView.findViewById(R.id.pop_agree);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(ApiUrls.privacyUrl);

        pop.setTouchInterceptor((v, event) -> false);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * @return void
     * @Title showHistory
     * @Description 显示历史记录
     */
    public final void showHistory(HistoryBean historyBean) {
        // Null data or a null row list leaves the views unchanged.
        if (historyBean == null || historyBean.getRows() == null) {
            return;
        }
        List<HistoryBean.RowsBean> rows = historyBean.getRows();
        if (rows != null && rows.size() > 0) {
            // Rows are removed through the iterator, which avoids a
            // ConcurrentModificationException during the loop. The list belongs to historyBean, so
            // the removal also changes what openHistoryItem indexes.
            for (Iterator<HistoryBean.RowsBean> iterator = rows.iterator(); iterator.hasNext(); ) {
                HistoryBean.RowsBean rowsBean = iterator.next();
                if (rowsBean.getProgramType().equals("直播")) {  //历史列表不显示直播
                    iterator.remove();
                }
            }
            // The trailing empty entry is added only while real rows remain. Example: five rows of
            // which two are live programs leave three, plus the empty entry, four items. If every
            // row was live, the empty-history image is shown instead.
            if (rows.size() > 0) {
                rows.add(new HistoryBean.RowsBean());
                imgViewNoHistory.setVisibility(View.GONE);
                historyRv.setVisibility(View.VISIBLE);
                setupHistoryList(rows);
                return;
            }
        }
        historyRv.setVisibility(View.GONE);
        imgViewNoHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events reach this screen for
        // its whole lifetime, including while another activity covers it. That is how login,
        // binding and record changes made elsewhere refresh it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // speedMonitor exists only after showUpdateDialog has run at least once.
        if (speedMonitor != null) {
            speedMonitor.stop();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.user_bt_login_card || id == R.id.user_rl_exchange_vip
                    || id == R.id.user_rl_vip) {
                // Scrolls the page to its top whenever one of the three top controls gains focus;
                // losing focus does nothing.
                scrollView.smoothScrollTo(0, 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
        下载进度*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.ProgressEvent event) {
        // MAIN thread mode lets this handler touch views directly. percent arrives as text and is
        // parsed to an int for the bar.
        if (event == null) {
            return;
        }
        Log.d("UserActivity", "onEventMainThread: " + event.total + "   " + event.current + "    " + event.percent);
        // updateDialogView, tips, progress and speedMonitor are set by showUpdateDialog. A download
        // started on an earlier user screen also reaches this one, where the panel may not exist.
        if (updateDialogView != null && updateDialogView.getVisibility() == View.VISIBLE) {
            tips.setVisibility(View.VISIBLE);
            progress.setProgress(Integer.parseInt(event.percent));
            // At "100" the monitor stops, the text and bar are hidden, the update state returns to
            // 1 and the activity finishes.
            if (event.percent.equals("100")) {
                speedMonitor.stop();
                tips.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
                SysConfig.SK_UPDATE_STATE = 1;
                finish();
            } else {
                // Speed text is left out on device models whose name contains a certain substring,
                // and also when no speed has been reported yet. Example: speed "1.2MB/s" and
                // percent "42" give the speed, then the update_prefix string, then "42%".
                String speedText = Build.MODEL.contains("konka") ? ""
                        : (downloadSpeed != null) ? downloadSpeed : "";
                String progressText = speedText + getResources().getString(R.string.update_prefix) + Integer.parseInt(event.percent) + "%";
                tips.setText(progressText);  //展示下载的进度百分比
            }
        }

    }


}
