package app.net.request;

import android.util.Log;

import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;

import d.a.a.m;
import d.a.a.o;
import d.a.a.q;
import d.a.a.v.i;
import app.util2.DeviceUtils;
import app.util2.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class SignedGetRequest extends i {
    public SignedGetRequest(String url, o.b_2<String> listener, o.a_2 errorListener) {
        super(0, getSignUrl(url), listener, errorListener);
    }

    public static String getSignUrl(String url) {
        String signUrl;
        if(url.contains("?")){
            Log.d("", "getSignUrl: " + url  +  "&signature=" + SignUtils.signUrl(url));
            signUrl = url + "&signature=" +SignUtils.signUrl(url);
        } else {
            Log.d("", "getSignUrl: " + url  +  "?signature=" + SignUtils.signUrl(url));
            signUrl = url + "?signature=" +SignUtils.signUrl(url);
        }

        Log.d("GetRequest", "getSignUrl: " + signUrl);
        return signUrl;
    }

    @Override
    public m<?> K(q retryPolicy) {
        super.K(new d.a.a.d_2(5000, 1, 1));
        return this;
    }

    @Override
    public Map<String, String> n() {
        HashMap<String, String> header = new HashMap<>();
        header.put("spId", SysConfig.SPID);
        header.put("versionName", DeviceUtils.getAppVersionName(App.getAppContext()));
        return header;
    }
}
