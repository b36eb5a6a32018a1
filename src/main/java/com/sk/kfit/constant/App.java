/*
 * Sets up process-wide state in onCreate: a shared Volley queue, a preferences store, and the
 * device id, user id and ticket in SysConfig. Code elsewhere reads these statics, so they stay
 * unset until onCreate has run. On SPID 202 devices it also initialises the pay SDK, and getProxy
 * creates a single video cache proxy on first use.
 */
package com.sk.kfit.constant;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.danikula.videocache.HttpProxyCacheServer;

import app.util2.DeviceUtils;
import app.util2.PrefsStore;
import app.util2.SpIds;
import pay.sdk.api.PaySdk;

public class App extends Application {
    public static RequestQueue VRequestQueue;
    public static PrefsStore spUtils;
    private static Context appContext;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        VRequestQueue = Volley.newRequestQueue(this);
        spUtils = new PrefsStore(this, "kfit");
        SysConfig.GUID = DeviceUtils.getDeviceUuid(this);
        // Login keeps the user id in the private file "GUID" and the ticket in "TICKET".
        SysConfig.USER_ID = DeviceUtils.readPrivateFile(this, "GUID");
        SysConfig.TICKET = DeviceUtils.readPrivateFile(this, "TICKET");
        if (SpIds.isSpId202()) {
            PaySdk.getInstance().init(this, SysConfig.HISENSE_APP_KEY, SysConfig.HISENSE_APP_SECRET);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast works only when the application context is this App.
        App app = (App) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
