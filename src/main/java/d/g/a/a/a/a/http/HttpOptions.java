package d.g.a.a.a.a.http;

import d.g.a.a.a.a.address.AddressResolver;

/**
 * The settings of an HTTP engine, and the engine itself: a subclass executes requests with them.
 */
public abstract class HttpOptions {
    public final long connectTimeout;
    public final long readTimeout;
    public final boolean retryOnFailure;
    public final boolean followRedirects;
    public final String userAgent;
    public final String proxyHost;
    public final int proxyPort;
    public final HttpRetryPolicy interceptor;
    public final AddressResolver resolver;

    public HttpOptions(HttpOptionsBuilder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        retryOnFailure = builder.retryOnFailure;
        followRedirects = builder.followRedirects;
        userAgent = builder.userAgent;
        proxyHost = builder.proxyHost;
        proxyPort = builder.proxyPort;
        interceptor = builder.interceptor;
        resolver = builder.resolver;
    }

    /**
     * Returns null when no response could be had.
     */
    public abstract Response execute(Request request);

    public abstract void close();

    /**
     * Looks at each response and may answer it with a new attempt.
     */
    public interface HttpRetryPolicy {
        /**
         * Returns the response to hand back for request: response itself, or that of a new attempt.
         */
        Response retry(Request request, Response response);
    }

    public static class HttpOptionsBuilder {
        public long connectTimeout;
        public long readTimeout;
        public boolean retryOnFailure;
        public boolean followRedirects;
        public String userAgent;
        public String proxyHost;
        public int proxyPort;
        public HttpRetryPolicy interceptor;
        public AddressResolver resolver;

        public HttpOptionsBuilder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public HttpOptionsBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpOptionsBuilder setRetryOnFailure(boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
            return this;
        }

        public HttpOptionsBuilder setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public HttpOptionsBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public HttpOptionsBuilder setProxy(String proxyHost, int proxyPort) {
            this.proxyHost = proxyHost;
            this.proxyPort = proxyPort;
            return this;
        }

        public HttpOptionsBuilder setInterceptor(HttpRetryPolicy interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        /**
         * Host names of requested URLs are looked up through the resolver.
         */
        public HttpOptionsBuilder setResolver(AddressResolver resolver) {
            this.resolver = resolver;
            return this;
        }
    }
}
