package http.client;

import app.net.sdk.lib.http.client.engine.HttpDispatcher;
import d.g.a.a.a.a.request.RequestImpl;

public interface HttpClient {

    HttpDispatcher getDispatcher();

    RequestImpl get();
}
