/*
 * Volley POST string request whose form parameters carry a signature over all the other
 * parameters, sent with the same spId and versionName headers as the GET variant. Volley reads the
 * body through getParams, which returns the caller's map with signature added.
 */
package app.net.request;

import android.util.Log;

import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import app.util2.DeviceUtils;
import app.util2.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class SignedPostRequest extends StringRequest {
    public String logTag = "PostRequest";

    public Map<String, String> params;
    /**
     * Shared default error handler for the three-argument constructor: it logs the error and, by
     * matching the error's text, toasts a network message for NetworkError or NoConnectionError
     * and a timeout message for TimeoutError.
     */
    public static Response.ErrorListener errorListener = error -> {
        String message = error.toString();
        Log.e("Volley -->", error.toString());
        if(message.contains("NetworkError")
           || message.contains("NoConnectionError")){
            DeviceUtils.showToast(App.getAppContext(), App.getAppContext().getString(R.string.net_error));
        }
        if(message.contains("TimeoutError")){
            DeviceUtils.showToast(App.getAppContext(), App.getAppContext().getString(R.string.timeout_error));
        }

    };

    /**
     * The caller's map must be non-null and mutable: signature is put into it after being
     * computed, so it never covers itself. Reusing the same map for a second request would sign
     * the old signature too before replacing it.
     */
    public SignedPostRequest(String url, Map<String, String> params, Response.Listener<String> listener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
        params.put("signature",  SignUtils.signParams(params));

        Log.d(logTag, "params" + params.toString());
    }
    public SignedPostRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
        params.put("signature",  SignUtils.signParams(params));

        Log.d(logTag, "params" + params.toString());
    }


    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Same fixed policy as the GET request, whatever is passed: 5000 ms timeout, one retry,
        // multiplier 1.
        super.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        return this;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> header = new HashMap<>();
        header.put("spId", SysConfig.SPID);
        header.put("versionName", DeviceUtils.getAppVersionName(App.getAppContext()));
        return header;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
