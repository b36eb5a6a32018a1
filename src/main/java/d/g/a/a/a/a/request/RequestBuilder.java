/*
 * Base for fluent request builders that collect a URL and body, let a subclass configure the
 * underlying Request.RequestBuilder, then build the request and send it through the HttpClient.
 * One Request.RequestBuilder is kept for the object's lifetime, so state set on it carries into
 * every later execute.
 */
package d.g.a.a.a.a.request;

import sdk.net.base.core.common.lib.http.body.RequestBody;
import d.g.a.a.a.a.http.HttpClient;
import d.g.a.a.a.a.http.Request;
import d.g.a.a.a.a.http.Response;

public abstract class RequestBuilder<T extends RequestBuilder<?>> {
    public final Request.RequestBuilder requestBuilder = new Request.RequestBuilder();
    public String url;
    public HttpClient client;

    public RequestBuilder(HttpClient client) {
        this.client = client;
    }

    public abstract void configure(Request.RequestBuilder builder);

    public Response execute() {
        // configure runs on each execute just before build, so a URL or parameters changed since
        // an earlier call are applied.
        configure(requestBuilder);
        //build the request
        final Request request = requestBuilder.build();
        //execute the request
        return client.execute(request);
    }

    public T setUrl(String url) {
        this.url = url;
        commit();
        return (T) this;
    }

    /**
     * Called by every setter after it stores its value; the subclass decides what committing does.
     */
    public abstract T commit();

    public T setBody(RequestBody body) {
        // The body goes straight into the shared builder, unlike url, which reaches it only in
        // configure.
        requestBuilder.body(body);
        commit();
        return (T) this;
    }
}
