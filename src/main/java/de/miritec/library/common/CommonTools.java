/*
 * Static helpers used across the app. They cover network checks, filtered directory listings, a
 * styled message dialog, lookups in paired string arrays, a small SharedPreferences wrapper,
 * grow-by-copy array helpers, intents that open files through a FileProvider content URI, a
 * WebView zoom-out loop and runtime permission checks. The methods keep no state between calls.
 * getFiles relies on incSimpleFileArray to grow its result one slot per match, and isOnline adds a
 * server reachability check on top of the same connectivity test that getConnectionStatus does.
 * The file-opening methods build the provider authority from the application package name plus a
 * fixed suffix, so it has to match the provider declared for the app.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Every member is static, so callers use the methods without creating an instance.
 */
public class CommonTools {

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network at all. Unlike isOnline, it makes no request to a server.
     */
    public static Boolean getConnectionStatus(Context inpContext) {

        // Online-Status ermitteln
        // ACHTUNG: Folgende allgemeine Permissions sind dazu erforderlich (Pflicht!):
        // <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>

        Boolean onlineStatus = false;

        ConnectivityManager connection = (ConnectivityManager) inpContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connection.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still being set up, so true does
        // not guarantee that data can flow yet.
        boolean isConnected = (nwInfo != null && nwInfo.isConnectedOrConnecting());
        if (isConnected == true) onlineStatus = true;
        return onlineStatus;
    } // !getConnectionStatus

    // Gibt alle Datei/Verzeichnis-Objekte eines Verzeichnisses zurück,
    // auf das ein Fileobjekt ("rootFile") zeigt; dabei gibt es zwei Optionen:
    // mode 1: nur Dateien
    // mode 2: nur Verzeichnisse
    // Wird kein passender Eintrag gefunden, wird die ungefilterte Liste geliefert.
    // Kann das Verzeichnis nicht gelesen werden, wird null zurückgegeben.
    public static File[] getFiles(int mode, File rootFile) {

        // listFiles gives null when rootFile is not a directory or cannot be read, and the next
        // line passes that null on to the caller.
        File[] result = rootFile.listFiles();

        if (result == null) return null; // nicht lesbar
        if (result.length == 0) return result; // leeres Verzeichnis
        // tempresult stays null until the first match. A null after the loop therefore means
        // nothing matched, and the full listing is returned instead.
        File[] tempresult = null;
        if (mode == 1) {
            for (int i = 0; i < result.length; i++) {
                if (result[i].isFile()) {
                    // The array grows by one for each match by copying it. Example: three files
                    // among five entries produce arrays of length 1, 2 and 3 in turn.
                    tempresult = incSimpleFileArray(tempresult, 1);
                    tempresult[tempresult.length - 1] = result[i];
                }
            }
            // In mode 1, a directory holding only subfolders returns all the subfolders, because
            // tempresult is still null here.
            if (tempresult != null) result = Arrays.copyOf(tempresult, tempresult.length);
            return result;
        } // !mode = 1
        if (mode == 2) {
            for (int i = 0; i < result.length; i++) {
                if (result[i].isDirectory()) {
                    tempresult = incSimpleFileArray(tempresult, 1);
                    tempresult[tempresult.length - 1] = result[i];
                }
            }
            if (tempresult != null) result = Arrays.copyOf(tempresult, tempresult.length);
            return result;
        } // !mode = 2
        // Any mode other than 1 or 2 returns the unfiltered listing.
        return result;
    } // !getFiles

    // Darstellung einer Meldung/Exception - Allzweckwaffe ;-)
    public static void getMessageBox(Context inpContext, String inpHead, String inpText) {

        // Any exception, for example from a missing view or resource, is swallowed, so a failure
        // leaves at most an unstyled dialog.
        try {
            // Set messagebox for exceptions
            Log.d("EXCEPTION: " + inpHead, inpText);
            AlertDialog.Builder messageBox = new AlertDialog.Builder(inpContext);
            messageBox.setTitle(inpHead);
            messageBox.setMessage(inpText);
            messageBox.setCancelable(false);
            // A null listener means the button only dismisses the dialog.
            messageBox.setNeutralButton("OK", null);
            AlertDialog dlgAlert = messageBox.create();
            // The styling below has to follow show(), because the dialog's message view and
            // buttons are only available once it has been shown.
            dlgAlert.show();

            int textSize = inpContext.getResources().getInteger(R.integer.messagebox_textsize);
            TextView msgBoxText = (TextView) dlgAlert.findViewById(android.R.id.message);
            msgBoxText.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            Button button = dlgAlert.getButton(Dialog.BUTTON_NEUTRAL);
            button.setBackgroundResource(R.drawable.lib_selector_background_messagebox_button);
            // getDimension already returns pixels, so the unit here is PX, while the message text
            // above uses an integer interpreted as SP.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, inpContext.getResources().getDimension(R.dimen.lib_messagebox_button__textsize));
            ViewGroup.LayoutParams layout = button.getLayoutParams();
            // Stretching the button to its parent's height lets the custom background fill the
            // whole button row.
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            button.setLayoutParams(layout);
            // The "OK" label given to the builder is replaced by a localised string resource.
            String text = inpContext.getString(R.string.lib_general_message_ok);
            button.setText(text);
        } catch (Exception e2) {

        } // !exception


    } // ! getMessageBox

