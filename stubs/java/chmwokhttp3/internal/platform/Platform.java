package chmwokhttp3.internal.platform;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the platform of the OkHttp that the SDK ships moved into the package chmwokhttp3.
 * The served okhttp3 cannot read a trust manager back from the socket factory that Android's
 * security provider makes, so this answers the system's default X509TrustManager, which is what
 * the SDK's factory is built from.
 */
public class Platform {
    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
