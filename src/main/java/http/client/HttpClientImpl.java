/*
 * Wraps a single dispatcher and hands out request objects that all share it.
 */
package http.client;

import d.g.a.a.a.a.request.RequestImpl;

public class HttpClientImpl implements HttpClient{

    public final d.g.a.a.a.a.http.HttpClient dispatcher;

    public HttpClientImpl(d.g.a.a.a.a.http.HttpClient dispatcher){
        this.dispatcher = dispatcher;
    }

    @Override
    public d.g.a.a.a.a.http.HttpClient getDispatcher() {
        return dispatcher;
    }

    public RequestImpl get(){
        // Each call creates a new RequestImpl, and all of them share the dispatcher given to the
        // constructor.
        return new RequestImpl(dispatcher);
    }
}
