/*
 * Concrete raw-typed parameterized builder whose commit does nothing beyond returning this, so
 * setters take effect immediately without further steps.
 */
package d.g.a.a.a.a.request;

import d.g.a.a.a.a.http.HttpClient;

public final class RequestImpl extends ParameterizedRequestBuilder {
    public RequestImpl(HttpClient client) {
        super(client);

    }

    public RequestImpl finish() {
        return this;
    }

    @Override
    public RequestBuilder commit() {
        finish();
        return this;
    }
}
