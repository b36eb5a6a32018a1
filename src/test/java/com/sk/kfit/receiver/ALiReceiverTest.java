/*
 * Sends push broadcasts to the app and checks what the open screen does with them. A login push
 * with code 0 stores the user and ticket and closes the login page. A buy push with price type 2
 * shows a success dialog that closes a VIP page opened from a detail jump. After each test the
 * screen is unregistered from EventBus if still registered.
 */
package com.sk.kfit.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.activity.CommonVipActivity;
import com.sk.kfit.activity.LoginActivity;
import com.sk.kfit.constant.SysConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import app.util2.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class ALiReceiverTest {
    /**
     * Kept so unregister() can release whichever activity the test built.
     */
    private Activity screen;

    @BeforeClass
    public static void stub() throws Exception {
        AppHost.startStub();
    }

    @After
    public void unregister() {
        if (screen != null && EventBus.getDefault().isRegistered(screen)) EventBus.getDefault().unregister(screen);
    }

    /** A push message as the push SDK hands it to the app's receiver. */
    private static void push(String title, String content) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE")
                .putExtra("title", title).putExtra("content", content));
        // Runs the main looper so the broadcast is delivered before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginPushLogsInAndClosesLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen = login;
        // A code other than 0 means the scan is not finished, so the login page stays open.
        push("login", "{\"code\":1,\"msg\":\"扫码未完成\"}");
        assertFalse(login.isFinishing());
        push("login", "{\"code\":0,\"data\":{\"phone\":\"13800138000\",\"userId\":\"10001\",\"ticket\":\"T0push\"}}");
        assertTrue(login.isFinishing());
        assertEquals("10001", SysConfig.USER_ID);
        assertEquals("T0push", SysConfig.TICKET);
        // The user id is also written to the private file named GUID, and the ticket to TICKET.
        assertEquals("10001", DeviceUtils.readPrivateFile(login, "GUID"));
        assertEquals("T0push", DeviceUtils.readPrivateFile(login, "TICKET"));
    }

    @Test
    public void buyPushShowsPaySuccessAndClosesDetailJump() {
        SysConfig.USER_ID = "10001";
        CommonVipActivity vip = Robolectric.buildActivity(CommonVipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonVipActivity.class).putExtra("jump", "detail")).setup().get();
        screen = vip;
        // priceType 1 brings up no dialog with a confirm button.
        push("buy", "{\"code\":0,\"data\":{\"userId\":\"10001\",\"priceType\":1}}");
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        push("buy", "{\"code\":0,\"data\":{\"userId\":\"10001\",\"priceType\":2}}");
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // Confirming closes the dialog and, because the page was opened with jump=detail, finishes
        // the VIP page.
        success.findViewById(R.id.btn_confirm).performClick();
        assertFalse(success.isShowing());
        assertTrue(vip.isFinishing());
    }
}
