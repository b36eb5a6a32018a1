/*
 * Exposes the underlying dispatcher and creates request objects bound to it.
 */
package http.client;

import d.g.a.a.a.a.request.RequestImpl;

public interface HttpClient {

    d.g.a.a.a.a.http.HttpClient getDispatcher();

    RequestImpl get();
}
