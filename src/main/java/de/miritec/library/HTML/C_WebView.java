/*
 * A WebView subclass that turns on JavaScript and zoom settings, registers a bridge object under
 * the name "X0", and can hold the page at its smallest zoom. The shared permanentZoomOut flag
 * drives that: onDraw, the inner client's onScaleChanged and, on Android 4.4 and older, a runnable
 * repeating every 500 ms all call zoomOut() until it returns false while the flag is set. A touch
 * listener installed by setTouchPermanentZoomOut clears the flag. checkHeader and simpleFooter
 * hold the opening and closing HTML that callers wrap around their own body markup.
 */
package de.miritec.library.HTML;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/* *************************************************************************************************
 * Klasse C_WebView
 * ------------------------------------------------------------------------------------------------
 * - Einbinden des Javascripts
 * - Zoom-Funktionen
 * ************************************************************************************************/
public class C_WebView extends WebView {

	/**
	 * When true, redraws and scale changes push the zoom back to its minimum. It is public, so
	 * callers can change it directly as well as through setPermanentZoomOut.
	 */
	public boolean permanentZoomOut = false;
	/**
	 * Guard for C_WebViewClient.onPageFinished: 0 means the finish work has not run yet. Nothing
	 * here resets it, so later page loads skip that work unless a caller sets it back to 0.
	 */
	public int firstURLLoad = 0;

	// Header
	public String checkHeader = "";
	public boolean isHeader = false;
	public boolean isHeaderSub = false;

	// Footer
	public String simpleFooter = "</body></html>";

	// Konstruktoren
	public C_WebView(Context context) {
		super(context);
	}

