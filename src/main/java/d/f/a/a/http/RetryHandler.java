/*
 * Decides whether Apache HttpClient runs a request again after an IOException. The checks run in
 * order: first the attempt limit, then the exception type, then whether the request carries a
 * body. HttpClients installs this handler with a limit of 3.
 */
package d.f.a.a.http;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RetryHandler implements HttpRequestRetryHandler{

    public int maxRetries = 0;
    public RetryHandler(int maxRetries){
        this.maxRetries = maxRetries;
    }

    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
    	 // executionCount counts the executions made so far. With maxRetries 3, counts 1 through 3
    	 // may retry and the fourth failure stops, which allows at most three retries after the
    	 // first try.
    	 if(executionCount > maxRetries){
             return false;
         }

         // A missing response or a connect timeout is retried for any method, while a failed TLS
         // handshake is never retried.
         if(exception instanceof NoHttpResponseException){
             return true;
         }else if(exception instanceof SSLHandshakeException){
             return false;
         }else if(exception instanceof ConnectTimeoutException){
             return true;
         }

         HttpRequest request = (HttpRequest)context.getAttribute(ExecutionContext.HTTP_REQUEST);
         // A request without an entity, such as a GET, counts as idempotent and is retried for any
         // other IOException.
         boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
         if(idempotent){
             return true;
         }
         // A request with a body is sent again only while it has not been sent in full.
         return !Boolean.TRUE.equals(context.getAttribute(ExecutionContext.HTTP_REQ_SENT));
    }

}
