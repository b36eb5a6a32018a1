package d.g.a.a.a.a.http;

/**
 * A request that failed on the wire, e.g. while its response body was read.
 */
public class RequestException extends Exception {
    public RequestException(Throwable cause) {
        super(cause);
    }
}
