/*
 * Downloads one or more URLs in the background into an in-memory byte buffer, then reports the
 * outcome through a local broadcast whose action is streamEvent. doInBackground reads each URL in
 * turn. When a TLS handshake fails, it builds an SSLContext that trusts a certificate bundled in
 * the app assets and fetches every URL again over HTTPS with it. The integer result goes to
 * onPostExecute, which decodes the buffer as windows-1252, optionally wraps it in an HTML form,
 * and broadcasts it. The codes are 1 for success, 0 when no URL was given, -1 for a malformed URL,
 * -2 for an I/O error and -3 for any other error. setContext and setStreamEvent must be called
 * before execute.
 */
package de.miritec.library.cast;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

public class C_stream extends AsyncTask<URL, Integer, Integer> {
    private int result = 0;
    private Context context;

    private String errorMessage = "";
    /**
     * Holds the body of the most recently started download. Each URL replaces it with a fresh
     * stream, so with several URLs only the last response reaches onPostExecute.
     */
    public ByteArrayOutputStream fOut = null;
    File myFile;
    public String art;
    public String user;
    public String login;
    public String idauftr;
    public String streamEvent;
    Class activityClass;
    /**
     * Shown as a short toast before the download starts; null suppresses the toast.
     */
    public String text_DowloadBegin = "...";
    /**
     * Toast text on failure: null shows nothing, and the empty default falls back to the library's
     * generic message.
     */
    public String textDownLoadUnsuccess = "";
    /**
     * Extra values attached to the result broadcast through CastTools.putArrayInIntent.
     */
    public String[] aString = {};
    /**
     * Added to the broadcast as "appInstance" only when not null.
     */
    public String appInstance = null;

    String fileName;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStreamEvent(String streamEvent) {
        this.streamEvent = streamEvent;
    }

    public void setActivityClass(Class ActivityClass) {
        this.activityClass = ActivityClass;
    }

    public void setTextDownloadBegin(String value) {
        this.text_DowloadBegin = value;
    }

    public void setTextDownloadUnsuccess(String value) {
        this.textDownLoadUnsuccess = value;
    }


