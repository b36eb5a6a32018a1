package com.sk.kfit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric as its host: sends the manifest's launcher intent, runs the main
 * looper, follows each activity the app starts and prints what each screen shows. The stub server
 * must be running and the proxy setting must point at it (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        while (activity != null) {
            Activity shown = activity;
            AppHost.pumpUntil(() -> shown.isFinishing() || AppHost.hasNextStarted(), 2000);
            System.out.println(AppHost.describe(activity));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:" + AppHost.describe(dialog.getWindow().getDecorView()));
            }
            activity = AppHost.follow();
        }
    }
}
