package http.client;

import java.io.File;

/**
 * The settings HttpManager builds its client from.
 */
public class HttpConfig {
    public long connectTimeout = 15000L;
    public long readTimeout = 15000L;
    public boolean retryOnFailure = true;
    public String userAgent;
    public String proxyHost;
    public int proxyPort;
    public boolean authEnabled;
    public String userName;
    public String key;
    /** Directory of the address cache; null leaves the address resolver out. */
    public File file;
    public String appVersion;

    public HttpConfig() {
    }

    public HttpConfig(HttpConfig config) {
        connectTimeout = config.connectTimeout;
        readTimeout = config.readTimeout;
        retryOnFailure = config.retryOnFailure;
        userAgent = config.userAgent;
        proxyHost = config.proxyHost;
        proxyPort = config.proxyPort;
        authEnabled = config.authEnabled;
        userName = config.userName;
        key = config.key;
        file = config.file;
        appVersion = config.appVersion;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public String getUserName() {
        return userName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * HTTP DNS is the dynamic address list (AddressManager), cached under dir and fetched with
     * deviceId; HttpManager reads them back as getFile() and getKey(). Switched off, no directory is
     * kept, so HttpManager builds no resolver.
     */
    public void setHttpDns(boolean enabled, String deviceId, File dir) {
        this.key = deviceId;
        this.file = enabled ? dir : null;
    }
}