	// Konstruktoren
	public C_WebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	// Konstruktoren
	public C_WebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}

	// Load
	@Override
	public void loadUrl(String s) {
		super.loadUrl(s);
	}

	// OnSize
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
	}

	// Invalidate
	@Override
	public void invalidate() {
		super.invalidate();
	}

	
	/**
	 * Returns JavaScript source, not a call. Evaluated in the page, it reaches the "X0" bridge
	 * only if window.X0 exists, so a view without initNormal runs it without error.
	 */
	public String callJSComplete() {
		return ("if (window.X0){X0.callJSComplete();}");
	}

	// OnDraw
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// zoomOut() returns false once no further zoom-out is possible, so the empty loop stops at
		// minimum scale and pulls back any zoom-in on the next draw.
		if (permanentZoomOut) {
			// Heraus-Zoomen
			while (zoomOut()) {
			}
		}
	}

	// ------------------------------------------------------------------------------
	public void setPermanentZoomOut(boolean yes) {
		this.permanentZoomOut = yes;
	}

	// ------------------------------------------------------------------------------
	public void initNormal(boolean permanentZoomOut) {
		// Without a colour or URL the background becomes 0, fully transparent, and no page is
		// loaded.
		initNormalProceed(permanentZoomOut, null, null);
	}

	// ------------------------------------------------------------------------------
	public void initNormal(boolean permanentZoomOut, Integer bgColorInt, String url) {
		initNormalProceed(permanentZoomOut, bgColorInt, url);
	}

	// ------------------------------------------------------------------------------
	private void initNormalProceed(boolean permanentZoomOut, Integer bgColorInt, String url) {

		// Heraus-Zoomen
		setPermanentZoomOut(permanentZoomOut);

		// JSInterface
		addJavascriptInterface(new JSInterface(), "X0");

		// Java-Script aktivieren
		getSettings().setJavaScriptEnabled(true);

		// Zoom-Controllung
		getSettings().setBuiltInZoomControls(true);

		// setDisplayZoomControls exists from API 11, so pinch zoom stays and the on-screen buttons
		// are hidden only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		}

		// Ausreizen des vorhandenen Platzes
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setUseWideViewPort(true);

		// Scroll-Bar
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setScrollbarFadingEnabled(false);

		// Hintergrundfarbe
		setBackgroundColor(bgColorInt != null ? bgColorInt : 0);

		// HTML-Page laden
		if (url != null) {
			// Loading comes last, so the bridge and settings already apply to this first page.
			loadUrl(url);
		}
	}

	// ------------------------------------------------------------------------------
	public void setUseWideViewPort(boolean flag) {
		getSettings().setUseWideViewPort(flag);
	}

	// ------------------------------------------------------------------------------
	public void setTouchPermanentZoomOut() {
		// Touch beendet das permanente Heraus-Zoomen
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Any touch ends permanent zoom-out; returning false leaves the event unconsumed,
				// so scrolling and pinch zoom still work.
				permanentZoomOut = false;
				return false;
			}
		});
	}

	// ------------------------------------------------------------------------------
	public void setCheckHeader(boolean isHeader, boolean isHeaderSub, String metaExt) {

		// Writes fixed meta tags, then metaExt verbatim (null becomes the text "null"), then
		// "<body>". The header table appears only if a flag is set: isHeader adds a 50 px row with
		// an empty div "wws1_checkHeader", isHeaderSub a 25 px row with "wws1_checkHeaderSub".
		this.checkHeader = ""
			+ "<html><head><meta charset=\"iso-8859-1\">\r\n"
			+ "<meta name=\"author\" content=\"Beispiel GmbH\">\r\n"
			+ "<meta name=\"copyright\" content=\"(c) Beispiel GmbH, Musterstadt\"\r\n"
			+ "><meta name=\"description\" content=\"Beispiel GmbH, Musterstadt. Systemhaus für elektronische Kommunikation, elektronische Identifikation und Software.\">\r\n"
			+ "<meta name=\"keywords\" lang=\"de\" content=\"Software, Kommunikation, Checkliste\">\r\n"
			+ "<meta charset=\"iso-8859-1\">\r\n"
			+ metaExt
			+ "<meta name=\"viewport\" content=\"width=device-width\">\r\n"
			+ "<title>Beispiel WWS App</title>\r\n"
			+ "</head>\r\n"
			+ "<body>\r\n"
			+ ((isHeader || isHeaderSub) ? ("" 
				+ "<table style=\"width: 100%;\">\r\n" 		
				+ (isHeader ? "<tr>\r\n<td height=\"50\"><div id=\"wws1_checkHeader\" style=\"font-size: 30px; font-weight: bold; color: black; text-align: center;\"></div></td>\r\n</tr>\r\n" : "")
				+ ((isHeaderSub) ? "<tr>\r\n<td height=\"25\"><div id=\"wws1_checkHeaderSub\" style=\"font-size: 25px; color: black; text-align: center;\"></div></td>\r\n</tr>\r\n" : "")
				+ "</table>\r\n"
			 ) : "");
	}

	// ---------------------------------------------------------------
	public class C_WebViewClient extends WebViewClient {
		/**
		 * Above Android 4.4 zoom-out is enforced here. The cast requires this client to be
		 * attached to a C_WebView.
		 */
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);

			// Wenn Android größer 19, dann Zoom hier
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && ((C_WebView) view).permanentZoomOut) {
				while (view.zoomOut()) {
				}
			}
		}

		/**
		 * onPageFinished may fire several times per load; firstURLLoad lets the hook and timer
		 * start only once.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// Um Doppelaufrufe zu verhindern, da dieses Event mehrfach ausgeführt wird!
			if (firstURLLoad == 0) {
				firstURLLoad = 1;
				doSomethingAfterPageFinish(); 

				// Wenn Android kleiner oder gleich 19 / Kitkat 4.4
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					final Handler mZoomHandler = new Handler();
					Runnable mZoomRunner = new Runnable() {
						public void run() {

							// Heraus-Zoomen
							if (permanentZoomOut) {
								while (zoomOut()) {
								}
								// Re-posts itself only while the flag stays set; once a touch
								// clears it, the next run neither zooms nor re-posts, ending the
								// loop.
								mZoomHandler.postDelayed(this, 500);
							}
						}
					};
					// The first run is immediate, on the thread that called onPageFinished.
					mZoomRunner.run();
				}
			}
		}

		/**
		 * Empty; subclasses override it to act once after the first finished page.
		 */
		protected void doSomethingAfterPageFinish() {
		}
	}

	// -------------------------------------------------------------------------------------------------------------------------------------
	public class JSInterface {
		/**
		 * Target of the callJSComplete() snippet. The annotation makes it callable from JavaScript
		 * on API 17 and above; here it does nothing.
		 */
		@JavascriptInterface
		public void callJSComplete() { }
	}
}
