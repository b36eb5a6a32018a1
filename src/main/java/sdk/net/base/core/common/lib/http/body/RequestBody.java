package sdk.net.base.core.common.lib.http.body;

/**
 * The body a request carries (d.g.a.a.a.a.request.RequestBuilder.setBody).
 */
public abstract class RequestBody {
}
