package de.miritec.mais_audit1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.stubs.LicenceServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the device does for the app here: storage, the launcher, the licence server, the clock. */
public final class Host {
    private Host() {
    }

    /** external storage mounted, the Mais_audit folder, and the licence server stand-in as mais.server */
    public static LicenceServerStandIn prepare() throws Exception {
        // a new process: LocalBroadcastManager's singleton must not keep the last test's application,
        // nor FileProvider its roots in the last test's storage
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        mainFolder().mkdirs();
        LicenceServerStandIn server = new LicenceServerStandIn();
        System.setProperty("mais.server", server.address());
        return server;
    }

    public static File mainFolder() {
        return new File(Environment.getExternalStorageDirectory(), MainActivity.MAIN_PATH);
    }

    /** an audit file as the vendor's portal writes it: header values comData[0..16], then the properties */
    public static File writeAudit(String stamp, String[] comData, String... props) throws IOException {
        StringBuilder text = new StringBuilder("<!DOCTYPE html>\n<meta charset=\"UTF-8\">\n<script>\n");
        for (int i = 0; i < comData.length; i++) {
            text.append("comData[").append(i).append("]=\"").append(comData[i]).append("\";\n");
        }
        text.append("comPropCount=").append(props.length).append(";\n");
        for (int i = 0; i < props.length; i++) {
            text.append("comProp[").append(i).append("]=\"").append(props[i]).append("\";\n");
        }
        text.append("</script>\n");
        File file = new File(mainFolder(), "auditcheck_" + stamp + "_" + comData[0] + ".htm");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** the 17 header values of a valid audit */
    public static String[] comData(String comNr, String company, String auditor) {
        return new String[] {comNr, "K-100", company, "Musterstadt", "12345", "Hauptstr. 1", "A",
            "Bodenstruktur", "Betrieb", "01.12.2026", auditor, "01.12.2026", "31.12.2026", "", "",
            "", "12"};
    }

    /** starts the activity the manifest names for the launcher, as the device's home screen does */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** starts an activity with the intent, up to resumed */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** the activity goes to the background and comes back, as after another app's screen */
    public static void pauseAndResume(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
        idle();
    }

    /** ends the activities started and the stand-in, so that no receiver outlives its test */
    public static void close(LicenceServerStandIn server) {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        server.close();
    }

    /**
     * The device's media store, which Android asks to scan a file:// camera output of an app that
     * targets SDK 28: it hands back the file's own address, so the camera writes to that file.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return answer;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds (background work such as C_stream), 10 s at most */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10000);
    }

    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    /** the rows the main list shows: company; system, ComNr; kind; date; status text */
    public static String[] mainRows(Activity activity) {
        ListView list = activity.findViewById(R.id.main_list);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows[i] = text(row, R.id.main_list_text_comNr) + "; " + text(row, R.id.main_list_text_system) + "; "
                    + text(row, R.id.main_list_text_kind) + "; " + text(row, R.id.main_list_text_pDate) + "; "
                    + text(row, R.id.main_list_text_pStatus);
        }
        return rows;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
