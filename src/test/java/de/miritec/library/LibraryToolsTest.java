/*
 * Robolectric tests that drive the library's download tasks, online check, device helpers, file
 * tools and value tools. They run against a loopback HTTP server, a self-signed HTTPS server and
 * scratch files on emulated external storage. setUp builds a fresh Activity and starts the HTTP
 * server on a free port, url() builds every download address from that port, and tearDown stops
 * the server. Local broadcasts from the library are recorded as strings in the shared received
 * list, which listen() and the inline receivers fill and the assertions read in arrival order. The
 * LocationManager shadow named in @Config lets the location helper register its GPS status
 * listener under the SDK that Robolectric runs.
 */
package de.miritec.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.miritec.library.cast.C_Location;
import de.miritec.library.cast.C_Simple_receiver;
import de.miritec.library.cast.C_message_with_contact;
import de.miritec.library.cast.C_stream;
import de.miritec.library.cast.C_stream_doc_no_show;
import de.miritec.library.cast.C_stream_pdf;
import de.miritec.library.cast.C_stream_pdf_no_show;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.cast.CastTools;
import de.miritec.library.common.ActivityTools;
import de.miritec.library.common.C_ConnectionChangeReceiver;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.CalendarTools;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Crypter_mais;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.ImageTools;
import de.miritec.library.common.Permissions;
import de.miritec.library.common.R;
import de.miritec.library.common.VarTools;
import de.miritec.library.hardware.flashlight;
import de.miritec.library.sqlite.Work_db;
import de.miritec.mais_audit1.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

