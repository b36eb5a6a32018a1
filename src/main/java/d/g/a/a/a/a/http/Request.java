package d.g.a.a.a.a.http;

import android.net.Uri;

import java.util.Map;

import sdk.net.base.core.common.lib.http.body.RequestBody;

/**
 * A request as HttpOptions executes it: method, full URL, headers and body.
 */
public abstract class Request {
    public String method;
    public String url;
    public Headers headers;
    public RequestBody body;

    /**
     * The plain request; RequestBuilder builds its final subclass DefaultRequest.
     */
    public static abstract class BaseRequest extends Request {
    }

    public static class RequestBuilder {
        public String method = "GET";
        public String url;
        public final Headers.HeadersBuilder headers = new Headers.HeadersBuilder();
        public RequestBody body;

        public RequestBuilder get() {
            method = "GET";
            return this;
        }

        /**
         * The parameters are appended to the query of url, each name and value URL-encoded.
         */
        public RequestBuilder url(String url, Map<String, String> parameters) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            this.url = builder.build().toString();
            return this;
        }

        /**
         * Only GET is built, and a GET sends no body, so the body is carried but not sent.
         */
        public RequestBuilder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Request build() {
            Request request = new DefaultRequest();
            request.method = method;
            request.url = url;
            request.headers = headers.build();
            request.body = body;
            return request;
        }
    }
}
