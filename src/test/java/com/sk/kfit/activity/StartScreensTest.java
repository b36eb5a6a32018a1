package com.sk.kfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.constant.SysConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The launcher's start: the update dialog of the app config, the splash skip and the start-page ad. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    @BeforeClass
    public static void stub() throws Exception {
        AppHost.startStub();
    }

    @After
    public void restoreVersion() {
        AppHost.stub.setLatestVersion("1.0.0", 1); // catalog.json's app: the installed version, so no update
        SysConfig.SK_UPDATE_TYPE = 0;
    }

    private static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sk.kfit");
        return Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
    }

    private static LoadingActivity updateTo(int updateType) {
        AppHost.stub.setLatestVersion("9.9.9", updateType);
        LoadingActivity loading = (LoadingActivity) launch();
        assertTrue(AppHost.pumpUntil(() -> loading.updateDialogView != null));
        assertEquals("发现新版本 V9.9.9", ((TextView) loading.updateDialogView.findViewById(R.id.update_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, loading.okButton.getVisibility());
        return loading;
    }

    @Test
    public void optionalUpdateCanBeCancelledAndTheStartGoesOn() throws Exception {
        LoadingActivity loading = updateTo(1);
        assertEquals(View.VISIBLE, loading.cancelButton.getVisibility());
        assertFalse(AppHost.hasNextStarted());
        loading.cancelButton.performClick();
        assertTrue(AppHost.follow() instanceof SplashActivity);
    }

    @Test
    public void forcedUpdateOffersNoCancelAndTheStartWaits() {
        LoadingActivity loading = updateTo(2);
        assertEquals(View.GONE, loading.cancelButton.getVisibility());
        assertFalse(AppHost.pumpUntil(AppHost::hasNextStarted, 2000));
    }

    @Test
    public void rightKeySkipsTheSplashCountdown() throws Exception {
        launch();
        // the start downloads the splash image; the splash then shows it with a countdown
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash/splash_v1skv3.jpg");
        assertTrue(AppHost.pumpUntil(() -> image.isFile() && AppHost.hasNextStarted()));
        Activity splash = AppHost.follow();
        assertEquals(1000, splash.getIntent().getIntExtra("type", 0));
        TextView countdown = splash.findViewById(R.id.time_delay);
        assertTrue(AppHost.pumpUntil(() -> countdown.getText().length() > 0));
        assertFalse(AppHost.hasNextStarted());

        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void startPageAdFromTheCachedListOpensHomeWhenItsCountdownEnds() throws Exception {
        // the cached ad list (its feed is outside the app) holds one start-page image for 3 s
        JSONObject material = new JSONObject().put("materialId", "m1").put("materialType", "0")
                .put("address", "http://static.service.example/files/image.jpg");
        JSONObject data = new JSONObject().put("startPage", material.toString()).put("banner", "")
                .put("bannerJump", "").put("frontAd", "").put("stopAd", "");
        JSONArray ads = new JSONArray().put(new JSONObject().put("planId", "p1").put("showTime", 3)
                .put("sysOrgCode", "o1").put("data", data.toString()));
        RuntimeEnvironment.getApplication().getSharedPreferences(SysConfig.AD_LIST_NAME, 0).edit()
                .putString(SysConfig.AD_LIST_KEY, ads.toString()).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_img).getVisibility());
        assertTrue(AppHost.pumpUntil(AppHost::hasNextStarted));
        assertFalse(ad.isShowing());
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
