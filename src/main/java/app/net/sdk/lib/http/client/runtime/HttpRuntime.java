package app.net.sdk.lib.http.client.runtime;

import d.g.a.a.a.a.http.HttpOptions;
import d.g.a.a.a.a.http.Request;
import d.g.a.a.a.a.http.RequestException;
import d.g.a.a.a.a.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Executes requests over HttpURLConnection with the options it was built with. A resolver it is
 * given is started here, and each request's host name is looked up through it.
 */
public class HttpRuntime extends HttpOptions {
    public final HttpRuntime parent;

    public HttpRuntime(HttpOptions.HttpOptionsBuilder builder, HttpRuntime parent) {
        super(builder);
        this.parent = parent;
        if (resolver != null) {
            resolver.start();
        }
    }

    /**
     * A failed connection is tried once more when retryOnFailure is set; the interceptor then sees
     * the response.
     */
    @Override
    public Response execute(Request request) {
        Response response = send(request);
        if (response == null && retryOnFailure) {
            response = send(request);
        }
        if (response != null && interceptor != null) {
            response = interceptor.retry(request, response);
        }
        return response;
    }

    /**
     * Returns null when the connection fails. The body is read, and the connection released, by
     * ResponseBody.readString.
     */
    public Response send(Request request) {
        try {
            URL url = new URL(request.url);
            if (resolver != null) {
                url = new URL(url.getProtocol(), resolver.resolve(url.getHost()), url.getPort(), url.getFile());
            }
            final HttpURLConnection connection = (HttpURLConnection) (proxyHost == null ? url.openConnection()
                    : url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))));
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout((int) connectTimeout);
            connection.setReadTimeout((int) readTimeout);
            connection.setInstanceFollowRedirects(followRedirects);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            for (Map.Entry<String, List<String>> header : request.headers.values.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            Response.Builder builder = new Response.Builder().request(request)
                    .code(connection.getResponseCode()).message(connection.getResponseMessage());
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes with a null name.
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        builder.addHeader(header.getKey(), value);
                    }
                }
            }
            return builder.body(new Response.ResponseBody() {
                @Override
                public String readString() throws RequestException {
                    InputStream error = connection.getErrorStream();
                    try (InputStream in = error != null ? error : connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        return out.toString("UTF-8");
                    } catch (IOException e) {
                        throw new RequestException(e);
                    } finally {
                        connection.disconnect();
                    }
                }
            }).build();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Connections are released as their bodies are read, so the runtime holds nothing to close.
     */
    @Override
    public void close() {
    }
}
