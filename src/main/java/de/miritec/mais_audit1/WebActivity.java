/*
 * Shows one commission's audit checklist as a web page and links that page to the local SQLite
 * tables commission, criterion and element. The page calls the JSInterface bound as "X1". Its
 * do_send checks each answer on a worker thread and writes the criterion, element and commission
 * rows in one transaction, and actualizeHTML pushes the stored values back into the page through
 * do_GetData. startPS and do_sign draw the layout into a bitmap before opening another screen. The
 * photoData fields carry a pending photo row from do_send or startPS to onResume, where
 * writePhotoShoot matches it against the picture files on disk. doXML writes every non-kind-8
 * element as a Checkliste XML file and stamps com_date_XML, and setBackComListItem clears that
 * stamp whenever the stored data changes.
 */
package de.miritec.mais_audit1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.VarTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebActivity extends Activity {

	/**
	 * Base address from the "HTTP" extra; the loaded page is this value followed by message_short.
	 */
	String message;
	RelativeLayout mWebLayout;
	WebView mWebView;
	Activity thisActivity;
	/**
	 * Static views of the current screen, so code running off the UI thread, such as doXML, can
	 * post visibility changes to them.
	 */
	static ImageView xmlButton, pdfButton;
	/**
	 * Passed unchanged to MainActivity.GetPropList by the property-list button.
	 */
	int[] aProof;
	/**
	 * 0 until the first do_send call after onCreate has been handled, then 1; it is static, so
	 * every instance shares one value.
	 */
	static int startStatus;

	static TextView Header2;
	/**
	 * Static because the static setStatusTextForHeader appends message_system and message_CompName
	 * to the header text.
	 */
	static String message_short, message_com, message_com_tech, message_CompName, message_PDate, message_system;

	/**
	 * Chooses which page script the folder button runs next: klapp_inhalt when true, klapp_alle
	 * when false.
	 */
	boolean folderOpen;

	private Timer webTimer;
	/** loopers of the page's save threads, ended with the screen */
	private final List<Looper> sendLoopers = new ArrayList<Looper>();
	/**
	 * Delay before the timer first switches the warning texts; with the period of 1000000 ms set
	 * in onCreate, it repeats about every 16.7 minutes.
	 */
	private int milliSecs = 30000;
	
	public static String[] aBmpFile = null;
	public static String[] aBmpPath = null;
	/**
	 * Snapshot of mWebLayout made by startPS and do_sign just before they open PSActivity or
	 * SignActivity; each call replaces the previous bitmap.
	 */
	public static Bitmap screenBitmap;

	/**
	 * The photoData fields describe one photo element. do_send or startPS fill them, and
	 * writePhotoShoot reads and clears them on the next onResume; it acts only when all nine are
	 * non-null.
	 */
	private String photoData_crit_kind = null;
	private String photoData_ID_el = null;
	private String photoData_ID_el_tech = null;
	private String photoData_el_kind = null;
	private String photoData_el_values = null;
	private String photoData_ID_crit = null;
	private String photoData_ID_crit_tech = null;
	private String photoData_crit_eval = null;
	private String photoData_el_val = null;	
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_web);

	    final Intent intent = getIntent();

	    message = intent.getStringExtra("HTTP");
        message_short = intent.getStringExtra("name");
        message_com = intent.getStringExtra("ComNr");
        message_com_tech = intent.getStringExtra( "ID_com_tech");
        message_CompName = intent.getStringExtra( "CompName");
        message_PDate = intent.getStringExtra( "PDate");
		message_system = intent.getStringExtra("system");

        Header2 = (TextView)findViewById(R.id.web_Header2);
        // Called after the static message fields are set, because the header text reads
        // message_system and message_CompName.
        String[] aString = setStatusTextForHeader(this, message_com_tech);
        Header2.setText(aString[1]);

        xmlButton = (ImageView)findViewById(R.id.web_XML);
        pdfButton = (ImageView)findViewById(R.id.web_pdf);

        aProof = getIntent().getExtras().getIntArray("arrayProof");
        
        folderOpen = true;
        // Resetting to 0 makes the first do_send from the freshly loaded page take the first-call
        // branch again.
        setStartStatus(0);
		
        mWebLayout = (RelativeLayout)findViewById(R.id.web_layout);
		mWebView = (WebView)findViewById(R.id.webview);

	    // The page script reaches the @JavascriptInterface methods of this object under the name
	    // X1; they run on a WebView background thread, not the UI thread.
	    mWebView.addJavascriptInterface(new JSInterface(this), "X1");
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.getSettings().setBuiltInZoomControls(true);

	    // setDisplayZoomControls exists only from API 11; it hides the on-screen zoom buttons
	    // while pinch zoom from setBuiltInZoomControls stays active.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	mWebView.getSettings().setDisplayZoomControls(false);
	    }
	    mWebView.getSettings().setLoadWithOverviewMode(true);
	    mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

	    mWebView.setScrollbarFadingEnabled(false);
	    mWebView.setInitialScale(100);
	    mWebView.getSettings().setUseWideViewPort(true);
	    mWebView.setBackgroundColor(getResources().getColor(R.color.web_background));
	    // Clearing the cache first makes the page load from its source rather than from a cached
	    // copy.
	    mWebView.clearCache(true);
		mWebView.loadUrl(message + message_short);

	    // After every page load, the page is asked to run actualizeHTML and then prep_send with
	    // 999999. do_send treats that crit_kind as the signal to hide the "not saved" text instead
	    // of saving.
	    mWebView.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	mWebView.loadUrl("javascript: actualizeHTML();");
	        	mWebView.loadUrl("javascript: prep_send(this, 999999);");
	        }
	    });
		
		// Shows the XML and PDF buttons only when the commission already has non-photo elements.
		setXMLCreatable(message_com_tech);
		
		this.thisActivity = this;
		
		// The Timer runs on its own thread, so TimerMethod hands the work to the UI thread. The
		// first run comes after milliSecs.
		webTimer = new Timer();
		webTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerMethod();
			}
		}, milliSecs, 1000000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DisplayTools.showView(this, findViewById(R.id.main_view), 1);
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer keeps Timer_tick from being posted after the screen is gone.
		// quitSafely ends the Looper.loop of each do_send thread so those threads can finish.
		webTimer.cancel();
		synchronized (sendLoopers) {
			for (Looper looper : sendLoopers) {
				looper.quitSafely();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayTools.showView(this, findViewById(R.id.main_view), 0);
		// onResume runs again after the camera, PSActivity or SignActivity returns, which is when
		// the pending photo count is written back. The button state is then checked again.
		writePhotoShoot();
		setXMLCreatable(message_com_tech);
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
        // Asks the page to run actualizeChanges before the default back handling finishes the
        // screen.
        mWebView.loadUrl("javascript: actualizeChanges();");
		super.onBackPressed();
	}

	// ---------------------------------- Button ----------------------------------------------------
	
	public void doPropList(View view) {
		MainActivity.GetPropList(this, message_com, message_short, aProof);
    }

	public void doWebFolder(View view) {
		ImageView folder = (ImageView)findViewById(R.id.web_folder);
		if (folderOpen) {
			folder.setImageDrawable(getResources().getDrawable(R.drawable.web_folder_open_selector_background));
			folderOpen = false;
			mWebView.loadUrl("javascript:klapp_inhalt()");
		} else {
			folder.setImageDrawable(getResources().getDrawable(R.drawable.web_folder_close_selector_background));
			folderOpen = true;
			mWebView.loadUrl("javascript:klapp_alle()");
		}		
    }
	
	public void doFinish(View view) {
		finish();
    }
	
	/**
	 * The worker thread builds a picture name of the form
	 * ComNr_IDcrit_kind_eval_yyyy_MM_dd_HH_mm_ss.jpg; for example ComNr "A1", ID_crit "12", kind
	 * "6", eval "1" gives a name starting "A1_12_6_1_". getPicCount counts files by exactly that
	 * prefix, so the two must stay in step.
	 */
	public void do_photo(final String ID_crit, final String crit_kind, final String crit_eval) {
		Thread thr = new Thread(new Runnable() {
			
			@Override
			public void run() {

				Calendar currentTime = Calendar.getInstance();
				String fName = message_com + "_" + ID_crit + "_" + crit_kind + "_" + crit_eval
						+ "_" + VarTools.PAd(Integer.toString(currentTime.get(Calendar.YEAR)), "0", 4, true)
						+ "_" + VarTools.PAd(Integer.toString(currentTime.get(Calendar.MONTH) + 1), "0", 2, true)
						+ "_" + VarTools.PAd(Integer.toString(currentTime.get(Calendar.DAY_OF_MONTH)), "0", 2, true)
						+ "_" + VarTools.PAd(Integer.toString(currentTime.get(Calendar.HOUR_OF_DAY)), "0", 2, true)
						+ "_" + VarTools.PAd(Integer.toString(currentTime.get(Calendar.MINUTE)), "0", 2, true)
						+ "_" + VarTools.PAd(Integer.toString(currentTime.get(Calendar.SECOND)), "0", 2, true)
						+ ".jpg";

				// The same folder that getPicCount scans and doXML writes into; mkdirs creates
				// missing parent folders.
				File folder = new File(Environment.getExternalStorageDirectory() + "/Mais_audit/Ausgabe/" + message_com);
				
			    if (!folder.exists()) {
			    	folder.mkdirs();
			    }
			    
			    Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    takePic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, fName)));
				// The camera writes to the given file. The new count is picked up in onResume
				// through writePhotoShoot.
				startActivityForResult(takePic, 0); 
			    
			}
		});
		
		thr.start();
	}
	
	/**
	 * The button only asks the page to run startXML; the page calls back X1.startXML, which runs
	 * doXML on the JavaScript bridge thread.
	 */
	public void getXML(View view) {
		try {
			mWebView.loadUrl("javascript:startXML()");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}	
    }
	
	/**
	 * Runs on the JavaScript bridge thread, which is why its UI changes go through post. It
	 * returns quietly when the commission has no element other than kind 8; otherwise it builds
	 * one Zeile per criterion that has such elements.
	 */
	public void doXML() {
    	String fName = VarTools.FileWithoutExtension(message_short);
    	String fPfad = "/Mais_audit/Ausgabe/" + message_com;   // below external storage, as delExternalFileGo takes it
		// The XML name comes from MainActivity.getXMLFName, and a file under the getXMLFNameOld
		// name is removed before the new one is written.
		String fNameXml = MainActivity.getXMLFName(fName) + ".xml";
		String fNameXmlOld = MainActivity.getXMLFNameOld(fName) + ".xml";
		
		// Stays 0 unless at least one element child was written; 0 later selects the "no data"
		// message box.
		int rtn = 0;
		Document doc = null;
		String whereClauseEl = "ID_com_tech=? and el_kind!=?";
		String[] whereArgsEl = new String[] {message_com_tech, "8"};

		Cursor crElements = MainActivity.db.query("element", new String[] {"ID_el"}
			, whereClauseEl, whereArgsEl, null, null, null);
		
		int iCount = crElements.getCount();
		
		crElements.close();
		
		if (iCount == 0) {
		    return;
		}
		
		Cursor crFirma = MainActivity.db.query("commission", null, "ID_com_tech=?"
				, new String[] {message_com_tech}, null, null, null);
		
		Cursor crCriterium = MainActivity.db.query("criterion", null, "ID_com_tech=?"
				, new String[] {message_com_tech}, null, null, null);
		
		Cursor crInfo;
		
		try {
			
			String whereClauseInfo;
			String[] whereArgsInfo;
	
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;

			docBuilder = docFactory.newDocumentBuilder();
			// root elements
			doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("Checkliste");
			doc.appendChild(rootElement);
		    
			// Maps el_kind 0 to 7 to fixed tag names, for example el_kind 3 gives "bemerk". Other
			// kinds use the element's el_name_a as the tag.
			String[] aBereich = new String[] {"Antwort", "ANTMAENGEL", "MAENGELDAT", "bemerk", "anmerk"
					, "erltxt", "erldat", "erlpers"};
		    
			int[] aBool = new int[] {0, 0, 0, 0, 0, 0, 0, 0};

			// Only the first commission row supplies Betrieb and Nutzer; with no commission row or
			// no criterion, no rows are built and rtn stays 0.
			if (crFirma.getCount() != 0 && crCriterium.getCount() != 0) {
				
				crFirma.moveToFirst();
				crCriterium.moveToFirst();

				while (!crCriterium.isAfterLast()) {
				    
					// Kind 8 (photo) elements are left out here, as in the count above, so a
					// criterion holding only photos produces no Zeile.
					whereClauseInfo = "ID_com_tech=? and ID_crit_tech=? and el_kind!=?";
				    whereArgsInfo = new String[] {message_com_tech, crCriterium.getString(crCriterium.getColumnIndex("ID_crit_tech"))
				    		, "8"};
				    
				    crInfo = MainActivity.db.query("element", null, whereClauseInfo, whereArgsInfo, null, null, null);

				    if (crInfo.getCount() > 0) {
				    	
				    	Element child;
					    
						// Zeile element
					    Element rowElement = doc.createElement("Zeile");
					    rootElement.appendChild(rowElement);

					    // Betrieb element
					    child = doc.createElement("Betrieb");
					    child.appendChild(doc.createTextNode(crFirma.getString(crFirma.getColumnIndex("com_CompNr"))));
					    rowElement.appendChild(child);

					    // IDKriterium element
					    child = doc.createElement("IDKriterium");
					    child.appendChild(doc.createTextNode(crCriterium.getString(crCriterium.getColumnIndex("ID_crit"))));
					    rowElement.appendChild(child);

					    // Datum element
					    child = doc.createElement("Datum");
					    child.appendChild(doc.createTextNode(message_PDate));
					    rowElement.appendChild(child);

					    // Merkmal element
					    child = doc.createElement("Merkmal");
					    child.appendChild(doc.createTextNode(crCriterium.getString(crCriterium.getColumnIndex("crit_kind"))));
					    rowElement.appendChild(child);

					    // crit_LastUpdt holds underscore-separated parts in the order year, month,
					    // day, hour, minute, second. For "yyyy_3_7_14_05_09", ErfDatum becomes
					    // "7.03.yyyy" and ErfZeit "14:05:09", and the month is padded to two
					    // digits.
					    String[] aDat = crCriterium.getString(crCriterium.getColumnIndex("crit_LastUpdt")).split("_");
					    String mVal = "";
					    // With fewer than 3 parts ErfDatum stays empty, and with fewer than 6
					    // parts ErfZeit stays empty; both elements are still appended.
					    if (aDat.length >= 2) {
						    mVal = VarTools.PAd(Integer.toString(Integer.parseInt(aDat[1])), "0", 2, true);
					    }
					    
					    // ErfDatum element
					    child = doc.createElement("ErfDatum");
					    if (aDat.length >= 3) {
						    child.appendChild(doc.createTextNode(aDat[2] + "." + mVal + "." + aDat[0]));
					    }
					    rowElement.appendChild(child);

					    // ErfZeit element
					    child = doc.createElement("ErfZeit");
					    if (aDat.length >= 6) {
						    child.appendChild(doc.createTextNode(aDat[3] + ":" + aDat[4] + ":" + aDat[5]));
					    }
					    rowElement.appendChild(child);

					    // Nutzer element
					    child = doc.createElement("Nutzer");
					    child.appendChild(doc.createTextNode(crFirma.getString(crFirma.getColumnIndex("com_person"))));
					    rowElement.appendChild(child);

					    // Memo1 element
					    child = doc.createElement("Memo1");
					    child.appendChild(doc.createTextNode(crCriterium.getString(crCriterium.getColumnIndex("crit_Memo1"))));
					    rowElement.appendChild(child);

					    // Bew_Typ element
					    child = doc.createElement("Bew_Typ");
					    child.appendChild(doc.createTextNode(crCriterium.getString(crCriterium.getColumnIndex("crit_eval"))));
					    rowElement.appendChild(child);
						
					    crInfo.moveToFirst();
					    
					    while (!crInfo.isAfterLast()) {
					    	String sRead;
				    		String sName = "";
				    	
				    		if (crInfo.getInt(crInfo.getColumnIndex("el_kind")) >= 0
				    				&& crInfo.getInt(crInfo.getColumnIndex("el_kind"))<= aBereich.length - 1) {
				    			sName = aBereich[crInfo.getInt(crInfo.getColumnIndex("el_kind"))];
				    			aBool[crInfo.getInt(crInfo.getColumnIndex("el_kind"))] = 1;
				    		} else {
			    				sName = crInfo.getString(crInfo.getColumnIndex("el_name_a"));
				    		}
									
							// Only list-type criteria (kinds 0, 6 and 13) whose element has kind 0
							// are rewritten below; every other value is written exactly as stored.
							Integer v_crit_el = crCriterium.getInt(crCriterium.getColumnIndex("crit_kind"));
							Integer v_el_el = crInfo.getInt(crInfo.getColumnIndex("el_kind"));

				    		sRead = crInfo.getString(crInfo.getColumnIndex("el_values"));

				    		// lists stored as "key;text;;;key;text" are written as their texts only
			    			if ((v_crit_el == 6 || v_crit_el == 0 || v_crit_el == 13) && v_el_el == 0) {
			    				sRead = sRead.trim();
			    		    	if (sRead.length() != 0) {
			    		    		// Example: "1;Ja;;;2;Nein" gives "Ja; Nein" for crit kind 13
			    		    		// and "Ja\nNein" for kinds 0 and 6. An item without ";" is
			    		    		// kept whole.
			    		    		String[] aNfo = sRead.split(";;;");
					    			sRead = "";
			    		    		String sSep = "";
			    		    		int i;
			    		        	for (i = 0; i < aNfo.length; i++) {
			    		        		String[] aItem = aNfo[i].split(";");
			    		        		if (aItem.length == 1) {
			    		        			sRead += sSep + aItem[0];
			    		        		} else {
			    		        			sRead += sSep + aItem[1];
			    		        		}
			    		        		// The separator is set after the first item, so nothing is
			    		        		// put before it.
			    		        		sSep = v_crit_el == 13 ? "; " : "\n";
			    		        	}
			    		    	}
			    		    } 

						    // name element
						    child = doc.createElement(sName);
						    child.appendChild(doc.createTextNode(sRead));
						    rowElement.appendChild(child);
						    
						    // createElement returns a node here, so rtn becomes 1 as soon as any
						    // element has been written.
						    if (child != null) {
						    	rtn = 1;
						    }
						    
						    crInfo.moveToNext();
						    
					    }
					    
				    }
				    
				    crInfo.close();
				
					crCriterium.moveToNext();
					
				}				

			}
			
		} catch (ParserConfigurationException e) {
			rtn = 0;
			e.printStackTrace();
		}

		// Both cursors are closed after the try, whether or not the parser setup failed.
		crCriterium.close();
		crFirma.close();

		String sFNamen = getString(R.string.general_message_titel_message);
		String sFMess = getString(R.string.web_XML_success);
		String sFError = getString(R.string.web_XML_not_success);

		// The file is written only when data was collected. Success then stamps com_date_XML with
		// the current time.
		if (rtn != 0 && doc != null) {
			FileTools.delExternalFileGo(this, fNameXmlOld, fPfad);
			FileTools.makeExternalTextFile(this, fNameXml, "/Mais_audit/Ausgabe/" + message_com
					, null, false, "XML", doc, sFNamen, sFMess, sFError);

			String CalDef = VarTools.CalendarToStr(Calendar.getInstance(), "_", true);
			int rtn2 = 0;
			try {
				rtn2 = MainActivity.cDB_commission.updt_commission_OneField(getBaseContext(), MainActivity.db, message_com_tech, "com_date_XML", CalDef);        
			} catch (Exception e) {
				e.printStackTrace();
			}

			// When the stamp was stored, the main list row and the header are refreshed and the
			// PDF button is hidden. The header and button changes are posted because this runs off
			// the UI thread.
			if (rtn2 > 0) {
				String[] aItem = MainActivity.setStatusTextForItem(getBaseContext(), message_com_tech, null);
				MainActivity.setStatusItem(getBaseContext(), MainActivity.listView, aItem, message_com_tech);
				final String[] aString = setStatusTextForHeader(this, message_com_tech);				
				Header2.post(new Runnable() {
					@Override
					public void run() {
						Header2.setText(aString[1]);
					}
				});
				
				pdfButton.post(new Runnable() {
					@Override
					public void run() {
						pdfButton.setVisibility(View.INVISIBLE);
					}
				});
			}
			
		}
		
		// rtn 0 means no Zeile received any element, or the parser could not be set up.
		if (rtn == 0) {
		    CommonTools.getMessageBox(this, getString(R.string.general_message_titel_message)
		    		, getString(R.string.web_XML_no_data));
		} else {
			if (doc == null) {
			    CommonTools.getMessageBox(this, getString(R.string.general_message_titel_message)
			    		, getString(R.string.web_XML_failed));
			}
		}
	
	}

	/**
	 * Bridge object for the page. context is the activity itself, and UI work started here is
	 * posted to views or given a Looper because these methods do not run on the UI thread.
	 */
	public class JSInterface
	{
	    Context context;
		/**
		 * Once set, it stays true for this bridge object, but it is only checked while startStatus
		 * is still 0.
		 */
		protected boolean doInvisible = false;
		Uri imageUri;
		View view;
	 
	    JSInterface(Context c){
	        context = c;
	    }

		/**
		 * Each call starts a new thread that handles one answer. A check sequence runs first, and
		 * each check runs only while rtn is still 0. If all pass and el_kind is not 9, the row is
		 * saved; after that, the camera opens for a "Foto" element of kind 8 and the signature
		 * screen for a "Sign" element of kind 9.
		 */
		@JavascriptInterface
	    public void do_send(final String ID_crit, final String ID_crit_HTML, final String crit_text, final String crit_kind, final String crit_kind_a, final String crit_eval, final String crit_Memo1
	    		, final String ID_el, final String el_kind, final String el_name_a, final String el_val, final String el_kind_a, final String el_values) {
	    	
	    	final TextView textView = (TextView)findViewById(R.id.web_text_no_save);
	    	final ImageView imageXML = (ImageView)findViewById(R.id.web_XML);
	    	final ImageView imagePDF = (ImageView)findViewById(R.id.web_pdf);
	    	
	    	Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					// The thread gets its own Looper so Toast and the message boxes can be created
					// off the UI thread. The Looper is registered so onDestroy can quit it.
					Looper.prepare();
					// The looper serves this thread's toast and message boxes until the screen ends.
					synchronized (sendLoopers) {
						sendLoopers.add(Looper.myLooper());
					}
					
					int rtn = 0;
					
					// This block runs only on the first call since onCreate. If the "not saved"
					// text is visible and crit_kind is 999999, the value prep_send sends, rtn
					// becomes -1 and nothing is saved; the text is hidden and a toast confirms.
					if (getStartStatus() == 0) {
					
						if (textView.getVisibility() == View.VISIBLE) {
							if (crit_kind != null && Integer.valueOf(999999).equals(VarTools.StrToInt(crit_kind))) {
								rtn = -1;
								doInvisible = true;
							}
						}

					    if (doInvisible) {
							textView.post(new Runnable() {
								@Override
								public void run() {
									textView.setVisibility(View.INVISIBLE);
								}
							});

							Toast.makeText(context, context.getText(R.string.web_save_ok), Toast.LENGTH_SHORT).show();
					    }
					    
					    setStartStatus(1);
				    
					}
					
					if (rtn == 0) {
						// The first failing check shows its error box and raises rtn, which skips
						// all later checks and the database work.
						if (ID_crit == null || ID_crit_HTML == null || crit_text == null || crit_kind == null
								|| crit_kind_a == null || crit_eval == null || crit_Memo1 == null || ID_el == null 
								|| el_kind == null || el_name_a == null || el_val == null || el_kind_a == null || el_values == null) {
						    CommonTools.getMessageBox(thisActivity, getString(R.string.general_message_titel_error)
						    		, getString(R.string.web_error_values_null));
						    rtn++;
						}
					}

					if (rtn == 0) {
						// Missing JavaScript values arrive as the literal string "undefined".
						if (ID_crit.equals("undefined") || ID_crit_HTML.equals("undefined") || crit_text.equals("undefined")
								|| crit_kind.equals("undefined") || crit_kind_a.equals("undefined") || crit_eval.equals("undefined")
								|| crit_Memo1.equals("undefined") || ID_el.equals("undefined") || el_kind.equals("undefined")
								|| el_name_a.equals("undefined") || el_val.equals("undefined") || el_kind_a.equals("undefined")
								|| el_values.equals("undefined")) {
						    CommonTools.getMessageBox(thisActivity, getString(R.string.general_message_titel_error)
						    		, getString(R.string.web_error_values_undefined));
						    rtn++;
						}
					}

					if (rtn == 0) {
						// StrToInt gives null for text that is not a number, and such a value is
						// rejected here.
						if (VarTools.StrToInt(crit_kind) == null || VarTools.StrToInt(crit_kind_a) == null || VarTools.StrToInt(crit_eval) == null 
								|| VarTools.StrToInt(el_kind) == null || VarTools.StrToInt(el_kind_a) == null) {
						    CommonTools.getMessageBox(thisActivity, getString(R.string.general_message_titel_error)
						    		, getString(R.string.web_error_values_int_null));
						    rtn++;
						}
					}
					
					if (rtn == 0) {
						// Only crit kinds 0, 1, 3, 5, 6, 13 and 15 are accepted; for example "2"
						// is rejected.
						if (!(crit_kind.equals("0") || crit_kind.equals("1") || crit_kind.equals("3")|| crit_kind.equals("5") || crit_kind.equals("6")
								|| crit_kind.equals("13") || crit_kind.equals("15"))) {
						    CommonTools.getMessageBox(thisActivity, getString(R.string.general_message_titel_error)
						    		, getString(R.string.web_error_values_wrong_crit_kind));
						    rtn++;
						}
					}
					
				    // Kind 9 (signature) is not saved here; it only leads to do_sign below.
				    if (rtn == 0 && !el_kind.equals("9")) {

				    	Cursor crFirma = MainActivity.db.query("commission", null, "ID_com_tech=?"
								, new String[] {message_com_tech}, null, null, null);

						// A criterion is matched within the commission by ID_crit, crit_kind and
						// crit_eval together.
						String whereClause2 = "ID_com_tech=? and ID_crit=? and crit_kind=? and crit_eval=?";
					    String[] whereArgs2 = new String[] {message_com_tech, ID_crit, crit_kind, crit_eval};

						// One timestamp is shared by the criterion, the element and the
						// commission's com_DT_LastUpdt.
						String CalDef = VarTools.CalendarToStr(Calendar.getInstance(), "_", true);
				    	
						if (crFirma.getCount() != 0) {
			
							crFirma.moveToFirst();
						    
						    // The criterion, element and commission writes are committed only when
						    // each returned a value above 0. Otherwise endTransaction in the
						    // finally block rolls all of them back.
						    MainActivity.db.beginTransaction();
						    
						    try {
				    		    Cursor crCriterium = MainActivity.db.query("criterion", null, whereClause2, whereArgs2, null, null, null);
							    
				    		    String ID_crit_tech;
				    		    
							    // A new criterion gets a fresh UUID and mode 1, with CalDef as
							    // both first and last update. An existing one is rewritten in mode
							    // 2 with its stored fields and crit_FirstUpdt, a new last update,
							    // and the new memo only when that memo is not blank.
							    if (crCriterium.getCount() == 0) {
							    	
							    	ID_crit_tech = UUID.randomUUID().toString();
									rtn = MainActivity.cDB_commission.updt_criterion(getBaseContext(), 1, MainActivity.db
											, ID_crit_tech, ID_crit, ID_crit_HTML, message_com_tech, crit_text, VarTools.StrToInt(crit_kind)
											, VarTools.StrToInt(crit_kind_a), CalDef, CalDef, VarTools.StrToInt(crit_eval), crit_Memo1);
							    	
							    } else {
							    	
							    	crCriterium.moveToFirst();
							    	
							    	String sCrit_Memo1 = crCriterium.getString(crCriterium.getColumnIndex("crit_Memo1"));
							    	if (crit_Memo1.trim().length() != 0) {
							    		sCrit_Memo1 = crit_Memo1;
							    	}
				
							    	ID_crit_tech = crCriterium.getString(crCriterium.getColumnIndex("ID_crit_tech"));
									rtn = MainActivity.cDB_commission.updt_criterion(getBaseContext(), 2, MainActivity.db
											, crCriterium.getString(crCriterium.getColumnIndex("ID_crit_tech"))
											, crCriterium.getString(crCriterium.getColumnIndex("ID_crit"))
											, crCriterium.getString(crCriterium.getColumnIndex("ID_crit_HTML"))
											, crCriterium.getString(crCriterium.getColumnIndex("ID_com_tech"))
											, crCriterium.getString(crCriterium.getColumnIndex("crit_text"))
											, crCriterium.getInt(crCriterium.getColumnIndex("crit_kind"))
											, crCriterium.getInt(crCriterium.getColumnIndex("crit_kind_a"))
											, crCriterium.getString(crCriterium.getColumnIndex("crit_FirstUpdt"))
											, CalDef, crCriterium.getInt(crCriterium.getColumnIndex("crit_eval"))
											, sCrit_Memo1);
						    	
							    }
							    
							    if (el_kind != null && el_name_a != null) {
									// Example: ID_crit_HTML "K_12" with kind "6" and eval "1"
									// gives photoData_ID_el "FotoCount_12_6_1".
									// photoData_el_values keeps the picture count from before the
									// camera opens, so writePhotoShoot can see a change.
									String[] tmp = ID_crit_HTML.split("_");
							    	if (el_kind.equals("8") && el_name_a.equals("Foto") && tmp.length >= 2) {
							    		photoData_crit_kind = crit_kind;
								    	photoData_ID_el = "FotoCount_" + tmp[1] + "_" + crit_kind + "_" + crit_eval;
								    	photoData_ID_el_tech = null;
								    	photoData_el_kind = el_kind;
								    	photoData_ID_crit = ID_crit;
								    	photoData_ID_crit_tech = ID_crit_tech;
								    	photoData_crit_eval = crit_eval;
								    	photoData_el_values = getPicCount(message_com, ID_crit, crit_kind, crit_eval).toString();
								    	photoData_el_val = el_val;
							    	} else {
							    		setPhotoDataNull();
							    	}
							    } else {
							    	setPhotoDataNull();
							    }

							    if (rtn > 0) {
							    	
							    	String sID_el;
							    	// For crit kind 15 the element is keyed by ID_crit, so each
							    	// such criterion has one element; other kinds use the page's
							    	// ID_el.
							    	if (crit_kind.equals("15")) {
								    	sID_el = ID_crit;
							    	} else {
								    	sID_el = ID_el;
							    	}
							    	
						    	    String whereClause = "ID_com_tech=? and ID_crit_tech=? and ID_el=?";
								    String[] whereArgs = new String[] {message_com_tech, ID_crit_tech, sID_el};
						    	    Cursor crElement = MainActivity.db.query("element", null, whereClause, whereArgs, null, null, null);

						    	    String ID_el_tech;
								    // A new element gets a fresh UUID and mode 1. An existing one
								    // keeps its stored kind, name, el_kind_a and first update, and
								    // takes the new el_val, el_values and last update.
								    if (crElement.getCount() == 0) {
								    	ID_el_tech = UUID.randomUUID().toString();
										rtn = MainActivity.cDB_commission.updt_element(getBaseContext(), 1, MainActivity.db
												, ID_el_tech, sID_el, ID_crit_tech, message_com_tech, VarTools.StrToInt(el_kind)
												, el_name_a, el_val, VarTools.StrToInt(el_kind_a), el_values, CalDef, CalDef);
								    } else {
								    	crElement.moveToFirst();
								    	ID_el_tech = crElement.getString(crElement.getColumnIndex("ID_el_tech"));
										rtn = MainActivity.cDB_commission.updt_element(getBaseContext(), 2, MainActivity.db
								    		, crElement.getString(crElement.getColumnIndex("ID_el_tech"))
											, crElement.getString(crElement.getColumnIndex("ID_el"))
											, ID_crit_tech
											, crElement.getString(crElement.getColumnIndex("ID_com_tech"))
											, crElement.getInt(crElement.getColumnIndex("el_kind"))
											, crElement.getString(crElement.getColumnIndex("el_name_a"))
											, el_val
											, crElement.getInt(crElement.getColumnIndex("el_kind_a"))
											, el_values, crElement.getString(crElement.getColumnIndex("el_FirstUpdt"))
											, CalDef);
								    }

								    crElement.close();
								    
							    	// The element's technical ID is now known and completes the
							    	// pending photo data.
							    	photoData_ID_el_tech = ID_el_tech;
									
							    }

								if (rtn > 0) {
									rtn = MainActivity.cDB_commission.updt_commission_OneField(getBaseContext(), MainActivity.db, message_com_tech, "com_DT_LastUpdt", CalDef);
								}
							    
							    if (rtn > 0) {
							    	MainActivity.db.setTransactionSuccessful();
							    } else {
							    	// Negative results are set to 0 so the success checks below
							    	// treat them as failures.
							    	rtn = 0;
							    }

							    crCriterium.close();
							    
							} catch (Exception e1) {
								Log.e("Save values", e1.toString());
								rtn = 0;
							} finally {
							    MainActivity.db.endTransaction();
							}
							
						}
						
						crFirma.close();
					    
						if (rtn != 0) {

							imageXML.post(new Runnable() {
						        @Override
						        public void run() {
						        	imageXML.setVisibility(View.VISIBLE);
						        }
						    });
							
					    	imagePDF.post(new Runnable() {
						        @Override
						        public void run() {
									if (MainActivity.appModus == 1) {
										imagePDF.setVisibility(View.VISIBLE);
									}
						        }
						    });

					    	// True for every save except the "Foto" element of kind 8. A photo
					    	// resets the commission's XML state later, in writePhotoShoot, once
					    	// the picture count has changed.
					    	if (!el_kind.equals("8") || el_name_a.equals("Foto") == false) {
						    	setBackComListItem(context, message_com_tech, message_com);						    	
						    }
					    	
						}
						
				    }

				    // The camera starts whenever the element is a kind 8 "Foto", whatever the
				    // outcome of the save.
				    if (el_kind != null && el_name_a != null) {
				    	if (el_kind.equals("8") && el_name_a.equals("Foto")) {
				    		do_photo(ID_crit, crit_kind, crit_eval);
				    	}
				    }

				    if (el_kind != null && el_name_a != null) {
				    	if (el_kind.equals("9") && el_name_a.equals("Sign")) {
				    		do_sign(context, ID_crit, crit_kind, crit_eval, crit_text);
				    	}
				    }
				    
				    // Blocks this thread, serving its toasts and message boxes, until onDestroy
				    // quits the Looper.
				    Looper.loop();
				 
				}
			});
	    	
	    	thread.start();
	    	
	    }

	    @JavascriptInterface
	    public void actualizeHTML() {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					
					CommonTools.ShowWebPage(mWebView);
				
				    Cursor crElement = MainActivity.db.query("element", null, "ID_com_tech=?"
				    		, new String[] {message_com_tech}, null, null, null);
					
				    // Stays 1 unless a loadUrl call throws. Only then does the "not refreshed"
				    // text stay visible and no toast appear.
				    int rtn = 1;
				    
				    if (crElement.getCount() != 0) {
				    	
					    crElement.moveToFirst();
					    
					    while (!crElement.isAfterLast()) {
					    	
						    String whereClause = "ID_com_tech=? and ID_crit_tech=?";
						    String[] whereArgs = new String[] {message_com_tech, crElement.getString(crElement.getColumnIndex("ID_crit_tech"))};
						    
						    Cursor crCriterium = MainActivity.db.query("criterion", null, whereClause, whereArgs, null, null, null);
						    
						    if (crCriterium.getCount() != 0) {
					    	
							    crCriterium.moveToFirst();
							    
							    int Typ = crElement.getInt(crElement.getColumnIndex("el_kind"));
							    String criTyp = crCriterium.getString(crCriterium.getColumnIndex("crit_kind"));
							    String Typ2 = crElement.getString(crElement.getColumnIndex("el_kind"));
							    String spalte = crElement.getString(crElement.getColumnIndex("el_val"));
							    
							    String sID_El_Tech = "", sVal = "";
							    
						    	String[] tmp = crCriterium.getString(crCriterium.getColumnIndex("ID_crit_HTML")).split("_");
							    
							    // Photo elements send the current number of picture files on disk
							    // instead of the stored value, under the FotoCount_ ID that
							    // do_send builds.
							    if (Typ == 8 && tmp.length >= 2) {

							    	sID_El_Tech = "FotoCount_" + tmp[1] + "_" + crCriterium.getString(crCriterium.getColumnIndex("crit_kind"))
							    			+ "_" + crCriterium.getString(crCriterium.getColumnIndex("crit_eval"));
							    	sVal = getPicCount(message_com, crCriterium.getString(crCriterium.getColumnIndex("ID_crit"))
							    			, crCriterium.getString(crCriterium.getColumnIndex("crit_kind"))
							    			, crCriterium.getString(crCriterium.getColumnIndex("crit_eval"))).toString();

								} else {
						    	    if (criTyp.equals("15")) {
								    	sID_El_Tech = crCriterium.getString(crCriterium.getColumnIndex("ID_crit_HTML"));
							    	} else {
								    	sID_El_Tech = crElement.getString(crElement.getColumnIndex("ID_el"));
							    	}
							    	sVal = crElement.getString(crElement.getColumnIndex("el_values"));
							    	
							    	// Stored values are escaped because they go into a quoted
							    	// JavaScript argument. criTyp and Typ2 are inserted without
							    	// quotes as numbers.
							    	sVal = VarTools.EscapeJavaScriptFunctionParameter(sVal);
								    
							    	setPhotoDataNull();

							    } 
							    
								try {
							    	mWebView.loadUrl("javascript:do_GetData(" + criTyp + ",\"" + sID_El_Tech + "\"," + Typ2 + ",\"" + sVal + "\",\"" + spalte + "\")");
							    }
							    catch(Exception ex){
							    	rtn = -1;
									ex.printStackTrace();
								}
							    
							}
							
						    crCriterium.close();
						    
						    crElement.moveToNext();
						    
					    }
					    
				    }

					if (rtn == 1) {
				    	TextView textView = (TextView)findViewById(R.id.web_text_no_actualize);
				    	textView.setVisibility(View.INVISIBLE);

				    	Toast.makeText(context, context.getText(R.string.web_actualize_ok), Toast.LENGTH_SHORT).show();
				    } 

				    crElement.close();
				    
					// Hides the first element named img_klapp on the page.
					mWebView.loadUrl("javascript:document.getElementsByName(\"img_klapp\")[0].style.visibility=\"hidden\"");
				}
			});
	    }

	    @JavascriptInterface
	    public void startPS(String ID_crit, String crit_kind, String crit_eval, String crit_text) {
		    String whereClause = "ID_com_tech=? and ID_crit=? and crit_kind=? and crit_eval=?";
		    String[] whereArgs = new String[] {message_com_tech, ID_crit, crit_kind, crit_eval};
		    
		    Cursor crCriterium = MainActivity.db.query("criterion", null, whereClause, whereArgs, null, null, null);
		    
		    if (crCriterium.getCount() != 0) {
	    	
			    crCriterium.moveToFirst();
			    
			    String whereClause2 = "ID_com_tech=? and ID_crit_tech=? and el_kind=?";
			    String[] whereArgs2 = new String[] {message_com_tech, crCriterium.getString(crCriterium.getColumnIndex("ID_crit_tech"))
			    		, "8"};
			    
			    Cursor crElement = MainActivity.db.query("element", null, whereClause2, whereArgs2, null, null, null);
	    	    			    
			    if (crElement.getCount() != 0) {
			    	
			    	crElement.moveToFirst();
			    	photoData_crit_kind = crCriterium.getString(crCriterium.getColumnIndex("crit_kind"));
			    	String[] tmp = crElement.getString(crElement.getColumnIndex("ID_el")).split("_");
			    	photoData_ID_el_tech = crElement.getString(crElement.getColumnIndex("ID_el_tech"));
			    	photoData_el_kind = crElement.getString(crElement.getColumnIndex("el_kind"));
			    	photoData_el_values = getPicCount(message_com, ID_crit, crit_kind, crit_eval).toString();
			    	photoData_ID_crit = crCriterium.getString(crCriterium.getColumnIndex("ID_crit"));
			    	photoData_ID_crit_tech = crCriterium.getString(crCriterium.getColumnIndex("ID_crit_tech"));
			    	photoData_crit_eval = crCriterium.getString(crCriterium.getColumnIndex("crit_eval"));
			    	photoData_el_val = crElement.getString(crElement.getColumnIndex("el_val"));

			    	// photoData_ID_el is set only when ID_el contains an underscore. Without it,
			    	// the field keeps its earlier value, which may be null, and then
			    	// writePhotoShoot does nothing.
			    	if (tmp.length >= 2) {
				    	photoData_ID_el = "FotoCount_" + tmp[1] + "_" + photoData_crit_kind + "_" + photoData_crit_eval;
			    	}
			    }
			    
			    crElement.close();		    
			    
			}

		    crCriterium.close();
		    
			mWebLayout.post(new Runnable() {
				@Override
				public void run() {
					
			        // The bitmap matches the layout's current size. The background, or white when
			        // there is none, is drawn first, and the views are drawn over it.
			        screenBitmap = Bitmap.createBitmap(mWebLayout.getWidth(), mWebLayout.getHeight(), Bitmap.Config.RGB_565);
			        Canvas canvas  = new Canvas(screenBitmap);
			        Drawable bgDrawable = mWebLayout.getBackground();
			         
			        if (bgDrawable != null) {
			            bgDrawable.draw(canvas);
			        } else {
			            canvas.drawColor(Color.WHITE);
			        }
			        
			        mWebLayout.draw(canvas);
					ImageView screen = (ImageView)findViewById(R.id.web_screen);
					screen.setImageBitmap(screenBitmap);

			        Intent intent = new Intent(context, PSActivity.class);
			        intent.putExtra("crit_text", crit_text);
			        intent.putExtra("ID_crit", ID_crit);
			        intent.putExtra("crit_kind", crit_kind);
			        intent.putExtra("crit_eval", crit_eval);
			        intent.putExtra("ComNr", message_com);

			        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				    
			        context.startActivity(intent);

				}
			});

	    }
	    
	    @JavascriptInterface
	    public void startXML() {
	    	doXML();
	    }
	}

	public static int getStartStatus() {
		return startStatus;
	}

	public static void setStartStatus(int startStatus) {
		WebActivity.startStatus = startStatus;
	}

	/**
	 * MainActivity.getStatus must return at least three strings. The result is {status code,
	 * header text}, where the text is part 1, the separator and part 2, plus an XML note when the
	 * code is "3", plus the system and company names.
	 */
	public static String[] setStatusTextForHeader(Context context, String ID_com_tech) {
		String[] aString = new String[] {"", ""};
		String[] bString = MainActivity.getStatus(context, ID_com_tech);
		aString[0] = bString[0];
		aString[1] = bString[1] + context.getString(R.string.web_header_separator) + bString[2];
		if (aString[0].equals("3")) {
		    aString[1] += context.getString(R.string.web_XML_short_message);
		}
		aString[1] += ", "+ message_system + ", " + message_CompName;
		return aString;
	}
	
	/**
	 * The Timer thread may not touch views, so the tick runs on the UI thread.
	 */
	private void TimerMethod() {
		this.runOnUiThread(Timer_tick);
	}
	
	/**
	 * Replaces both warning texts with their "_2" versions and colour. Visibility is not changed,
	 * so a warning already hidden stays hidden.
	 */
	private Runnable Timer_tick = new Runnable() {
		@Override
		public void run() {
			
		    TextView textView = (TextView)findViewById(R.id.web_text_no_actualize);
		    TextView textView2 = (TextView)findViewById(R.id.web_text_no_save);

	    	textView.setText(getString(R.string.web_error_actualize_2));
	    	textView.setTextColor(getResources().getColor(R.color.web_error_foreground_2));

	    	textView2.setText(getString(R.string.web_error_save_2));
	    	textView2.setTextColor(getResources().getColor(R.color.web_error_foreground_2));

		}
	};
	
	/**
	 * Counts the files in the commission folder whose names start with ComNr_IDcrit_kind_eval_ and
	 * that FileTools.getRightFileType accepts with type 1. The trailing "_" keeps ID_crit "1" from
	 * matching files of ID_crit "12".
	 */
	private Integer getPicCount(String ComNr, String ID_crit, String crit_kind, String crit_eval) {
		
	    // java.io.File collapses the doubled separator, so this is the same folder that do_photo
	    // writes to.
	    File file = new File(Environment.getExternalStorageDirectory() + "//Mais_audit/Ausgabe/" + ComNr);
	    File[] files;
	    
	    Integer Zaehler = 0;
		files = CommonTools.getFiles(0, file);
		// A null or empty listing, as for a folder not created yet, counts as 0.
		if (files != null && files.length != 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					if (	files[i].getName().startsWith(ComNr + "_" + ID_crit + "_" + crit_kind + "_" + crit_eval 
							 + "_")) {
						// ext prüfen
						if (FileTools.getRightFileType(1, files[i])) {
							Zaehler += 1;
						}
					}
				}
			}
		}
		
		return Zaehler;

	}
	
	/**
	 * Clearing any one field is enough to stop writePhotoShoot from acting, and all of them are
	 * cleared together.
	 */
	private void setPhotoDataNull() {
    	photoData_crit_kind = null;
    	photoData_ID_el = null;
    	photoData_ID_el_tech = null;
    	photoData_el_kind = null;
    	photoData_el_values = null;
    	photoData_el_val = null;
    	photoData_ID_crit = null;
    	photoData_ID_crit_tech = null;
    	photoData_crit_eval = null;
	}
	
	/**
	 * Runs in onResume. If the criterion's only element is this photo element and both the stored
	 * and the current count are 0, no picture was kept, so the element row is deleted and an empty
	 * value is sent. If the count changed, the new count is sent and the XML state reset. An
	 * unchanged count sends nothing. In every case the pending data is then cleared.
	 */
	private void writePhotoShoot() {
		
	    if ((photoData_crit_kind == null || photoData_ID_el == null || photoData_ID_el_tech == null
    		|| photoData_el_kind == null || photoData_el_values == null || photoData_el_val == null 
    		|| photoData_ID_crit == null || photoData_ID_crit_tech == null || photoData_crit_eval == null) == false){

		    String sCount;
		    boolean rtnB = true;
    	    
		    Cursor crElement = MainActivity.db.query("element", new String[] {"ID_el"}
	    		, "ID_crit_tech=?"
	    		, new String[] {photoData_ID_crit_tech}, null, null, null);
		    
		    Cursor crElement2 = MainActivity.db.query("element", new String[] {"ID_el"}
	    		, "ID_crit_tech=? and el_kind=?"
	    		, new String[] {photoData_ID_crit_tech, "8"}, null, null, null);

		    sCount = getPicCount(message_com, photoData_ID_crit, photoData_crit_kind, photoData_crit_eval).toString();
		    
	    	// Example: a criterion with just a photo element, stored count "0" and no files yet
	    	// gives sCount "0", so the element is deleted.
	    	if (crElement.getCount() == 1 && crElement2.getCount() == 1
	    		&& photoData_el_values.equals(sCount) && sCount.equals("0")) {

	    		photoData_el_values = "";

	    		MainActivity.cDB_commission.del_element_single(getBaseContext(), MainActivity.db, photoData_ID_el_tech);		    		
	    		
	    	} else {
	    		// Example: stored count "2" and a new picture on disk gives "3"; the page then
	    		// receives 3 and the commission's XML stamp is cleared.
	    		if (photoData_el_values.equals(sCount) == false) {
	    			photoData_el_values = getPicCount(message_com, photoData_ID_crit, photoData_crit_kind, photoData_crit_eval).toString();
					setBackComListItem(getBaseContext(), message_com_tech, message_com);
	    		} else {
	    			rtnB = false;
	    		}
	    		
	    	}

	    	crElement.close();
	    	crElement2.close();

	    	if (rtnB == true) {
	    		try {
	
	    	    	mWebView.loadUrl("javascript:do_GetData(" + photoData_crit_kind + ",\"" + photoData_ID_el + "\"," + photoData_el_kind + ",\"" + photoData_el_values + "\",\"" + photoData_el_val + "\")");

	    		} catch(Exception ex){
					ex.printStackTrace();
	    		}
	    	}

	    	setPhotoDataNull();

		}
	    
	}
	
	/**
	 * Uses message_com_tech for the query. The XML button shows when any non-photo element exists,
	 * and the PDF button only when MainActivity.appModus is 1 as well.
	 */
	private void setXMLCreatable(String ID_com_tech) {
	    Cursor crElement = MainActivity.db.query("element", new String[] {"ID_el"}
    		, "ID_com_tech=? and el_kind!=?"
    		, new String[] {message_com_tech, "8"}, null, null, null);

	    boolean bCreate = crElement.getCount() == 0 ? false : true;
	    ImageView fXML = (ImageView)findViewById(R.id.web_XML);
	    ImageView fPDF = (ImageView)findViewById(R.id.web_pdf);
	    
	    if (bCreate) {
	    	fXML.setVisibility(View.VISIBLE);
			if (MainActivity.appModus == 1) {
				fPDF.setVisibility(View.VISIBLE);
			}
	    } else {
	    	fXML.setVisibility(View.INVISIBLE);
	    	fPDF.setVisibility(View.INVISIBLE);
	    }

	    crElement.close();

	}
	
	/**
	 * Called after data changes. It deletes the commission's XML output, clears com_date_XML, sets
	 * com_DT_LastUpdt to now, and refreshes the main list row and the header; the header is posted
	 * because callers include do_send's worker thread.
	 */
	private void setBackComListItem(Context context, String ID_com_tech, String ComNr) {
		String CalDef = VarTools.CalendarToStr(Calendar.getInstance(), "_", true);
		MainActivity.delXMLOfCommission(message_com);
		try {
			MainActivity.cDB_commission.updt_commission_OneField(getBaseContext(), MainActivity.db, message_com_tech, "com_date_XML", null);
			MainActivity.cDB_commission.updt_commission_OneField(getBaseContext(), MainActivity.db, message_com_tech, "com_DT_LastUpdt", CalDef);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String[] aItem = MainActivity.setStatusTextForItem(context, ID_com_tech, null);
		MainActivity.setStatusItem(context, MainActivity.listView, aItem, ID_com_tech);
		
		final String[] aString = setStatusTextForHeader(context, ID_com_tech);				
		Header2.post(new Runnable() {
			@Override
			public void run() {
				Header2.setText(aString[1]);
			}
		});
		
	}


	public void getPDF(View view) {

		startActivity(new Intent(this, PDFActivity.class));
		
	}

	
	/**
	 * Called from do_send's worker thread, so the snapshot and the start of SignActivity are
	 * posted to the layout, which runs them on the UI thread. The capture is the same as in
	 * startPS.
	 */
	public void do_sign(final Context context, final String ID_crit, final String crit_kind, final String crit_eval, final String crit_text) {
		mWebLayout.post(new Runnable() {
			@Override
			public void run() {
				
		        screenBitmap = Bitmap.createBitmap(mWebLayout.getWidth(), mWebLayout.getHeight(), Bitmap.Config.RGB_565);
		        Canvas canvas  = new Canvas(screenBitmap);
		        Drawable bgDrawable = mWebLayout.getBackground();
		         
		        if (bgDrawable != null) {
		            bgDrawable.draw(canvas);
		        } else {
		            canvas.drawColor(Color.WHITE);
		        }
		        
		        mWebLayout.draw(canvas);
				ImageView screen = (ImageView)findViewById(R.id.web_screen);
				screen.setImageBitmap(screenBitmap);

		        Intent intent = new Intent(context, SignActivity.class);
		        intent.putExtra("crit_text", crit_text);
		        intent.putExtra("ID_crit", ID_crit);
		        intent.putExtra("crit_kind", crit_kind);
		        intent.putExtra("crit_eval", crit_eval);
		        intent.putExtra("ComNr", message_com);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    
		        context.startActivity(intent);

			}
		});

	}

	
}
