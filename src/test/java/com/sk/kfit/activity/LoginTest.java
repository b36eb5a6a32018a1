/*
 * Tests the login screen against the stub server. One test takes the password path from the user
 * centre: the user id and ticket must be stored both in SysConfig and in private files, and the
 * user centre must refresh with the account. The other test checks the input rules and a wrong
 * password. Activities register with EventBus, so unregister takes both off the default bus after
 * each test and turns AppHost's offline mode back off.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.*;

import android.view.View;

import com.sk.kfit.AppHost;
import com.sk.kfit.constant.SysConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import app.util2.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The activities each test opens, kept so unregister can remove them from EventBus even when
     * an assertion fails partway.
     */
    private Object user, login;

    @BeforeClass
    public static void stub() throws Exception {
        AppHost.startStub();
    }

    @After
    public void unregister() {
        AppHost.offline(false);
        for (Object a : new Object[]{user, login}) if (a != null && EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
    }

    @Test
    public void passwordLoginFromUserCentre() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        this.user = user;
        assertEquals(View.VISIBLE, user.loginTv.getVisibility());
        // The user centre's login button starts LoginActivity, which follow hands back.
        user.loginBt.performClick();
        LoginActivity login = (LoginActivity) AppHost.follow();
        this.login = login;
        // Login first fetches and shows a QR code; the test waits until it is drawn and the
        // loading dialog has closed.
        assertTrue(AppHost.pumpUntil(() -> login.qrImage.getDrawable() != null && !login.loadingDialog.isShowing()));
        assertFalse(login.qrCode.isEmpty());

        login.phoneInput.setText("13800138000");
        login.passwordInput.setText("kfit2024");
        login.loginButton.performClick();
        assertTrue(AppHost.pumpUntil(login::isFinishing));
        assertEquals("10001", SysConfig.USER_ID);
        assertEquals("10001", DeviceUtils.readPrivateFile(login, "GUID"));
        // The ticket must be 32 characters, and the private file must hold the same string as
        // SysConfig.
        assertEquals(32, SysConfig.TICKET.length());
        assertEquals(SysConfig.TICKET, DeviceUtils.readPrivateFile(login, "TICKET"));
        // IntHolder(1) reaches the user centre, which now shows the account
        assertTrue(AppHost.pumpUntil(() -> "健身达人".contentEquals(user.nameTv.getText())));
    }

    @Test
    public void formatRulesAndWrongPassword() {
        AppHost.offline(true); // the QR request fails: its toast, and the loading dialog closes
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        this.login = login;
        assertTrue(AppHost.pumpUntil(() -> "二维码请求失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.loadingDialog.isShowing());
        AppHost.offline(false);
        // Each case is a phone, a password and the expected hint: an empty phone, ten digits, an
        // 11-digit number starting with 12, an empty password, and a password the format check
        // rejects.
        String[][] cases = {{"", "kfit2024", "请输入用户名！"}, {"1380013800", "kfit2024", "用户名格式错误，请重新输入!"},
                {"12800138000", "kfit2024", "用户名格式错误，请重新输入!"}, {"13800138000", "", "请输入密码！"},
                {"13800138000", "kf_24", "密码格式错误，如忘记密码，请扫码找回！"}};
        for (String[] c : cases) {
            login.phoneInput.setText(c[0]);
            login.passwordInput.setText(c[1]);
            login.loginButton.performClick();
            assertEquals(c[2], login.passwordHint.getText().toString());
        }
        // A well-formed password the stub refuses gives the toast, keeps the screen open and
        // stores no user id.
        login.passwordInput.setText("kfit2025");
        login.loginButton.performClick();
        assertTrue(AppHost.pumpUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertEquals("", SysConfig.USER_ID);
    }
}
