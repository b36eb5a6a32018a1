/*
 * Checks the help screen's text lines against the SysConfig statics: version with SPID, GUID, and
 * a UID line that is empty while USER_ID is empty and reads "UID:" plus the id once it is set.
 * tearDown clears USER_ID so other tests start logged out.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.constant.SysConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help screen's device and account lines. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @After
    public void tearDown() {
        SysConfig.USER_ID = "";
    }

    /**
     * Each call builds a fresh SettingActivity, so the UID read after USER_ID is set reflects the
     * new value and not the earlier screen.
     */
    private static String line(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        return ((TextView) Robolectric.buildActivity(SettingActivity.class, intent).setup().get().findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionSpidGuidAndTheUserIdOnlyWhenLoggedIn() {
        assertEquals("版本号:1.0.0   SPID:" + SysConfig.SPID, line(R.id.version_spid));
        assertEquals("GUID:" + SysConfig.GUID, line(R.id.tv_guid));
        assertEquals("", line(R.id.tv_model_uid));
        SysConfig.USER_ID = "10001";
        assertEquals("UID:10001", line(R.id.tv_model_uid));
    }
}