    /**
     * Looks up inpName in key and returns the value at the same index, and the first match wins
     * when keys repeat. It returns an empty string when nothing matches, when either array is
     * empty or when the lengths differ. Example: key {"a","b"}, value {"1","2"} and inpName "b"
     * give "2". A null element in key throws NullPointerException when it is reached.
     */
    public static String getStringValueFromCorrespondingXMLStringArrays(String[] key, String[] value, String inpName) {

        String result = "";
        if ((key.length > 0) && (value.length > 0) && (key.length == value.length)) {
            for (int x = 0; x <= key.length - 1; x++) {
                if ((key[x].equals(inpName))) {
                    result = value[x];
                    break;
                } // !name found
            } // !for all elements
            return result;
        } else return ""; // !if
    } // ! getStringValueFromCorrespondingXMLStringArrays

    // handly shared preferences ;-) - so geht das mühsame Studieren der Hilfe entspannt vonstatten.
    // mode: 0 = get, 1 = set, -1 = delete
    public static String handleMemVar(Context inpContext, Integer mode, Integer group, Integer number, String value, String defaultValue) {

        // mode 0 reads the stored string or defaultValue, mode 1 stores value and returns "done.",
        // and mode -1 removes the key and returns an empty string. Only group 1 with number 1 to 5
        // selects a named file and key; any other combination leaves both names as empty strings.
        String memVarGroup = "";
        String memVarKey = "";
        String result = "";

        // select group of preference
        if (group == 1) memVarGroup = "wetter_main";

        // select key of preference
        if (group == 1) {
            if (number == 1) memVarKey = "web_radar_hours";
            if (number == 2) memVarKey = "web_radar_speed";
            if (number == 3) memVarKey = "region";
            if (number == 4) memVarKey = "user1";
            if (number == 5) memVarKey = "user2";
        }

        // get  preference
        if (mode == 0) {
            SharedPreferences mem = inpContext.getSharedPreferences(memVarGroup, Context.MODE_PRIVATE);
            result = mem.getString(memVarKey, defaultValue);
        }
        // set preference
        if (mode == 1) {
            SharedPreferences mem = inpContext.getSharedPreferences(memVarGroup, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mem.edit();
            // The removal is applied on its own before the put. apply() updates the in-memory
            // values at once and writes to disk in the background, so a read right afterwards
            // already sees the new value.
            editor.remove(memVarKey);
            editor.apply();
            editor.putString(memVarKey, value);
            editor.apply();
            result = "done.";
        }

        // delete preference
        if (mode == -1) {
            SharedPreferences mem = inpContext.getSharedPreferences(memVarGroup, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mem.edit();
            editor.remove(memVarKey); // delete key
            // commit() writes synchronously and blocks until the removal is stored, unlike the
            // apply() calls used when setting.
            editor.commit();
        }
        return result;
    } // ! handleMemVar

    // Erhöht die Dimension von "input"(File) um "inc", wenn "inc">0;
    public static File[] incSimpleFileArray(File[] input, int inc) {

        // Returns input unchanged, possibly null, when inc is zero or less. A null or empty input
        // gives a new array of inc null slots; otherwise the copy keeps the old elements and adds
        // inc null slots at the end. Example: length 2 with inc 1 gives length 3 with index 2
        // null.
        if (inc <= 0) return input;
        File[] result;
        if ((input == null) || (input.length == 0)) result = new File[inc];
        else result = Arrays.copyOf(input, (input.length + inc));
        return result;
    } // ! incSimpleFileArray

    // Erhöht die Dimension von "input"(int) um "inc", wenn "inc">0;
    public static int[] incSimpleIntArray(int[] input, int inc) {

        // Same growth rule as the File version, but the new slots hold 0.
        if (inc <= 0) return input;
        int[] result;
        if ((input == null) || (input.length == 0)) result = new int[inc];
        else result = Arrays.copyOf(input, (input.length + inc));
        return result;
    } // ! incSimpleIntArray

    // pre0append1 = 0: prepend (Elemente um eine Stelle nach hinten verschoben), sonst append
    public static Integer[] incSimpleIntArrayDir(Integer[] input, int inc, int pre0append1) {
        // With pre0append1 0, every element moves one place toward the end, and index 0 keeps its
        // old value until the caller sets it. The shift is always by one place, even when inc is
        // larger. Example: {5,7} with inc 1 gives {5,5,7}; with inc 2 it gives {5,5,7,null}. Any
        // other pre0append1 just appends null slots, and a null or empty input skips the shift.
        if (inc <= 0) return input;
        Integer[] result;
        if ((input == null) || (input.length == 0)) result = new Integer[inc];
        else {
            result = Arrays.copyOf(input, (input.length + inc));
            if (pre0append1 == 0) { // prepend
                for (int i = result.length-1; i>0; i--) {
                    result[i]=result[i-1];
                }
            } // !prepend
        } // !else

        return result;
    } // ! incSimpleIntArrayDir

    // Dynamischer Dimensions-Increment einer Stringarraydimension
    public static String[] incSimpleStringArray(String[] input, int inc) {

        // Same growth rule as the File version, with new slots null.
        if (inc <= 0) return input;
        String[] result;
        if ((input == null) || (input.length == 0)) result = new String[inc];
        else result = Arrays.copyOf(input, (input.length + inc));
        return result;
    } // ! incSimpleStringArray

    // Dynamischer Dimensions-Increment einer Objektarraydimension
    public static View[] incSimpleViewArray(View[] input, int inc) {

        // Same growth rule as the File version, with new slots null.
        if (inc <= 0) return input;
        View[] result;
        if ((input == null) || (input.length == 0)) result = new View[inc];
        else result = Arrays.copyOf(input, (input.length + inc));
        return result;
    } // ! incSimpleViewArray

    // prüft den Online-Status; bei bestehender Verbindung wird zusätzlich die Erreichbarkeit des Servers geprüft
    public static boolean isOnline(Context inpContext) {

        // Without a network it returns false straight away. With one, it runs
        // CheckConnectionToServer and waits in get() for its result, so the calling thread blocks
        // until the task finishes. Any exception on the way yields false.
        try {
            ConnectivityManager connection = (ConnectivityManager) inpContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = connection.getActiveNetworkInfo();
            boolean isConnected = (nwInfo != null && nwInfo.isConnectedOrConnecting());

            // jetzt steht fest, ob Verbindung besteht;
            // wenn ja, muss geprüft werden, ob der Server tatsächlich erreichbar ist
            if (isConnected == true) {
                CheckConnectionToServer task = new CheckConnectionToServer();
                isConnected = task.execute(inpContext).get();
            } // !isconnected
            return isConnected;

        } // !exception
        catch (Exception e) {
            return false;
        }


    } // !isOnline

    /**
     * Opens the file in an external viewer through a content URI. nogoReason records the cause of
     * a failure: -2 when the file is missing and -1 when starting the viewer fails. Both causes
     * show the same toast.
     */
    public static void showPDF(File inpDir, String inpFileName, Context inpContext) {

        File file = new File(inpDir, inpFileName);
        int nogoReason = 0; // 0 = ok
        Intent intent;

        // Prüfe Existenz des Files
        if (!file.exists()) nogoReason = -2;

        if (nogoReason == 0) {

            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for that provider. This call sits outside the try, so such an exception
            // reaches the caller.
            Uri path = FileProvider.getUriForFile(inpContext, inpContext.getApplicationContext().getPackageName() + ".de.miritec.wws1.provider", file);

            // Verwende ein 'ACTION_VIEW' Intent und setze den mime-type auf 'application/pdf'
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            // NEW_TASK lets the start succeed from a context that is not an activity. The read
            // grant lets the receiving app open the content URI carried by this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // A missing file, no app to handle the intent or any other exception shows the toast.
            try {
                inpContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // keine App zum Anzeigen vorhanden
                nogoReason = -1;
            } catch (Exception e) {
                nogoReason = -1;
                e.printStackTrace();
            }

        } // !nogoreason = 0

        if (nogoReason != 0)
            Toast.makeText(inpContext, inpContext.getString(R.string.main_PDF_download_impossible_3), Toast.LENGTH_LONG).show();

    } // ! showpdf

    /**
     * Works like showPDF, but chooses the MIME type from the file's extension.
     */
    public static void showDoc(File inpDir, String inpFileName, Context inpContext) {

        File file = new File(inpDir, inpFileName);
        int nogoReason = 0; // 0 = ok
        Intent intent;

        // Prüfe Existenz des Files
        if (!file.exists()) nogoReason = -2;

        if (nogoReason == 0) {

            Uri uri = FileProvider.getUriForFile(inpContext, inpContext.getApplicationContext().getPackageName() + ".de.miritec.wws1.provider", file);

            intent = new Intent(Intent.ACTION_VIEW);
            // getFileExtensionFromUrl yields the extension from the URI string, for example "pdf"
            // for a name ending in .pdf, which getMimeTypeFromExtension then maps to
            // application/pdf.
            String newMimeType = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(newMimeType);
            if (!(newMimeType.equalsIgnoreCase("")) && (type != null)) {
                intent.setDataAndType(uri, type); // bekannter MIME-Typ
            } else {
                intent.setDataAndType(uri, "text/*"); // handle text files
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                inpContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // keine App zum Anzeigen vorhanden
                nogoReason = -1;
            } catch (Exception e) {
                nogoReason = -1;
                e.printStackTrace();
            }

        } // !nogoreason = 0

        if (nogoReason != 0)
            Toast.makeText(inpContext, inpContext.getString(R.string.main_PDF_download_impossible_3), Toast.LENGTH_LONG).show();

    } // ! showDoc

    /**
     * Starts an external image editor on the file through a content URI. It does not check that
     * the file exists and gives no feedback when no editor is found. EXTRA_OUTPUT names the same
     * URI, so an editor that honours it writes back to the original file.
     */
    public static void editPic(File dir, String fileName, Context context) {

        File pictureFile = new File(dir, fileName);


        Uri destination = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".de.miritec.wws1.provider", pictureFile);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(destination, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);

        // Read and write access is granted explicitly to every package that resolves the intent,
        // in addition to the intent flags, so whichever editor the user picks can open and
        // overwrite the URI.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, destination, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
// (no Activity to handle this kind of files)

        } catch (Exception e) {
            e.printStackTrace();
        }


    } // ! editPic