    @Override
    protected Integer doInBackground(URL... params) {
        // result restarts at 0, so an empty URL list reports 0. Otherwise the last URL processed
        // decides the code: a success on the first of two URLs followed by an IOException on the
        // second returns -2.
        int count = params.length;
        result = 0;
        InputStream fIn = null;

        // Use TrustManager
        InputStream caInput = null;
        Certificate ca;
        // This local SSLContext hides the Context field of the same name, so inside this method
        // the Android Context is reached only as this.context. Because it is declared outside the
        // loop, an SSLContext built once stays set for later URLs.
        SSLContext context = null;


        for (int i = 0; i < count; i++) {
            try {


                URL thisURL = params[i];
                URLConnection conn = thisURL.openConnection();
                // The first attempt uses the platform's default trust store, with 15 s to connect
                // and 18 s between reads; the retry below uses shorter limits.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(18000);
                fIn = conn.getInputStream();

                fOut = new ByteArrayOutputStream();
                fOut.write(new byte[]{});

                byte[] buffer = new byte[1024];
                int size = 0;

                // read returns -1 only at end of stream; a zero-length read writes nothing and the
                // loop continues.
                while ((size = fIn.read(buffer)) >= 0) {
                    if (size > 0) {
                        fOut.write(buffer, 0, size);
                    }
                }

                fIn.close();
                fOut.flush();
                fOut.close();

                if (fOut != null) {
                    result = 1;
                }
            } catch (MalformedURLException e) {
                result = -1;
                e.printStackTrace();
                // getMessage can be null, in which case a localized text from the library
                // resources is stored instead; every error branch below follows the same pattern.
                errorMessage = e.getMessage();
                if (errorMessage == null) {
                    errorMessage = this.context.getString(R.string.C_doStream__MalformedURLException_message);
                }
            }
            // Handle SSLHandshake: retry all URLs with the certificate bundled in the assets
            catch (SSLHandshakeException handExcept) {
                try {
                    // The asset is parsed as an X.509 certificate and placed alone in an empty key
                    // store, so the resulting trust managers accept only server chains that lead
                    // to that certificate, not the system CAs.
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");

                    AssetManager asset = this.context.getResources().getAssets();
                    caInput = new BufferedInputStream(asset.open("cert/maiscert.crt"));

                    ca = cf.generateCertificate(caInput);
                    try {
                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        keyStore.load(null, null);
                        keyStore.setCertificateEntry("ca", ca);
                        String tmAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmAlgorithm);
                        tmf.init(keyStore);
                        context = SSLContext.getInstance("TLS");
                        context.init(null, tmf.getTrustManagers(), null);
                    } catch (Exception e) {
                        try {
                            caInput.close();
                        } catch (Exception ex) {
                        }
                        caInput = null;
                    }
                } catch (Exception e) {
                    try {
                        caInput.close();
                    } catch (Exception ex) {
                    }
                    caInput = null;
                }
                finally {
                    try {
                        caInput.close();
                    } catch (Exception ex) {
                    }
                    caInput = null;
                }
                // Der Einstieg zum eigentlichen Download
                for (int j = 0; j < count; j++) {
                    try {
                        URL thisURL = params[j];
                        // The cast requires an https URL; any other scheme throws
                        // ClassCastException and ends as result -3.
                        HttpsURLConnection conn = (HttpsURLConnection) thisURL.openConnection();
                        // If no SSLContext could be built, context is still null here, and the
                        // resulting exception is caught below as result -3.
                        conn.setSSLSocketFactory(context.getSocketFactory());
                        conn.setConnectTimeout(7000);
                        conn.setReadTimeout(10000);
                        fIn = conn.getInputStream();
                        fOut = new ByteArrayOutputStream();
                        fOut.write(new byte[]{});

                        byte[] buffer = new byte[1024];
                        int size = 0;

                        while ((size = fIn.read(buffer)) >= 0) {
                            if (size > 0) {
                                fOut.write(buffer, 0, size);
                            }
                        }
                        fIn.close();
                        fOut.flush();
                        fOut.close();

                        if (fOut != null) {
                            result = 1;
                        }
                    } catch (MalformedURLException ex) {
                        result = -1;
                        ex.printStackTrace();
                        errorMessage = ex.getMessage();
                        if (errorMessage == null) {
                            errorMessage = this.context.getString(R.string.C_doStream__MalformedURLException_message);
                        }
                    } catch (IOException ex) {
                        result = -2;
                        ex.printStackTrace();
                        errorMessage = ex.getMessage();
                        if (errorMessage == null) {
                            errorMessage = this.context.getString(R.string.C_doStream__IOException_message);
                        }
                    } catch (Exception ex) {
                        result = -3;
                        ex.printStackTrace();
                        errorMessage = ex.getMessage();
                        if (errorMessage == null) {
                            errorMessage = this.context.getString(R.string.C_doStream__Exception_message);
                        }
                    } finally {
                        try {
                            fIn.close();
                        } catch (Exception ex) {
                        }
                    }
                }
            } catch (IOException ex) {
                result = -2;
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                if (errorMessage == null) {
                    errorMessage = this.context.getString(R.string.C_doStream__IOException_message);
                }
            } catch (Exception ex) {
                result = -3;
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                if (errorMessage == null) {
                    errorMessage = this.context.getString(R.string.C_doStream__Exception_message);
                }
            } finally {
                // fIn may be null when the connection failed before a stream opened, or it may
                // already be closed; both cases are swallowed.
                try {
                    fIn.close();
                } catch (Exception ex) {
                }
            }
        }
        return result;
    }


    @Override
    protected void onPreExecute() {
        // A null text skips both the toast and the call to super.onPreExecute.
        if (text_DowloadBegin != null) {
            Toast.makeText(context, text_DowloadBegin, Toast.LENGTH_SHORT).show();
            super.onPreExecute();
        }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }


    @Override
    protected void onPostExecute(Integer i) {
        // streamEvent must be non-null, because it becomes the broadcast action and is compared
        // with equals below.
        Intent intent = new Intent(this.streamEvent);
        if (i == 1) {
            try {
                // For the action "streamEvent_HTML_", the decoded body is placed inside an HTML
                // POST form. Its hidden fields carry art, user, login and idauftr, escaped by
                // attributeValue, plus fixed values. For any other action the decoded body is sent
                // as is. If the charset is rejected, the intent goes out with no "stream" extra.
                intent.putExtra("stream", ((this.streamEvent.equals("streamEvent_HTML_")) ? "<form name=form method=post action=https://www.crm-portal.example/php5/crm/anzeigen_check1.php><input type=hidden name=art value=\"" + attributeValue(this.art) + "\"><input type=hidden name=user value=\"" + attributeValue(this.user) + "\"><input type=hidden name=login value=\"" + attributeValue(this.login) + "\"><input type=hidden name=idauftr value=\"" + attributeValue(this.idauftr) + "\"><input type=hidden name=dat_kvon value=''><input type=hidden name=dat_kbis value=''><input type=hidden name=ti value=''><input type=hidden name=speich value=1><input type=hidden name=AArt value=C>" + fOut.toString("windows-1252") + "</form>" : fOut.toString("windows-1252")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Failure still broadcasts, with an empty stream, so receivers always learn the
            // outcome.
            intent.putExtra("stream", "");
            if (this.textDownLoadUnsuccess != null) {
                if (this.textDownLoadUnsuccess.equals("")) {
                    Toast.makeText(this.context, this.context.getString(R.string.C_doStream__unsuccess_message), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.context, this.textDownLoadUnsuccess, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The code travels as text, for example "-2", so receivers read "result" as a String.
        intent.putExtra("result", i.toString());
        // The intent returned by CastTools.putArrayInIntent is the one that gets broadcast, so
        // appInstance is added to that returned intent.
        Intent intent2 = CastTools.putArrayInIntent(intent, this.aString);
        if (this.appInstance != null) {
            intent2.putExtra("appInstance", this.appInstance);
        }

        // LocalBroadcastManager delivers only to receivers registered in this app process for the
        // streamEvent action.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent2);
    }

    /**
     * String.valueOf turns null into the text "null". Quotes are escaped, so a"b becomes a&quot;b
     * and cannot end the value attribute.
     */
    private static String attributeValue(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}
