package app.core2;

import com.group_ib.sdk.x0_2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Handles HTTPS/TLS configuration.
 *
 * Two modes:
 *   platformDefaults = false  →  use the trust manager returned by x0_2.g()
 *   platformDefaults = true   →  install the platform's default trust managers and hostname
 *                                verification as the JVM-wide defaults
 *
 * Note: in the strict mode, if x0_2.g() returns null, init(null, null) falls back
 * to the installed security providers' default trust managers.
 *
 * Also note: HttpsURLConnection.setDefaultSSLSocketFactory() and
 * setDefaultHostnameVerifier() are JVM-wide static calls that affect every connection
 * in the process, while setSSLSocketFactory(factory) below is per-connection.
 */
public class TlsConfig {

    /**
     * Captured once when the class loads, before configureTls can replace the default, so
     * verifyWithPlatform delegates to the platform verifier and never to itself.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Configure SSL/TLS on the given connection.
     *
     * @param connection the HTTPS connection to configure
     * @param platformDefaults true = platform defaults installed JVM-wide, false = use the SDK's trust manager
     */
    public static void configureTls(HttpsURLConnection connection, boolean platformDefaults)
            throws KeyManagementException, NoSuchAlgorithmException {

        SSLSocketFactory factory;

        if (platformDefaults) {
            SSLContext ctx = buildDefaultContext();
            // These two defaults stay in place after this call returns and apply to every later
            // connection in the process; the other branch never resets them.
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(TlsConfig::verifyWithPlatform);
            factory = ctx.getSocketFactory();
        } else {
            X509TrustManager trustManager = x0_2.g();
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, trustManager != null ? new TrustManager[]{trustManager} : null, new SecureRandom());
            factory = ctx.getSocketFactory();
        }

        // Only the socket factory is set per connection; the hostname verifier is whatever default
        // is in effect, including one installed by an earlier platformDefaults call.
        connection.setSSLSocketFactory(factory);
    }

    // -- Default-trust implementation (private, not exposed outside this class) --

    private static SSLContext buildDefaultContext() throws NoSuchAlgorithmException, KeyManagementException {
        // Null key and trust managers make the context use the installed providers' defaults for
        // both.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(
                null,
                null,
                new SecureRandom()
        );
        return ctx;
    }

    /** Verifies hostnames with the platform's default hostname verifier. */
    private static boolean verifyWithPlatform(String hostname, SSLSession session) {
        return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
    }
}
