/*
 * Runs the startup sequence. It buckets the screen width, checks the network, then asks the config
 * server for version info and either shows an update dialog or goes on to parse the launch.
 * Launches whose start mode is SKIP_MAIN jump to an internal action after a delay. Every other
 * launch loads the account, caches the ad list, fetches splash data and then opens SplashActivity.
 * The requests chain through their Volley callbacks, so each step starts only when the previous
 * response or error arrives, and the shared Handler holds the delayed navigations that onDestroy
 * clears.
 */
package com.sk.kfit.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.AppManager;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.constant.UpdateFactory;
import com.sk.kfit.model.AdPlanListModel;
import com.sk.kfit.model.AdResultModel;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.model.StartModeInfo;
import com.sk.kfit.model.UserInfo;
import com.sk.kfit.model.VersionModel;
import com.sk.kfit.services.DownSplashResService;
import com.sk.kfit.view.RadiusProgress;

import app.base.BaseActivity;
import app.player.callback.IndexListener;
import app.net.request.SignedGetRequest;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.util2.AdPreferences;
import app.util2.NetSpeedMonitor;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The type Loading activity.
 */
public class LoadingActivity extends BaseActivity implements IndexListener {

    /**
     * Minimum time in milliseconds that the loading screen stays up before the splash or the
     * internal action opens. It is static, so every instance shares it.
     */
    public static int splashDelay = 1000;
    /**
     * Target of the normal path. It is created in startLoading, gets a "type" extra when the
     * splash data names a file, and is started by scheduleNextActivity.
     */
    public Intent nextIntent;
    /**
     * Set in startLoading so that scheduleNextActivity can subtract the time already spent on
     * requests from splashDelay.
     */
    public long startTime;
    /**
     * Launch parameters filled by parseLaunchIntent, taken from the URI query when the intent has
     * data and from the extras otherwise.
     */
    public String startMode;
    public String action;
    public String contentId;
    public String columnId;
    /**
     * Posts the delayed navigations. It is created on the activity's thread, so those runnables
     * run there, and it is emptied in onDestroy.
     */
    public final Handler handler = new Handler();
    /**
     * The update dialog views are null until showUpdateDialog inflates them. startUpdateDownload
     * and onIndexChanged read them afterwards.
     */
    public View updateDialogView;
    public RadiusProgress progressBar;
    public TextView rateText;
    public Button okButton, cancelButton;
    /**
     * Non-null only once the download has started, which onBackPressed checks to decide whether
     * back needs a second press.
     */
    public UpdateFactory updateFactory;
    /**
     * Latest text reported by NetSpeedMonitor, shown in front of the progress text. It stays null
     * until the monitor first reports.
     */
    public String downloadTip;
    /**
     * Set by getAppConfig before any update dialog is shown; the dialog reads its version,
     * description and URL.
     */
    public VersionModel versionInfo;
    /**
     * The Error listener.
     */
    public Response.ErrorListener errorListener = error -> {
        // The error kind is found by searching the error's string form for Volley error class
        // names; any other kind gets no toast.
        String errorMessage = error.toString();
        if (errorMessage.contains("NetworkError") || errorMessage.contains("NoConnectionError")) {
            DeviceUtils.showToast(context, context.getString(R.string.net_error));
        }
        if (errorMessage.contains("TimeoutError")) {
            DeviceUtils.showToast(context, context.getString(R.string.timeout_error));
        }

        // Whatever the error, the splash step is skipped and MainActivity opens directly.
        startActivity(new Intent(context, MainActivity.class));
        finish();
    };
    public FrameLayout rootLayout;
    /**
     * Time of the first back press during a download; a second press within 2000 ms cancels the
     * download.
     */
    public long lastBackPressTime;

