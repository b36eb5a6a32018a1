/*
 * Turns a 401 reply into one more attempt that carries HTTP Basic credentials. HttpRuntime.execute
 * hands each non-null response to its interceptor's retry, so any other status passes straight
 * back unchanged.
 */
package app.net.sdk.lib.http.client.auth;

import android.util.Base64;

import d.g.a.a.a.a.http.HttpClient;
import d.g.a.a.a.a.http.HttpOptions;
import d.g.a.a.a.a.http.Request;
import d.g.a.a.a.a.http.Response;

import java.util.HashMap;

/**
 * Answers a 401 by sending the request once more through its own dispatcher, with HTTP Basic
 * credentials made of userName and key.
 */
public class HttpAuthInterceptor implements HttpOptions.HttpRetryPolicy {
    public final HttpClient dispatcher;
    public final String userName;
    public final String key;

    public HttpAuthInterceptor(HttpClient dispatcher, String userName, String key) {
        this.dispatcher = dispatcher;
        this.userName = userName;
        this.key = key;
    }

    @Override
    public Response retry(Request request, Response response) {
        if (response.code != 401) {
            return response;
        }
        // Only the URL and body are copied from the original request, so its other headers are not
        // sent again.
        Request.RequestBuilder builder = new Request.RequestBuilder()
                .url(request.url, new HashMap<String, String>()).body(request.body);
        // The credential is userName and key joined by a colon and Base64-encoded with NO_WRAP, so
        // no line break lands inside the header value.
        builder.headers.add("Authorization", "Basic "
                + Base64.encodeToString((userName + ":" + key).getBytes(), Base64.NO_WRAP));
        // The dispatcher's answer replaces the 401 for the caller.
        return dispatcher.execute(builder.build());
    }
}
