/*
 * Offers two ways to log in: a QR code fetched from the server and drawn as an image, and a phone
 * and password form. The QR request starts on creation behind a loading dialog, and the code cut
 * from its URL is later sent along with the form login. A successful login stores the user id and
 * ticket and posts IntHolder(1) on EventBus. This activity subscribes to that event and finishes
 * itself on it. A layout listener scrolls the form and hides the QR image while the soft keyboard
 * appears to be open.
 */
package com.sk.kfit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.ams.common.util.Md5Util;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.LoginDataInfo;
import com.sk.kfit.model.QrInfo;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.receiver.ALiReceiver;

import app.base.BaseActivity;
import app.model.IntHolder;
import app.net.request.SignedPostRequest;
import app.net.request.ApiUrls;
import app.util2.QrCodeUtils;
import app.util2.DialogUtils;
import app.util2.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * The type Login activity.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Shown before the QR request and dismissed in both its success and its error callback.
     */
    public Dialog loadingDialog;
    public LinearLayout inputLayout;
    public ImageView qrImage;
    public EditText phoneInput;
    public EditText passwordInput;
    public TextView passwordHint;
    public Button loginButton;
    /**
     * The part of the QR URL after its first "=". It stays null until fetchQrCode succeeds, and
     * login then sends an empty string in its place.
     */
    public String qrCode;

    /**
     * Returns the layout resource ID for this activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Initializes and binds click listeners and UI components.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the login event can close this screen.
        EventBus.getDefault().register(this);
        LinearLayout rootLayout = findViewById(R.id.root);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.show();
        inputLayout = findViewById(R.id.ll_input);
        qrImage = findViewById(R.id.img_qc);
        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_password);
        passwordHint = findViewById(R.id.tv_password_hint);
        loginButton = findViewById(R.id.bt_login);

        addKeyboardListener(rootLayout, inputLayout);
        bindListeners();
        fetchQrCode();
    }

    /**
     * Dispatch key event to handle certain focus states.
     *
     * @param event the KeyEvent object
     * @return true if the event was handled
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the container holding the inputs has focus, down, center or enter clears its
        // focusable flag before the key goes through normal dispatch.
        if (inputLayout.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                    keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                inputLayout.setFocusable(false);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Adds a listener to detect keyboard visibility and adjusts layout and visibility accordingly.
     *
     * @param rootView     the root layout
     * @param scrollTarget the view to scroll
     */
    public final void addKeyboardListener(View rootView, View scrollTarget) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            scrollTarget.getWindowVisibleDisplayFrame(r);
            // Estimates the keyboard height as the target's bottom minus the visible frame's
            // bottom, plus the frame's top offset. For example, bottom 1000, visible bottom 600
            // and top 0 give 400, and 400 / 3 * 2 with integer division scrolls by 266.
            int keypadHeight = scrollTarget.getBottom() - r.bottom + getVisibleFrameTop(this);
            if (keypadHeight > 0) {
                scrollTarget.scrollTo(0, keypadHeight / 3 * 2);
                qrImage.setVisibility(View.INVISIBLE);
            } else {
                scrollTarget.scrollTo(0, 0);
                qrImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Enables a custom broadcast receiver if it's disabled.
     */
    public final void enableReceiver() {
        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(this, ALiReceiver.class);
        int status = pm.getComponentEnabledSetting(componentName);
        // Enables ALiReceiver when it is disabled or still at its manifest default; DONT_KILL_APP
        // keeps the process alive through the change.
        if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Returns the top offset of the activity's visible display frame.
     */
    public int getVisibleFrameTop(Activity activity) {
        Rect viewRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
        return viewRect.top;
    }

    /**
     * Creates and sets a QR code bitmap to the given ImageView.
     *
     * @param url  the QR URL content
     * @param img  the ImageView to show QR
     */
    public final void loadQrBitmap(String url, ImageView img) {
        new Thread(() -> {
            // The 400 by 400 bitmap is built off the main thread and handed to the image through
            // runOnUiThread.
            Bitmap qrBitmap = QrCodeUtils.createQrCode(url, 400, 400, null);
            runOnUiThread(() -> img.setImageBitmap(qrBitmap));
        }).start();
    }

    /**
     * Get QrCode info.
     */
    public final void fetchQrCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", SysConfig.GUID);
        params.put("spid", SysConfig.SPID);
        params.put("callback", "SUCCESS");
        params.put("type", "APP");

        SignedPostRequest stringRequest = new SignedPostRequest(
                ApiUrls.urlSaveUrl,
                params,
                response -> {
                    loadingDialog.dismiss();
                    ResultModel info = new ResultModel(response);
                    // A non-zero code returns quietly, with no QR code shown and no message.
                    if (info.getCode() != 0) return;

                    QrInfo qrInfo = JSON.parseObject(response, QrInfo.class);
                    String qrUrl = qrInfo.getData().getQr();
                    Log.d("LoginActivity", "login qrUrl: " + qrUrl);

                    loadQrBitmap(qrUrl, qrImage);

                    // Takes everything after the first "=", so "...?code=abc" gives "abc". With no
                    // "=", indexOf returns -1 and the whole URL is kept.
                    int index = qrUrl.indexOf("=");
                    qrCode = qrUrl.substring(index + 1);
                },
                error -> {
                    loadingDialog.dismiss();
                    DeviceUtils.showToast(context, "二维码请求失败");
                });

        App.VRequestQueue.add(stringRequest);
    }

    /**
     * Sets up UI event listeners for input fields and login button.
     */
    public final void bindListeners() {
        phoneInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) passwordHint.setText("");
        });

        passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) passwordHint.setText("");
        });

        // Passwords must be 6 to 12 letters or digits. The checks run in order, and only the first
        // failing one sets the hint.
        Pattern pattern = Pattern.compile("[0-9A-Za-z]{6,12}");
        loginButton.setOnClickListener(v -> {
            String phone = phoneInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            boolean isPwdValid = pattern.matcher(pwd).matches();
            boolean isPhoneValid = DeviceUtils.isValidPhoneNumber(phone);

            if (TextUtils.isEmpty(phone)) {
                passwordHint.setText("请输入用户名！");
            } else if (!isPhoneValid) {
                passwordHint.setText("用户名格式错误，请重新输入!");
            } else if (TextUtils.isEmpty(pwd)) {
                passwordHint.setText("请输入密码！");
            } else if (!isPwdValid) {
                passwordHint.setText("密码格式错误，如忘记密码，请扫码找回！");
            } else {
                // Only the MD5 digest from md5_32 is sent, not the typed password.
                login(phone, Md5Util.getInstance().md5_32(pwd));
            }
        });

        // While the container has focus, the phone field shows the focused style and down focus
        // goes to the password field.
        inputLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                phoneInput.setBackgroundResource(R.drawable.bt_bg_focus_shape);
                phoneInput.setHintTextColor(getResources().getColor(R.color.white));
                inputLayout.setNextFocusDownId(R.id.et_password);
                inputLayout.setNextFocusForwardId(R.id.et_phone);
            } else {
                phoneInput.setBackgroundResource(R.drawable.input_bg_selector);
                phoneInput.setHintTextColor(getResources().getColorStateList(R.color.text_color_selector));
            }
        });

        // Focus starts on the container rather than on either field.
        inputLayout.requestFocus();
    }

    /**
     * Unregister EventBus.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles login event that requires finishing the activity if login succeeded.
     *
     * @param intVal the integer value holder
     */
    @Subscribe
    public void onEventMainThread(IntHolder intVal) {
        // Value 1 is the success event that login posts; other values are ignored.
        if (intVal == null) {
            return;
        }
        if (intVal.getValue() == 1) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the receiver again each time the screen resumes.
        enableReceiver();
    }

    /**
     * Upload ticket and login by request
     *
     * @param phone    user phone
     * @param password user password
     */
    public void login(String phone, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", password);
        // An empty string is sent when no QR code has been fetched.
        params.put("qr", TextUtils.isEmpty(qrCode) ? "" : qrCode);
        params.put("type", "APP");

        SignedPostRequest stringRequest = new SignedPostRequest(ApiUrls.loginUrl,
                params,
                response -> {
                    ResultModel resultInfo = new ResultModel(response);
                    if (resultInfo.getCode() == 0) {
                        LoginDataInfo model = new LoginDataInfo(resultInfo.getData());
                        // Keeps the id and ticket in SysConfig for this session and writes them to
                        // private files named GUID and TICKET; the user id goes under the GUID
                        // name.
                        SysConfig.USER_ID = model.getUserId();
                        SysConfig.TICKET = model.getTicket();
                        DeviceUtils.writePrivateFile(context, "GUID", model.getUserId());
                        DeviceUtils.writePrivateFile(context, "TICKET", model.getTicket());
                        // This event reaches onEventMainThread here, which finishes the screen,
                        // and it also reaches any other subscriber registered for IntHolder.
                        EventBus.getDefault().post(new IntHolder(1));
                    } else {
                        // A failure code shows the server's message and leaves the form open.
                        DeviceUtils.showToast(this, resultInfo.getMsg());
                    }
                });
        App.VRequestQueue.add(stringRequest);
    }
}
