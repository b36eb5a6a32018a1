/*
 * Full-screen dialog that fetches an ad plan list on construction, picks one entry by a rotating
 * index kept in preferences, and shows its image banner or a bundled default image. The
 * constructor sets the layout, window, preference store and views before calling loadAd, so the
 * views exist before the network callback touches them. Pressing up while a valid ad is shown runs
 * its action, reports a jump and dismisses. Every dismiss advances the stored index and, for a
 * valid ad, posts an exposure report. The exit button also notifies an optional CompletionListener
 * before dismissing.
 */
package app.retain;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.AppManager;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.AdModel;
import com.sk.kfit.model.AdPlanListModel;
import com.sk.kfit.model.AdPlanModel;
import com.sk.kfit.model.AdResultModel;

import app.player.callback.CompletionListener;
import app.net.request.SignedGetRequest;
import app.util2.ImageLoader;
import app.util2.PrefsStore;
import app.util2.StringUtils;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RetainDialog extends Dialog implements android.view.View.OnClickListener {
    public Context context;
    public ImageView bannerImage;
    public ImageView markImage;
    /**
     * True only after parseAdConfig finds a non-empty materialId; it gates the up-key jump and the
     * exposure report on dismiss.
     */
    public boolean adValid;
    public PrefsStore prefStore;

    public String action;
    public String columnId;
    public String contentId;
    public String materialId;
    /**
     * Position in the ad list: read from preferences in showPlan, reset to 0 when past the end,
     * and stored one higher by advancePlanIndex.
     */
    public int planIndex;
    public CompletionListener dismissListener;

    /**
     * Both come from the chosen plan entry and go into both reports; they stay null if no entry
     * was reached.
     */
    public String planId;
    public String sysOrgCode;

    public RetainDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_retain);
        setupWindow();
        prefStore = new PrefsStore(this.context, SysConfig.NOTICE_INDEX_NAME);
        bindViews();
        loadAd();

    }

    /**
     * Only a non-empty response with code 200 is used. Other codes leave the banner untouched,
     * while network errors or an empty plan list show the default image.
     */
    public final void loadAd(){
        SignedGetRequest getRequest = new SignedGetRequest(ApiUrls.materialListUrl + "?spId=" + SysConfig.SPID,
                response -> {
                    if (!TextUtils.isEmpty(response)){
                        AdResultModel model = new AdResultModel(response);
                        int code = model.getCode();
                        if (code == 200){
                            String planList = model.getResult();
                            AdPlanListModel adPlanListModel = new AdPlanListModel(planList);
                            List<AdPlanModel> adPlanList = adPlanListModel.getPlanList();
                            // Only the emptiness of getPlanList decides whether showPlan runs; the
                            // entries actually shown come from getAdList of the same model.
                            if (adPlanList != null && !adPlanList.isEmpty()){
                                showPlan(adPlanListModel.getAdList());
                            }else {
                                showDefaultImage();
                            }
                        }
                    }
                },
                error -> showDefaultImage());
        App.VRequestQueue.add(getRequest);
    }

    public final void bindViews() {
        bannerImage = findViewById(R.id.iv_retain);
        markImage = findViewById(R.id.retain_mark);
        ImageButton exitButton = findViewById(R.id.btn_exit);
        ImageButton retainButton = findViewById(R.id.btn_retain);
        exitButton.setOnClickListener(this);
        retainButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The index moves on every dismiss. When parseAdConfig already moved it for an empty
        // material, it moves a second time here. jumpToAction also ends in this method, so a jump
        // is reported as an exposure as well.
        super.dismiss();
        advancePlanIndex();
        if (adValid){
            reportExposure();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down of DPAD_UP acts, and only with a valid ad; the event still goes to super
        // afterwards, so normal key handling also runs.
        if (adValid && event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_UP:
                    jumpToAction();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public final void showImage(String url){
        // markImage is made visible only here, so it appears only for an image-type ad.
        markImage.setVisibility(View.VISIBLE);
        ImageLoader.loadImageSimple(context, url, bannerImage);
    }

    public final void reportExposure() {
        long current = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("spId", SysConfig.SPID);
        params.put("guid", SysConfig.GUID);
        params.put("planId", planId);
        params.put("posId", "retainPop");
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        // showTime is sent empty; timestamp is the send time in milliseconds.
        params.put("showTime", "");
        params.put("timestamp", String.valueOf(current));
        SignedPostRequest postRequest = new SignedPostRequest(ApiUrls.advertStatisticUrl, params, null);
        App.VRequestQueue.add(postRequest);
    }

    public final void reportJump(){
        long current = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("spId", SysConfig.SPID);
        params.put("guid", SysConfig.GUID);
        params.put("planId", planId);
        // Same payload as reportExposure except for this posId.
        params.put("posId", "retainPopJump");
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", "");
        params.put("timestamp", String.valueOf(current));
        SignedPostRequest postRequest = new SignedPostRequest(ApiUrls.advertStatisticUrl, params, null);
        App.VRequestQueue.add(postRequest);
    }

    public final void showDefaultImage(){
        Glide.with(context)
                .load(R.drawable.retain_default)
                .into(bannerImage);
    }

    public final void setupWindow() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow!=null)
        {
            // No decor padding, a transparent background and MATCH_PARENT on both axes make the
            // dialog cover the whole window.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();//修改xml中的值
            dialogWindow.setWindowAnimations(R.style.DialogAnim);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            // setAttributes is what pushes the edited width and height to the window.
            dialogWindow.setAttributes(layoutParams);
        }
    }

    public final void advancePlanIndex() {
        planIndex++;
        // The stored value can exceed the list size; showPlan resets it to 0 on the next read.
        prefStore.putIntSync(SysConfig.RETAIN_INDEX_KEY, planIndex, true);
    }

    public final void showPlan(List<AdModel> dataList) {
        if (dataList == null || dataList.size() <= 0)
            return;

        // Example: a stored index of 5 with a 3-entry list resets to 0, so entry 0 is shown and
        // dismiss then stores 1.
        planIndex = prefStore.getIntOr(SysConfig.RETAIN_INDEX_KEY, 0);
        if (planIndex >= dataList.size()) {
            planIndex = 0;
        }

        AdModel notice = dataList.get(planIndex);
        // A null entry, an empty data string or bad JSON returns without calling showDefaultImage,
        // leaving adValid false. planId and sysOrgCode are already set when the data check fails.
        if (notice == null) {
            return;
        }
        planId = notice.getPlanId();
        sysOrgCode = notice.getSysOrgCode();

        String dataString = notice.getData();
        if (StringUtils.isEmptyJson(dataString)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // getString throws JSONException when signOutModal is missing, which lands in the
            // catch below.
            String adString = jsonObject.getString("signOutModal");
            parseAdConfig(adString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


    }

    public void setDismissListener(CompletionListener dismissListener){
        this.dismissListener = dismissListener;
    }

    public final void parseAdConfig(String adString) {
        // An empty config marks the ad invalid, advances the index so the next showing moves on
        // from this entry, and shows the default image.
        if (StringUtils.isEmptyJson(adString)) {
            adValid = false;
            advancePlanIndex();
            showDefaultImage();
        } else {
            try {
                JSONObject adJson = new JSONObject(adString);
                materialId = adJson.getString("materialId");
                if (TextUtils.isEmpty(materialId)){
                    adValid = false;
                    advancePlanIndex();
                    showDefaultImage();
                    return;
                }else {
                    adValid = true;
                }
                // Every key below is read with getString, so any missing key throws after adValid
                // was set true and before any image is shown.
                action = adJson.getString("action");
                columnId = adJson.getString("columnId");
                contentId = adJson.getString("contentId");
                String address = adJson.getString("address");
                String materialType = adJson.getString("materialType");

                // Only materialType "0" with a non-empty address gets an image; other types keep
                // adValid true but leave the banner unset.
                if (!TextUtils.isEmpty(materialType) && "0".equals(materialType) && !TextUtils.isEmpty(address)) {
                    if (adValid) {
                        showImage(address);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void jumpToAction(){
        // Runs the configured action first, then reports the jump and dismisses.
        AppManager.getInstance().internalAction(context, action, contentId, columnId);
        reportJump();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The retain button only dismisses; the exit button notifies the listener and then
            // dismisses; any other view returns without dismissing.
            case R.id.btn_retain:
                break;
            case R.id.btn_exit:
                if (dismissListener != null){
                    dismissListener.onComplete();
                }
                break;
            default:
                return;
        }

        dismiss();
    }
}