    /**
     * Show update dialog for single or forced update.
     *
     * @param isForced whether this is a forced update
     */
    public final void showUpdateDialog(boolean isForced) {
        // Inflated with a null parent and then added to rootLayout, so the dialog is an overlay
        // inside this activity rather than a separate window.
        updateDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        progressBar = updateDialogView.findViewById(R.id.progress);
        rateText = updateDialogView.findViewById(R.id.rate);
        TextView title = updateDialogView.findViewById(R.id.update_dialog_title);
        TextView msg = updateDialogView.findViewById(R.id.update_dialog_msg);
        okButton = updateDialogView.findViewById(R.id.update_dialog_ok);
        cancelButton = updateDialogView.findViewById(R.id.update_dialog_cancel);
        rootLayout.addView(updateDialogView);
        updateDialogView.setVisibility(View.VISIBLE);
        // The progress bar and rate text stay hidden until the user confirms the download.
        progressBar.setVisibility(View.INVISIBLE);
        rateText.setVisibility(View.INVISIBLE);
        okButton.requestFocus();
        title.setText(MessageFormat.format("发现新版本 V{0}", versionInfo.getVersion()));
        msg.setText(versionInfo.getDescription());

        // Monitoring starts when the dialog appears, so downloadTip can already hold a reading by
        // the time progress callbacks begin.
        NetSpeedMonitor netSpeedMonitor = new NetSpeedMonitor(getApplicationContext());
        netSpeedMonitor.start();
        netSpeedMonitor.setListener(s -> downloadTip = s);

        okButton.setOnClickListener(v -> {
            // canRequestPackageInstalls exists from API 26, so the permission check runs only
            // there. Without the permission the settings screen opens and the download waits for
            // onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!canInstallPackages(context)) {
                    openInstallPermissionSettings();
                    return;
                }
            }
            startUpdateDownload();
        });

        // A forced update removes the cancel button, leaving the download or back as the only ways
        // out.
        if (isForced) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(v -> {
                // Records the skip in SysConfig before continuing the launch, and hides the dialog
                // after gotoNext has started the next step.
                SysConfig.updateSkipped = true;
                gotoNext();
                updateDialogView.setVisibility(View.INVISIBLE);
            });
        }
    }

    /**
     * Schedule navigation to splash activity with delay.
     */
    public void scheduleNextActivity() {
        // Subtracts the time already spent from splashDelay, clamped at zero. For example, 300 ms
        // elapsed gives a 700 ms wait, and 1500 ms elapsed gives none.
        long usedTime = System.currentTimeMillis() - startTime;
        long delay = splashDelay - usedTime > 0 ? splashDelay - usedTime : 0;

        handler.postDelayed(() -> {
            startActivity(nextIntent);
            finish();
        }, delay);
    }

    /**
     * Starts loading account and startup data.
     */
    public final void startLoading() {
        // Entry of the normal path: it resets the target and the timer before the chained
        // requests, which end in scheduleNextActivity.
        nextIntent = new Intent(context, SplashActivity.class);
        startTime = System.currentTimeMillis();
        // The account request runs only when a user id is stored, and it runs alongside the ad
        // request. Its result goes to SysConfig and does not hold up navigation.
        if (!TextUtils.isEmpty(SysConfig.USER_ID)) {
            getAccountInfo();
        }
        cacheAdList();
    }

    /**
     * Stores the promo plans as the ad list the ad positions read, then fetches the startup data.
     */
    public final void cacheAdList() {
        SignedGetRequest stringRequest = new SignedGetRequest(ApiUrls.materialListUrl + "?spId=" + SysConfig.SPID,
                response -> {
                    AdResultModel model = new AdResultModel(response);
                    // Ads are stored only on code 200, but startup data is fetched after a
                    // success, another code or a network error alike, so the ad list never blocks
                    // the launch.
                    if (model.getCode() == 200) {
                        new AdPreferences(context, SysConfig.AD_LIST_NAME).putAds(SysConfig.AD_LIST_KEY, new AdPlanListModel(model.getResult()).getAdList());
                    }
                    getStartupData();
                }, error -> getStartupData());
        App.VRequestQueue.add(stringRequest);
    }

    /**
     * starts downloading update file.
     */
    public final void startUpdateDownload() {
        // Uses the URL from the version info fetched in getAppConfig; progress comes back to this
        // activity through onIndexChanged.
        updateFactory = new UpdateFactory(context, SysConfig.AppName, versionInfo.getUrl());
        progressBar.setVisibility(View.VISIBLE);
        rateText.setVisibility(View.VISIBLE);
        updateFactory.setOnProgressChange(this);
        updateFactory.startUpdate();
        // Both buttons are hidden once the download begins, leaving back as the only way to leave.
        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates progress UI when index changes.
     *
     * @param progress download progress
     */
    @Override
    public void onIndexChanged(int progress) {
        // Progress is an integer percentage appended after update_prefix, so 42 gives that prefix
        // followed by "42%". Models whose name contains "konka" never show the speed tip; the
        // others show it in front once NetSpeedMonitor has reported.
        progressBar.setProgress(progress);
        if (Build.MODEL.contains("konka")) {
            rateText.setText(getResources().getString(R.string.update_prefix) + progress + "%");
        } else {
            if (downloadTip != null) {
                rateText.setText(downloadTip + getResources().getString(R.string.update_prefix) + progress + "%");
            } else {
                rateText.setText(getResources().getString(R.string.update_prefix) + progress + "%");
            }
        }
    }

    /**
     * Returns layout resource ID.
     *
     * @return layout resource
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_loading;
    }

    /**
     * Initializes view and starts loading if network is available.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.loading_root);
        setResolutionConfig();
        checkNetworkThenLoad();
    }

    /**
     * Fetches user account information.
     */
    public final void getAccountInfo() {
        // Sends the stored userId, ticket and guid. Success here is code 0, unlike the ad list's
        // 200. Any other code, or data that parses to null, leaves SysConfig.userInfo as it was.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("ticket", SysConfig.TICKET);
        params.put("guid", SysConfig.GUID);
        Log.i("AccountDataForLoading", "userId" + SysConfig.USER_ID);
        SignedPostRequest stringRequest = new SignedPostRequest(ApiUrls.myAccountUrl,
                params,
                response -> {
                    Log.i("AccountDataForLoading", "response:" + response);
                    ResultModel resultModel = new ResultModel(response);
                    if (resultModel.getCode() == 0) {
                        UserInfo userInfo = JSON.parseObject(resultModel.getData(), UserInfo.class);
                        if (userInfo != null) {
                            SysConfig.userInfo = userInfo;
                        }
                    }
                });
        App.VRequestQueue.add(stringRequest);
    }

    /**
     * goto next activity.
     */
    public final void gotoNext() {
        // Continues after the version check in each case: no update needed, an error code from the
        // server, or an optional update the user skipped.
        parseLaunchIntent();
    }

    /**
     * Parses launch intent extras for deep linking parameters.
     */
    public final void parseLaunchIntent() {
        // The query parameters of a data URI take precedence; intent extras are read only when
        // there is no URI.
        Uri uri = getIntent().getData();
        if (uri != null) {
            startMode = uri.getQueryParameter("startMode");
            action = uri.getQueryParameter("action");
            contentId = uri.getQueryParameter("contentId");
            columnId = uri.getQueryParameter("columnId");
        } else {
            startMode = getIntent().getStringExtra("StartMode");
            // Without a StartMode extra the launch is treated as normal and goes straight to
            // startLoading.
            if (startMode == null) {
                startLoading();
                return;
            }
            action = getIntent().getStringExtra("Action");
            contentId = getIntent().getStringExtra("ContentId");
            columnId = getIntent().getStringExtra("ColumnId");
        }
        scheduleSkipMain();
    }

    /**
     * Fetches startup info (splash screen data).
     */
    public final void getStartupData() {
        SignedGetRequest stringRequest = new SignedGetRequest("http://api.example/cms/v35/app/startUp",
                response -> {
                    ResultModel resultModel = new ResultModel(response);
                    // Only code 0 with a non-empty fileUrl changes the splash; any other
                    // successful response still goes on to scheduleNextActivity without a "type"
                    // extra.
                    if (resultModel.getCode() == 0) {
                        StartModeInfo startInfo = JSON.parseObject(resultModel.getData(), StartModeInfo.class);

                        String fileUrl = startInfo == null ? null : startInfo.getFileUrl();
                        if (!TextUtils.isEmpty(fileUrl)) {
                            // The name gets "skv3" plus an extension chosen by fileType. Type 2
                            // means video, stored as .mp4 and marked 2000; any other value is
                            // stored as .jpg and marked 1000. For example, name "a" with type 2
                            // becomes "askv3.mp4".
                            String fileName = startInfo.getFileName() + "skv3";
                            String fileDir = context.getCacheDir().getPath() + "/splash";
                            int fileType;

                            if (startInfo.getFileType() == 2) {
                                fileName += ".mp4";
                                fileType = 2000;
                            } else {
                                fileName += ".jpg";
                                fileType = 1000;
                            }

                            cacheSplashResource(fileUrl, fileName, fileDir, fileType);
                            // SplashActivity receives the resource kind through the "type" extra.
                            nextIntent.putExtra("type", fileType);
                        }
                    }
                    scheduleNextActivity();
                }, errorListener);
        App.VRequestQueue.add(stringRequest);
    }

    /**
     * Fetches app configuration and version info.
     */
    public final void getAppConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", DeviceUtils.getAppVersionName(context));
        params.put("channel", DeviceUtils.getMarketId(context));
        SignedPostRequest stringRequest = new SignedPostRequest(
                "https://api.example/appconfig-server/app/config",
                params,
                response -> {
                    Log.d("LoadingActivity", "response =>" + response);
                    ResultModel resModel = new ResultModel(response);
                    if (resModel.getCode() == 0) {
                        versionInfo = new VersionModel(resModel.getData());
                        // Copies the version fields into SysConfig so other screens can read them
                        // after this activity finishes.
                        SysConfig.SK_UPDATE_URL = versionInfo.getUrl();
                        SysConfig.SK_UPDATE_TYPE = versionInfo.getUpdateType();
                        SysConfig.SK_UPDATE_DESC = versionInfo.getDescription();
                        SysConfig.SK_UPDATE_VERSION = versionInfo.getVersion();
                        // Update type 1 shows an optional dialog and type 2 a forced one; any
                        // other value continues the launch without a dialog.
                        switch (versionInfo.getUpdateType()) {
                            case 1:
                                showUpdateDialog(false);
                                break;
                            case 2:
                                showUpdateDialog(true);
                                break;
                            default:
                                gotoNext();
                                break;
                        }
                    } else {
                        // A non-zero code shows the server message and still continues the launch,
                        // while a network error stops at the error dialog.
                        DeviceUtils.showToast(context, resModel.getMsg());
                        gotoNext();
                    }
                }, error -> showNetworkError());
        App.VRequestQueue.add(stringRequest);
    }

    /**
     * Cache splash screen resource.
     *
     * @param fileUrl  File URL
     * @param fileName File name
     * @param fileDir  File directory
     * @param fileType File type
     */
    public final void cacheSplashResource(String fileUrl, String fileName, String fileDir, int fileType) {
        // The download service starts only when no file with this name is already in the
        // directory, so a cached file is reused on later launches. The service receives the URL,
        // name and type but not the directory.
        String filePath = fileDir + "/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            startService(new Intent(this, DownSplashResService.class)
                    .putExtra("fileUrl", fileUrl)
                    .putExtra("fileName", fileName)
                    .putExtra("fileType", fileType));
        }
    }

    /**
     * Checks if network is available before loading app configuration.
     */
    public final void checkNetworkThenLoad() {
        // With no network the config request is never sent, and confirming the error dialog closes
        // the activity.
        if (DeviceUtils.isNetworkAvailable(context)) {
            getAppConfig();
        } else {
            showNetworkError();
        }
    }

    /**
     * Set device resolution configuration based on screen width.
     */
    public final void setResolutionConfig() {
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        SysConfig.RESOLUTION = display.widthPixels;
        int resolutionCode;
        // Widths from 1152 to 1408 map to 1280, widths from 3584 to 7808 map to 3840, and all
        // others map to 1920. For example, 1366 gives 1280 and 2560 gives 1920. The raw width
        // written just before is overwritten here.
        if (display.widthPixels <= 1408 && display.widthPixels >= 1152) {
            resolutionCode = 1280;
        } else if (display.widthPixels <= 7808 && display.widthPixels >= 3584) {
            resolutionCode = 3840;
        } else {
            resolutionCode = 1920;
        }
        SysConfig.RESOLUTION = resolutionCode;
    }

    /**
     * Check if app can install packages.
     */
    public final boolean canInstallPackages(Context context) {
        // Returns false for a null context, so the caller opens the settings screen.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Open settings to allow installing from unknown sources.
     */
    public final void openInstallPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // Request code 100 is matched in onActivityResult to start the download once the user
        // returns.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 100 starts the download; otherwise the dialog keeps
        // its buttons for another try.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                startUpdateDownload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (updateFactory != null) {
            // During a download the first press only warns, and a second press within 2000 ms
            // cancels the download, hides the dialog and closes. Without a download, back closes
            // at once.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(LoadingActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return;
            } else {
                updateFactory.onCancel();
                updateDialogView.setVisibility(View.INVISIBLE);
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed navigations so they do not start activities after this one is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void scheduleSkipMain() {
        // Any start mode other than SKIP_MAIN, null included, falls back to the normal loading
        // path.
        if (!"SKIP_MAIN".equals(startMode)) {
            startLoading();
            return;
        }

        // After splashDelay, hands the parsed action, content id and column id to AppManager and
        // closes this screen without a splash.
        handler.postDelayed(() -> {
            AppManager.getInstance().internalAction(context, action, contentId, columnId);
            finish();
        }, splashDelay);
    }

    public final void showNetworkError() {
        // Confirming the dialog closes the activity; it offers no retry.
        DialogUtils.createConfirmDialog(context, getString(R.string.net_error), () -> finish()).show();
    }
}
