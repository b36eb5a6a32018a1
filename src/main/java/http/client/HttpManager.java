/*
 * Builds and holds the process-wide HTTP client. init turns an HttpConfig into options, can add an
 * authentication interceptor backed by its own short-timeout client and an address resolver read
 * from a file, then replaces the shared client. getClient creates a client on first use from a
 * default config, while initClient stores the given config and rebuilds the client under the class
 * lock. getConfig returns a new HttpConfig built from the stored one, or a default one if none was
 * stored.
 */
package http.client;

import d.g.a.a.a.a.address.AddressManager;
import d.g.a.a.a.a.address.AddressResolver;
import app.net.sdk.lib.http.client.auth.HttpAuthInterceptor;
import d.g.a.a.a.a.http.HttpOptions;
import app.net.sdk.lib.http.client.runtime.HttpRuntime;

public class HttpManager {
    private static final String TAG = "HTTP." + HttpManager.class.getSimpleName();

    public static volatile HttpClient client;
    public static HttpConfig config;
    public static AddressResolver addressResolver = null;
    public static HttpOptions.HttpRetryPolicy interceptor;

    /**
     * Options for the auth interceptor's own client: fixed 500 ms connect and read timeouts, no
     * retry and no redirects, whatever the config says.
     */
    public static HttpRuntime buildRuntime(HttpConfig config, HttpRuntime parent) {
        HttpOptions.HttpOptionsBuilder builder = new HttpOptions.HttpOptionsBuilder();
        builder.setConnectTimeout(500L);
        builder.setReadTimeout(500L);
        builder.setRetryOnFailure(false);
        builder.setFollowRedirects(false);
        return new HttpRuntime(builder, parent);
    }

    public static void init(HttpConfig config) {
        HttpRuntime runtime;
        HttpOptions.HttpOptionsBuilder builder = new HttpOptions.HttpOptionsBuilder();
        builder.setConnectTimeout(config.getConnectTimeout());
        builder.setReadTimeout(config.getReadTimeout());
        builder.setRetryOnFailure(config.isRetryOnFailure());
        builder.setFollowRedirects(true);
        builder.setUserAgent(config.getUserAgent());
        // A proxy is set only for a positive port; 0 or a negative port means a direct connection.
        if (config.getProxyPort() > 0) {
            builder.setProxy(config.getProxyHost(), config.getProxyPort());
        }

        HttpRuntime parent = null;
        // When a client already exists, the auth runtime is chained onto that client's engine;
        // otherwise it has no parent.
        if (config.isAuthEnabled()) {
            if (client == null) {
                parent = buildRuntime(config, null);
            } else {
                parent = (HttpRuntime) client.getDispatcher().getEngine();
                parent = buildRuntime(config, parent);
            }
            interceptor = new HttpAuthInterceptor(new d.g.a.a.a.a.http.HttpClient(parent),
                    config.getUserName(), config.getKey());
            builder.setInterceptor(interceptor);
        }

        // The resolver is created only when the config names a file, and the static field keeps
        // the last one through later inits that have no file.
        if (config.getFile() != null) {
            addressResolver = AddressManager.getInstance(config.getFile().getPath(), config.getAppVersion(), config.getKey());
            builder.setResolver(addressResolver);
        }

        // The main runtime takes the auth runtime as its parent, or null when auth is off.
        runtime = new HttpRuntime(builder, parent);
        d.g.a.a.a.a.http.HttpClient dispatcher = new d.g.a.a.a.a.http.HttpClient(runtime);
        client = new HttpClientImpl(dispatcher);
    }

    public static final HttpClient getClient() {
        if (client == null) {
            synchronized (HttpManager.class) {
                if (client == null) {
                    // The client created here uses a default config that is not stored in config,
                    // so getConfig still returns a default until initClient is called.
                    init(new HttpConfig());
                }
            }
        }
        return client;
    }

    public static final HttpConfig getConfig() {
        synchronized (HttpManager.class) {
            if (config != null) {
                return new HttpConfig(config);
            }
        }
        return new HttpConfig();
    }

    public static final HttpClient initClient(HttpConfig config) {
        if (config == null) {
            // A null config fails here, before init runs.
            throw new NullPointerException("HttpConfig is null! ");
        }

        synchronized (HttpManager.class) {
            // Each call replaces the shared client, while references returned earlier by getClient
            // keep the old one.
            HttpManager.config = new HttpConfig(config);
            HttpManager.init(HttpManager.config);
            return client;
        }
    }
}
