/*
 * Drives the audit screen end to end under Robolectric, using one audit written in setUp. setUp
 * launches MainActivity, opens that audit through showCom, runs WebActivity from the intent it
 * started and picks up the X1 JavaScript interface. Each test then calls the page's side of the
 * bridge directly (do_send, actualizeHTML, startXML, startPS) or clicks header views. It checks
 * the effects in three places: rows in MainActivity.db, URLs recorded by RecordingWebView, and
 * views or intents of the activities. Work started by bridge calls finishes later, so checks wait
 * through Host.waitFor or follow Host.idle; tearDown closes the server that Host.prepare returned.
 */
package de.miritec.mais_audit1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import de.miritec.library.common.C_CaptureSignatureView;
import de.miritec.stubs.LicenceServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The audit screen, begun behind the login gate: MainActivity opens the database, WebActivity
 * starts with showCom's intent, and the test plays the page's part on the X1 bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuditScreenTest {
    /**
     * Kept so that tearDown can close it, and so can the last test, which closes it early.
     */
    private LicenceServerStandIn server;
    private MainActivity main;
    private WebActivity web;
    /**
     * The object WebActivity registered under the name X1; calling its methods plays the page's
     * part of the bridge.
     */
    private WebActivity.JSInterface page;
    /**
     * The web view's shadow; its urls list records every load in order, including javascript:
     * calls made into the page.
     */
    private RecordingWebView webView;
    /**
     * Output folder for commission 4711, the commission written in setUp; exports and camera
     * pictures are expected here.
     */
    private File out;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        // The page URL is built from this timestamp and the commission number, as the first test
        // checks: auditcheck_ plus the timestamp plus _4711.htm.
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        main = (MainActivity) Host.launch();
        ListView list = main.findViewById(R.id.main_list);
        main.showCom("file:///" + Host.mainFolder().getPath() + "/", (C_main_list_adapter) list.getAdapter().getItem(0));
        web = Host.start(WebActivity.class, shadowOf(main).getNextStartedActivity());
        // Drops intents queued while starting, so later getNextStartedActivity calls see only what
        // each test causes.
        shadowOf(web).clearNextStartedActivities();
        webView = Shadow.extract(web.findViewById(R.id.webview));
        page = (WebActivity.JSInterface) webView.getJavascriptInterface("X1");
        out = new File(Host.mainFolder(), "Ausgabe/4711");
    }

    @After
    public void tearDown() {
        Host.close(server);
    }

    /**
     * Counts all rows of the table, unfiltered, so it sees rows of every criterion and element.
     */
    private static int count(String table) {
        Cursor cursor = MainActivity.db.query(table, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Reads the column from the first commission row, which is the single commission setUp wrote.
     */
    private static String commission(String column) {
        Cursor cursor = MainActivity.db.query("commission", new String[] {column}, null, null, null, null, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    private String header() {
        return ((TextView) web.findViewById(R.id.web_Header2)).getText().toString();
    }

    /**
     * Matches an exact URL anywhere in the recorded history, so an expected javascript: call
     * counts even if later loads followed it.
     */
    private boolean loaded(String url) {
        return webView.urls.contains(url);
    }

    /** an answer as the page sends it: criterion 17 of crit_kind 1, its element of the given kind */
    private void send(String elKind, String elName, String elValues) {
        // Always criterion 17 with crit_kind "1"; the element id joins el_17_ with the kind, so
        // kind "8" gives el_17_8 and kind "0" gives el_17_0.
        page.do_send("17", "crit_17", "Ist der Boden verdichtet?", "1", "0", "1", "",
                "el_17_" + elKind, elKind, elName, "1", "0", elValues);
    }

    /**
     * Returns null while the element table is empty, so it can be polled before the first save
     * lands.
     */
    private static String elementValues() {
        Cursor element = MainActivity.db.query("element", new String[] {"el_values"}, null, null, null, null, null);
        String values = element.moveToFirst() ? element.getString(0) : null;
        element.close();
        return values;
    }

    private void sendAndWait(String elValues) throws InterruptedException {
        send("0", "Antwort", elValues);
        // The wait ends only when the XML button shows and the stored values equal those sent,
        // because both change only after the asynchronous save.
        Host.waitFor(() -> web.findViewById(R.id.web_XML).getVisibility() == View.VISIBLE
                && elValues.equals(elementValues()));
    }

    /** the camera's part: a picture at the output address */
    private static void takePhoto(File photo) throws Exception {
        // Writes a 40 by 30 JPEG at the camera's output path, so the activity finds a picture when
        // it resumes.
        try (FileOutputStream stream = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown since the last reset, which lets callers poll until
        // the expected message appears.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void openLoadsTheAuditAndWarnsAfterThirtySeconds() throws Exception {
        // The first load is the audit page under the base URL given to showCom.
        assertEquals("file:///" + Host.mainFolder().getPath() + "/auditcheck_2026_12_01_10_00_00_4711.htm", webView.urls.get(0));
        // The count starts at 0 of 12 answered, followed by the section and the commission's
        // company.
        assertEquals("0 / 12, Bodenstruktur, Agrar GmbH", header());
        TextView warning = web.findViewById(R.id.web_text_no_save);
        assertEquals(web.getString(R.string.web_text_no_save), warning.getText().toString());
        // Polls for up to 35000 ms, enough to pass the thirty seconds after which the save warning
        // changes text.
        Host.waitFor(() -> warning.getText().toString().equals(web.getString(R.string.web_error_save_2)), 35000);
        assertEquals(web.getString(R.string.web_error_save_2), warning.getText().toString());
        assertEquals(web.getString(R.string.web_error_actualize_2),
                ((TextView) web.findViewById(R.id.web_text_no_actualize)).getText().toString());
    }

    @Test
    public void saveStoresTheAnswerAndTakesBackAnExport() throws Exception {
        // the page's first call after loading hides the "nothing saved" warning
        page.do_send("", "", "", "999999", "", "", "", "", "", "", "", "", "");
        Host.waitFor(() -> web.findViewById(R.id.web_text_no_save).getVisibility() == View.INVISIBLE);
        // That first call, with criterion id 999999 and empty fields, stores no criterion row.
        assertEquals(0, count("criterion"));

        // an exported audit goes back to "in work" on the next answer
        MainActivity.cDB_commission.updt_commission_OneField(web, MainActivity.db,
                web.getIntent().getStringExtra("ID_com_tech"), "com_date_XML", "2026_12_01_11_00_00");
        // Creates a one-byte export in the output folder, so its removal by the next answer can be
        // seen.
        out.mkdirs();
        File export = new File(out, "auditcheck_4711.xml");
        Files.write(export.toPath(), new byte[] {'x'});

        // One answer sets the last update, stores one criterion and one element, clears
        // com_date_XML and deletes the export.
        sendAndWait("1;ja");
        assertNotNull(commission("com_DT_LastUpdt"));
        assertEquals(1, count("criterion"));
        assertEquals(1, count("element"));
        assertNull(commission("com_date_XML"));
        assertFalse(export.exists());
        // The header is refreshed apart from the database write, so the test waits for it before
        // the exact comparison.
        Host.waitFor(() -> header().startsWith("1 / 12"));
        assertEquals("1 / 12, Bodenstruktur, Agrar GmbH", header());

        // The same criterion and element sent again replace the stored values; the element count
        // stays 1.
        sendAndWait("2;nein");
        assertEquals(1, count("element"));
        assertEquals("2;nein", elementValues());
    }

    @Test
    public void faultyAnswersShowTheirMessageAndStoreNothing() throws Exception {
        // the first is the page's first send, while "nothing saved" still shows
        String[][] cases = {
            {"x", "web_error_values_int_null"}, {null, "web_error_values_null"},
            {"undefined", "web_error_values_undefined"}, {"2", "web_error_values_wrong_crit_kind"}};
        for (String[] fault : cases) {
            // Reset per case, so dialogMessage can only match this case's dialog and not one left
            // over from the case before.
            ShadowAlertDialog.reset();
            // Example: fault "2" sends crit_kind "2" with text "Text", while null and "undefined"
            // keep kind "1" and send that value as the criterion text.
            String critKind = fault[0] == null || fault[0].equals("undefined") ? "1" : fault[0];
            String critText = fault[0] == null ? null : fault[0].equals("undefined") ? "undefined" : "Text";
            page.do_send("17", "crit_17", critText, critKind, "0", "1", "", "el_17_0", "0", "Antwort", "1", "0", "1;ja");
            // Looks up the expected string resource by the name given in the case.
            String expected = web.getString(web.getResources().getIdentifier(fault[1], "string", web.getPackageName()));
            Host.waitFor(() -> expected.equals(dialogMessage()));
            assertEquals(expected, dialogMessage());
            // Gives any save that might follow the dialog time to run before the checks that
            // nothing was stored.
            Thread.sleep(200);
            Host.idle();
            // The case's resource name is the assertion message, so a failure shows which fault
            // stored rows.
            assertEquals(fault[1], 0, count("criterion"));
            assertEquals(fault[1], 0, count("element"));
        }
    }

    @Test
    public void actualizeSendsTheStoredValuesToThePage() throws Exception {
        sendAndWait("1;ja");
        // Reloads the page with the stored answer; the expected call carries the element id
        // el_17_0, kind 0 and values 1;ja.
        page.actualizeHTML();
        Host.waitFor(() -> web.findViewById(R.id.web_text_no_actualize).getVisibility() == View.INVISIBLE);
        assertTrue(webView.urls.toString(), loaded("javascript:do_GetData(1,\"el_17_0\",0,\"1;ja\",\"1\")"));
    }

    @Test
    public void xmlExportWritesTheAnswersAndMarksTheAudit() throws Exception {
        sendAndWait("1;ja");
        out.mkdirs();
        // An export under the old name, with the timestamp appended, which startXML must remove.
        File oldName = new File(out, "auditcheck_4711_2026_12_01_10_00_00.xml");
        Files.write(oldName.toPath(), new byte[] {'x'});

        // The click only asks the page to run startXML, so the test then calls page.startXML
        // itself, as the page would.
        web.findViewById(R.id.web_XML).performClick();
        assertTrue(loaded("javascript:startXML()"));
        page.startXML();
        Host.idle();

        String xml = new String(Files.readAllBytes(new File(out, "auditcheck_4711.xml").toPath()), "UTF-8");
        // Each stored answer becomes a Zeile element holding the criterion id and the values.
        assertTrue(xml, xml.contains("<Zeile><Betrieb>K-100</Betrieb><IDKriterium>17</IDKriterium>"));
        assertTrue(xml, xml.contains("<Antwort>1;ja</Antwort></Zeile>"));
        assertFalse(oldName.exists());
        assertNotNull(commission("com_date_XML"));
        // After export the header gains XML between the count and the section.
        assertEquals("1 / 12, XML, Bodenstruktur, Agrar GmbH", header());
        // the list shows the audit among the exported ones
        main.doSwitch(null);
        Host.idle();
        assertTrue(Host.mainRows(main)[0], Host.mainRows(main)[0].endsWith(main.getString(R.string.main_list_status_XML)));
    }

    @Test
    public void photoStartsTheCameraAndCountsThePicture() throws Exception {
        // An element of kind 8 with values 0 makes the activity start the camera for a result.
        send("8", "Foto", "0");
        Host.waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output Uri's path must lie in the commission's output folder.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(out, photo.getParentFile());

        takePhoto(photo);
        // Resuming with a picture in place makes the activity count it and send the page
        // FotoCount_17_1_1 with count 1.
        Host.pauseAndResume(web);
        assertTrue(webView.urls.toString(), loaded("javascript:do_GetData(1,\"FotoCount_17_1_1\",8,\"1\",\"1\")"));
        assertEquals(1, count("element"));
    }

    @Test
    public void photoNotTakenRemovesItsElementAndCriterion() throws Exception {
        send("8", "Foto", "0");
        Host.waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        // Waits until the element row exists, so the resume without a picture has a row to remove
        // along with its criterion.
        Host.waitFor(() -> count("element") == 1);
        Host.pauseAndResume(web);
        assertEquals(0, count("element"));
        assertEquals(0, count("criterion"));
    }

    @Test
    public void photoListShowsThePicturesAndDeletesMarkedOnes() throws Exception {
        send("8", "Foto", "0");
        Host.waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        takePhoto(photo);
        Host.pauseAndResume(web);

        page.startPS("17", "1", "1", "Ist der Boden verdichtet?");
        Host.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(PSActivity.class.getName(), intent.getComponent().getClassName());
        PSActivity ps = Host.start(PSActivity.class, intent);
        // One second of main looper time lets the screen build its list of pictures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ist der Boden verdichtet?", ((TextView) ps.findViewById(R.id.ps_crit_text)).getText().toString());
        ListView list = ps.findViewById(R.id.ps_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Timestamp format: two-digit day and month, four-digit year, three spaces, then hours,
        // minutes and seconds.
        assertTrue(((TextView) row.findViewById(R.id.ps_list_timestamp)).getText().toString().matches("\\d\\d\\.\\d\\d\\.\\d{4} {3}\\d\\d:\\d\\d:\\d\\d"));

        // a tap opens the picture through the FileProvider
        shadowOf(list).performItemClick(0);
        Intent view = shadowOf(ps).getNextStartedActivity();
        assertNotNull(view);
        assertEquals("content", view.getData().getScheme());

        // Marking a row makes the waste basket visible; the confirmation starts with the number of
        // marked files, here 1.
        row.findViewById(R.id.ps_list_delselected).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, ps.findViewById(R.id.ps_waste_basket).getVisibility());
        ps.findViewById(R.id.ps_waste_basket).performClick();
        assertEquals("1 " + ps.getString(R.string.ps_question_delete_file), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(photo.exists());
        assertEquals(0, list.getAdapter().getCount());

        // back before the list is built closes the screen too
        ActivityController<PSActivity> early = Robolectric.buildActivity(PSActivity.class, intent).create().start().resume();
        early.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        early.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(early.get().isFinishing());
    }

    @Test
    public void signatureOpensTheSigningScreen() throws Exception {
        send("9", "Sign", "");
        Host.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
        SignActivity sign = Host.start(SignActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ist der Boden verdichtet?",
                ((TextView) sign.findViewById(R.id.audit1_sign_header_text)).getText().toString());
        assertEquals(sign.getColor(R.color.wws1_audit1__sign__sign_text__shadowcolor),
                ((TextView) sign.findViewById(R.id.audit1__sign__text)).getShadowColor());

        View pad = sign.findViewById(R.id.audit1_sign__sign);
        long now = SystemClock.uptimeMillis();
        // One stroke from (10,10) to (60,40); lifting the pen checks radio button 0.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 60, 40, 0));
        RadioButton signed = sign.findViewById(R.id.audit1_sign__radio0);
        assertTrue(signed.isChecked());
        // a pen's stroke: drawn at its end, white 50 px below it
        Bitmap drawn = ((C_CaptureSignatureView) pad).getBitmap(null);
        // Black where the stroke ends, and white 50 px below it at (60,90).
        assertEquals(Color.BLACK, drawn.getPixel(60, 40));
        assertEquals(Color.WHITE, drawn.getPixel(60, 90));

        // Clearing the pad unchecks the signed radio button again.
        sign.doClear(null);
        assertFalse(signed.isChecked());
        // collapsed to no width, the pad draws on its parent's width
        pad.layout(0, 0, 0, pad.getHeight());
        sign.prepareFinish(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void headerControlsFoldPropertiesPdfAndClose() throws Exception {
        sendAndWait("1");
        // The button toggles: the first click calls klapp_inhalt, the second calls klapp_alle.
        web.findViewById(R.id.web_folder).performClick();
        assertTrue(loaded("javascript:klapp_inhalt()"));
        web.findViewById(R.id.web_folder).performClick();
        assertTrue(loaded("javascript:klapp_alle()"));

        web.doPropList(null);
        Intent props = shadowOf(web).getNextStartedActivity();
        assertEquals(PropListActivity.class.getName(), props.getComponent().getClassName());
        // Element 1 of arrayKey is the file name of the audit page.
        assertEquals("auditcheck_2026_12_01_10_00_00_4711.htm", props.getStringArrayExtra("arrayKey")[1]);

        web.getPDF(null);
        Intent pdf = shadowOf(web).getNextStartedActivity();
        // doSave stores the mail address, so a new PDFActivity from the same intent shows it;
        // doCancel does not store the edit made in the second screen.
        PDFActivity first = Host.start(PDFActivity.class, pdf);
        ((EditText) first.findViewById(R.id.audit1_pdf_edit_email)).setText("pruefer@example.org");
        first.doSave(null);
        PDFActivity second = Host.start(PDFActivity.class, pdf);
        EditText mail = second.findViewById(R.id.audit1_pdf_edit_email);
        assertEquals("pruefer@example.org", mail.getText().toString());
        mail.setText("anders@example.org");
        second.doCancel(null);
        assertTrue(second.isFinishing());
        assertEquals("pruefer@example.org", ((EditText) Host.start(PDFActivity.class, pdf)
                .findViewById(R.id.audit1_pdf_edit_email)).getText().toString());

        // Closing the screen finishes WebActivity.
        web.doFinish(null);
        assertTrue(web.isFinishing());

        // the screen ends with its timer and the threads of the page's saves
        Host.close(server);
        // Each thread named Timer- or running WebActivity$JSInterface code must end within 2000 ms
        // of closing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") || Arrays.toString(thread.getStackTrace()).contains("WebActivity$JSInterface")) {
                thread.join(2000);
                assertFalse(thread.toString(), thread.isAlive());
            }
        }
    }
}
