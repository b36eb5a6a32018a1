/*
 * Request builder that gathers query parameters and turns them, with the stored URL, into a GET
 * request. Each mutator stores its input, calls commit, then returns this cast to the self type T.
 */
package d.g.a.a.a.a.request;

import d.g.a.a.a.a.http.HttpClient;
import d.g.a.a.a.a.http.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameterized request builder.
 */
public abstract class ParameterizedRequestBuilder<T extends ParameterizedRequestBuilder<?>>
        extends RequestBuilder<T> {
    /**
     * Keys are unique; adding an existing key replaces its earlier value.
     */
    public Map<String, String> parameters = new HashMap<>();

    public ParameterizedRequestBuilder(HttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public void configure(Request.RequestBuilder builder) {
        // configure always selects GET, even when a body has been set through setBody.
        builder.get();
        builder.url(url, parameters);
    }

    public T addParameter(String key, String value) {
        this.parameters.put(key, value);
        commit();
        // Unchecked cast; it holds only when T is the concrete subclass itself.
        return (T) this;
    }

    public T addParameters(Map<String, String> parameters) {
        this.parameters.putAll(parameters);
        commit();
        return (T) this;
    }
}
