/*
 * Robolectric tests of the record screen, which is opened with a "from" extra of "history" or
 * "collect". Each test posts records to the stub server through the app's own SignedPostRequest on
 * App.VRequestQueue, opens the screen and waits for the adapter. It then drives the screen with
 * D-pad and MENU keys, checking the rows, the started intents and the delete dialogs found via
 * ShadowDialog. SysConfig.USER_ID is a static shared by every test, so tearDown sets it back to
 * the empty, logged-out id.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;

import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The history and collection grids: what the user sees and the MENU delete dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class RecordTest {
    /**
     * Runs before every test, because the screen reacts to key-driven focus, which needs touch
     * mode off, and its lists come from the stub.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startStub();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        // USER_ID is static; without this, a later test would start logged in as the previous
        // test's user.
        SysConfig.USER_ID = "";
    }

    private static RecordActivity open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    /** A record made for the user through the app's own signed request, as the detail screen makes it. */
    private static void post(String url, String... keysAndValues) {
        // Arguments are read two at a time as key then value, so ("userId", "10001", "guid", g)
        // gives {userId=10001, guid=g}; a repeated key keeps its last value, and an odd count
        // throws on the unpaired last key.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array lets the response lambda set a flag that the test then polls; the
        // method returns only after the server has answered, and the assert fails if pumpUntil
        // gives up first.
        boolean[] done = {false};
        App.VRequestQueue.add(new SignedPostRequest(url, params, response -> done[0] = true));
        assertTrue(AppHost.pumpUntil(() -> done[0]));
    }

    private static View item(RecordActivity record, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this only works for rows currently on screen.
        return ((RecyclerView) record.findViewById(R.id.record_rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** MENU on the focused item, then a button of the dialog it opens (checked by its title). */
    private static Dialog menuDelete(RecordActivity record, String title, int button) {
        // MENU acts on whichever row has focus, so callers move focus into the list before calling
        // this.
        AppHost.press(record, KeyEvent.KEYCODE_MENU);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is checked before clicking, so opening the wrong dialog fails here instead of
        // through a stray click.
        assertEquals(title, text(dialog.findViewById(android.R.id.content), R.id.item_delete_dlg_tv));
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void historyShowsTheUsersLatestOpensItAndDeletesOne() {
        SysConfig.USER_ID = "10001";
        // substring(2, 6) takes the content id out of the program code, so "SK100103" posts
        // contentId 1001 and "SK101102" posts 1011.
        for (String program : new String[] {"SK100103", "SK101102"}) {
            post(ApiUrls.addHistoryUrl, "userId", "10001", "guid", SysConfig.GUID, "percent", "37.5", "duration", "60",
                    "contentId", program.substring(2, 6), "programCode", program);
        }
        RecordActivity record = open("history");
        assertTrue(AppHost.pumpUntil(() -> record.historyAdapter != null));
        // 1011 was posted last and comes first, so the list is shown newest first.
        assertEquals("1011", record.historyBean.getRows().get(0).getContentId());
        assertEquals("睡前拉伸  02", text(item(record, 0), R.id.item_user_histroy_name));
        // A percent of 37.5 shows as progress 37, so the bar drops the fraction.
        assertEquals(37, ((SeekBar) item(record, 0).findViewById(R.id.item_user_histroy_sb)).getProgress());

        // Right moves focus from the tab into the list, onto index 0, which is the row MENU and OK
        // then act on.
        AppHost.press(record, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, record.focusedHistoryIndex);
        AppHost.press(record, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = AppHost.nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1011", detail.getStringExtra("contentId"));

        // Deleting one removes only the focused 1011, which leaves 1001 at the top of the reloaded
        // list.
        Dialog dialog = menuDelete(record, "删除历史记录", R.id.item_delete_bt_del_one);
        // Waits for both the delete dialog and the loading dialog to close, so the refreshed list
        // is read only after both have gone.
        assertTrue(AppHost.pumpUntil(() -> !dialog.isShowing() && !record.loadingDialog.isShowing()));
        assertEquals("1001", record.historyBean.getRows().get(0).getContentId()); // only the focused one went
    }

    @Test
    public void collectionsShowTheUsersAndDeleteAllEmptiesThem() {
        SysConfig.USER_ID = "10001";
        for (String id : new String[] {"1002", "1005"}) {
            // Each collection is posted with contentId id and code "SK" + id, for example 1002
            // with SK1002.
            post(ApiUrls.addCollectionUrl, "userId", "10001", "guid", SysConfig.GUID, "contentId", id, "code", "SK" + id);
        }
        RecordActivity record = open("collect");
        // Robolectric starts views in touch mode (a TV doesn't), so the tab focus asked in onCreate is lost: the D-pad
        // takes it there once the first tab's list is in.
        assertTrue(AppHost.pumpUntil(() -> !record.loadingDialog.isShowing()));
        AppHost.press(record, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(AppHost.pumpUntil(() -> record.collectAdapter != null));
        assertEquals("普拉提塑形", text(item(record, 0), R.id.item_user_histroy_name));

        // Right moves focus into the grid, so MENU then acts on an item and not on the tab.
        AppHost.press(record, KeyEvent.KEYCODE_DPAD_RIGHT);
        menuDelete(record, "删除收藏记录", R.id.item_delete_bt_del_all);
        // Choosing delete-all opens a second dialog, so the latest dialog is now the confirmation,
        // not the menu dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除全部收藏记录？", text(confirm.findViewById(android.R.id.content), R.id.item_delete_all_tv));
        confirm.findViewById(R.id.item_delete_bt_del_confirm).performClick();
        TextView empty = record.findViewById(R.id.record_tv_empty);
        // Once the confirmed delete completes, the empty text shows the no-collect tip and
        // collectEmpty is set.
        assertTrue(AppHost.pumpUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(record.getString(R.string.no_collect_tips), empty.getText().toString());
        assertTrue(!confirm.isShowing() && record.collectEmpty);
    }

    @Test
    public void loggedOutShowsTheEmptyTextsWithoutAsking() {
        // With USER_ID empty, nothing is requested: both beans stay null, loading never shows, and
        // the empty text is there at once.
        RecordActivity record = open("history");
        TextView empty = record.findViewById(R.id.record_tv_empty);
        assertEquals(record.getString(R.string.no_history_tips), empty.getText().toString());
        assertEquals(View.GONE, record.findViewById(R.id.record_rv).getVisibility());
        // With the list gone, Right has nowhere to go and focus stays on the history button.
        AppHost.press(record, KeyEvent.KEYCODE_DPAD_RIGHT); // nothing to move to
        assertTrue(record.historyButton.isFocused());
        // Down moves to the collect button, which swaps the empty text for the collection tip.
        AppHost.press(record, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(record.collectButton.isFocused());
        assertEquals(record.getString(R.string.no_collect_tips), empty.getText().toString());
        assertTrue(!record.loadingDialog.isShowing() && record.historyBean == null && record.collectBean == null);
    }
}
