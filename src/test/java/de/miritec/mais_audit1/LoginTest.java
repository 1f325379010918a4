/*
 * Tests the login paths against the licence server object that Host.prepare starts, which answers
 * every request with a refusal. The paths are the login sent at launch and by the closed padlock,
 * the user screen that stores the credentials and escalates its warnings, the device reset, and
 * the audit list that stays locked. Each test gets a new server in setUp, and tearDown ends its
 * activities and server so that no receiver carries over.
 */
package de.miritec.mais_audit1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.miritec.library.common.Crypter_mais;
import de.miritec.stubs.LicenceServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, user screen and device reset against the licence server stand-in, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
     * Waits first until the server has received count queries, then until the latest toast is the
     * deactivated-login text. Host.waitFor gives up silently after 10 s, so a missing answer fails
     * in the assertions that follow, not here. Once such a toast has been shown, the toast
     * condition stays met, so later calls wait only on the query count unless ShadowToast is
     * reset.
     */
    private void waitForAnswers(int count) throws InterruptedException {
        Host.waitFor(() -> server.queries.size() >= count);
        Host.waitFor(() -> ShadowToast.shownToastCount() > 0
                && ShadowToast.getTextOfLatestToast().equals(RuntimeEnvironment.getApplication().getString(R.string.main_login_deactive)));
    }

    /**
     * Reads one value kept through MainActivity.handleMemVar, with "-1" as the default. The tests
     * expect "0" after a refused login and "-1" right after new credentials are saved.
     */
    private static String lastAccess(Activity activity) {
        return MainActivity.handleMemVar(activity, 0, 1, 6, null, "-1");
    }

    /**
     * Gives the text of the newest AlertDialog's message view. It throws a NullPointerException if
     * no dialog has been shown yet.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusedLoginAtStartAndByPadlockKeepsThePadlockClosed() throws Exception {
        Activity main = Host.launch();
        // Launching sends a login without any click. After the refusal the closed padlock stays
        // visible and the open one hidden.
        waitForAnswers(1);
        assertTrue(server.queries.get(0).startsWith("Ident?L="));
        assertEquals("0", lastAccess(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_padlock_closed).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_padlock_open).getVisibility());

        // Clears the first toast, so that waitForAnswers(2) waits for the toast of the padlock's
        // own refusal instead of passing on the old one.
        ShadowToast.reset();
        main.findViewById(R.id.main_padlock_closed).performClick();
        waitForAnswers(2);
        assertEquals(2, server.queries.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_padlock_closed).getVisibility());
    }

    @Test
    public void userScreenSavesEncryptedLoginAndWarnsOnRefusals() throws Exception {
        UserActivity user = Host.start(UserActivity.class, null);
        assertTrue(((TextView) user.findViewById(R.id.textView8)).getText().toString().contains("1.22"));
        assertTrue(((TextView) user.findViewById(R.id.textView5)).getText().toString()
                .startsWith(user.getString(R.string.user_android_id)));
        View save = user.findViewById(R.id.buttonSave);
        // The save button stays hidden until both name and password hold text, and it hides again
        // once they are saved.
        assertEquals(View.INVISIBLE, save.getVisibility());

        ((EditText) user.findViewById(R.id.user_name_input)).setText("anna");
        ((EditText) user.findViewById(R.id.user_password_input)).setText("geheim");
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals(View.INVISIBLE, save.getVisibility());
        assertEquals("-1", lastAccess(user));
        // The password is stored encrypted, and decrypting the stored value gives back the text
        // that was typed in.
        assertEquals("geheim", Crypter_mais.decrypt(MainActivity.handleMemVar(user, 0, 1, 5, "", "")));
        waitForAnswers(1);
        // The part after the Ident?L= prefix is itself encrypted. Decrypted, it must start with
        // L=anna?P=geheim?I= and end with ?R=ARS, and the part in between is not checked.
        String query = Crypter_mais.decrypt(server.queries.get(0).substring("Ident?L=".length()));
        assertTrue(query, query.startsWith("L=anna?P=geheim?I=") && query.endsWith("?R=ARS"));
        assertEquals(user.getString(R.string.user_text_wrong_login), dialogMessage());

        // the second and third refusal in a row: the third offers the hotline
        user.doLogin(null);
        // The toast from the first refusal still matches, so this call waits only until the second
        // query has arrived.
        waitForAnswers(2);
        user.doLogin(null);
        // Waits on the dialog text rather than on a toast, because the toast condition is already
        // met and would not show when the third answer was handled.
        Host.waitFor(() -> server.queries.size() >= 3);
        Host.waitFor(() -> dialogMessage().equals(user.getString(R.string.user_text_wrong_login2)));
        assertEquals(user.getString(R.string.user_text_wrong_login2), dialogMessage());
        // The negative button of the third warning starts a call to the hotline number from the
        // resources.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        Intent call = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(user.getString(R.string.user_mais_hotline), call.getDataString());

        // the next open shows the stored name and the password decrypted
        user.finish();
        // A new instance of the screen fills the inputs with the stored name and the decrypted
        // password, and it shows no save button since nothing has changed.
        UserActivity again = Host.start(UserActivity.class, null);
        assertEquals("anna", ((EditText) again.findViewById(R.id.user_name_input)).getText().toString());
        assertEquals("geheim", ((EditText) again.findViewById(R.id.user_password_input)).getText().toString());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.buttonSave).getVisibility());

        again.startWebLink(null);
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(again.getString(R.string.user_text_www_mais_link), web.getDataString());
    }

    @Test
    public void deviceResetIsAskedThenRefused() throws Exception {
        UserActivity user = Host.start(UserActivity.class, null);
        // The reset is asked about first. Only the positive answer sends the freee?L= query, and
        // its refusal is shown as the first reset error.
        user.doReset(null);
        assertEquals(user.getString(R.string.user_reset_text_frage), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> server.queries.size() >= 1);
        Host.waitFor(() -> dialogMessage().equals(user.getString(R.string.user_reset_text_error_1)));
        assertTrue(server.queries.get(0).startsWith("freee?L="));
        assertEquals(user.getString(R.string.user_reset_text_error_1), dialogMessage());
    }

    @Test
    public void refusedLoginOpensNoAudit() throws Exception {
        // One valid audit gives row 0 something to click. Because the login was refused, the click
        // only shows the no-login toast and starts no activity.
        Host.writeAudit("2026_12_01_10_00_00", Host.comData("4711", "Agrar GmbH", "Meier"));
        Activity main = Host.launch();
        waitForAnswers(1);
        ListView list = main.findViewById(R.id.main_list);
        shadowOf(list).performItemClick(0);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.main_list_no_login)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
