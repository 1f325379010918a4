/*
 * Tests the audit list of MainActivity over .htm files that Host.writeAudit puts into the main
 * folder. It covers how files become rows and records, the filter between audits in work and
 * exported ones, and deletion of marked audits with their records and export folders. It also
 * covers replacement of older versions, the offer at start to delete old audits, the properties
 * screen, and the new-audit screen built from a template. Rows are compared as the strings
 * Host.mainRows joins, and database state is read through the static MainActivity.db. Each test
 * gets a new server in setUp, and tearDown ends every activity that was started.
 */
package de.miritec.mais_audit1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.miritec.library.common.VarTools;
import de.miritec.stubs.LicenceServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    private LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        Host.close(server);
    }

    /**
     * Builds the expected row of an audit from Host.comData with no criterion worked on. For
     * ("Agrar GmbH", "4711", 12) it gives "Agrar GmbH; Bodenstruktur, 4711; Betrieb; 01.12.2026; 0
     * von 12 Kriterien bearbeitet", where the 12 matches comData[16].
     */
    private static String inWork(String company, String comNr, int questions) {
        return company + "; Bodenstruktur, " + comNr + "; Betrieb; 01.12.2026; 0 von " + questions + " Kriterien bearbeitet";
    }

    /**
     * Returns the adapter's item at the position, which carries the audit's ID_com_tech and file
     * name for looking up its records.
     */
    private static C_main_list_adapter item(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.main_list);
        return (C_main_list_adapter) list.getAdapter().getItem(position);
    }

    /**
     * Clicks the check box of a newly built row view for the position. The tests then see the mark
     * through the waste basket and the delete question.
     */
    private static void mark(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.main_list);
        list.getAdapter().getView(position, null, list).findViewById(R.id.main_list_check).performClick();
    }

    /**
     * Counts the records in the table that belong to one audit by its ID_com_tech, reading the
     * static database the activity opened.
     */
    private static int rows(String table, String comTech) {
        Cursor cursor = MainActivity.db.query(table, null, "ID_com_tech=?", new String[] {comTech}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the button of the newest dialog and then runs the main looper, so that whatever the
     * click posts, such as the result dialog, is shown before the next assertion.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void startListsValidAndFaultyAudits() throws Exception {
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"), "Fläche: 12 ha");
        // Leaving the auditor empty is the only difference between this audit's header values and
        // the first one's.
        Host.writeAudit("2026_12_02_10_00_00", Host.comData("4712", "Hof Schulz", ""));

        MainActivity main = (MainActivity) Host.launch();

        String[] rows = Host.mainRows(main);
        String error = main.getString(R.string.propList_status_error);
        assertEquals(Arrays.toString(rows), 2, rows.length);
        // the faulty audit sorts first and shows as erroneous; the valid one shows its status
        assertEquals("Hof Schulz; Bodenstruktur, 4712; Betrieb; 01.12.2026; " + error, rows[0]);
        assertEquals(inWork("Agrar GmbH", "4711", 12), rows[1]);

        // while the folder cannot be listed (storage away), the audits' records stay
        String valid = item(main, 1).ID_com_tech;
        File away = new File(Host.mainFolder().getPath() + "_weg");
        assertTrue(Host.mainFolder().renameTo(away));
        main.reloadComList(0);
        assertTrue(away.renameTo(Host.mainFolder()));
        assertEquals(1, rows("commission", valid));
    }

    @Test
    public void filterSwitchesBetweenAuditsInWorkAndExported() throws Exception {
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        Host.writeAudit("2026_12_02_10_00_00", Host.comData("4712", "Hof Schulz", "Meier"));
        MainActivity main = (MainActivity) Host.launch();
        // Setting com_date_XML on the audit at row 1 moves it out of the in-work view, so after
        // the reload only Agrar GmbH remains.
        MainActivity.cDB_commission.updt_commission_OneField(main, MainActivity.db,
                item(main, 1).getID_com_tech(), "com_date_XML", "2026_12_03_10_00_00");
        main.reloadComList(0);
        Host.idle();
        assertArrayEquals(new String[] {inWork("Agrar GmbH", "4711", 12)}, Host.mainRows(main));

        TextView header = main.findViewById(R.id.textView1);
        // Switching to the exported view lists the audit with an XML date, with a status ending in
        // ", XML erstellt". It also turns the header text, its colour and the layout background to
        // their inactive forms.
        main.findViewById(R.id.main_list_filter).performClick();
        Host.idle();
        String[] exported = Host.mainRows(main);
        assertEquals(1, exported.length);
        assertTrue(exported[0], exported[0].startsWith("Hof Schulz; Bodenstruktur, 4712;") && exported[0].endsWith(", XML erstellt"));
        assertEquals(main.getString(R.string.main_header_deactiv), header.getText().toString());
        assertEquals(main.getColor(R.color.main_header_fore_deactive), header.getCurrentTextColor());
        assertEquals(R.drawable.general_background_grey,
                shadowOf(main.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());

        // A second click switches back to the in-work list and restores the active header text and
        // colour.
        main.findViewById(R.id.main_list_filter).performClick();
        Host.idle();
        assertArrayEquals(new String[] {inWork("Agrar GmbH", "4711", 12)}, Host.mainRows(main));
        assertEquals(main.getString(R.string.main_header_activ), header.getText().toString());
        assertEquals(main.getColor(R.color.main_header_fore), header.getCurrentTextColor());
    }

    @Test
    public void deleteRemovesMarkedAuditsWithRowsExportsAndFolder() throws Exception {
        File first = Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        Host.writeAudit("2026_12_02_10_00_00", Host.comData("4712", "Hof Schulz", "Meier"));
        MainActivity main = (MainActivity) Host.launch();
        String comTech = item(main, 0).getID_com_tech();
        // Adds one criterion record and one element record for the first audit. Together with the
        // export file under Ausgabe/4711, this gives the delete records in three tables and a
        // folder to remove.
        MainActivity.cDB_commission.updt_criterion(main, 1, MainActivity.db, "crit-tech", "17", "crit_17", comTech,
                "Frage", 1, 0, "2026_12_01_10_00_00", "2026_12_01_10_00_00", 1, "");
        MainActivity.cDB_commission.updt_element(main, 1, MainActivity.db, "el-tech", "el_17_0", "crit-tech", comTech,
                0, "Antwort", "1", 0, "1;ja", "2026_12_01_10_00_00", "2026_12_01_10_00_00");
        File out = new File(Host.mainFolder(), "Ausgabe/4711");
        out.mkdirs();
        File export = new File(out, "auditcheck_4711.xml");
        Files.write(export.toPath(), new byte[] {'x'});

        // The waste basket shows only once a row is marked. The question starts with the number of
        // marked audits, here "1 " followed by the singular text.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.waste_basket).getVisibility());
        mark(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.waste_basket).getVisibility());
        main.findViewById(R.id.waste_basket).performClick();
        assertEquals("1 " + main.getString(R.string.main_question_delete_file), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        // With every marked audit removed, the all-deleted message follows. The audit file, its
        // records in all three tables, the export file and its folder are gone, and only Hof
        // Schulz is still listed.
        assertEquals(main.getString(R.string.main_list_deleted_message_all), dialogMessage());
        assertFalse(first.exists());
        assertEquals(0, rows("commission", comTech) + rows("criterion", comTech) + rows("element", comTech));
        assertFalse(export.exists());
        assertFalse(out.exists());
        assertArrayEquals(new String[] {inWork("Hof Schulz", "4712", 12)}, Host.mainRows(main));
    }

    @Test
    public void deleteReportsSomeOrNothingDeleted() throws Exception {
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        File second = Host.writeAudit("2026_12_02_10_00_00", Host.comData("4712", "Hof Schulz", "Meier"));
        MainActivity main = (MainActivity) Host.launch();
        mark(main, 0);
        mark(main, 1);
        second.delete();    // gone before the question is answered
        main.deleteFiles(null);
        // Two marked audits get the plural question. Because one file is already gone, the answer
        // reports that only some were deleted.
        assertEquals("2 " + main.getString(R.string.main_question_delete_files), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.main_list_deleted_message_some), dialogMessage());

        // The third audit is written and listed, its row at position 0 is marked, and its file is
        // removed before the answer, so the report is that nothing was deleted.
        File third = Host.writeAudit("2026_12_03_10_00_00", Host.comData("4713", "Gut Lange", "Meier"));
        main.reloadComList(0);
        mark(main, 0);
        third.delete();
        main.deleteFiles(null);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.main_list_deleted_message_nothing), dialogMessage());
    }

    @Test
    public void olderVersionIsRemovedAndChangedHeaderIsReadAgain() throws Exception {
        // Writes two files for ComNr 4711 that differ only in the stamp. At launch the older file
        // and the export carrying its stamp are removed, while the newer file and the Ausgabe/4711
        // folder stay and one row is left.
        File older = Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        File newer = Host.writeAudit("2026_12_05_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        File out = new File(Host.mainFolder(), "Ausgabe/4711");
        out.mkdirs();
        File olderExport = new File(out, "auditcheck_4711_2026_12_01_10_00_00.xml");
        Files.write(olderExport.toPath(), new byte[] {'x'});
        MainActivity main = (MainActivity) Host.launch();
        assertFalse(older.exists());
        assertFalse(olderExport.exists());
        assertTrue(newer.exists());
        assertTrue(out.exists());
        assertArrayEquals(new String[] {inWork("Agrar GmbH", "4711", 12)}, Host.mainRows(main));

        // Rewrites the newer file under the same name, with another company name and a question
        // count of 14.
        String[] changed = Host.comData("4711", "Agrar GmbH & Co. KG", "Meier");
        changed[16] = "14";
        Host.writeAudit("2026_12_05_10_00_00", changed);
        // Moves the file's modification time 2 s forward, so that it differs from the time at the
        // first listing even when both writes fall within the same second.
        newer.setLastModified(newer.lastModified() + 2000);
        main.reloadComList(0);
        assertArrayEquals(new String[] {inWork("Agrar GmbH & Co. KG", "4711", 14)}, Host.mainRows(main));
    }

    /** an audit last updated the given number of days ago, at the next start */
    private MainActivity startWithAuditUpdated(int daysAgo) throws Exception {
        // The first launch creates the record. Its com_DT_LastUpdt is then set to now minus
        // daysAgo days, formatted by VarTools.CalendarToStr, before that activity is finished.
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        MainActivity first = (MainActivity) Host.launch();
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, -daysAgo);
        MainActivity.cDB_commission.updt_commission_OneField(first, MainActivity.db, item(first, 0).getID_com_tech(),
                "com_DT_LastUpdt", VarTools.CalendarToStr(then, "_", true));
        first.finish();
        // Clears the dialogs of the first launch, so that any dialog the tests read afterwards
        // comes from the second launch.
        ShadowAlertDialog.reset();
        return (MainActivity) Host.launch();
    }

    @Test
    public void oldAuditsAreOfferedForDeletionAtStart() throws Exception {
        MainActivity main = startWithAuditUpdated(40);
        // With the update forty days back, the second launch asks about one old audit. Answering
        // yes removes both its row and its .htm file.
        assertEquals("1 " + main.getString(R.string.main_question_delete_old_file), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Host.mainRows(main).length);
        assertEquals(0, Host.mainFolder().listFiles((dir, name) -> name.endsWith(".htm")).length);
    }

    @Test
    public void oldAuditsAreKeptOnNoAndRecentOnesNotOffered() throws Exception {
        // Answering no keeps the audit listed. Close and prepare then end the activities, reset
        // the shared singletons and start a new server, as a new test would.
        MainActivity main = startWithAuditUpdated(40);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, Host.mainRows(main).length);
        Host.close(server);
        server = Host.prepare();

        // With the update twenty days back, no dialog appears, and the helper's reset makes a null
        // result mean that this launch showed none.
        startWithAuditUpdated(20);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void infoImageOpensPropertiesAndErrorsOfTheRowShown() throws Exception {
        // The first audit has no auditor and the second a question count of 0, and each carries
        // its own properties.
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", ""), "Fläche: 12 ha", "Boden: Lehm");
        String[] noCount = Host.comData("4712", "Hof Schulz", "Meier");
        noCount[16] = "0";
        Host.writeAudit("2026_12_02_10_00_00", noCount, "Fläche: 3 ha");
        MainActivity main = (MainActivity) Host.launch();
        ListView list = main.findViewById(R.id.main_list);
        // a row built for the first audit, then recycled for the second
        View row = list.getAdapter().getView(0, null, list);
        // Passing the first row as convertView makes the adapter reuse it. The info click must
        // then carry the second audit's name, its property and the missing-question-count error,
        // not the first audit's.
        row = list.getAdapter().getView(1, row, list);
        row.findViewById(R.id.main_list_image_info).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        String[] lines = intent.getStringArrayExtra("arrayKey");
        assertEquals(item(main, 1).getName(), lines[1]);
        assertTrue(Arrays.toString(lines), Arrays.asList(lines).contains("Fläche: 3 ha"));
        assertTrue(Arrays.asList(lines).contains(main.getString(R.string.propList_app_error_not_QuestionCount)));

        // The same intent opens the properties screen, whose second row pairs the filename header
        // with the audit's name.
        PropListActivity props = Host.start(PropListActivity.class, intent);
        ListView shown = props.findViewById(R.id.prop_list);
        View fileRow = shown.getAdapter().getView(1, null, shown);
        assertEquals(props.getString(R.string.propList_filename_header),
                ((TextView) fileRow.findViewById(R.id.prop_list_text2)).getText().toString());
        assertEquals(item(main, 1).getName(), ((TextView) fileRow.findViewById(R.id.prop_list_text)).getText().toString());
        // The back key finishes the properties screen, and on a new instance the menu key finishes
        // it too.
        props.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(props.isFinishing());
        PropListActivity again = Host.start(PropListActivity.class, intent);
        again.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(again.isFinishing());
    }

    /** the new-audit screen with all fields filled but the ones named */
    private NewActivity newAudit(String comNr, int... empty) {
        // Fills the seven inputs in order from the ComNr to the auditor, then overwrites the named
        // ones with a single space. Test 646 shows that a field holding only a space counts as
        // unfilled.
        NewActivity screen = Host.start(NewActivity.class, null);
        int[] inputs = {R.id.audit1_new_com_nr_input, R.id.audit1_new_comp_nr_input, R.id.audit1_new_comp_name_input,
            R.id.audit1_new_comp_loc_input, R.id.audit1_new_comp_postal_code_input, R.id.audit1_new_comp_adress_input,
            R.id.audit1_new_name_auditor_input};
        String[] values = {comNr, "K-200", "Hof Neu", "Neustadt", "54321", "Feldweg 2", "Schmidt"};
        for (int i = 0; i < inputs.length; i++) {
            ((EditText) screen.findViewById(inputs[i])).setText(values[i]);
        }
        for (int id : empty) {
            ((EditText) screen.findViewById(id)).setText(" ");
        }
        return screen;
    }

    @Test
    public void newAuditRefusesIncompleteOrDuplicateInputAndAMissingTemplate() throws Exception {
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        // Both postal code and auditor are blank, and the message names only the postal code field
        // followed by the unfilled-field text.
        NewActivity screen = newAudit("4800", R.id.audit1_new_comp_postal_code_input, R.id.audit1_new_name_auditor_input);
        screen.doSave(null);
        assertEquals(screen.getString(R.string.audit1_new_comp_postal_code) + " "
                + screen.getString(R.string.audit1_new_error_unfilled_field), dialogMessage());

        // A ComNr that is already listed is refused. A new ComNr is refused while no
        // auditcheck_vorlage_Bodenstruktur.htm template exists.
        newAudit("4711").doSave(null);
        assertEquals(screen.getString(R.string.audit1_new_error_com_always_exists), dialogMessage());

        newAudit("4800").doSave(null);
        assertEquals(screen.getString(R.string.audit1_new_error_file_not_found), dialogMessage());

        // a template that cannot be read is reported, and no audit file is left
        assertTrue(new File(Host.mainFolder(), "auditcheck_vorlage_Bodenstruktur.htm").mkdir());
        // The template name exists, but as a directory, so the save reports the failed copy and
        // keeps the screen open. The two folder entries expected are the 4711 audit and that
        // directory, so no new audit file stayed behind.
        NewActivity unreadable = newAudit("4800");
        unreadable.doSave(null);
        assertEquals(screen.getString(R.string.audit1_new_error_file_not_copied), dialogMessage());
        assertFalse(unreadable.isFinishing());
        assertEquals(2, Host.mainFolder().list().length);
    }

    @Test
    public void newAuditIsWrittenFromTheTemplateAndListed() throws Exception {
        // Builds a minimal template of 17 comData lines. All are empty except index 6 "A", index 7
        // "Bodenstruktur" and index 16 "12", which shows up as the 12 in the row's status.
        StringBuilder template = new StringBuilder("<!DOCTYPE html>\n<meta charset=\"UTF-8\">\n");
        for (int i = 0; i < 17; i++) {
            template.append("comData[").append(i).append("]=\"").append(i == 6 ? "A" : i == 7 ? "Bodenstruktur" : i == 16 ? "12" : "").append("\";\n");
        }
        Files.write(new File(Host.mainFolder(), "auditcheck_vorlage_Bodenstruktur.htm").toPath(),
                template.toString().getBytes(StandardCharsets.UTF_8));
        MainActivity main = (MainActivity) Host.launch();

        // The quoted address must come out escaped in the file as comData[5]="Hof \"Am Bach\" 2";.
        // The date picker's month 11 is December, because DatePicker counts months from 0, so the
        // row shows 24.12.2026.
        NewActivity screen = newAudit("4800");
        ((EditText) screen.findViewById(R.id.audit1_new_comp_adress_input)).setText("Hof \"Am Bach\" 2");
        ((DatePicker) screen.findViewById(R.id.audit1_new_com_date_input)).updateDate(2026, 11, 24);
        screen.doSave(null);
        assertTrue(screen.isFinishing());
        File[] written = Host.mainFolder().listFiles((folder, name) -> name.endsWith("_4800.htm"));
        assertTrue(new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8)
                .contains("comData[5]=\"Hof \\\"Am Bach\\\" 2\";"));
        // Pausing and resuming the main screen is enough for the new audit to be listed, without
        // another launch.
        Host.pauseAndResume(main);
        assertArrayEquals(new String[] {"Hof Neu; Bodenstruktur, 4800; Neustadt; 24.12.2026; 0 von 12 Kriterien bearbeitet"},
                Host.mainRows(main));
    }

    @Test
    public void finishClosesTheDatabaseAndTheApp() throws Exception {
        // doFinish closes the static database as well as finishing the activity.
        MainActivity main = (MainActivity) Host.launch();
        main.doFinish(null);
        assertFalse(MainActivity.db.isOpen());
        assertTrue(main.isFinishing());
    }
}
