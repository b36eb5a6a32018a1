/*
 * Drives the app's start-up chain under Robolectric against the stub server, which startStub
 * brings up once for the class. Each test builds LoadingActivity from an intent and then calls
 * AppHost.follow to get whichever activity the previous one started. It then waits with pumpUntil
 * until views hold the stub's data. Tests that bend the stub or the network set it up before the
 * build. Endpoint error answers are restored in a finally block, because every test in the class
 * shares the one stub.
 */
package com.sk.kfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.sk.kfit.activity.LoadingActivity;
import com.sk.kfit.activity.MainActivity;
import com.sk.kfit.activity.SplashActivity;
import com.sk.kfit.activity.VideoDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    @BeforeClass
    public static void stub() throws Exception {
        AppHost.startStub();
    }

    @Test
    public void launcherReachesHomeRows() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sk.kfit");
        // The manifest's launcher entry must be LoadingActivity, because the chain below starts
        // from it.
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();

        // Each follow yields the activity started by the one before, so two calls walk from
        // loading to splash and then to home.
        Activity splash = AppHost.follow();
        assertTrue(splash instanceof SplashActivity);
        Activity main = AppHost.follow();
        assertTrue(main instanceof MainActivity);
        RecyclerView rows = main.findViewById(R.id.main_recycler_list);
        // pumpUntil's result is asserted, so a wait that times out before the seven rows are bound
        // fails the test instead of passing silently.
        assertTrue(AppHost.pumpUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7));
        System.out.println(AppHost.describe(main));

        // The first start cached the splash image; the next start shows it with its countdown.
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // This second start relies on state the first start left in this same test method, so this
        // half can't run on its own.
        splash = AppHost.follow();
        assertEquals(1000, splash.getIntent().getIntExtra("type", 0));
        System.out.println(AppHost.describe(splash));
        assertTrue(AppHost.follow() instanceof MainActivity);
    }

    @Test
    public void deepLinkOpensDetail() throws Exception {
        // The link needs both startMode=SKIP_MAIN and action=Detail to go straight to detail; the
        // next test drops startMode and lands on splash.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("kfit://launch?startMode=SKIP_MAIN&action=Detail&contentId=1001"));
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();

        Activity detail = AppHost.follow();
        assertTrue(detail instanceof VideoDetailActivity);
        assertEquals("1001", detail.getIntent().getStringExtra("contentId"));
        // Loading must finish itself when it hands off to detail.
        assertTrue(loading.isFinishing());
        TextView title = detail.findViewById(R.id.tv_detail_series_name);
        // The series name is filled in from the stub's answer for content 1001, so it stays empty
        // until that request completes.
        assertTrue(AppHost.pumpUntil(() -> title.getText().length() > 0));
    }

    @Test
    public void linkWithoutSkipTakesTheOrdinaryStart() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("kfit://launch?action=Detail&contentId=1001"))).setup();
        assertTrue(AppHost.follow() instanceof SplashActivity);
    }

    @Test
    public void errorAnswersOfConfigAndStartUpStillStart() throws Exception {
        // Both endpoints answer with errors only inside the try block; finally turns them back
        // even when an assertion fails.
        AppHost.stub.answerError("/appconfig-server/app/config", true);
        AppHost.stub.answerError("/cms/v35/app/startUp", true);
        try {
            Robolectric.buildActivity(LoadingActivity.class).setup();
            assertTrue(AppHost.follow() instanceof SplashActivity);
            // The start still reaches splash, and a toast with this text must have been shown on
            // the way.
            assertTrue(ShadowToast.showedToast("服务繁忙"));
        } finally {
            AppHost.stub.answerError("/appconfig-server/app/config", false);
            AppHost.stub.answerError("/cms/v35/app/startUp", false);
        }
    }

    @Test
    public void noNetworkShowsErrorDialog() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before loading is created, so
        // loading shows its error dialog instead of starting anything.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.dialog_common_content);
        assertEquals(loading.getString(R.string.net_error), message.getText().toString());
        assertFalse(loading.isFinishing());
        // Clicking the dialog's root layout finishes loading, and afterwards no intent has been
        // started, which nextStarted reports as null.
        dialog.findViewById(R.id.dialog_common_rl).performClick();
        assertTrue(loading.isFinishing());
        assertEquals(null, AppHost.nextStarted());
    }
}