    /**
     * Opens an image in an external viewer and shows the picture-specific toast when the file is
     * missing or the viewer cannot be started.
     */
    public static void showPic(File inpDir, String inpFileName, Context inpContext) {

        File file = new File(inpDir, inpFileName);
        int nogoReason = 0; // 0 = ok
        Intent intent;


        // Prüfe Existenz des Files
        if (!file.exists()) nogoReason = -2;

        if (nogoReason == 0) {

            // Marks the file readable and writable for all users before sharing it; the boolean
            // results of these calls are not checked.
            file.setReadable(true, false);
            file.setWritable(true, false);
            Uri pictureFileuri = FileProvider.getUriForFile(inpContext, inpContext.getApplicationContext().getPackageName() + ".de.miritec.wws1.provider", file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pictureFileuri, "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                inpContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // keine App zum Anzeigen vorhanden
                nogoReason = -1;
            } catch (Exception e) {
                nogoReason = -1;
                e.printStackTrace();
            }

        } // !nogoreason = 0

        if (nogoReason != 0)
            Toast.makeText(inpContext, inpContext.getString(R.string.main_pic_download_impossible), Toast.LENGTH_LONG).show();

    } // ! showpic

    /**
     * Zooms the WebView out one step at a time until zoomOut reports that no further step is
     * possible or 100 steps have run, leaving the page at the widest zoom reached.
     */
    public static void ShowWebPage(WebView view) {
        int invokenum = 0; // Aufrufzähler
        int nCount = 100; // maximale Anzahl Zoom-Schritte
        Boolean boerror = true; // weiteres Herauszoomen möglich

        while ((invokenum < nCount) && (boerror)) {
            boerror = view.zoomOut();
            invokenum++; // !invokecontrol
        } // !while
    } // !ShowWebPage


    /**
     * Returns true only when the permission is currently granted; it never asks the user.
     */
    public static Boolean hasPermission(String inpPermission, Activity inpContext) {
        if ((ContextCompat.checkSelfPermission(inpContext, inpPermission) != PackageManager.PERMISSION_GRANTED)) {
            return false;
        } // !permission = Denied;
        else {
            return true;
        }
    } // !hasPermission

    // fragt Permission ab - kontrolliert hier nicht auf "hasPermission"
    public static void requestPermission(String inpPermission, Permissions inpPermissionInvoke, Activity inpContext) {
        // The value from getValue() becomes the request code. The user's answer arrives later in
        // the activity's permission result callback with that code, not as a return value here.
        ActivityCompat.requestPermissions(inpContext, new String[]{inpPermission}, inpPermissionInvoke.getValue());
    } // ! requestPermission


} // !Common Tools
