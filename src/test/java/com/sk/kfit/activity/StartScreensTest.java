/*
 * Robolectric tests of the launch path. LoadingActivity starts from the package's launch intent
 * and shows an update dialog when the stub reports a newer version; SplashActivity follows with
 * its countdown and start-page ad dialog. AppHost.stub sets the reported version and can drop
 * ranged parts of downloads, and AppHost.follow and nextStarted walk through the started intents.
 * The version and SysConfig.SK_UPDATE_TYPE are restored after each test so that an update case
 * does not leak into the next one.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.services.DownSplashResService;

import app.util2.PrefsStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** The launcher's start: the update dialog of the app config, the splash skip and the start-page ad. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * One stub serves every test in the class, since it is started once before all of them.
     */
    @BeforeClass
    public static void stub() throws Exception {
        AppHost.startStub();
    }

    @After
    public void restoreVersion() {
        AppHost.stub.setLatestVersion("1.0.0", 1); // catalog.json's app: the installed version, so no update
        // SK_UPDATE_TYPE is static, so it is reset here as well as the stub's version.
        SysConfig.SK_UPDATE_TYPE = 0;
    }

    private static Activity launch() {
        // The package's launch intent resolves to LoadingActivity, so the start is the one a
        // user's launcher would trigger.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sk.kfit");
        return Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
    }

    /**
     * As the callers show, updateType 1 keeps the cancel button and 2 hides it. The helper waits
     * for the dialog view, then checks that the title names V9.9.9 and that OK is shown.
     */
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
        // Nothing starts while the optional dialog is open; cancel lets the start go on to
        // SplashActivity.
        assertFalse(AppHost.hasNextStarted());
        loading.cancelButton.performClick();
        assertTrue(AppHost.follow() instanceof SplashActivity);
    }

    @Test
    public void backTwiceDuringTheOptionalDownloadStopsItBeforeTheInstall() throws Exception {
        LoadingActivity loading = updateTo(1);
        shadowOf(loading.getPackageManager()).setCanRequestPackageInstalls(true);
        // While the test holds the main queue's lock, the download thread cannot post its first
        // progress message, so both BACK presses land while the download is still at its start.
        synchronized (Looper.getMainLooper().getQueue()) { // the download's first progress message waits for the keys
            loading.okButton.performClick();
            AppHost.press(loading, KeyEvent.KEYCODE_BACK);
            AppHost.press(loading, KeyEvent.KEYCODE_BACK);
        }
        // join waits for the download thread to end, and idle then runs whatever it posted, so the
        // finishing check sees the final state.
        loading.updateFactory.downThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isFinishing());
        // BACK twice finishes the activity without killing the process and without reaching the
        // install.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void forcedUpdateOffersNoCancelAndTheStartWaits() {
        LoadingActivity loading = updateTo(2);
        assertEquals(View.GONE, loading.cancelButton.getVisibility());
        // With a forced update, nothing is started during the whole pumpUntil wait.
        assertFalse(AppHost.pumpUntil(AppHost::hasNextStarted, 2000));
    }

    @Test
    public void rightKeySkipsTheSplashCountdown() throws Exception {
        new PrefsStore(RuntimeEnvironment.getApplication(), SysConfig.AD_INDEX_NAME).putIntSync(SysConfig.AD_INDEX_KEY, 1, true); // a plan with no start-page ad
        launch();
        // the start downloads the splash image; the splash then shows it with a countdown
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash/splash_v1skv3.jpg");
        // Both conditions are needed: the image must be cached and the next activity started
        // before the splash is followed.
        assertTrue(AppHost.pumpUntil(() -> image.isFile() && AppHost.hasNextStarted()));
        Activity splash = AppHost.follow();
        // The splash is started with a type extra of 1000, which the assert takes as given.
        assertEquals(1000, splash.getIntent().getIntExtra("type", 0));
        TextView countdown = splash.findViewById(R.id.time_delay);
        assertTrue(AppHost.pumpUntil(() -> countdown.getText().length() > 0));
        // The countdown is running and nothing has been started yet, so the later start comes from
        // the key press, not from the timer.
        assertFalse(AppHost.hasNextStarted());

        // Right finishes the splash and starts MainActivity at once, without waiting for the
        // countdown to end.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashDownloadWhosePartsFailEndsWithNoSplash() throws Exception {
        AppHost.stub.dropRanges(1); // the first of the three parts arrives, the others fail
        try {
            launch();
            assertTrue(AppHost.pumpUntil(AppHost::hasNextStarted)); // the splash download has started
            // Waits until no SplashFetchThread is alive, so the file check runs only after every
            // part has finished or failed.
            assertTrue(AppHost.pumpUntil(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t instanceof DownSplashResService.SplashFetchThread)));
            // With parts missing, no partial image is left under the splash cache name.
            assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash/splash_v1skv3.jpg").exists());
        } finally {
            // Turned off in finally so that a failure here does not make later downloads lose
            // parts.
            AppHost.stub.dropRanges(-1);
        }
    }

    @Test
    public void startPageAdFromTheFetchedListSkipsHomeOnRight() throws Exception {
        // the start stores the promo's plans; the first plan's start-page image shows with its countdown
        launch();
        assertTrue(AppHost.follow() instanceof SplashActivity);
        // The start-page ad is a dialog shown over the splash, so it is read from ShadowDialog.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_img).getVisibility());
        // Waits until the ad's countdown reads "5", which shows the countdown has started.
        assertTrue(AppHost.pumpUntil(() -> "5".contentEquals(((TextView) ad.findViewById(R.id.ad_time)).getText())));
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Right dismisses the ad and starts MainActivity.
        assertFalse(ad.isShowing());
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
