package de.miritec.library.cast;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.CommonTools;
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
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

// Lädt ein PDF herunter und zeigt es an.
// Schlägt der SSL-Handshake fehl, wird der Abruf mit dem Zertifikat aus den Assets
// ("cert/maiscert.crt") wiederholt.

public class C_stream_pdf extends AsyncTask<URL, Integer, Integer>
{
	private Context context;
	String fileName;
	/**
	 * Outcome of the last URL processed: 1 means a non-empty file was written, 0 nothing, -1
	 * malformed URL, -2 I/O error, -3 any other error. Each URL overwrites the value of the one
	 * before.
	 */
	private int result = 0;
	private String errorMessage = "";

	// Action für den Broadcast nach dem Download, ohne Event wird kein Broadcast gesendet
	public String streamEvent = null;
	// Out Path
	public String destinationPath = null;

	/**
	 * Must be set before execute: error texts, the certificate asset, the PDF viewer, toasts and
	 * the broadcast all use it.
	 */
	public void setContext( Context inContext )
	{
		this.context = inContext;
	}

	/**
	 * Every URL writes to this one name, so with several URLs each download replaces the previous
	 * file.
	 */
	public void setFileName( String outFileName ) { this.fileName = outFileName; }

	@Override
	protected Integer doInBackground(URL... urls)
	{
		int count = urls.length;
		result = 0;			// Grundsätzlich ist da eigentlich "0" die Basis

		for (int i = 0; i < count; i++)
		{
			try
			{
				File sdCard = null;
				if( destinationPath == null )
				{
					// System-Download-Ordner
					sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				}
				else
				{
					sdCard = new File(destinationPath);

					if( !sdCard.exists() )
					{
						sdCard.mkdirs();
					}
				}

				File file = new File(sdCard + "/" + fileName);
				// The existing file is only truncated when the FileOutputStream below opens, after
				// getInputStream succeeded; a failed connect leaves an earlier copy untouched,
				// which onPostExecute then opens.
				file.createNewFile();

				URLConnection connection = urls[i].openConnection();

				//this will be used in reading the data from the internet
				InputStream input = connection.getInputStream();

				//this will be used to write the downloaded data into the filesystem
				FileOutputStream fileOutput = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				// read returns -1 at end of stream; a zero-length read just loops again.
				while ((bufferLength = input.read(buffer)) >= 0)
				{
					if (bufferLength > 0)
					{
						fileOutput.write(buffer, 0, bufferLength);
					}
				}

				input.close();
				//close the output stream when complete //
				fileOutput.flush();
				fileOutput.close();

				// Only a non-empty file sets 1; an empty response keeps the earlier value.
				if (file.exists())
				{
					if (file.length() > 0)
					{
						// Download erfolgreich
						result = 1;
					}
				}
			}
			catch (MalformedURLException e)
			{
				// Return EXXA
				result = -1;
				e.printStackTrace();

				errorMessage = e.getMessage();

				if( errorMessage == null )
					errorMessage = context.getString(R.string.lib_pdf_async_doinbackground_malformedexception);
			}
			catch (SSLHandshakeException ssle)					// Hole Zertifikat -> Try
			{
				// Generate and import TrustManager Certificates
				InputStream caInput = null;
				Certificate ca = null;
				SSLContext context_ssl = null;

				try {
					// Builds a trust store holding only the bundled certificate, so the retry
					// accepts servers whose chain leads to it instead of the system CAs.
					AssetManager assetManager = context.getResources().getAssets();

					// Read certificate
					caInput=new BufferedInputStream(assetManager.open("cert/maiscert.crt"));
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					ca = cf.generateCertificate(caInput);

					// Create a KeyStore containing our trusted CAs
					String keyStoreType = KeyStore.getDefaultType();
					KeyStore keyStore = KeyStore.getInstance(keyStoreType);
					keyStore.load(null, null);
					keyStore.setCertificateEntry("ca", ca);

					// Create a TrustManager that trusts the CAs in our KeyStore
					String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
					tmf.init(keyStore);

					// Create an SSLContext that uses our TrustManager
					context_ssl = SSLContext.getInstance("TLS");
					context_ssl.init(null, tmf.getTrustManagers(), null);
				}
				catch (Exception e)
				{
					// ohne SSLContext schlägt der Abruf unten fehl
				} finally {
					try{caInput.close();}
					catch(Exception e){}
				}

				// The retry runs over all URLs again from the first, not only the one that failed,
				// and each is written to the same file name.
				for (int pic = 0; pic< count; pic++)
				{
					try
					{
						File sdCard = null;

						if( destinationPath == null )
						{
							// System-Download-Ordner
							sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						}
						else
						{
							sdCard = new File(destinationPath);

							if( !sdCard.exists() )
							{
								sdCard.mkdirs();
							}
						}

						File file = new File(sdCard + "/" + fileName);
						file.createNewFile();

						// HTTPS Connection with Certificate:
						HttpsURLConnection conn = (HttpsURLConnection) urls[pic].openConnection();
						// URLs are cast to HttpsURLConnection above, so a non-https URL ends in
						// the general exception branch with result -3.
						conn.setSSLSocketFactory(context_ssl.getSocketFactory());
						// The 10 s connect and 15 s read timeouts apply only to this retry; the
						// first attempt uses the connection defaults.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(15000);
						InputStream in = conn.getInputStream();

						//this will be used to write the downloaded data into the filesystem
						FileOutputStream fileOutput = new FileOutputStream(file);

						byte[] buffer = new byte[1024];
						int bufferLength = 0;

						while ((bufferLength = in.read(buffer)) >= 0)
						{
							if (bufferLength > 0)
							{
								fileOutput.write(buffer, 0, bufferLength);
							}
						}

						in.close();
						//close the output stream when complete //
						fileOutput.flush();
						fileOutput.close();

						if (file.exists())
						{
							if (file.length() > 0)
							{
								// Download erfolgreich
								result = 1;
							}
						}
					}
					catch (MalformedURLException e)
					{
						// Return EXXA
						result = -1;
						ssle.printStackTrace();

						errorMessage = e.getMessage();

						if( errorMessage == null )
							errorMessage = context.getString(R.string.lib_pdf_async_doinbackground_malformedexception);
					}
					catch (IOException pice)
					{
						// Return EXXB
						result = -2;
						ssle.printStackTrace();

						errorMessage = pice.getMessage();

						if( errorMessage == null )
							errorMessage = context.getString(R.string.lib_pdf_async_do_in_background_ioexception);
					}
					catch (Exception pice)
					{
						// Return EXXC
						result = -3;
						ssle.printStackTrace();

						errorMessage = pice.getMessage();

						if( errorMessage == null )
							errorMessage = context.getString(R.string.lib_pdf_async_do_in_background_exception);
					}
				}
			}
			catch (IOException e)
			{
				// Return EXXD
				result = -2;
				e.printStackTrace();

				errorMessage = e.getMessage();

				if( errorMessage == null )
					errorMessage = context.getString(R.string.lib_pdf_async_do_in_background_ioexception);
			}
			catch (Exception e)
			{
				// Return EXXE
				result = -3;
				e.printStackTrace();

				errorMessage = e.getMessage();

				if( errorMessage == null )
					errorMessage = context.getString(R.string.lib_pdf_async_do_in_background_exception);
			}
		}
		return result;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// Set PDF Path:
		File sdCard = null;

		// Must resolve to the same folder doInBackground wrote to; the folder is not created here.
		if( destinationPath == null )
		{
			sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}
		else
		{
			sdCard = new File(destinationPath);
		}

		// bei Erfolg PDF öffnen, sonst Fehlermeldung
		if( 1 == result )
		{
			CommonTools.showPDF(sdCard, fileName, context);
		}
		else
		{
			File iFile = new File(sdCard + "/" + fileName);
			Date lastModDate = new Date(iFile.lastModified());

			String message = errorMessage;

			if( message.length() > 0 )
				message = message + " \n\n";

			// A non-empty file left after a failure is opened anyway; it may come from an earlier
			// download or from one interrupted midway.
			if( iFile.exists() )
			{
				// An empty file means the target was created or truncated but no data arrived;
				// deleting it keeps it from passing as a PDF later.
				if( iFile.length() == 0 )
				{
					// leere Datei: Hinweis anhängen und Datei löschen
					{
						// -2 is reported as offline; every other failure with an empty file as a
						// login problem.
						if (result == -2)
							message = message + context.getString(R.string.lib_pdf_async_error_offline);
						else
							message = message + context.getString(R.string.lib_pdf_async_error_login);

						try
						{
							iFile.delete();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
				else
				{
					// vorhandene ältere Version anzeigen
					message = message + context.getString(R.string.lib_pdf_async_error_take_older_version);
					CommonTools.showPDF(sdCard, fileName, context);
				}
			}

			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}

		if ( streamEvent != null )
		{
			// The result travels as a string; C_stream_receiver parses it back with
			// Integer.parseInt.
			Intent intent = new Intent(streamEvent);

			// add a data value to the intent
			intent.putExtra("result", result.toString());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
}
