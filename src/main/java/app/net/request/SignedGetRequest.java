/*
 * Volley GET string request whose URL carries a signature of its own query string and is sent with
 * spId and versionName headers. The constructor signs the URL before passing it to StringRequest,
 * so the signed form is fixed for the request's lifetime.
 */
package app.net.request;

import android.util.Log;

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

public class SignedGetRequest extends StringRequest {
    public SignedGetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, getSignUrl(url), listener, errorListener);
    }

    /**
     * Signs the URL as given, then appends the result as a signature parameter, using & when a
     * query already exists and ? otherwise; a URL with no query is signed over the salt alone.
     */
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
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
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
}
