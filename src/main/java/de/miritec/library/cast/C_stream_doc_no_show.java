/*
 * Downloads each given URL into one file, fileName, inside destinationPath or the public Downloads
 * directory, without opening it afterwards. doInBackground writes the body straight to disk and
 * counts a download as successful only when the file ends up non-empty. A TLS handshake failure
 * triggers a second pass over all URLs over HTTPS, using an SSLContext that trusts the certificate
 * bundled in the assets. When the result is not 1, onPostExecute shows the error in a toast and
 * removes an empty leftover file. If streamEvent is set, it then broadcasts the code together with
 * idDoc and doctype. setContext and setFileName must be called before execute.
 */
package de.miritec.library.cast;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class C_stream_doc_no_show extends AsyncTask<URL, Integer, Integer> {
    private int result = 0;
    private Context context;

    private String errorMessage = "";
    String fileName;
    /**
     * When null, no broadcast is sent after the download.
     */
    public String streamEvent = null;
    public String idDoc;
    public String doctype;
    private String[] aString;
    /**
     * Null selects the public Downloads directory; any other path is created with mkdirs when
     * missing.
     */
    public String destinationPath = null;

    /**
     * ca, caInput and contextSSL are fields, so an SSLContext built after one handshake failure
     * stays available for later URLs of the same run.
     */
    Certificate ca;
    InputStream caInput = null;
    SSLContext contextSSL = null;
    /**
     * The local variables named fIn in both download loops hide this field.
     */
    InputStream fIn = null;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    @Override
    protected Integer doInBackground(URL... params) {
        int count = params.length;
        // Codes are 1 when the file is non-empty, 0 for an empty file or no URL, -1 for a
        // malformed URL, -2 for I/O errors and -3 for anything else.
        result = 0;

        for (int i = 0; i < count; i++) {
            try {
                File directory = null;
                if (this.destinationPath == null) {
                    directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                } else {
                    directory = new File(this.destinationPath);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                }
                // createNewFile makes an empty file before connecting, so a connection that fails
                // leaves a zero-length file that onPostExecute reports and deletes. Every URL
                // writes to this same path, and FileOutputStream truncates it, so with several
                // URLs the file holds only the last body.
                File myFile = new File(directory + "/" + this.fileName);
                myFile.createNewFile();

                URL URLpath = params[i];
                // No timeouts are set on this first attempt, so the platform defaults apply; the
                // retry sets 10 s to connect and 15 s between reads.
                URLConnection conn = URLpath.openConnection();
                InputStream fIn = conn.getInputStream();
                FileOutputStream fOut2 = new FileOutputStream(myFile);

                byte[] buffer = new byte[1024];
                int size = 0;

                while ((size = fIn.read(buffer)) >= 0) {
                    if (size > 0) {
                        fOut2.write(buffer, 0, size);
                    }
                }

                fIn.close();
                fOut2.flush();
                fOut2.close();

                // An empty body sets result back to 0, also after an earlier URL succeeded.
                if (myFile.exists() && myFile.length() > 0) {
                    result = 1;

                } else {
                    result = 0;
                }
            } catch (MalformedURLException e) {
                result = -1;
                e.printStackTrace();
                // getMessage can be null, in which case a localized resource text is stored
                // instead, here and in each branch below.
                this.errorMessage = e.getMessage();
                if (this.errorMessage == null) {
                    this.errorMessage = this.context.getString(R.string.lib_pdf_async_doinbackground_malformedexception);
                }
            }
            // Handle SSLHandshake: retry all URLs with the certificate bundled in the assets
            catch (SSLHandshakeException handExcept) {
                try {
                    // The bundled certificate becomes the only trust anchor of the new SSLContext,
                    // so server chains not leading to it are rejected on the retry.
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
                        contextSSL = SSLContext.getInstance("TLS");
                        contextSSL.init(null, tmf.getTrustManagers(), null);
                    } catch (Exception e) {
                        try {
                            caInput.close();
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception e) {
                    try {
                        caInput.close();
                    } catch (Exception ex) {
                    }
                }
                finally {
                    try {
                        caInput.close();
                    } catch (Exception ex) {
                    }
                }
                // Der Einstieg zum eigentlichen Download
                for (int j = 0; j < count; j++) {
                    try {

                        File directory = null;
                        if (this.destinationPath == null) {
                            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        } else {
                            directory = new File(this.destinationPath);
                            if (!directory.exists()) {
                                directory.mkdirs();
                            }
                        }
                        File myFile = new File(directory + "/" + this.fileName);
                        myFile.createNewFile();
                        URL thisURL = params[j];
                        // The cast requires an https URL; another scheme throws ClassCastException
                        // and yields -3.
                        HttpsURLConnection conn = (HttpsURLConnection) thisURL.openConnection();
                        // If building contextSSL failed and no earlier run built it, it is null
                        // here, and the exception lands in the generic catch as -3.
                        conn.setSSLSocketFactory(contextSSL.getSocketFactory());
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(15000);
                        InputStream fIn = conn.getInputStream();
                        FileOutputStream fOut2 = new FileOutputStream(myFile);

                        byte[] buffer = new byte[1024];
                        int size = 0;

                        while ((size = fIn.read(buffer)) >= 0) {
                            if (size > 0) {
                                fOut2.write(buffer, 0, size);
                            }
                        }
                        fIn.close();
                        fOut2.flush();
                        fOut2.close();

                        if (myFile.exists() && myFile.length() > 0) {
                            result = 1;

                        }
                    } catch (MalformedURLException ex) {
                        result = -1;
                        ex.printStackTrace();
                        errorMessage = ex.getMessage();
                        if (errorMessage == null) {
                            errorMessage = this.context.getString(R.string.lib_pdf_async_doinbackground_malformedexception);
                        }
                    } catch (IOException ex) {
                        result = -2;
                        ex.printStackTrace();
                        errorMessage = ex.getMessage();
                        if (errorMessage == null) {
                            errorMessage = this.context.getString(R.string.lib_pdf_async_do_in_background_ioexception);
                        }
                    } catch (Exception ex) {
                        result = -3;
                        ex.printStackTrace();
                        errorMessage = ex.getMessage();
                        if (errorMessage == null) {
                            errorMessage = this.context.getString(R.string.lib_pdf_async_do_in_background_exception);
                        }
                    }
                }
            } catch (IOException ex) {
                result = -2;
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                if (errorMessage == null) {
                    errorMessage = this.context.getString(R.string.lib_pdf_async_do_in_background_ioexception);
                }
            } catch (Exception ex) {
                result = -3;
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                if (errorMessage == null) {
                    errorMessage = this.context.getString(R.string.lib_pdf_async_do_in_background_exception);
                }
            }

        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }


    @Override
    protected void onPostExecute(Integer i) {

        if (i != 1) {
            File directory = null;
            if (this.destinationPath == null) {
                directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            } else {
                directory = new File(this.destinationPath);
            }
            File myFile = new File(directory + "/" + this.fileName);
            // errorMessage starts as "", so when an empty body gives result 0, error is empty
            // before the additions below.
            String error = this.errorMessage;
            if (error.length() > 0) {
                error += " \n\n";
            }
            // Worked cases: an IOException with message "timeout" after createNewFile gives i = -2
            // and a zero-length file, so the toast shows "timeout", two line breaks and the
            // offline text, and the file is deleted. i = 0 with an empty file shows only the login
            // text. A non-empty file with i = -3 is kept, and only the message is shown.
            if (myFile.exists() && myFile.length() == 0) {
                if (i == -2) {
                    error += this.context.getString(R.string.lib_pdf_async_error_offline);
                } else {
                    error += this.context.getString(R.string.lib_pdf_async_error_login);
                }
                try {
                    myFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(this.context, error, Toast.LENGTH_LONG).show();
        }

        // aString is rebuilt from idDoc and doctype on each call, and the broadcast is sent for
        // failures too, carrying the code as text such as "-2".
        if (streamEvent != null) {
            this.aString = new String[]{idDoc, doctype};
            Intent intent = new Intent(this.streamEvent);
            intent.putExtra("result", i.toString());

            Intent intent2 = CastTools.putArrayInIntent(intent, this.aString);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent2);
        }
    }

}
