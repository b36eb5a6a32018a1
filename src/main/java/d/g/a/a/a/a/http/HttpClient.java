/*
 * Thin wrapper that forwards each request to an HttpOptions engine and closes it on demand;
 * execute assumes a non-null engine while close tolerates null.
 */
package d.g.a.a.a.a.http;

public class HttpClient {
    public final HttpOptions engine;

    public HttpClient(HttpOptions engine) {
        this.engine = engine;
    }

    public Response execute(Request request) {
        return engine.execute(request);
    }

    public HttpOptions getEngine() {
        return engine;
    }

    public void close() {
        if (engine != null) engine.close();
    }
}
