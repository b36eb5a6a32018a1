package app.net.request;

import android.util.Log;

import com.sk.kfit.R;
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

public class SignedPostRequest extends i {
    public String logTag = "PostRequest";

    public Map<String, String> params;
    public static o.a_2 errorListener = error -> {
        String message = error.toString();
        Log.e("Volley -->", error.toString());
        if(message.contains("NetworkError")
           || message.contains("NoConnectionError")){
            DeviceUtils.showMessage(App.getAppContext(), App.getAppContext().getString(R.string.net_error));
        }
        if(message.contains("TimeoutError")){
            DeviceUtils.showMessage(App.getAppContext(), App.getAppContext().getString(R.string.timeout_error));
        }

    };

    public SignedPostRequest(String url, Map<String, String> params, o.b_2<String> listener) {
        super(1, url, listener, errorListener);
        this.params = params;
        params.put("signature",  SignUtils.signParams(params));

        Log.d(logTag, "params" + params.toString());
    }
    public SignedPostRequest(String url, Map<String, String> params, o.b_2<String> listener, o.a_2 errorListener) {
        super(1, url, listener, errorListener);
        this.params = params;
        params.put("signature",  SignUtils.signParams(params));

        Log.d(logTag, "params" + params.toString());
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

    @Override
    public Map<String, String> q() {
        return params;
    }
}
