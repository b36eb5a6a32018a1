package http.client;

import app.net.sdk.lib.http.client.engine.HttpDispatcher;
import d.g.a.a.a.a.request.RequestImpl;

public class HttpClientImpl implements HttpClient{

    public final HttpDispatcher dispatcher;

    public HttpClientImpl(HttpDispatcher dispatcher){
        this.dispatcher = dispatcher;
    }

    @Override
    public HttpDispatcher getDispatcher() {
        return dispatcher;
    }

    public RequestImpl get(){
        return new RequestImpl(dispatcher);
    }
}
