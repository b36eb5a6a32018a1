/*
 * Robolectric tests of the user centre screen. open() sets SysConfig.USER_ID and the private GUID
 * file to the same id and builds UserActivity; the stub server then supplies profile, VIP and
 * history data. Tests prepare that data by marking users paid or by posting history through
 * SignedPostRequest. The test instance subscribes to EventBus to catch the logout event, and
 * restore() unregisters both it and the activity and resets the static update settings, since all
 * of these outlive a test. Update and activation flows are driven by clicks and checked through
 * ShadowToast.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.services.DownloadService;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.HashMap;
import java.util.Map;

import app.model.IntHolder;
import app.net.request.*;
import app.util2.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * The activity from the latest open(); it stays null in any test that never opens one, and
     * restore() skips it then.
     */
    private UserActivity user;
    /**
     * Set by onEvent when an IntHolder is posted on EventBus; null until then.
     */
    private IntHolder posted;

    @BeforeClass
    public static void stub() throws Exception {
        AppHost.startStub();
    }

    @After
    public void restore() {
        // Registrations on the default bus survive the test, so both are removed; otherwise a
        // later test's events would reach a stale activity or an old test instance.
        for (Object o : new Object[]{user, this}) if (o != null && EventBus.getDefault().isRegistered(o)) EventBus.getDefault().unregister(o);
        SysConfig.SK_UPDATE_TYPE = 0;
        SysConfig.SK_UPDATE_URL = "";
        SysConfig.SK_UPDATE_STATE = 1;
    }

    @Subscribe
    public void onEvent(IntHolder holder) {
        // Only the most recently posted holder is kept.
        posted = holder;
    }

    private void open(String userId) {
        SysConfig.USER_ID = userId;
        // The GUID file gets the same id, so the logout check can confirm that the file is
        // emptied.
        DeviceUtils.writePrivateFile(RuntimeEnvironment.getApplication(), "GUID", userId);
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
    }

    @Test
    public void vipProfileThenLogout() {
        // Marking 10002 paid is what makes the profile show the VIP flag and a VIP row.
        AppHost.stub.markPaid("10002");
        open("10002");
        assertTrue(AppHost.pumpUntil(() -> "会员达人".contentEquals(user.nameTv.getText())));
        assertEquals("手机号：13900139000", user.bindPhoneTx.getText().toString());
        assertEquals(View.VISIBLE, user.vipFlagIv.getVisibility());
        // Exactly one VIP row, whose text starts with the 月度VIP label.
        assertEquals(1, user.vipLl.getChildCount());
        assertTrue(((TextView) user.vipLl.getChildAt(0)).getText().toString().startsWith("月度VIP  "));

        // Registered only now, so posted records the logout's event and nothing from loading the
        // profile.
        EventBus.getDefault().register(this);
        user.commonLogoutLl.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_out_confirm).performClick();
        assertTrue(AppHost.pumpUntil(() -> posted != null));
        // Logout posts an IntHolder with value 2, then clears USER_ID and the GUID file, shows the
        // login text and empties the VIP rows.
        assertEquals(2, posted.getValue());
        assertEquals("", SysConfig.USER_ID);
        assertEquals("", DeviceUtils.readPrivateFile(user, "GUID"));
        assertEquals(View.VISIBLE, user.loginTv.getVisibility());
        assertEquals(0, user.vipLl.getChildCount());
    }

    @Test
    public void historyStripOpensDetailAndRecord() {
        Map<String, String> watched = new HashMap<>(Map.of("userId", "10001", "guid", SysConfig.GUID, "contentId", "1003",
                "programCode", "SK100302", "percent", "37.8", "duration", "60"));
        boolean[] added = {false};
        // A history record for 10001 is posted before opening, so the strip has a first row to
        // click.
        App.VRequestQueue.add(new SignedPostRequest(ApiUrls.addHistoryUrl, watched, r -> added[0] = true));
        assertTrue(AppHost.pumpUntil(() -> added[0]));

        open("10001");
        assertTrue(AppHost.pumpUntil(() -> user.historyRv.findViewHolderForAdapterPosition(0) != null));
        View first = user.historyRv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("腹肌撕裂者  02", ((TextView) first.findViewById(R.id.item_user_histroy_name)).getText().toString());
        // Clicking a row starts VideoDetailActivity with that row's content id.
        first.findViewById(R.id.item_user_histroy_rl).performClick();
        Intent detail = AppHost.nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("contentId"));

        // The last adapter position is the more tile, which opens RecordActivity with from=history
        // instead of a detail screen.
        int last = user.historyAdapter.getItemCount() - 1;
        // Scrolls first, because the holder at that position is null until it is laid out.
        user.historyRv.scrollToPosition(last);
        assertTrue(AppHost.pumpUntil(() -> user.historyRv.findViewHolderForAdapterPosition(last) != null));
        user.historyRv.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.item_user_histroy_rl).performClick();
        Intent record = AppHost.nextStarted();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("history", record.getStringExtra("from"));
    }

    @Test
    public void offlineAccountAndHistoryCloseLoading() {
        // Offline makes both the account and the history requests fail; the finally restores the
        // network for other tests.
        AppHost.offline(true);
        try {
            open("10001");
            // Two toasts arrive, one for each failed request, and the loading dialog must close
            // anyway.
            assertTrue(AppHost.pumpUntil(() -> ShadowToast.shownToastCount() == 2)); // account and history failed
            assertEquals(user.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
            assertFalse(user.loadingDialog.isShowing());
        } finally {
            AppHost.offline(false);
        }
    }

    @Test
    public void historyRowsKeepTheirLookAfterTheStripScrollsToTheMoreTileAndBack() {
        // Five history records for 20001 give the strip enough rows to scroll to the more tile and
        // back.
        for (String id : new String[] {"1001", "1002", "1004", "1005", "1006"}) {
            boolean[] added = {false};
            App.VRequestQueue.add(new SignedPostRequest(ApiUrls.addHistoryUrl, new HashMap<>(Map.of("userId", "20001", "guid", SysConfig.GUID,
                    "contentId", id, "programCode", "SK" + id + "01", "percent", "10", "duration", "60")), r -> added[0] = true));
            assertTrue(AppHost.pumpUntil(() -> added[0]));
        }
        open("20001");
        assertTrue(AppHost.pumpUntil(() -> user.historyRv.findViewHolderForAdapterPosition(0) != null));
        user.historyRv.findViewHolderForAdapterPosition(0).itemView.requestFocus();
        int last = user.historyAdapter.getItemCount() - 1;
        // Right to the more tile and back, twice: the strip recycles the rows' views between the tile and the rows
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT}) {
            // Each direction gets last presses, which move focus from position 0 to the tile at
            // position last and back again.
            for (int i = 0; i < last; i++) {
                AppHost.press(user, key);
                View row = user.historyRv.getFocusedChild();
                // The tile is skipped; every row must keep its 400 height and a visible seek bar
                // after its view has been recycled through the tile.
                if (user.historyRv.getChildAdapterPosition(row) != last) {
                    assertEquals(400, row.getLayoutParams().height);
                    assertEquals(View.VISIBLE, row.findViewById(R.id.item_user_histroy_sb).getVisibility());
                }
            }
        }
    }

    /** The remote's number keys, typed into the dialog's focused field. */
    private static void keys(Dialog dialog, String digits) {
        for (char d : digits.toCharArray()) {
            // Digit keycodes run in order, so KEYCODE_0 + d - '0' maps '6' to KEYCODE_6; each
            // digit is sent as a down then an up event.
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_0 + d - '0'));
        }
    }

    @Test
    public void activationCodeNeedsPaidUser() {
        open("30303");
        user.payActiveRl.performClick();
        Dialog dialog = user.payActiveDialog;
        // Waits for the code image to load before typing into the dialog.
        assertTrue(AppHost.pumpUntil(() -> ((ImageView) dialog.findViewById(R.id.iv_code)).getDrawable() != null));
        // Nine digits are refused with the length toast, before any request is made.
        keys(dialog, "602814397");
        dialog.findViewById(R.id.bt_active).performClick();
        assertEquals("请输入10位有效数字", ShadowToast.getTextOfLatestToast());

        // One more digit makes ten, so the code goes to the stub, which rejects it while 30303 is
        // unpaid, and the dialog stays open.
        keys(dialog, "5");
        dialog.findViewById(R.id.bt_active).performClick();
        assertTrue(AppHost.pumpUntil(() -> ShadowToast.showedToast("激活码无效")));
        assertTrue(dialog.isShowing());

        // After markPaid, the same code succeeds: the input dialog closes and the success dialog
        // shows.
        AppHost.stub.markPaid("30303");
        dialog.findViewById(R.id.bt_active).performClick();
        assertTrue(AppHost.pumpUntil(() -> user.activeSuccessDialog != null && user.activeSuccessDialog.isShowing()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionUpdateDownloadsAndInstalls() {
        // Logged out and with the default update settings, the row only reports the latest-version
        // toast and creates no dialog.
        open("");
        View row = user.findViewById(R.id.user_ll_version_update);
        row.performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(user.updateDialogView);

        Application app = RuntimeEnvironment.getApplication();
        // Allowing installs lets the finished download go on to the install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        SysConfig.SK_UPDATE_TYPE = 1;
        SysConfig.SK_UPDATE_VERSION = "1.0.1";
        SysConfig.SK_UPDATE_URL = "http://static.service.example/files/update.apk";
        row.performClick();
        user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // hidden before the download ends, which still installs
        assertTrue(AppHost.pumpUntil(AppHost::hasNextStarted));
        // Removes the first download's started intent from the queue, so the later check sees the
        // second download's install.
        AppHost.nextStarted();
        // Clicking again shows the dialog for V1.0.1 and starts DownloadService; the activity then
        // finishes and an ACTION_VIEW intent with the APK MIME type follows.
        row.performClick();
        assertEquals("发现新版本 V1.0.1", user.dialogTitle.getText().toString());
        assertEquals(DownloadService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        assertTrue(AppHost.pumpUntil(user::isFinishing));
        Intent install = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateFailuresAreToldAndCanStartAgain() {
        open("");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        SysConfig.SK_UPDATE_TYPE = 1;
        // A missing file gives the download-address error toast.
        SysConfig.SK_UPDATE_URL = "http://static.service.example/files/missing.apk";
        View row = user.findViewById(R.id.user_ll_version_update);
        row.performClick();
        assertTrue(AppHost.pumpUntil(() -> ShadowToast.showedToast("下载地址错误")));

        // BACK hides the error state before the retry, which shows the update can start again.
        user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SysConfig.SK_UPDATE_URL = "http://static.service.example/files/update.apk";
        // In the sense of dropRanges(1) elsewhere, 0 lets no part through, which gives the
        // connection-failure toast; -1 in finally restores normal downloads.
        AppHost.stub.dropRanges(0);
        try {
            row.performClick();
            assertTrue(AppHost.pumpUntil(() -> ShadowToast.showedToast("连接失败，请检查网络设置")));
        } finally {
            AppHost.stub.dropRanges(-1);
        }
    }
}
