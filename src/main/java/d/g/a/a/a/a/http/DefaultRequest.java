/*
 * A concrete subclass of Request.BaseRequest that adds no members or behaviour.
 */
package d.g.a.a.a.a.http;

public final class DefaultRequest extends Request.BaseRequest {
}
