/*
 * Builds one Apache HttpClient that the whole process shares. The static block fills a single
 * HttpParams and SchemeRegistry before either accessor can run. getConnectionManager lazily
 * creates a thread-safe pooled manager from them. getClient wraps that manager in a
 * DefaultHttpClient with a RetryHandler. Both accessors use double-checked locking on the class
 * with volatile fields, so each object is built once.
 */
package d.f.a.a.http;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClients {

    public static SchemeRegistry schemeRegistry;
    public static HttpParams params;
    public static volatile ClientConnectionManager connectionManager;
    public static volatile DefaultHttpClient client;
    static{
        params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        HttpProtocolParams.setUseExpectContinue(params, false);

        HttpProtocolParams.setUserAgent(params, "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83)"+
                                                " AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile"+
                                                " Safari/533.1");

        // Pool limits are 200 open connections in total and 100 to any one route. A caller waits
        // at most 1000 ms for a free pooled connection before a timeout is raised.
        ConnManagerParams.setMaxTotalConnections(params, 200);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(100);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        ConnManagerParams.setTimeout(params, 1000);

        // Connecting may take up to 10000 ms. Once connected, a read that receives no data for
        // 20000 ms times out.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 20000);

        // Plain http defaults to port 80 and https to port 443, with the TLS sockets supplied by
        // SslSockets.
        schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",SslSockets.getSocketFactory() , 443));
    }

    public  static ClientConnectionManager getConnectionManager(){
        if(connectionManager == null){
            synchronized (HttpClients.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating its own instance.
                if(connectionManager == null) {
                    connectionManager = new ThreadSafeClientConnManager(params,schemeRegistry);
                }
            }
        }
        return connectionManager;
    }

    public static DefaultHttpClient getClient(){
        if(client == null){
            synchronized (HttpClients.class) {
                if (client == null){
                    client = new DefaultHttpClient(getConnectionManager(), params);
                    // Failed executions go to RetryHandler with a limit of 3, and its rules decide
                    // which exceptions are retried.
                    client.setHttpRequestRetryHandler(new RetryHandler(3));
                }
            }
        }
        // This runs on every call, after the null checks, so expired pooled connections are closed
        // before the client is handed out. connectionManager was set by getConnectionManager while
        // the client was being built.
        connectionManager.closeExpiredConnections();
        return client;
    }
}
