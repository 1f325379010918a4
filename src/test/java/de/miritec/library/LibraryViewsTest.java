/*
 * Robolectric tests that drive the library's dialogs, progress displays, swipe detector, sliding
 * panes, side bar, text widgets, web view and fragments, as a caller would. Dialog buttons are
 * pressed only through laidOutButton, which first lets the main looper lay the dialog out and
 * fails when a button has no height, so a button that the theme hides cannot pass. Callbacks from
 * the tested classes append to the shared calls list, whose order the assertions check. touch()
 * builds single-pointer motion events at given coordinates for the swipe detector, side bar and
 * scroll view.
 */
package de.miritec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.HTML.innerHTML;
import de.miritec.library.Widget.C_Lib_ScrollView_Interceptor;
import de.miritec.library.Widget.EditTextCursorWatcher;
import de.miritec.library.common.ActivitySwipeDetector;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.C_Lib_DialogText1Button;
import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.C_Lib_DialogTextOption2Buttons;
import de.miritec.library.common.C_Lib_DialogTextProgress;
import de.miritec.library.common.C_Lib_DialogTextProgressTask;
import de.miritec.library.common.C_Lib_SideBar;
import de.miritec.library.common.C_TextInputFilter;
import de.miritec.library.common.C_TextView_CurlWWS1;
import de.miritec.library.common.C_UpDownPanes;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.HTMLTools;
import de.miritec.library.common.LayoutTools;
import de.miritec.library.common.R;
import de.miritec.library.fragment.C_Fragment_header;
import de.miritec.library.fragment.C_Fragment_progress1;
import de.miritec.mais_audit1.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's dialogs, controls and fragments, used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {
    /**
     * Callback names in the order they ran; a new test instance starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private static Activity activity() {
        // setup() takes the Activity through create, start and resume, so its windows can show
        // dialogs.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** a dialog's button as the app's theme lays it out: a user sees it only with a height */
    private static Button laidOutButton(AlertDialog dialog, int button) {
        // Layout happens on the main looper, so a button's height is only known after it has run.
        Host.idle();
        Button shown = dialog.getButton(button);
        assertTrue(shown.getText() + " is 0 px high", shown.getHeight() > 0);
        return shown;
    }

    private static void click(int button) {
        laidOutButton(ShadowAlertDialog.getLatestAlertDialog(), button).performClick();
        // Lets work posted by the button's handler run before the test checks its effect.
        Host.idle();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state 0 means no modifier keys.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void textDialogsShowTheirTextsAndCallTheirButtons() {
        Activity activity = activity();
        CommonTools.getMessageBox(activity, "Meldung", "Gespeichert");
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gespeichert", text(box.getWindow().getDecorView(), android.R.id.message));
        // The message box has a single neutral button with the library's OK text.
        assertEquals(activity.getString(R.string.lib_general_message_ok), laidOutButton(box, AlertDialog.BUTTON_NEUTRAL).getText().toString());

        new C_Lib_DialogText1Button(activity) {
            @Override
            protected void doButton() {
                calls.add("one");
            }
        }.run("Kopf", "Text", "Weiter");
        // The one-button dialog uses its own layout for header and text, but the button is still
        // the platform's positive button1.
        View one = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("Kopf", text(one, R.id.layout_c_dialog_text_2_buttons_header__text));
        assertEquals("Text", text(one, R.id.layout_c_dialog_text_2_buttons__text));
        assertEquals("Weiter", ((Button) one.findViewById(android.R.id.button1)).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);

        new C_Lib_DialogText2Buttons(activity) {
            @Override
            protected void doButton2() {
                calls.add("two:2");
            }
        }.run("Kopf", "Frage?", "Nein", "Ja");
        // The second button of run, here "Ja", sits on the negative button and calls doButton2.
        click(AlertDialog.BUTTON_NEGATIVE);

        C_Lib_DialogTextOption2Buttons option = new C_Lib_DialogTextOption2Buttons(activity) {
            @Override
            protected void doButton1() {
                calls.add("option:1");
            }
        };
        option.run("Kopf", "Frage?", "Nicht mehr fragen", "gilt für alle Audits", "OK", "Abbrechen");
        // setOption is called after run and still checks the box already shown in the dialog.
        option.setOption(true);
        View options = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        CheckBox box2 = options.findViewById(R.id.layout_c_dialog_text_2_buttons__checkbox);
        assertEquals("Nicht mehr fragen", box2.getText().toString());
        assertTrue(box2.isChecked());
        assertEquals("gilt für alle Audits", text(options, R.id.layout_c_dialog_text_2_buttons__checksubtext));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("one", "two:2", "option:1"), calls);
    }

    @Test
    public void progressDialogStepsEachSecondThenBroadcasts() throws Exception {
        Activity activity = activity();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calls.add(intent.getAction());
            }
        }, new IntentFilter("progressDone"));
        C_Lib_DialogTextProgressTask task = new C_Lib_DialogTextProgressTask();
        C_Lib_DialogTextProgress dialog = new C_Lib_DialogTextProgress(activity, task, "Übertragung");
        // Maximum 1, the cancel text, and the event broadcast when the progress is done.
        dialog.run(1, "Abbrechen", "progressDone");
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar bar = shown.findViewById(R.id.layout_c_dialog_text_progress__progress);
        assertEquals(1, bar.getMax());
        assertEquals("Abbrechen", laidOutButton(shown, AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // The dialog moves one step per second, so the test waits until the broadcast arrives.
        Host.waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("progressDone"), calls);
        assertEquals(1, bar.getProgress());
        // At the end the bar is full and the dialog has closed itself.
        assertFalse(shown.isShowing());
    }

    @Test
    public void endlessProgressAndSettingsQuestions() {
        Activity activity = activity();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        C_EndlessProgress progress = new C_EndlessProgress(activity, layout, null);
        // run adds the overlay to the layout but leaves it invisible until setVisibility(true).
        progress.run();
        assertEquals(1, layout.getChildCount());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        progress.setVisibility(true);
        progress.setSubtext("Bitte warten");
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Bitte warten", text(layout, R.id.endless_progess_subtext));
        // a second overlay replaces the first
        new C_EndlessProgress(activity, layout, progress).run();
        assertEquals(1, layout.getChildCount());

        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With at least one provider on, the check answers true and opens no dialog.
        assertTrue(DisplayTools.askLocationProviderOn(activity));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off it answers false and asks; the negative button opens the
        // location settings.
        assertFalse(DisplayTools.askLocationProviderOn(activity));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        DisplayTools.decideMobileDataSettings(activity);
        // Here too the negative button starts the settings, this time the data usage screen.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipesCloseOrReportTheirDirection() {
        Activity activity = activity();
        // Left to right is not overridden, so it keeps the detector's default, which finishes the
        // activity.
        ActivitySwipeDetector detector = new ActivitySwipeDetector(activity) {
            @Override
            public void onTopToBottomSwipe() {
                calls.add("down");
            }

            @Override
            public void onBottomToTopSwipe() {
                calls.add("up");
            }

            @Override
            public void onRightToLeftSwipe() {
                calls.add("left");
            }

            @Override
            public void onRightToLeftMove() {
                calls.add("left move");
            }
        };
        View view = new View(activity);
        detector.onTouch(view, touch(MotionEvent.ACTION_DOWN, 100, 100));
        // From (100,100) to (110,400): 300 px down against 10 px across counts as a downward
        // swipe.
        assertTrue(detector.onTouch(view, touch(MotionEvent.ACTION_UP, 110, 400)));
        detector.onTouch(view, touch(MotionEvent.ACTION_DOWN, 100, 400));
        // From (100,400) to (90,100): 300 px up gives the upward swipe.
        assertTrue(detector.onTouch(view, touch(MotionEvent.ACTION_UP, 90, 100)));
        detector.onTouch(view, touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A move of 50 px on each axis counts as no swipe: false, and nothing is recorded.
        assertFalse(detector.onTouch(view, touch(MotionEvent.ACTION_UP, 150, 150)));
        // the finger going right to left is reported and keeps the screen
        detector.onTouch(view, touch(MotionEvent.ACTION_DOWN, 400, 100));
        // A move of 150 px to the left while the finger is still down calls onRightToLeftMove,
        // before the swipe is reported on lift.
        assertTrue(detector.onTouch(view, touch(MotionEvent.ACTION_MOVE, 250, 100)));
        assertTrue(detector.onTouch(view, touch(MotionEvent.ACTION_UP, 100, 120)));
        assertEquals(Arrays.asList("down", "up", "left move", "left"), calls);
        assertFalse(activity.isFinishing());

        // left to right closes it
        detector.onTouch(view, touch(MotionEvent.ACTION_DOWN, 100, 100));
        // 300 px to the right finishes the activity through the default callback.
        assertTrue(detector.onTouch(view, touch(MotionEvent.ACTION_UP, 400, 120)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panesOpenAndCloseAndFadeTheMiddle() {
        Activity activity = activity();
        RelativeLayout root = new RelativeLayout(activity);
        View middle = new View(activity);
        middle.setId(View.generateViewId());
        // The middle view is 300 px high; top and bottom panes are 200 px each, with margins of
        // -150 px that leave 50 px of each on screen.
        root.addView(middle, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        View top = new View(activity);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        topParams.topMargin = -150;
        root.addView(top, topParams);
        View bottom = new View(activity);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        bottomParams.bottomMargin = -150;
        root.addView(bottom, bottomParams);

        activity.setContentView(root);
        // Layout must run before the panes read positions and sizes in their init methods.
        Host.idle();

        C_UpDownPanes panes = new C_UpDownPanes();
        panes.setMiddleView(middle);
        panes.initTop(activity, top);
        panes.initBottom(activity, bottom);
        // initVars comes after both panes are set up; the middle view starts fully opaque.
        panes.initVars();
        assertEquals(1f, middle.getAlpha(), 0.001f);
        // after the next layout the bottom pane rests right below the middle view
        middle.getLayoutParams().height = 320;
        middle.requestLayout();
        Host.idle();
        // After the next layout the bottom pane follows the new height of 320 px.
        assertEquals(320f, bottom.getY(), 0.001f);
        assertFalse(panes.isInflateBottom());

        panes.inflateBottom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening moves the bottom pane up by 150 px, the part hidden by its margin: 320 - 150 =
        // 170.
        assertEquals(170f, bottom.getY(), 0.001f);
        assertTrue(panes.isInflateBottom());
        // While a pane is open the middle view is faded to alpha 0.3.
        assertEquals(0.3f, middle.getAlpha(), 0.001f);

        // Opening the top pane while the bottom one is open closes the bottom one.
        panes.inflateTop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panes.isInflateTop());
        assertFalse(panes.isInflateBottom());
        panes.shrinkTop(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(panes.isInflateTop());
        // With both panes closed the middle view is opaque again.
        assertEquals(1f, middle.getAlpha(), 0.001f);
    }

    /** a list whose sections are the first letters of its rows */
    static class LetterAdapter extends ArrayAdapter<String> implements SectionIndexer {
        LetterAdapter(Context context, List<String> rows) {
            super(context, android.R.layout.simple_list_item_1, rows);
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            // Linear search for the first row whose first letter has that code, or -1 if there is
            // none.
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return getItem(position).charAt(0);
        }
    }

    @Test
    public void sideBarScrollsToTheLetterTouched() {
        Activity activity = activity();
        RelativeLayout root = new RelativeLayout(activity);
        ListView list = new ListView(activity);
        List<String> rows = new ArrayList<>();
        // 26 letters with 5 rows each, so the rows for the letter C start at 2 * 5 = 10.
        for (char c = 'A'; c <= 'Z'; c++) {
            for (int i = 0; i < 5; i++) {
                rows.add(c + "-Betrieb " + i);
            }
        }
        list.setAdapter(new LetterAdapter(activity, rows));
        root.addView(list, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        C_Lib_SideBar bar = new C_Lib_SideBar(activity);
        root.addView(bar, new RelativeLayout.LayoutParams(60, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        // The side bar adds its letter view to this layout, as the third child after the list and
        // the bar.
        bar.layout = root;
        bar.initShowCharacter();
        bar.setListView(list);
        Host.idle();
        bar.draw(new Canvas(Bitmap.createBitmap(60, bar.getHeight(), Bitmap.Config.ARGB_8888)));

        // 27 rows of equal height: '#', 'A', 'B', 'C' ...
        float row = bar.getHeight() / 27;
        // y = 3.5 rows falls in the middle of row 3: '#' is 0, A 1, B 2, C 3; the list jumps to
        // position 10.
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 3.5f * row));
        TextView letter = (TextView) root.getChildAt(2);
        assertEquals("C", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals(10, list.getSelectedItemPosition());
        // Lifting the finger hides the letter again.
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 30, 3.5f * row));
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }

    @Test
    public void textViewsAndInputFilter() {
        Activity activity = activity();
        // A move event is not taken from the children, so the scroll view's content keeps the
        // touch.
        assertFalse(new C_Lib_ScrollView_Interceptor(activity).onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10)));

        EditTextCursorWatcher note = new EditTextCursorWatcher(activity);
        activity.setContentView(note);
        Host.idle();
        note.setText("Notiz:\n");
        note.setSelection(0);
        // With the cursor set to 0, the watcher appends a line feed and moves the cursor to the
        // end: 7 characters become 8, and the selection is at 8.
        assertEquals("Notiz:\n\n", note.getText().toString());
        assertEquals(note.getText().length(), note.getSelectionStart());

        EditText digitsOut = new EditText(activity);
        digitsOut.setFilters(new InputFilter[] {new C_TextInputFilter() {
            @Override
            protected boolean isCharForbidden(char c) {
                return Character.isDigit(c);
            }
        }});
        digitsOut.setText("Hof 12 Nord");
        // The filter drops each digit on its own, so both spaces around "12" stay.
        assertEquals("Hof  Nord", digitsOut.getText().toString());

        RelativeLayout rows = new RelativeLayout(activity);
        View begin = new View(activity);
        // A fixed id, so the first new row can be placed below this view.
        begin.setId(100);
        rows.addView(begin);
        int[] ids = LayoutTools.addView2RelativeLayout(activity, rows, rows, begin,
                new String[] {"Boden", "gut", "Wasser"}, new int[] {0, 1, 0}, new int[] {0, 1, 0},
                new int[] {0xff000000, 0xff000000, 0xff000000}, new int[] {-1, 0, 9}, null,
                14, 4, null, 2, 0, 24);
        // three texts, two icons and the separator
        assertEquals(6, ids.length);
        C_TextView_CurlWWS1 good = rows.findViewById(ids[1]);
        assertEquals("gut", good.getText().toString());
        // curl_pos takes the value for the second row from the arrays given, here 1.
        assertEquals(1, good.curl_pos);
        assertEquals(R.drawable.lib_arrow_green2, shadowOf(((ImageView) rows.findViewById(ids[2])).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.lib_smiley_very_bad, shadowOf(((ImageView) rows.findViewById(ids[4])).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void webViewHeaderAndTables() {
        Activity activity = activity();
        C_WebView web = new C_WebView(activity);
        // initNormal loads the URL, enables JavaScript, registers the interface X0 and sets
        // permanent zoom-out.
        web.initNormal(true, 0xffffffff, "file:///android_asset/check.htm");
        ShadowWebView shadow = Shadow.extract(web);
        assertEquals("file:///android_asset/check.htm", shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("X0"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.permanentZoomOut);
        // The script calls back only when the page has the X0 interface.
        assertEquals("if (window.X0){X0.callJSComplete();}", web.callJSComplete());

        // Header without the sub row: one cell 50 px high, and the footer ends the table and the
        // page.
        web.setCheckHeader(true, false, "");
        String page = web.checkHeader + web.simpleFooter;
        assertTrue(page, page.contains("<td height=\"50\"><div id=\"wws1_checkHeader\""));
        assertTrue(page, page.contains("</tr>\r\n</table>\r\n</body></html>"));
        assertFalse(page.contains("wws1_checkHeaderSub"));
        web.setCheckHeader(true, true, "");
        assertTrue(web.checkHeader.contains("<td height=\"25\"><div id=\"wws1_checkHeaderSub\""));
        // With the sub row an extra cell 25 px high is added, but the header still closes only one
        // table.
        assertEquals(1, web.checkHeader.split("</table>", -1).length - 1);

        // Sets the viewport width through a javascript: URL, since the page itself cannot be
        // reached from Java.
        HTMLTools.setViewPortContentWithValue(activity, web, 360);
        assertEquals("javascript: document.getElementById('viewport').setAttribute('content','width=360, initial-scale=0, user-scalable=yes');",
                shadow.getLastLoadedUrl());

        // Fields are split at ";", the column whose head starts with # is dropped, the row
        // "kaputt" with too few fields is skipped, and the quotes are escaped for a JavaScript
        // string.
        String table = innerHTML.getHTMLTableInnerMais(0, 0, new String[] {"Betrieb;#id;Ort", "Hof;7;Nord", "kaputt", "Gut;8;Süd"}, ";");
        assertEquals("<thead><tr><th height=\\\"20\\\" valign=\\\"center\\\" class=\\\"th\\\">Betrieb</th>"
                + "<th valign=\\\"center\\\" class=\\\"th\\\">Ort</th></tr></thead>"
                + "<tbody><tr><td class=\\\"zelle\\\">Hof</td><td class=\\\"zelle\\\">Nord</td></tr>"
                + "<tr><td class=\\\"zelle\\\">Gut</td><td class=\\\"zelle\\\">Süd</td></tr></tbody>", table);
    }

    @Test
    public void fragmentsShowTheirLayouts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        C_Fragment_header header = new C_Fragment_header();
        // commitNow adds the support fragment at once, so its view exists before the assertions
        // run.
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), header).commitNow();
        assertEquals(1, box.getChildCount());
        assertNotNull(header.viewFragment);

        Activity activity = activity();
        FrameLayout box2 = new FrameLayout(activity);
        box2.setId(View.generateViewId());
        activity.setContentView(box2);
        C_Fragment_progress1 progress = new C_Fragment_progress1();
        // C_Fragment_progress1 is a platform fragment, so it goes through getFragmentManager and
        // not the support manager.
        activity.getFragmentManager().beginTransaction().add(box2.getId(), progress).commitNow();
        // setDim sets the maximum of the progress bar.
        progress.setDim(7);
        assertEquals(7, progress.getProgressBar().getMax());
        progress.getProgressTextView().setText("3 von 7");
        assertEquals("3 von 7", text(box2, R.id.lib_fragment_progress1__text));
    }
}