/** The library's downloads, online check, device helpers and tools, used as a caller would, on inputs of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LibraryToolsTest.GpsStatusLocationManager.class)
public class LibraryToolsTest {
    /**
     * Android refuses GpsStatus listeners only to apps that target SDK 31 or later; Robolectric's
     * LocationManager refuses them on every app from SDK 31 on. This app targets 28.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        /**
         * Returning true reports a successful registration without storing the listener, so the
         * location helper proceeds but never gets a GPS status event.
         */
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        /**
         * A no-op counterpart to the add above, so removing a listener touches no shadow state
         * that the add never set.
         */
        @Implementation
        @Override
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    /**
     * Every broadcast heard in a test, one string per event in arrival order; JUnit builds a new
     * instance per test, so entries never carry over.
     */
    private final List<String> received = new ArrayList<>();
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Only the side effects of Host.prepare() are kept; the closeable it returns is closed at
        // once.
        Host.prepare().close();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the system pick a free port, read back later in url(); a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /empty gets no body; every other path gets a sentence naming the path, encoded in
            // windows-1252, so decoding it in another charset would break the exact-string
            // assertions below.
            byte[] body = path.equals("/empty") ? new byte[0]
                    : ("Inhalt von " + path + " für Prüfer").getBytes(Charset.forName("windows-1252"));
            // For HttpServer a length of -1 means no body follows, while 0 would mean chunked
            // output of unknown length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            // Closing the response body ends the exchange and lets the client finish reading.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds an absolute URL from the address and port the server actually bound, so tests never
     * depend on a fixed port.
     */
    private URL url(String path) throws Exception {
        return new URL("http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path);
    }

    /**
     * Records the bare event name when the broadcast has no extras, else event:result:extra "0";
     * for example "pdf:1:null" means result "1" with no extra "0".
     */
    private void listen(String event) {
        LocalBroadcastManager.getInstance(activity).registerReceiver(new C_Simple_receiver() {
            @Override
            protected void doSomeThing(Bundle extras) {
                received.add(extras == null ? event : event + ":" + extras.getString("result") + ":" + extras.getString("0"));
            }
        }, new android.content.IntentFilter(event));
    }

    /** a PDF download into folder/liste.pdf that shows nothing and broadcasts pdf2 */
    private C_stream_pdf_no_show quietPdf(File folder) {
        // The receiver is registered before the task exists, so the broadcast cannot arrive before
        // anyone listens.
        listen("pdf2");
        C_stream_pdf_no_show quiet = new C_stream_pdf_no_show();
        quiet.setContext(activity);
        quiet.setFileName("liste.pdf");
        // destinationPath and streamEvent are plain fields, set directly; the file name goes
        // through its setter.
        quiet.destinationPath = folder.getPath();
        quiet.streamEvent = "pdf2";
        return quiet;
    }

    @Test
    public void downloadsBroadcastTheirResultAndSaveTheirFiles() throws Exception {
        // The three-argument doSomeThing also hands over the task's string extras, recorded here
        // as result:stream:[extras].
        LocalBroadcastManager.getInstance(activity).registerReceiver(new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] extras) {
                received.add(result + ":" + stream + ":" + Arrays.toString(extras));
            }
        }, new android.content.IntentFilter("text"));
        C_stream text = new C_stream();
        text.setContext(activity);
        text.setStreamEvent("text");
        // aString comes back as the extras of the broadcast, which the first assertion expects as
        // [Liste, 7].
        text.aString = new String[] {"Liste", "7"};
        // Two URLs are given, and the expected entry holds only the text of /b, so the broadcast
        // carries the content of the last URL read.
        text.execute(url("/a"), url("/b"));
        // The download runs off the main thread, so the test waits until the broadcast has landed
        // in received.
        Host.waitFor(() -> !received.isEmpty());
        assertEquals("1:Inhalt von /b für Prüfer:[Liste, 7]", received.get(0));

        // This receiver overrides the two-argument doSomeThing, so only result and stream are
        // recorded.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result) {
                received.add(result + ":" + stream);
            }
        }, new android.content.IntentFilter("streamEvent_HTML_"));
        C_stream form = new C_stream();
        form.setContext(activity);
        form.setStreamEvent("streamEvent_HTML_");
        // A double quote in art must come out as &quot; inside the form's value attribute, or the
        // generated HTML would end the attribute early.
        form.art = "a\"b";
        form.execute(url("/c"));
        Host.waitFor(() -> received.size() == 2);
        // The stream event streamEvent_HTML_ makes the task wrap the page in a posting form, with
        // the page text just before the closing form tag.
        assertTrue(received.get(1), received.get(1).startsWith("1:<form name=form method=post action="));
        assertTrue(received.get(1), received.get(1).contains("name=art value=\"a&quot;b\"")
                && received.get(1).endsWith("Inhalt von /c für Prüfer</form>"));

        // The test does not create this folder, so the file read at the end works only if the PDF
        // task writes into it.
        File folder = new File(Environment.getExternalStorageDirectory(), "Downloads-Test");
        listen("pdf");
        C_stream_pdf pdf = new C_stream_pdf();
        pdf.setContext(activity);
        pdf.setFileName("plan.pdf");
        pdf.destinationPath = folder.getPath();
        pdf.streamEvent = "pdf";
        pdf.execute(url("/plan.pdf"));
        Host.waitFor(() -> received.size() == 3);
        // Result 1 and no extra "0", since the plain PDF task was given no id.
        assertEquals("pdf:1:null", received.get(2));
        // Read back as windows-1252 to prove that the saved bytes are exactly the bytes the server
        // sent.
        assertEquals("Inhalt von /plan.pdf für Prüfer", new String(Files.readAllBytes(new File(folder, "plan.pdf").toPath()), "windows-1252"));
        // After saving, C_stream_pdf opens a viewer: a PDF type, a content URI rather than a file
        // path, and a read grant so the other app can open it.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        C_stream_pdf_no_show quiet = quietPdf(folder);
        // The id comes back as extra "0" of the broadcast, giving "pdf2:1:17".
        quiet.idPDF = "17";
        quiet.execute(url("/liste.pdf"));
        listen("doc");
        C_stream_doc_no_show doc = new C_stream_doc_no_show();
        doc.setContext(activity);
        doc.setFileName("notiz.txt");
        doc.destinationPath = folder.getPath();
        doc.streamEvent = "doc";
        doc.idDoc = "18";
        doc.doctype = "txt";
        // Both quiet downloads run at the same time, so the check below uses contains and not the
        // order of arrival.
        doc.execute(url("/notiz.txt"));
        Host.waitFor(() -> received.size() == 5);
        assertTrue(received.toString(), received.contains("pdf2:1:17") && received.contains("doc:1:18"));
        assertTrue(new File(folder, "liste.pdf").length() > 0 && new File(folder, "notiz.txt").length() > 0);
        // The viewer intent was already taken at 267, so null proves that neither no-show task
        // started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadsReportOfflineAndLeaveNoEmptyFile() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Downloads-Test");
        URL dead = url("/x");
        // The URL is built while the server still runs, then the server is stopped, so the
        // connection is refused.
        server.stop(0);
        quietPdf(folder).execute(dead);
        Host.waitFor(() -> !received.isEmpty());
        // Result -2 with no id marks the offline case.
        assertEquals("pdf2:-2:null", received.get(0));
        // A failed download must not leave a file behind that later code could take for a finished
        // download.
        assertFalse(new File(folder, "liste.pdf").exists());
        // endsWith allows text before the offline message in the toast.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.lib_pdf_async_error_offline)));
    }

    /** a TLS server of this test's own, with a certificate that keytool makes for 127.0.0.1 */
    private static SSLContext selfSigned(File dir) throws Exception {
        File store = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "geheim1").inheritIO().start();
        // A non-zero exit code would leave no usable store, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "geheim1".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "geheim1".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust manager is built from the same store, so a client using this context trusts
        // exactly this server's certificate and no other.
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use the default source of randomness.
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    @Test
    public void onlineCheckAsksTheServerOfTheSetting() throws Exception {
        SSLContext tls = selfSigned(Files.createTempDirectory("tls").toFile());
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> {
            // Every path answers 200 with no body and closes the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        https.start();
        String address = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        // The default HTTPS socket factory is JVM-wide; it is saved here and restored in finally
        // so later tests keep the default trust.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        ImageView online = new ImageView(activity);
        ImageView offline = new ImageView(activity);
        try {
            // a certificate nobody trusts: the retry with the maker's certificate, which is not here, ends in the error path
            List<String> results = new ArrayList<>();
            LocalBroadcastManager.getInstance(activity).registerReceiver(new C_stream_receiver() {
                @Override
                protected void doSomeThing(String stream, Integer result) {
                    results.add(result.toString());
                }
            }, new android.content.IntentFilter("tls"));
            C_stream stream = new C_stream();
            stream.setContext(activity);
            stream.setStreamEvent("tls");
            stream.execute(new URL(address));
            Host.waitFor(() -> !results.isEmpty());
            // Exactly one broadcast with result -3, the code for this failed TLS case.
            assertEquals(Arrays.asList("-3"), results);

            // the device trusts the server: online
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            // The system property miritec.server sets which server the online check asks, here
            // this test's HTTPS server.
            System.setProperty("miritec.server", address);
            assertTrue(CommonTools.getConnectionStatus(activity));
            // onlineStatus returns the state and also switches the two images: the online one
            // visible, the offline one invisible.
            assertTrue(DisplayTools.onlineStatus(activity, online, offline));
            assertEquals(View.VISIBLE, online.getVisibility());
            assertEquals(View.INVISIBLE, offline.getVisibility());

            // With the server gone, the same call returns false and swaps the two images.
            https.stop(0);
            assertFalse(DisplayTools.onlineStatus(activity, online, offline));
            assertEquals(View.INVISIBLE, online.getVisibility());
            assertEquals(View.VISIBLE, offline.getVisibility());
        } finally {
            // Restored whether or not an assertion failed, so no global setting leaks into other
            // tests.
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
            System.clearProperty("miritec.server");
            https.stop(0);
        }

        // no network at all: offline without asking
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network both checks answer false before any request is made.
        assertFalse(CommonTools.getConnectionStatus(activity));
        assertFalse(CommonTools.isOnline(activity));

        listen("bc_NetworkStatusChanged");
        // onReceive is called directly instead of sending the system broadcast; the receiver
        // passes the change on as the local broadcast bc_NetworkStatusChanged with no extras, so
        // listen records the bare name.
        new C_ConnectionChangeReceiver().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Local broadcasts are delivered through the main looper, so it must run before received
        // is read.
        Host.idle();
        assertEquals(Arrays.asList("bc_NetworkStatusChanged"), received);
    }

    @Test
    public void deviceHelpers() throws Exception {
        // Location permissions are granted before C_Location is built, so it can ask for updates
        // at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        // The progress overlay is placed in layout; null means there is no earlier overlay to
        // replace.
        C_EndlessProgress progress = new C_EndlessProgress(activity, layout, null);
        progress.run();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new C_Simple_receiver() {
            @Override
            protected void doSomeThing(Bundle extras) {
                // Reads the extras under the key names the location helper uses, so the recorded
                // string reads latitude/longitude/provider.
                received.add(extras.getDouble("latitude") + "/" + extras.getDouble("londitude") + "/" + extras.getString("provider"));
            }
        }, new android.content.IntentFilter("fix"));
        new C_Location(activity, true, "fix", 5000L, progress);
        // After 1.1 s of main-looper time the overlay's subtext counts down: the wait text, one
        // digit, a space, then the word for seconds, as the regex below requires.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(((TextView) layout.findViewById(R.id.endless_progess_subtext)).getText().toString()
                .matches(activity.getString(R.string.lib_location_wait) + "\\d " + activity.getString(R.string.lib_general_seconds)));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        fix.setTime(System.currentTimeMillis());
        // A fresh GPS fix with the current time goes to every listener; the helper broadcasts it
        // on "fix", giving "52.5/13.4/gps".
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.idle();
        assertEquals(Arrays.asList("52.5/13.4/gps"), received);

        Camera camera = Camera.open();
        // setFlash switches the flash mode of the camera's parameters between torch and off.
        flashlight.setFlash(camera, true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flashlight.setFlash(camera, false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        camera.release();

        // With a number and a text, sms builds a smsto: URI and puts the text in the sms_body
        // extra.
        CastTools.sms(activity, "0170123", "Audit fertig");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:0170123", sms.getDataString());
        assertEquals("Audit fertig", sms.getStringExtra("sms_body"));
        // Without arguments, sms opens the messaging app by its MIME type and sets no number.
        CastTools.sms(activity);
        assertEquals("vnd.android-dir/mms-sms", shadowOf(activity).getNextStartedActivity().getType());

        new C_message_with_contact(activity, "Hotline", "Bitte anrufen", "OK", "Anrufen", "0123456", 18);
        // In this dialog the negative button is the one that calls: it starts ACTION_CALL with a
        // tel: URI of the given number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0123456", call.getDataString());

        File dir = new File(Environment.getExternalStorageDirectory(), "Bilder");
        dir.mkdirs();
        // Scratch files of each type; only the intents are checked, so the PDF and text files need
        // no valid content.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "foto.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(new File(dir, "plan.pdf").toPath(), new byte[] {'%'});
        Files.write(new File(dir, "notiz.txt").toPath(), new byte[] {'n'});
        CommonTools.showPDF(dir, "plan.pdf", activity);
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
        CommonTools.showDoc(dir, "notiz.txt", activity);
        Intent doc = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", doc.getType());
        assertEquals("content", doc.getData().getScheme());
        CommonTools.showPic(dir, "foto.jpg", activity);
        assertEquals("image/*", shadowOf(activity).getNextStartedActivity().getType());
        CommonTools.editPic(dir, "foto.jpg", activity);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content", edit.getData().getScheme());
        // The edit intent passes its own URI as EXTRA_OUTPUT, so the editor writes back into the
        // same file.
        assertEquals(edit.getData(), edit.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        int wanted = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with wanted checks that all three flags are set and allows any others.
        assertEquals(wanted, edit.getFlags() & wanted);
        // For a missing file no activity is started; a toast reports it instead.
        CommonTools.showPDF(dir, "fehlt.pdf", activity);
        assertEquals(activity.getString(R.string.main_PDF_download_impossible_3), ShadowToast.getTextOfLatestToast());

        assertFalse(CommonTools.hasPermission(Manifest.permission.CALL_PHONE, activity));
        CommonTools.requestPermission(Manifest.permission.CALL_PHONE, Permissions.CALL_PHONE, activity);
        // requestPermission uses the enum's value as the request code, so the answer can be
        // matched to CALL_PHONE.
        assertEquals(Permissions.CALL_PHONE.getValue(), shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(CommonTools.hasPermission(Manifest.permission.CALL_PHONE, activity));

        View cover = new View(activity);
        layout.addView(cover, new RelativeLayout.LayoutParams(10, 10));
        // Mode 1 sizes the view to the display; getDisplayPx gives height first, then width, hence
        // the order in the expected array.
        DisplayTools.showView(activity, cover, 1);
        assertArrayEquals(DisplayTools.getDisplayPx(activity), new int[] {cover.getLayoutParams().height, cover.getLayoutParams().width});
        // Mode 0 collapses the view by setting its width to 0.
        DisplayTools.showView(activity, cover, 0);
        assertEquals(0, cover.getLayoutParams().width);

        View button = new View(activity);
        ImageView blink = new ImageView(activity);
        // showActionStart hides and disables the button and shows the blink image with an
        // animation; showActionEnd undoes both and clears the animation.
        DisplayTools.showActionStart(activity, button, blink);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertFalse(button.isClickable());
        assertEquals(View.VISIBLE, blink.getVisibility());
        assertNotNull(blink.getAnimation());
        DisplayTools.showActionEnd(activity, button, blink);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isClickable());
        assertEquals(View.INVISIBLE, blink.getVisibility());
        assertNull(blink.getAnimation());

        // Called from a background thread; join makes sure the post is done before idle runs the
        // posted toast on the main looper.
        Thread worker = new Thread(() -> DisplayTools.showToastInMainThread(activity, "aus dem Hintergrund", false));
        worker.start();
        worker.join();
        Host.idle();
        assertEquals("aus dem Hintergrund", ShadowToast.getTextOfLatestToast());

        DisplayTools.doWiFiSettings(activity);
        assertEquals("com.android.settings.wifi.WifiSettings", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filesAreWrittenListedCopiedAndDeleted() throws Exception {
        // The leading slash is relative to the external storage root, and both nested folders are
        // made in one call.
        assertTrue(FileTools.createExternalDirectory("/Prüfung/Texte"));
        File folder = new File(Environment.getExternalStorageDirectory(), "Prüfung/Texte");
        assertTrue(folder.isDirectory());

        FileTools.makeExternalTextFile(activity, "liste.txt", "/Prüfung/Texte", new String[] {"Zeile 1", "Zeile 2"},
                false, "TXT", null, "Meldung", "geschrieben", "nicht geschrieben");
        File text = new File(folder, "liste.txt");
        assertEquals(Arrays.asList("Zeile 1", "Zeile 2"), Files.readAllLines(text.toPath()));
        // an existing file is only overwritten after the question
        FileTools.makeExternalTextFile(activity, "liste.txt", "/Prüfung/Texte", new String[] {"neu"},
                false, "TXT", null, "Meldung", "geschrieben", "nicht geschrieben");
        // The second write hits an existing file, so it only opens a question dialog and leaves
        // the old lines in place until the positive button is pressed.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.FileTools_makeExternalTextFile_overwrite), shadowOf(question).getTitle().toString());
        assertEquals(Arrays.asList("Zeile 1", "Zeile 2"), Files.readAllLines(text.toPath()));
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Arrays.asList("neu"), Files.readAllLines(text.toPath()));

        // A DOM document built in memory and written as XML; the check expects the elements in
        // UTF-8 with no whitespace between them.
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        xml.appendChild(xml.createElement("Checkliste")).appendChild(xml.createElement("Zeile")).setTextContent("Boden");
        FileTools.makeExternalTextFile(activity, "liste.xml", "/Prüfung/Texte", null, true, "XML", xml, "Meldung", "ok", "nein");
        String written = new String(Files.readAllBytes(new File(folder, "liste.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("<Checkliste><Zeile>Boden</Zeile></Checkliste>"));

        File copy = new File(folder, "kopie.txt");
        assertTrue(FileTools.copyFile(text, copy));
        assertEquals(Arrays.asList("neu"), Files.readAllLines(copy.toPath()));
        try (FileOutputStream out = new FileOutputStream(new File(folder, "bild.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(folder, "unter").mkdir();
        // The folder now holds five entries: three text files, bild.png and the subfolder unter;
        // type 1 selects only the picture.
        File[] pictures = FileTools.getFilesOfAType(1, folder);
        assertEquals(1, pictures.length);
        assertEquals("bild.png", pictures[0].getName());
        // Type 1 of getFiles counts the four files and leaves out the subfolder, while type 2
        // returns the directories, here unter.
        assertEquals(4, CommonTools.getFiles(1, folder).length);
        assertEquals("unter", CommonTools.getFiles(2, folder)[0].getName());

        // char set and property lines of an HTML file
        File page = new File(folder, "seite.htm");
        // The page declares its charset in a meta tag, announces two entries in anzahl and holds
        // entries with umlauts and ß, so a wrong charset would garble them.
        Files.write(page.toPath(), ("<!DOCTYPE html>\n<meta charset=\"windows-1252\">\nanzahl=2;\neintrag[0]=\"Größe\";\n"
                + "eintrag[1]=\"Maß\";\n").getBytes(Charset.forName("windows-1252")));
        String charSet = FileTools.getHTML5CharSet(activity, page.getPath());
        assertEquals("windows-1252", charSet);
        assertEquals("<!DOCTYPE html>", FileTools.getCharSetBufferedReader(page.getPath(), charSet).readLine());
        // The result holds the head rows, the announced values in index order, an empty entry, the
        // tail rows and a final empty entry.
        assertArrayEquals(new String[] {"Kopf", "Größe", "Maß", "", "Ende", ""}, FileTools.getHTMLTextArray(activity, charSet,
                new String[] {"Kopf"}, new String[] {"Ende"}, page.getPath(), "anzahl", "eintrag[", "=", "="));
        // fewer values than announced
        Files.write(page.toPath(), "<!DOCTYPE html>\nanzahl=3;\neintrag[0]=\"Größe\";\n".getBytes(Charset.forName("windows-1252")));
        // Three entries are announced but one is found: the second slot holds the incomplete
        // message and the third stays empty.
        assertArrayEquals(new String[] {"Größe", activity.getString(R.string.FileTools_getTextArray_incomplete), ""},
                FileTools.getHTMLTextArray(activity, charSet, null, null, page.getPath(), "anzahl", "eintrag[", "=", "="));

        // the app's assets go out to a folder
        File help = new File(Environment.getExternalStorageDirectory(), "Hilfe");
        help.mkdirs();
        // A null return comes with the copied help page, found by its text in the target folder.
        assertNull(FileTools.syncronizeFiles(activity, "help", help.getPath()));
        assertTrue(new String(Files.readAllBytes(new File(help, "hilfe.htm").toPath()), StandardCharsets.UTF_8).contains("Hilfe zum Audit"));

        // Returns 1 once the file is deleted; this path has no leading slash but a trailing one.
        assertEquals(Integer.valueOf(1), FileTools.delExternalFileGo(activity, "kopie.txt", "Prüfung/Texte/"));
        assertFalse(copy.exists());
        // a folder with a subfolder stays; deleteFoldersWithSubfolders removes it all
        assertEquals(-2, FileTools.deleteFolder(folder));
        // deleteFolder still removed the four files; only the subfolder unter is left.
        assertEquals(1, folder.list().length);
        FileTools.deleteFoldersWithSubfolders(folder);
        assertFalse(folder.exists());
        // A folder with only files in it is removed and 0 is returned.
        assertEquals(0, FileTools.deleteFolder(help));
        assertFalse(help.exists());
    }

    @Test
    public void valuesDatesImagesAndStoredSettings() {
        Calendar day = Calendar.getInstance();
        // clear() sets every field to zero, milliseconds included, so only the fields set below
        // count.
        day.clear();
        day.set(2026, Calendar.DECEMBER, 17, 9, 5, 3);
        // true gives a four-digit year, false a two-digit one, with the same separator between all
        // six fields.
        assertEquals("2026_12_17_09_05_03", VarTools.CalendarToStr(day, "_", true));
        assertEquals("26.12.17.09.05.03", VarTools.CalendarToStr(day, ".", false));
        // Compared in whole seconds, since the string carries no milliseconds.
        assertEquals(day.getTimeInMillis() / 1000, VarTools.StrAToCalendar("2026_12_17_09_05_03", "_").getTimeInMillis() / 1000);
        // Two parts are too few for a date, so the parse gives null; month 13 gives null too.
        assertNull(VarTools.StrAToCalendar("17.12", "\\."));
        // Calendar months count from 0, so the month 12 in the string maps to DECEMBER.
        assertEquals(Calendar.DECEMBER, VarTools.StrAToCalendar("17.12.2026", "\\.").get(Calendar.MONTH));
        assertNull(VarTools.StrAToCalendar("17.13.2026", "\\."));
        assertEquals("17.12.2026", VarTools.DateToStrText(day, true));
        assertEquals("17.12.2026 09:05", VarTools.DateTimeToStrText(day, true, false));
        // Pads "7" with "0" on the left until it is 4 characters long.
        assertEquals("0007", VarTools.PAd("7", "0", 4, true));
        assertArrayEquals(new int[] {2, -1, 0}, VarTools.StrToIntA("2_-1_0", "_"));
        assertEquals("2_-1_0", VarTools.IntAToStr(new int[] {2, -1, 0}, "_"));
        assertNull(VarTools.StrToInt("zwei"));
        // Single quote, double quote and line feed each get a backslash, so the value can stand
        // inside a JavaScript string.
        assertEquals("it\\'s \\\"neu\\\"\\n", VarTools.EscapeJavaScriptFunctionParameter("it's \"neu\"\n"));
        assertEquals("auditcheck_4711", VarTools.FileWithoutExtension("auditcheck_4711.htm"));
        // The extension comes back in capitals and without its dot.
        assertEquals("HTM", VarTools.FileExtension("auditcheck_4711.htm"));

        assertEquals(activity.getString(R.string.lib_general_day_name_thursday), CalendarTools.getGermanDayName(activity, day));
        assertEquals(52, CalendarTools.getWeeksOfYear(2026));   // US weeks, Robolectric's locale
        // The array holds the first day of the week as year, month, day, then the last day; the
        // last day must be the first plus six days.
        int[] week = CalendarTools.getYearMonthDay4WeekOfYear(2026, 20);
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(week[0], week[1], week[2]);
        start.add(Calendar.DAY_OF_MONTH, 6);
        assertArrayEquals(new int[] {week[3], week[4], week[5]},
                new int[] {start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)});

        // A factor of 2 halves both sides: 40 x 20 becomes 20 x 10.
        Bitmap half = ImageTools.changeBitmapSize(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 2);
        assertEquals(20, half.getWidth());
        assertEquals(10, half.getHeight());

        // The encrypted text must not contain the plain value, and decrypt must give back the
        // whole input unchanged.
        String secret = Crypter_mais.crypt("L=anna?P=Geheim 123?I=abc?R=ARS");
        assertFalse(secret.contains("anna"));
        assertEquals("L=anna?P=Geheim 123?I=abc?R=ARS", Crypter_mais.decrypt(secret));

        Intent intent = new Intent("x").putExtra("a", 1).putExtra("b", "2");
        assertNull(ActivityTools.resetIntentExtras(intent).getExtras());

        // A null path creates a database in memory, gone after close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table t (v text)");
        db.execSQL("insert into t values ('a'), ('b')");
        // a cursor handed in stays the caller's
        Cursor rows = db.rawQuery("select * from t", null);
        // A cursor passed in must stay open, because its owner closes it.
        FileTools.browseTable(db, "", rows);
        assertFalse(rows.isClosed());
        rows.close();
        // Returns the number of rows removed, here 2, and -1 for a table that does not exist.
        assertEquals(Integer.valueOf(2), Work_db.del_table(activity, db, "t"));
        assertEquals(Integer.valueOf(-1), Work_db.del_table(activity, db, "fehlt"));
        db.close();

        // Mode 1 stores the value and answers "done.", mode 0 reads the stored value or the given
        // default, and mode -1 removes it, so the last read falls back to "-".
        assertEquals("done.", CommonTools.handleMemVar(activity, 1, 1, 3, "Nord", ""));
        assertEquals("Nord", CommonTools.handleMemVar(activity, 0, 1, 3, null, "-"));
        CommonTools.handleMemVar(activity, -1, 1, 3, null, null);
        assertEquals("-", CommonTools.handleMemVar(activity, 0, 1, 3, null, "-"));
    }
}
