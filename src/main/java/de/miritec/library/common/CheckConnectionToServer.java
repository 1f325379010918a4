/*
 * Checks in the background whether an HTTPS connection to the configured address can be opened and
 * returns true on success. A plain connect with a 3-second connect timeout is tried first. If the
 * TLS handshake fails, the connect is retried with a trust store that holds only a certificate
 * bundled in the app's assets. No data is read, and each path disconnects in a finally block; the
 * Context given to execute supplies the assets.
 */
package de.miritec.library.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

class CheckConnectionToServer extends AsyncTask<Context, Void, Boolean> {
    InputStream caInput = null;
    Certificate ca;
    SSLContext contextSSL = null;
    /**
     * These are kept as fields so that the finally blocks can close and disconnect them.
     */
    HttpsURLConnection con = null;

    /** the server's address is a setting (system property miritec.server), by default the maker's */
    static String serverAddress() {
        return System.getProperty("miritec.server", "https://www.server.example/");
    }

    @Override
    protected Boolean doInBackground(Context... params) {
        // Stays false unless a connect call returns normally.
        Boolean back = false;
        try {
            con = (HttpsURLConnection) (new URL(serverAddress())).openConnection();
            con.setConnectTimeout(3000);
            con.connect();
            back = true;
        } catch (MalformedURLException e) {
            back = false;
        } catch (SSLHandshakeException e) {
            // retry with the server certificate bundled in the assets
            try {
                // The handshake failed with the default trust, so the bundled certificate becomes
                // the only trust anchor for the retry.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                AssetManager aM = params[0].getResources().getAssets();
                caInput = new BufferedInputStream(aM.open("cert/maiscert.crt"));
                ca = cf.generateCertificate(caInput);

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null creates an empty key store, which must be loaded before
                // entries can be added.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                contextSSL = SSLContext.getInstance("TLS");
                // Only trust managers are supplied: no client keys and the default random source.
                contextSSL.init(null, tmf.getTrustManagers(), null);

                con = (HttpsURLConnection) (new URL(serverAddress())).openConnection();
                // The custom socket factory applies only to this connection, not to the process
                // default.
                con.setSSLSocketFactory(contextSSL.getSocketFactory());
                con.connect();
                back = true;
            } catch (Exception e1) {
                back = false;
                if (con != null) con.disconnect();
            } finally {
                try {
                    caInput.close();
                } catch (Exception e1) {
                }
                if (con != null) con.disconnect();
            }
        } catch (IOException e) {
            back = false;
            if (con != null) con.disconnect();
        } catch (Exception e) {
            back = false;
            if (con != null) con.disconnect();
        } finally {
            // The connection is always closed, since the check only needs the connect to succeed.
            if (con != null) con.disconnect();
        }

        return back;
    }
}
