/*
 * Builds the https socket factory from a TLS context that checks certificates with
 * PlatformTrustManager, wrapped in a subclass of Apache's factory that takes every socket from
 * that context.
 */
package d.f.a.a.http;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory of HttpClients: TLS whose certificate checks go through PlatformTrustManager.
 */
public class SslSockets {

    public static SSLSocketFactory getSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new PlatformTrustManager()}, null);
            return new TrustManagerSocketFactory(context);
        } catch (Exception e) {
            e.printStackTrace();
            // If the TLS context cannot be built, Apache's stock factory is returned instead, so
            // callers still get a usable factory.
            return SSLSocketFactory.getSocketFactory();
        }
    }

    /**
     * Apache's factory with its sockets made by the given context; host names are still verified.
     */
    public static class TrustManagerSocketFactory extends SSLSocketFactory {
        public final SSLContext context;

        public TrustManagerSocketFactory(SSLContext context) throws GeneralSecurityException {
            // The null key-store constructor gives Apache's default host name verifier, which the
            // layered createSocket below calls.
            super((KeyStore) null);
            this.context = context;
        }

        @Override
        public Socket createSocket() throws IOException {
            return context.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, autoClose);
            // verify throws an IOException when the host does not match the certificate, so no
            // mismatched socket is returned.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
    }
}
