/*
 * Lists the audit report files in the app's main folder on external storage, checks each one,
 * keeps a SQLite commission table in step with them, and lets a logged-in user open, inspect or
 * delete them. initList reads file names and, for files that have no matching record, the
 * comdata[] lines inside the file. displayListView sorts the items and hands them to actualizeDB,
 * which inserts, updates and prunes records and output folders; the adapter then shows the list
 * filtered by status. A login request goes out at start and from doLogin, and a local broadcast
 * receiver, registered only between onResume and onPause, sets the static loginSuccess that
 * decides whether a report may be opened. Much of the state is static and shared (database handle,
 * list view, adapter, filter kind), and initVars resets it on each onCreate.
 */
package de.miritec.mais_audit1;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.cast.C_stream;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Crypter_mais;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.EnvironmentTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.VarTools;
import de.miritec.mais_audit1.db.C_DB_commission;

import java.io.BufferedReader;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

public class MainActivity extends Activity {

	/**
	 * Holds this activity itself, for inner classes and dialogs that need the activity rather than
	 * the application context.
	 */
	public Context activityContext = this;
	/**
	 * Audit file names must be longer than this, and it is also the end index of the name slice
	 * parsed as the file's timestamp, characters 11 to 27, right after the 11-character prefix
	 * "auditcheck_".
	 */
	public final int fNameLength = 28;

	/**
	 * Keys under which values are put on the intents started from here, toward WebActivity and
	 * PropListActivity.
	 */
	public static final String EXTRA_MESSAGE = "HTTP";
	public static final String EXTRA_MESSAGE_SHORT = "name";
	public static final String EXTRA_MESSAGE_COM = "ComNr";
	public static final String EXTRA_MESSAGE_COMP = "CompName";
	public static final String EXTRA_MESSAGE_SYSTEM = "system";
	public static final String EXTRA_MESSAGE_PDATE = "PDate";
	public static final String EXTRA_MESSAGE_ID_CRIT = "ID_crit";
	public static final String EXTRA_MESSAGE_COM_TECH = "ID_com_tech";
	public static final String EXTRA_MESSAGE_CRIT_KIND = "crit_kind";
	public static final String EXTRA_MESSAGE_CRIT_EVAL = "crit_eval";
	public static final String EXTRA_MESSAGE_CRIT_TEXT = "crit_text";

	/**
	 * Folder under external storage that holds the audit files; GENERAL_OUT_PATH is its output
	 * subfolder, and the GENERAL_PATH_HTML_* names are the subfolders synchronised in onCreate.
	 */
	public static final String MAIN_PATH = "Mais_audit";
	public static final String GENERAL_OUT_PATH = "/" + MAIN_PATH + "/Ausgabe";
	public static final String GENERAL_PATH_HTML_HELP = "help";
	public static final String GENERAL_PATH_HTML_JS_IMAGES = "js/images";
	public static final String GENERAL_PATH_HTML_JS = "js";
	public static final String GENERAL_PATH_HTML_IMAGES = "images";
	public static final String GENERAL_PATH_HTML_STYLE = "style";

	/**
	 * Static so that the static helpers such as getStatus, getComCount and delUnusedComFolders
	 * reach the same open database; onCreate opens it and doFinish closes it.
	 */
	public static SQLiteDatabase db;
	public static C_DB_commission cDB_commission;

	/**
	 * Position of the row last opened from the list.
	 */
	public static int listViewPos;
	public static int comCount;
	/**
	 * Non-zero makes onResume rebuild the list once; onResume sets it back to 0 before rebuilding.
	 */
	public static int shouldReloadComList;
	/**
	 * Login state written by C_LoginReceiver: 1 user, 2 admin, -1 refused, 0 no answer yet; only 1
	 * and 2 let a row be opened.
	 */
	public static int loginSuccess;
	/**
	 * When 1, onCreate shows the new-document button; onCreate sets it to 0 first.
	 */
	public static int appModus;
	public String[] aProp = null;
	/** false when the last listing of the main folder failed, e.g. while storage is unavailable */
	private boolean comFolderListed;
	public static Integer develop;

	/**
	 * Duration in milliseconds and the start and end angles of the Y rotation that doSwitch plays.
	 */
	final int animDuration = 500;
	final float floatBegin = 0f;
	final float floatEnd = 360f;
	/**
	 * Static so that the static setStatusItem and setFilter can reach the list and its adapter;
	 * initVars clears both on each onCreate.
	 */
	public static ListView listView;
	public static C_MainListAdapter dataAdapter;

	/**
	 * Current list filter: -1 shows series in work (status 1 or 2), 3 shows series with XML
	 * output; doSwitch toggles it.
	 */
	private static int filterKind;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		develop = 0;
		appModus = 0;

		// The database is opened before anything reads it, and initVars then resets static state
		// left over from an earlier instance of the activity.
		db = (cDB_commission = new C_DB_commission(this)).getWritableDatabase();
		initVars();

		// Creates the output folder; if that fails, a dialog ends the activity once it is
		// confirmed.
		checkFolders(this, MainActivity.GENERAL_OUT_PATH);

		// Each of these five calls passes a folder name and the path of the same-named folder
		// below MAIN_PATH on external storage: help pages, images, scripts, script images and
		// styles.
		FileTools.syncronizeFiles(this, MainActivity.GENERAL_PATH_HTML_HELP,
				Environment.getExternalStorageDirectory() + "/"
						+ MainActivity.MAIN_PATH + "/"
						+ MainActivity.GENERAL_PATH_HTML_HELP);
		FileTools
				.syncronizeFiles(this, MainActivity.GENERAL_PATH_HTML_IMAGES,
						Environment.getExternalStorageDirectory() + "/"
								+ MainActivity.MAIN_PATH + "/"
								+ MainActivity.GENERAL_PATH_HTML_IMAGES);
		FileTools.syncronizeFiles(this, MainActivity.GENERAL_PATH_HTML_JS,
				Environment.getExternalStorageDirectory() + "/"
						+ MainActivity.MAIN_PATH + "/"
						+ MainActivity.GENERAL_PATH_HTML_JS);
		FileTools.syncronizeFiles(this,
				MainActivity.GENERAL_PATH_HTML_JS_IMAGES, Environment
						.getExternalStorageDirectory()
						+ "/"
						+ MainActivity.MAIN_PATH
						+ "/"
						+ MainActivity.GENERAL_PATH_HTML_JS_IMAGES);
		FileTools.syncronizeFiles(this, MainActivity.GENERAL_PATH_HTML_STYLE,
				Environment.getExternalStorageDirectory() + "/"
						+ MainActivity.MAIN_PATH + "/"
						+ MainActivity.GENERAL_PATH_HTML_STYLE);
		// actualizeDB stores comCount before it sweeps stale records, so a second pass runs when
		// the sweep removed rows; for example, an outdated file deleted by the sweep leaves the
		// list only after that second pass.
		reloadComList(0);
		if (comCount != getComCount(0, this)) {
			reloadComList(0);
		}
		// Cleared before the request goes out; the receiver sets it once a reply arrives.
		MainActivity.loginSuccess = 0;
		getLogin(getBaseContext(), 1, "streamEvent", getString(
				R.string.general_text_download_begin_user_login));
		// Offers to delete records whose last update is more than a month old; the dialog's Yes
		// handler rebuilds the list afterwards.
		deleteOldFiles();
		// Sets the basket icon from the selection state of the freshly built list.
		showBasket();

		// Only a warning; the activity carries on without write access.
		if (!EnvironmentTools.isExternalStorageWritable()) {
			CommonTools.getMessageBox(MainActivity.this,
					getString(R.string.general_message_titel_message),
					getString(R.string.main_error_write_external_storage));
		}

		if (appModus == 1) {
			((ImageView) findViewById(R.id.audit1_main_doc_new))
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so mMessageReceiver gets login replies only
		// between onResume and onPause.
		LocalBroadcastManager.getInstance(MainActivity.this)
				.unregisterReceiver(mMessageReceiver);
		DisplayTools.showView(this, findViewById(R.id.main_view), 1);
	}

	/**
	 * Turns a login reply into loginSuccess and stores the reply's first character under
	 * preference key 6, where getFirstLogin and later replies read it back; doSomeThing is an
	 * empty hook that subclasses override to update the screen.
	 */
	public static class C_LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Requires a numeric "result" extra; a missing or non-numeric value throws here.
			final Integer user_result = Integer.parseInt(intent
					.getStringExtra("result").toString());
			final String stream = intent.getStringExtra("stream");
			final Integer intMode = 0;
			final Integer intArea = 1;
			final Integer intKey = 6;
			String user_stream;
			// Code saved from an earlier reply, "-1" if none; it decides the result when this
			// reply carries no code.
			final String login_active = MainActivity.handleMemVar(context,
					intMode, intArea, intKey, null, "-1");
			// Only result 1 with a non-empty stream yields a code, and that code is saved at once
			// with mode 1 (save), area 1, key 6.
			if (user_result == 1 && stream.length() > 0) {
				user_stream = stream.substring(0, 1);
				MainActivity.handleMemVar(context, intArea, intArea,
						intKey, user_stream, null);
			} else {
				user_stream = "";
			}
			// Worked cases: code "1" with a stream longer than 10 characters gives 1; no code with
			// saved "1" gives 1; code "2", or no code with saved "2", gives 2 and overrides 1;
			// code "1" with 10 characters or fewer, or any other case, ends at -1.
			MainActivity.loginSuccess = 0;
			if (!user_stream.equals("1") || stream.length() <= 10) {
				if (login_active.equals("1") && user_stream.equals(""))
					MainActivity.loginSuccess = 1; // aktivieren
			} else {
				MainActivity.loginSuccess = 1; // aktivieren
			}
			if (user_stream.equals("2")) {
				MainActivity.loginSuccess = 2; // Admin!
			} else if (login_active.equals("2") && user_stream.equals("")) {
				MainActivity.loginSuccess = 2; // Admin!
			}
			if (MainActivity.loginSuccess == 0) {
				MainActivity.loginSuccess = -1; // deaktivieren
			}
			doSomeThing();
		}

		protected void doSomeThing() {
		}
	}

	/**
	 * Keeps the result logic of C_LoginReceiver and only adds the screen update: a toast plus
	 * swapping the closed and open padlock icons; local broadcasts are delivered on the main
	 * thread, so touching views here is allowed.
	 */
	private C_LoginReceiver mMessageReceiver = new C_LoginReceiver() {
		@Override
		protected void doSomeThing() {
			final ImageView img = (ImageView) MainActivity.this
					.findViewById(R.id.main_padlock_closed);
			final ImageView img_open = (ImageView) MainActivity.this
					.findViewById(R.id.main_padlock_open);
			if (MainActivity.loginSuccess > 0) {
				Toast.makeText(getApplicationContext(),
						R.string.main_login_active, Toast.LENGTH_LONG).show();
				img.setVisibility(View.INVISIBLE);
				img_open.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.main_login_deactive, Toast.LENGTH_LONG).show();
				img.setVisibility(View.VISIBLE);
				img_open.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// erneut laden, falls sich die Anzahl der Datensätze geändert hat
		if (shouldReloadComList != 0) {
			shouldReloadComList = 0;
			reloadComList(0);
			if (comCount != getComCount(0, this)) {
				reloadComList(0);
			}
		}

		// Releases WebActivity's static screenshot bitmap when one is held.
		if (WebActivity.screenBitmap != null)
			WebActivity.screenBitmap.recycle();

		// Shows the padlock from the saved login code until a fresh reply, if any, arrives.
		getFirstLogin(this);
		LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(
				mMessageReceiver, new IntentFilter("streamEvent"));
		final View view1 = findViewById(R.id.main_view);
		// Checks the main folder here, while onCreate checks the output folder.
		checkFolders(this, MainActivity.MAIN_PATH);
		DisplayTools.showView(this, view1, 0);
	}

	/**
	 * Rebuilds the list from the folder and the database, then passes mode to
	 * DisplayTools.showView for the main view.
	 */
	public void reloadComList(final int mode) {
		initList();
		DisplayTools.showView(this, findViewById(R.id.main_view), mode);
	}

	/*
	 * Liest die Audit-Dateien aus dem Hauptverzeichnis ein. Bereits bekannte
	 * Dateien werden aus der Datenbank übernommen, neue Dateien werden
	 * geparst und ihre Felder comdata[0..16] geprüft (proof: 0 = nicht
	 * gefunden, 1 = leer/falsch, 2 = OK, negativ = Fehler).
	 */
	private void initList() {
		File[] files = null;
		File[] pFiles = null;
		String[] ID_com_tech = null;
		String[] comNr = null;
		String[] comDT = null;
		String[] system = null;
		String[] kind = null;
		String[] person = null;
		String[] pDate = null;
		String[] pStatus = null;
		Integer[] i_pStatusColor = null;
		int[][] proof = null;
		int[] i_errors = null;
		Long[] l_comLength = null;
		String[] compNr = null;
		String[] compName = null;
		String[] compLoc = null;
		String[] compPostCode = null;
		String[] compAdress = null;
		String[] comCheckTyp = null;
		String[] comFrom = null;
		String[] comTo = null;
		String[] reserve1 = null;
		String[] reserve2 = null;
		String[] compLast = null;
		Integer[] i_compQCount = null;
		String[] comDTFile = null;

		// Any failure while listing the folder leaves files null; comFolderListed records this so
		// displayListView does not mistake an unreadable folder for an empty one.
		try {
			final String sPath = Environment.getExternalStorageDirectory()
					+ "/" + MAIN_PATH;
			files = CommonTools.getFiles(0, new File(sPath));
		} catch (final Exception e) {
		}
		comFolderListed = files != null;
		if (files != null && files.length > 0) {
			final Calendar[] aTDate_filename = new Calendar[files.length];
			final String[] aComNr_filename = new String[files.length];
			final boolean[] bAudit_filename = new boolean[files.length];
			final boolean[] bOutdated_file = new boolean[files.length];
			// First pass: a file counts as an audit file only if it is a regular file, its name is
			// longer than fNameLength, starts with "auditcheck_", splits on "_" into at least 8
			// parts, has a timestamp slice that parses, and ends in a part of the form <ComNr>.htm
			// in any letter case.
			for (int i = 0; i < files.length; i++) {
				bAudit_filename[i] = false;
				bOutdated_file[i] = false;
				boolean bValidCompNr_filename = files[i].isFile()
						&& (files[i].getName().length() > fNameLength);
				String[] sSplit = null;
				if (bValidCompNr_filename) {
					bValidCompNr_filename = files[i].getName()
							.substring(0, 11).equals("auditcheck_");
					if (bValidCompNr_filename) {
						sSplit = files[i].getName().split("_");
						bValidCompNr_filename = sSplit.length >= 8;
					}
				}
				Calendar calFile = null;
				if (bValidCompNr_filename)
					calFile = VarTools.StrAToCalendar(files[i].getName()
							.substring(11, fNameLength), "_");
				if (bValidCompNr_filename && calFile != null) {
					aTDate_filename[i] = calFile;
					final String[] aComNr_ext = sSplit[7].trim().toUpperCase()
							.split("\\.");
					// Example: a last part "ab12.Htm" gives "AB12" and "HTM", so "AB12" is kept
					// upper-cased for the outdated check; "x.y.htm" splits into three pieces and
					// is rejected.
					if (aComNr_ext.length == 2 && aComNr_ext[1].equals("HTM")) {
						aComNr_filename[i] = aComNr_ext[0];
						bAudit_filename[i] = true;
					}
				}
			}
			// ältere Dateien derselben ComNr als nicht mehr aktuell markieren
			for (int j = 0; j < files.length; j++) {
				// For each pair with the same ComNr, the file with the earlier timestamp is marked
				// outdated, so of three files for one ComNr only the newest stays current; files
				// with identical timestamps both stay current.
				if (bAudit_filename[j] && !bOutdated_file[j]) {
					for (int k = 0; k < files.length; k++) {
						if (j != k
								&& (bAudit_filename[k] && !bOutdated_file[k])) {
							if (aComNr_filename[j]
									.equals(aComNr_filename[k])
									&& (aTDate_filename[j]
											.getTimeInMillis() > aTDate_filename[k]
											.getTimeInMillis())) {
								bOutdated_file[k] = true;
							}
						}
					}
				}
			}
			// Indices of the audit files, collected in ascending order; every per-item array below
			// is sized to this count.
			int[] iAuditFiles = null;
			for (int k = 0; k < files.length; k++) {
				if (bAudit_filename[k]) {
					if (iAuditFiles == null)
						iAuditFiles = new int[1];
					else
						iAuditFiles = Arrays.copyOf(iAuditFiles, iAuditFiles.length + 1);
					iAuditFiles[iAuditFiles.length - 1] = k;
				}
			}
			if (iAuditFiles != null) {
				Arrays.sort(iAuditFiles);
				final int elements = iAuditFiles.length;
				pFiles = new File[elements];
				ID_com_tech = new String[elements];
				comNr = new String[elements];
				comDT = new String[elements];
				system = new String[elements];
				kind = new String[elements];
				person = new String[elements];
				pDate = new String[elements];
				pStatus = new String[elements];
				i_pStatusColor = new Integer[elements];
				i_errors = new int[elements];
				l_comLength = new Long[elements];
				// Seventeen proof slots, one per comdata[0..16] field, each starting at 0, meaning
				// not found.
				proof = new int[elements][17];
				compNr = new String[elements];
				compName = new String[elements];
				compLast = new String[elements];
				compPostCode = new String[elements];
				compAdress = new String[elements];
				comCheckTyp = new String[elements];
				comFrom = new String[elements];
				comTo = new String[elements];
				reserve1 = new String[elements];
				reserve2 = new String[elements];
				compLoc = new String[elements];
				i_compQCount = new Integer[elements];
				comDTFile = new String[elements];

				for (int p = 0; p < elements; p++) {
					i_errors[p] = 0;
					i_compQCount[p] = 0;
					for (int k = 0; k < 17; k++) {
						proof[p][k] = 0;
					}
					// The outdated mark is set before the database or the file is read, and both
					// branches below keep -3 in slot 0.
					if (bOutdated_file[iAuditFiles[p]]) {
						proof[p][0] = -3; // nicht mehr aktuell
					}
				}
				int pos = 0;
				for (int ext = 0; ext < iAuditFiles.length; ext++) {
					// Checks the file again because it may have gone since the first pass; pos
					// counts only the files that pass.
					if (files[iAuditFiles[ext]].isFile()
							&& files[iAuditFiles[ext]].getName().length() > fNameLength
							&& files[iAuditFiles[ext]].exists()
							&& files[iAuditFiles[ext]].getName().substring(0, 11)
									.equals("auditcheck_")) {

						final String[] sSplit = files[iAuditFiles[ext]].getName().split("_");
						// Example: "auditcheck_A_B_C_D_E_F_N.htm" gives comDT "A_B_C_D_E_F" and
						// comNr "N"; unlike the first pass, comNr keeps its letter case here.
						comDT[pos] =
								sSplit[1] + "_" +
								sSplit[2] + "_" +
								sSplit[3] + "_" +
								sSplit[4] + "_" +
								sSplit[5] + "_" +
								sSplit[6];
						comNr[pos] =
								sSplit[7].trim();
						comNr[pos] =
								comNr[pos]
								.substring(0, comNr[pos]
									.lastIndexOf("."));
						l_comLength[pos] =
								files[iAuditFiles[ext]].length();

						comDTFile[pos] =
								Long.toString(files[iAuditFiles[ext]].lastModified());

						// A record matches only if ComNr, timestamp, byte length and last-modified
						// time all agree, so an edited file is parsed again and gets a new record.
						final String whereClause = "ID_com=? and com_DT=? and com_length=? and com_DT_file=?";
						final String[] whereArgs = {
								comNr[pos],
								comDT[pos],
								l_comLength[pos]
										.toString(),
								comDTFile[pos] };

						boolean bReadFile;
						final Cursor cTemp = db.query(
								"commission",
								null,
								whereClause,
								whereArgs,
								null, null,
								null);
						// Known file: every field and the stored proof come from the record, and
						// the file itself is not opened.
						if (cTemp.getCount() != 0) {
							cTemp.moveToFirst();
							l_comLength[pos] = cTemp
									.getLong(cTemp
											.getColumnIndex("com_length"));
							comDTFile[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_DT_file"));
							compNr[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_CompNr"));
							compName[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_CompName"));
							compLoc[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_CompLoc"));
							compPostCode[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_CompPostCode"));
							compAdress[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_CompAdress"));
							comCheckTyp[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_CheckTyp"));
							system[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_system"));
							kind[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_kind"));
							pDate[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_PDate"));
							person[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_person"));
							comFrom[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_DFrom"));
							comTo[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_DTo"));
							reserve1[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_Reserve1"));
							reserve2[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_Reserve2"));
							compLast[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("com_CompLast"));
							i_compQCount[pos] = cTemp
									.getInt(cTemp
											.getColumnIndex("com_QuestionCount"));

							{
								// The stored proof replaces this row, so the outdated mark set
								// above is saved first and put back, with one more error counted
								// for it.
								final int iStatusBag = proof[pos][0];
								proof[pos] = VarTools
										.StrToIntA(
												cTemp.getString(cTemp
														.getColumnIndex("com_proof")),
												"_");
								i_errors[pos] = cTemp.getInt(cTemp
										.getColumnIndex("com_HasErrors"));
								if (iStatusBag == -3) {
									proof[pos][0] = iStatusBag;
									i_errors[pos]++;
								}
							}
							ID_com_tech[pos] = cTemp
									.getString(cTemp
											.getColumnIndex("ID_com_tech"));
							bReadFile = false;
						} else {
							// Unknown file: a fresh technical id is drawn and the file is parsed
							// below; actualizeDB draws another id when it inserts the record.
							ID_com_tech[pos] = UUID
									.randomUUID()
									.toString();
							bReadFile = true;
						}
						cTemp.close();
						if (bReadFile) {
							BufferedReader htmfile = null;

							try {
								String line;
								String datafact;
								String[] sSplit1;
								int iFound = 0;
								File file = new File(
										Environment
												.getExternalStorageDirectory()
										+ "/" + MAIN_PATH);

								// The charset is read from the file itself and used to open the
								// reader; if htmfile is null, no line is read.
								final String actCharSet = FileTools.getHTML5CharSet(
									activityContext,
									file +
									"/" +
									files[iAuditFiles[ext]].getName());

								htmfile = FileTools
										.getCharSetBufferedReader(
												file
														+ "/"
														+ files[iAuditFiles[ext]]
																.getName(),
												actCharSet);
								// The first line read only starts the loop; each pass reads the
								// next line and examines that one, and the loop stops at the end
								// of the file or once 17 fields have counted as found.
								line = null;
								if (htmfile != null) {
									line = htmfile
											.readLine();
								}
								while (line != null
										&& iFound != 17) {
									// Uebertragen der ersten Festwerte zur anschliessenden
									// Kontrolle
									line = htmfile
											.readLine();
									if (line == null) {
										break;
									} else {
										datafact = line
												.trim();
									}

									// A line of 13 characters or fewer after trimming is skipped.
									// The key is the text before the first "=", trimmed and
									// lower-cased; the value is the text between the first two
									// double quotes.
									if (datafact.length() > 13) {
										sSplit1 = datafact
												.split("=");
										if (sSplit1.length <= 0)
											continue;
										// Every field test below also requires its slot to still
										// be 0, so only the first line with a given key is used;
										// for example, a second comdata[2] line is ignored.
										String tempString =
												sSplit1[0]
												.toString()
												.trim()
												.toLowerCase();

										// ComNr
										if (tempString.equals("comdata[0]")
												&& proof[pos][0] == 0) {
											if (proof[pos][0] == 0)
												proof[pos][0] = 1; // ComNr im File vorhanden
											// Slot 0 ends at 2 when the quoted ComNr equals the
											// one from the file name (case-sensitive), at -1 when
											// it differs, and stays at 1 when the value is empty
											// or unquoted.
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												if (proof[pos][0] == 1) {
													final String sTemp = sSplit1[1]
															.trim();
													if (sTemp
															.length() > 0) {
														iFound++;
														if (sTemp.equals(comNr[pos]))
															proof[pos][0] = 2; // alles OK
														else
															proof[pos][0] = -1; // abweichende ComNr
													}
												}
											}
										}
										if (proof[pos][0] < 0) {
											++i_errors[pos];
										}
										// CompNr
										if (tempString.equals("comdata[1]")
												&& proof[pos][1] == 0) {
											// CompNr goes to 1 once the key is seen and to 2 only
											// for a non-empty value; an empty value stays at 1 and
											// does not count as found.
											proof[pos][1] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												compNr[pos] = sSplit1[1];
												compNr[pos] = compNr[pos].trim();
												if (compNr[pos].length() == 0) {
													proof[pos][1] = 1;
												} else {
													++iFound;
													proof[pos][1] = 2;
												}
											}
										}
										if (proof[pos][1] < 0)
											++i_errors[pos];
										// CompName
										if (tempString.equals("comdata[2]")
												&& proof[pos][2] == 0) {
											// CompName, like comdata[3] to [5], [7], [8] and [11]
											// to [15], becomes 2 and counts as found even when the
											// quoted value is empty.
											proof[pos][2] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												compName[pos] = sSplit1[1];
												compName[pos] = compName[pos].trim();
												++iFound;
												proof[pos][2] = 2;
											}
										}
										// CompLoc
										if (tempString.equals("comdata[3]")
												&& proof[pos][3] == 0) {
											proof[pos][3] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												compLoc[pos] =
														sSplit1[1];
												compLoc[pos] =
														compLoc[pos]
																.trim();
												++iFound;
												proof[pos][3] = 2;
											}
										}
										// CompPostCode
										if (tempString.equals("comdata[4]")
												&& proof[pos][4] == 0) {
											proof[pos][4] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												compPostCode[pos] =
														sSplit1[1];
												compPostCode[pos] =
														compPostCode[pos]
																.trim();
												++iFound;
												proof[pos][4] = 2;
											}
										}
										// CompAdress
										if (tempString.equals("comdata[5]")
												&& proof[pos][5] == 0) {
											proof[pos][5] = 1;
											sSplit1 = datafact.split("\"");
											if (sSplit1.length >= 2) {
												compAdress[pos] =
														sSplit1[1];
												compAdress[pos] =
														compAdress[pos]
																.trim();
												++iFound;
												proof[pos][5] = 2;
											}
										}
										// CheckTyp
										if (tempString.equals("comdata[6]")
												&& proof[pos][6] == 0) {
											// CheckTyp counts as found for any value but reaches 2
											// only for exactly "A"; any other value stays at 1,
											// which the summary below counts as an error.
											proof[pos][6] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												comCheckTyp[pos] =
														sSplit1[1];
												comCheckTyp[pos] =
														comCheckTyp[pos]
																.trim();
												++iFound;
												if (comCheckTyp[pos]
														.equals("A"))
													proof[pos][6] = 2;
												else
													proof[pos][6] = 1;
											}
										}
										// Anwender System
										if (tempString.equals("comdata[7]")
												&& proof[pos][7] == 0) {
											proof[pos][7] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												system[pos] =
														sSplit1[1];
												system[pos] =
														system[pos].trim();
												++iFound;
												proof[pos][7] = 2;
											}
										}
										// Anwender Typ
										if (tempString.equals("comdata[8]")
												&& proof[pos][8] == 0) {
											proof[pos][8] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												kind[pos] =
														sSplit1[1];
												kind[pos] =
														kind[pos].trim();
												++iFound;
												proof[pos][8] = 2;
											}
										}
										// Prüfdatum
										if (tempString.equals("comdata[9]")
												&& proof[pos][9] == 0) {
											// No slot is set to 1 here, so a line without quotes
											// leaves 0; a value that does not parse as a date
											// split on "." sets -1 and counts an error at once.
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												pDate[pos] =
														sSplit1[1];
												pDate[pos] =
														pDate[pos].trim();
												final Calendar calTemp =
														VarTools.StrAToCalendar(
																pDate[pos],
																"\\.");
												if (calTemp == null) {
													proof[pos][9] = -1;
													++i_errors[pos];
												} else {
													++iFound;
													proof[pos][9] = 2;
												}
											}
										}
										// Prüfer
										if (tempString.equals("comdata[10]")
												&& proof[pos][10] == 0) {
											// An empty name sets -1 and counts an error at once; a
											// non-empty one sets 2.
											proof[pos][10] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												person[pos] =
														sSplit1[1];
												person[pos] =
														person[pos].trim();
												if (person[pos].length()
														== 0) {
													proof[pos][10] = -1;
													++i_errors[pos];
												} else {
													++iFound;
													proof[pos][10] = 2;
												}
											}
										}
										// PDat Von
										if (tempString.equals("comdata[11]")
												&& proof[pos][11] == 0) {
											proof[pos][11] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												comFrom[pos] =
														sSplit1[1];
												comFrom[pos] =
														comFrom[pos].trim();
												++iFound;
												proof[pos][11] = 2;
											}
										}
										// PDat Bis
										if (tempString.equals("comdata[12]")
												&& proof[pos][12] == 0) {
											proof[pos][12] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												comTo[pos] = sSplit1[1];
												comTo[pos] = comTo[pos].trim();
												++iFound;
												proof[pos][12] = 2;
											}
										}
										// Reserve1
										if (tempString.equals("comdata[13]")
												&& proof[pos][13] == 0) {
											proof[pos][13] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												reserve1[pos] =
														sSplit1[1];
												reserve1[pos] =
														reserve1[pos].trim();
												++iFound;
												proof[pos][13] = 2;
											}
										}
										// Reserve2
										if (tempString.equals("comdata[14]")
												&& proof[pos][14] == 0) {
											proof[pos][14] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												reserve2[pos] =
														sSplit1[1];
												reserve2[pos] =
														reserve2[pos].trim();
												++iFound;
												proof[pos][14] = 2;
											}
										}
										// CompLast
										if (tempString.equals("comdata[15]")
												&& proof[pos][15] == 0) {
											proof[pos][15] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												compLast[pos] =
														sSplit1[1];
												compLast[pos] =
														compLast[pos].trim();
												++iFound;
												proof[pos][15] = 2;
											}
										}
										// comQuestionCount
										if (tempString.equals("comdata[16]")
												&& proof[pos][16] == 0) {
											// If StrToInt yields null the count becomes 0; only a
											// count above 0 reaches 2, so "0" gives -1.
											proof[pos][16] = 1;
											sSplit1 = datafact
													.split("\"");
											if (sSplit1.length >= 2) {
												i_compQCount[pos] =
														VarTools.StrToInt(
																sSplit1[1]);
												if ((i_compQCount[pos] == null))
														i_compQCount[pos] =
																0;
												if ((i_compQCount[pos] > 0))
													proof[pos][16] = 2;
												else
													proof[pos][16] = -1;
											}
										}
										if (proof[pos][16] < 0)
											++i_errors[pos];
									}
								}
								htmfile.close();
							} catch (final Exception e) {
								// A read failure only shows its message; the checks below then
								// judge whatever slots were filled before it.
								Toast.makeText(
										getBaseContext(),
										e.getMessage(),
										Toast.LENGTH_SHORT)
										.show();
							}
							// Summary for a parsed file: a missing ComNr becomes -2, and each
							// required slot (0, 1, 2, 6, 9, 10, 16) not at 2 adds an error.
							// Example: a file lacking only comdata[16] keeps slot 16 at 0 and ends
							// with one error.
							if (comNr[pos] == null || proof[pos][0] == 0) {
								proof[pos][0] = -2; // keine ComNr im File
								++i_errors[pos];
							}
							if (proof[pos][0] == 1)
								++i_errors[pos];
							if (proof[pos][1] != 2)
								++i_errors[pos];
							if (proof[pos][2] != 2)
								++i_errors[pos];
							if (proof[pos][6] != 2)
								++i_errors[pos];
							if (proof[pos][9] != 2)
								++i_errors[pos];
							if (proof[pos][10] != 2)
								++i_errors[pos];
							if (proof[pos][16] != 2)
								++i_errors[pos];
						}
						pFiles[pos] = files[iAuditFiles[ext]];
						// Status colour and text come from getStatus by technical id, with this
						// file's or record's question count in place of the stored one.
						final String[] sTemp = setStatusTextForItem(this, ID_com_tech[pos], i_compQCount[pos].toString());
						pStatus[pos] = sTemp[1];
						i_pStatusColor[pos] = Integer
								.parseInt(sTemp[0]);
						++pos;
					}
				}
			}
		}
		// The arrays are null when the folder is unreadable or holds no audit file;
		// displayListView treats that as an empty list.
		displayListView(pFiles, ID_com_tech, comNr, comDT, system, kind,
				person, pDate, pStatus, i_pStatusColor, proof, i_errors,
				l_comLength, compNr, compName, compLoc, compPostCode,
				compAdress, comCheckTyp, comFrom, comTo, reserve1,
				reserve2, compLast, i_compQCount, comDTFile);
	}

	/*
	 * Das Listenelement ListView wird mit den verfügbaren Auswertungen gefüllt.
	 */
	private void displayListView(File[] aFile,
			String[] ID_com_tech,
			String[] comNr, String[] comDT, String[] system,
			String[] kind, String[] person, String[] pDate, String[] pStatus,
			Integer[] i_pStatusColor, int[][] proof, int[] i_errors,
			Long[] l_comLength, String[] compNr, String[] compName,
			String[] compLoc, String[] compPostCode,
			String[] compAdress, String[] comCheckTyp, String[] comFrom,
			String[] comTo, String[] reserve1, String[] reserve2,
			String[] compLast, Integer[] i_compQCount, String[] comDTFile) {
		ArrayList<C_main_list_adapter> list = new ArrayList<C_main_list_adapter>();
		listView = (ListView) findViewById(R.id.main_list);
		if (aFile != null) {
			for (int i = 0; i < aFile.length; i++) {
				// Missing or empty display fields get placeholder texts, and these are also the
				// values actualizeDB writes for new records.
				if (comNr[i] == null)
					comNr[i] = getString(R.string.main_list_proof_comnr);
				else if (comNr[i].length() == 0)
					comNr[i] = getString(R.string.main_list_proof_comnr);
				if (compName[i] == null)
					compName[i] = getString(R.string.main_list_proof_compname);
				else if (compName[i].length() == 0)
					compName[i] = getString(R.string.main_list_proof_compname);
				if (kind[i] == null)
					kind[i] = getString(R.string.main_list_proof_kind);
				else if (kind[i].length() == 0)
					kind[i] = getString(R.string.main_list_proof_kind);
				if (pDate[i] == null)
					pDate[i] = getString(R.string.main_list_proof_pdate);
				else if (pDate[i].length() == 0)
					pDate[i] = getString(R.string.main_list_proof_pdate);
				if (system[i] == null)
					system[i] = getString(R.string.main_list_proof_system);
				else if (system[i].length() == 0)
					system[i] = getString(R.string.main_list_proof_system);
				// Derived from the error count alone, so an outdated mark and field errors both
				// make a row an error row.
				final boolean hasErrors = (i_errors[i] != 0);
				final C_main_list_adapter item = new C_main_list_adapter(aFile[i]
						.getName(),
						ID_com_tech[i],
						comNr[i], comDT[i], system[i],
						kind[i], person[i], pDate[i], pStatus[i],
						i_pStatusColor[i], proof[i], i_errors[i],
						l_comLength[i], compNr[i], compName[i],
						compLoc[i],
						compPostCode[i], compAdress[i], comCheckTyp[i],
						comFrom[i], comTo[i], reserve1[i], reserve2[i],
						compLast[i], i_compQCount[i], hasErrors, comDTFile[i]);
				list.add(item);
			}
			// Sortierung nach Fehlerstatus, Firmenname und Dateiname
			Collections.sort(list, new Comparator<C_main_list_adapter>() {
				@Override
				public int compare(final C_main_list_adapter o1,
						final C_main_list_adapter o2) {
					// Rows with errors sort first: o1 with errors and o2 without gives -1, the
					// reverse gives 1. Otherwise company names decide, ignoring case, and equal
					// names fall back to the file name; a null name leaves -1.
					int iResult = (o1.hasErrors == 0 && o2.hasErrors != 0) ? 1 : 0;
					int iReturn = -1;
					if (o1.hasErrors != 0 && o2.hasErrors == 0)
						iResult = -1;
					if (iResult == 0) {
						iResult = -1;
						try {
							iResult = o1.compName
									.compareToIgnoreCase(o2.compName);
						} catch (final NullPointerException e) {
						}
					}
					try {
						iReturn = iResult == 0
								? o1.name.compareToIgnoreCase(o2.name)
								: iResult;
					} catch (final NullPointerException e) {
					}
					return iReturn;
				}
			});

			// check DB
			actualizeDB(list, aFile);
			// The adapter copies the items into aListOrig; its visible list stays empty until
			// setFilter below publishes a result.
			dataAdapter = new C_MainListAdapter(this,
					R.layout.layout_main_list, list);
			listView.setAdapter(dataAdapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {
					// A row opens only after a login answer of 1 or 2, and only error-free rows
					// open the report; error details open from the row's info icon instead.
					if (MainActivity.loginSuccess == 1 || MainActivity.loginSuccess == 2) {
						final C_main_list_adapter item = (C_main_list_adapter) parent
								.getItemAtPosition(position);
						MainActivity.listViewPos = position;
						if (item.hasErrors == 0) {
							String strFilePath = new File(
									new File(
											Environment.getExternalStorageDirectory()
													+ "/"
													+ MAIN_PATH),
									"").getPath();
							// File URL of the main folder with a trailing slash; WebActivity gets
							// the file name separately under EXTRA_MESSAGE_SHORT.
							final String strURL = "file:///" + strFilePath + "/";
							showCom(strURL, item);
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.main_list_no_login),
								Toast.LENGTH_LONG).show();
					}
				}
			});
			// enable filtering for the dataAdapter
			setFilter(filterKind, dataAdapter);
		} else {
			// keine Auswertungen vorhanden: Datenbank und Ausgabeordner bereinigen,
			// nur wenn der Ordner gelesen werden konnte
			if (comFolderListed) {
				cDB_commission.del_commission_all(activityContext, db);
				delUnusedComFolders(activityContext);
			}
			// Shows the empty-list text and installs an adapter that has no items.
			setEmptyText(list);
			dataAdapter = new C_MainListAdapter(this,
					R.layout.layout_main_list, list);
			listView.setAdapter(dataAdapter);
		}
		if (dataAdapter != null) {
			dataAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * Das Löschbild wird angezeigt, wenn mindestens eine Auswertung für eine
	 * mögliche Löschung markiert wurde
	 */
	private void showBasket() {
		final ImageView basket = (ImageView) findViewById(R.id.waste_basket);
		boolean bItemSelected = false;
		ListView listView = (ListView) findViewById(R.id.main_list);
		final ListAdapter la = listView.getAdapter();
		// Only the activity's own adapter is inspected; a single selected row in the visible,
		// filtered list is enough to show the basket.
		if (MainActivity.dataAdapter != null)
			if (la.equals(MainActivity.dataAdapter)) {
				final C_MainListAdapter ca = (C_MainListAdapter) listView
						.getAdapter();
				for (int i = 0; i < ca.aList.size(); i++) {
					if (ca.aList.get(i).isSelected())
						bItemSelected = true;
				}
			}
		if (bItemSelected)
			basket.setVisibility(View.VISIBLE);
		else
			basket.setVisibility(View.INVISIBLE);
	}

	/*
	 * Startet die Eigenschaftenliste einer Prüfreihe.
	 */
	public static void showPropList(final Context context, final String comNr,
			final String[] sToChange) {
		// Hides the main view through showView mode 1, then starts PropListActivity with the ComNr
		// and the text lines.
		DisplayTools.showView(context, ((Activity) context)
				.findViewById(R.id.main_view), 1);
		final Intent intent = new Intent(context, PropListActivity.class);
		intent.putExtra(MainActivity.EXTRA_MESSAGE_COM, comNr);
		// putExtras merges the bundle, so its string array replaces the plain string put under the
		// same key "arrayKey".
		intent.putExtra("arrayKey", "arrayKey");
		final Bundle extras = new Bundle();
		extras.putStringArray("arrayKey", sToChange);
		intent.putExtras(extras);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.slide_medium_left_in, R.anim.slide_medium_left_out);
	}

	/*
	 * Löscht eine Prüfreihe samt Datei und XML-Ausgaben.
	 * Rückgabe 1 bei Erfolg, sonst 0.
	 */
	public int delCommission(final String comTechnical, final String comNr, final String comDT,
			final long lFileLength, File tRef, String strDT_File){
		int iReturn;
		final String[] whereArgs = {
				comNr,
				comDT
		};
		final String[] whereFields = {
				"ID_com_tech",
				"ID_com",
				"com_DT",
				"com_length",
				"com_DT_file"
		};
		final Cursor cTemp = db.query(
				"commission",
				whereFields,
				"ID_com=? and com_DT=?",
				whereArgs,
				null,
				null,
				null);
		// Record deletion runs in a transaction that is committed only when del_commission reports
		// 3; any other count rolls it back and returns 0.
		db.beginTransaction();
		try {
			final Integer nDeleted = cDB_commission.del_commission(this, db, comTechnical, comNr, comDT, lFileLength, strDT_File);
			if (nDeleted == 3){
				db.setTransactionSuccessful();
				// The file is deleted only if its modification time and length still equal the
				// recorded ones. A changed file is kept and the call still counts as a success;
				// only a matching file that cannot be deleted gives 0.
				if (
						(tRef.lastModified() == Long.parseLong(strDT_File)) &&
						(tRef.length() == lFileLength) &&
						!tRef.delete()
						){
					iReturn = 0;
				}else{
					iReturn = 1;
				}
				// On success, both XML name forms derived from the file name are removed from the
				// ComNr's output folder; see getXMLFName and getXMLFNameOld.
				if (iReturn == 1){
					FileTools.delExternalFileGo(
							this,
							getXMLFName(VarTools.FileWithoutExtension(tRef.getName()))+".xml",
							MainActivity.GENERAL_OUT_PATH+"/"+comNr);
					FileTools.delExternalFileGo(
							this,
							getXMLFNameOld(VarTools.FileWithoutExtension(tRef.getName()))+".xml",
							MainActivity.GENERAL_OUT_PATH+"/"+comNr);
				}
			}else{
				iReturn = 0;
			}
		}finally{
			// endTransaction commits only if setTransactionSuccessful ran; the cursor is closed on
			// every path.
			db.endTransaction();
			cTemp.close();
		}

		// falls keine Dateien fuer eine ComNr vorhanden sind, Nummerverzeichnis loeschen
		String whereClause = "ID_com=?";
		String[] whereArgs3 = {comNr};
		Cursor c4 = db.query("commission",
				new String[] {
						"ID_com_tech",
						"ID_com",
						"com_DT",
						"com_length",
						"com_DT_file"
				},
				whereClause,
				whereArgs3,
				null,
				null,
				null);
		if (c4.getCount()==0){
			File tFileDirectory = new File(
					Environment
							.getExternalStorageDirectory()
					+ "/"
					+ MainActivity.GENERAL_OUT_PATH+"/" + comNr);
			if (tFileDirectory.exists() && tFileDirectory.isDirectory()){
				FileTools.deleteFolder(tFileDirectory);
			}
		}
		c4.close();
		return iReturn;
	}

	/**
	 * Counts the selected rows of the visible list and asks for confirmation in singular or plural
	 * wording; nothing happens when none are selected.
	 */
	public void deleteFiles(final View view) {
		int iSelectedItems = 0;
		if (((ListView) findViewById(R.id.main_list)).getAdapter().equals(
				MainActivity.dataAdapter)) {
			final C_MainListAdapter ca = (C_MainListAdapter) ((ListView) findViewById(R.id.main_list))
					.getAdapter();
			if (ca.aList.size() > 0) {
				for (int ii = 0; ii < ca.aList.size(); ii++) {
					if (ca.aList.get(ii).isSelected()) {
						++iSelectedItems;
					}
				}
			}
		}
		if (iSelectedItems > 0) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(this
					.getString(R.string.general_message_titel_question));
			if (iSelectedItems == 1) {
				dialog.setMessage(Integer.toString(iSelectedItems) + " "
						+ this.getString(R.string.main_question_delete_file));
			} else {
				dialog.setMessage(Integer.toString(iSelectedItems) + " "
						+ this.getString(R.string.main_question_delete_files));
			}
			dialog.setNegativeButton(this
					.getString(R.string.general_message_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int id) {
						}
					});
			// Copied into a final local so that the OK handler can pass the count on, and
			// deleteFiles2 can compare it with what it actually deleted.
			final int iTemp = iSelectedItems;
			dialog.setPositiveButton(
					this.getString(R.string.general_message_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int id) {
							deleteFiles2(iTemp);
						}
					});
			dialog.show();
		}
	}

	public void deleteFiles2(final int iSelectedItems) {
		int deletedItems = 0;
		File tFileDirectory;
		String whereClause;
		if (((ListView) findViewById(R.id.main_list)).getAdapter().equals(
				MainActivity.dataAdapter)) {
			final C_MainListAdapter ca = (C_MainListAdapter) ((ListView) findViewById(R.id.main_list))
					.getAdapter();
			if (ca.aList.size() > 0) {
				for (int ii = 0; ii < ca.aList.size(); ii++) {
					if (ca.aList.get(ii).isSelected()) {
						tFileDirectory = new File(
								new File(
										Environment
												.getExternalStorageDirectory()
										+ "/" + MainActivity.MAIN_PATH),
								ca.aList.get(ii).getName());
						// Files that are already gone are skipped and count as not deleted.
						if (tFileDirectory.exists()) {
							String[] whereArgs = {
									ca.aList.get(ii).comNr,
									ca.aList.get(ii).comDT,
									ca.aList.get(ii).fileLength.toString(),
									ca.aList.get(ii).comDTFile
							};
							final String[] whereFields = {
									"ID_com_tech",
									"ID_com",
									"com_DT",
									"com_length",
									"com_DT_file"
							};
							// A row is deleted only when exactly one record matches its four keys
							// and delCommission returns 1.
							whereClause = "ID_com=? and com_DT=? and com_length=? and com_DT_file=?";
							final Cursor cTemp = db.query(
									"commission",
									whereFields,
									whereClause, whereArgs,
									null, null, null);
							cTemp.moveToFirst();
							if (cTemp.getCount() == 1
									&& delCommission(
											cTemp.getString(cTemp.getColumnIndex("ID_com_tech")),
											cTemp.getString(cTemp.getColumnIndex("ID_com")),
											cTemp.getString(cTemp.getColumnIndex("com_DT")),
											cTemp.getLong(cTemp.getColumnIndex("com_length")),
											tFileDirectory,
											cTemp.getString(cTemp.getColumnIndex("com_DT_file"))) == 1) {
								++deletedItems;
							}
							cTemp.close();
						}
					}
				}
			}
		}

		// Example: 3 selected and 2 deleted shows the "some" message; 0 deleted shows "nothing"; 3
		// of 3 shows "all".
		if (iSelectedItems == deletedItems) {
			CommonTools.getMessageBox(
					activityContext,
					getString(R.string.general_message_titel_message),
					getString(R.string.main_list_deleted_message_all));
		}
		if (deletedItems == 0) {
			CommonTools.getMessageBox(
					activityContext,
					getString(R.string.general_message_titel_message),
					getString(R.string.main_list_deleted_message_nothing));
		}
		if (deletedItems != 0 && deletedItems != iSelectedItems) {
			CommonTools.getMessageBox(
					activityContext,
					getString(R.string.general_message_titel_message),
					getString(R.string.main_list_deleted_message_some));
		}
		// Rebuilds the list so that deleted rows disappear.
		reloadComList(0);
	}

	/*
	 * Anzeige des Prüfberichtes.
	 */
	public void showCom(final String strURL, final C_main_list_adapter item) {
		String pDate = item.getPDate();
		final Bundle extras = new Bundle();
		// A date in reserve1 that parses with "." as separator is sent instead of the item's
		// PDate.
		if (VarTools.StrAToCalendar(item.reserve1, "\\.") != null)
			pDate = item.reserve1;
		{
			// The proof slots go to WebActivity as the int array "arrayProof" in the extras
			// bundle.
			extras.putIntArray("arrayProof", item.proof);
			final Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra(MainActivity.EXTRA_MESSAGE, strURL);
			intent.putExtra(MainActivity.EXTRA_MESSAGE_SHORT, item.getName());
			intent.putExtra(MainActivity.EXTRA_MESSAGE_COM, item.getComNr());
			intent.putExtra(MainActivity.EXTRA_MESSAGE_COM_TECH, item.ID_com_tech);
			intent.putExtra(MainActivity.EXTRA_MESSAGE_COMP, item.compName);
			intent.putExtra(MainActivity.EXTRA_MESSAGE_SYSTEM, item.system);
			intent.putExtra(MainActivity.EXTRA_MESSAGE_PDATE, pDate);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	/**
	 * Adds the two header lines only when no list exists yet, so repeated calls put the header in
	 * once.
	 */
	public static String[] getErrorHeader(Context context, String[] toChange) {
		if (toChange == null) {
			toChange = CommonTools.incSimpleStringArray(toChange, 2);
			toChange[0] = context.getString(R.string.propList_app_error_info_header);
			toChange[1] = context.getString(R.string.propList_getTextArray_underline);
		}
		return toChange;
	}

	/**
	 * Returns toChange unchanged, possibly null, when every check passes; getView treats a
	 * non-null result as an error. Each failed slot puts one message after the header; for
	 * example, only CompNr missing, starting from null, gives header, underline and one message.
	 */
	private static String[] getComErrors(final Context context, final int[] proof,
			String[] toChange) {
		String strMessage;
		if (proof[0] == 1) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_empty_ComNr);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[0] == -1) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_different_ComNr);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[0] == -2) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_not_ComNr);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[0] == -3) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_old_ComNr);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[1] != 2) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_not_CompNr);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[2] != 2) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_not_CompName);
			toChange[toChange.length - 1] = strMessage;
		}
		// CheckTyp has two messages: 0 means the field was not found, 1 means a value other than
		// "A".
		if (proof[6] == 0) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_not_CheckTyp);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[6] == 1) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_wrong_CheckTyp);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[9] != 2) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_wrong_com_PDate);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[10] != 2) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_wrong_com_person);
			toChange[toChange.length - 1] = strMessage;
		}
		if (proof[16] != 2) {
			toChange = CommonTools.incSimpleStringArray(getErrorHeader(context, toChange), 1);
			strMessage = context.getString(R.string.propList_app_error_not_QuestionCount);
			toChange[toChange.length - 1] = strMessage;
		}
		return toChange;
	}

	/**
	 * Order matters: items are first inserted or have their proof refreshed, then comCount is
	 * taken, then records without a matching item or marked outdated are deleted, and finally
	 * output folders that lost their last record are removed.
	 */
	private void actualizeDB(ArrayList<C_main_list_adapter> list,
			final File[] aFile) {
		// Database: neue Auswertungen eintragen, vorhandene Prüfstatus aktualisieren
		if (!(aFile == null || aFile.length == 0))
			if (list != null)
				if (list.size() > 0)
					for (int listPos = 0; listPos < list.size(); ++listPos) {
						String whereClause = "ID_com=? and com_DT=? and com_length=? and com_DT_file=?";
						final String[] whereArgs = { list.get(listPos).comNr,
								list.get(listPos).comDT,
								list.get(listPos).fileLength.toString(),
								list.get(listPos).comDTFile };
						final Cursor cTemp = db.query("commission",
								new String[] { "ID_com",
										"com_DT",
										"com_length",
										"com_DT_file"
										},
								whereClause,
								whereArgs,
								null,
								null,
								null);
						// New item: it gets a fresh technical id and is inserted with the current
						// time for both timestamp arguments and the proof saved as "_"-joined
						// text, for example 2_2_1.
						if (cTemp.getCount() == 0) {
							final String sActDate = VarTools.CalendarToStr(
									Calendar.getInstance(), "_", true);
							list.get(listPos).ID_com_tech = UUID.randomUUID()
									.toString();
							cDB_commission.updt_commission(getBaseContext(),
									1, db, list.get(listPos).ID_com_tech,
									list.get(listPos).comNr,
									list.get(listPos).comDT,
									sActDate, sActDate,
									null, list.get(listPos).fileLength,
									list.get(listPos).compNr,
									list.get(listPos).compName,
									list.get(listPos).compLoc,
									list.get(listPos).compPostCode,
									list.get(listPos).compAdress,
									list.get(listPos).checkTyp,
									list.get(listPos).system,
									list.get(listPos).kind,
									list.get(listPos).pDate,
									list.get(listPos).person,
									list.get(listPos).comDFrom,
									list.get(listPos).comDTo,
									list.get(listPos).reserve1,
									list.get(listPos).reserve2,
									list.get(listPos).compLast,
									list.get(listPos).questionCount,
									VarTools.IntAToStr(list.get(listPos).proof,
											"_"), list.get(listPos).hasErrors,
									list.get(listPos).comDTFile);
						}else{
							// Known item: only com_proof is rewritten, so a new outdated mark
							// reaches the sweep below, which reads it back from the table.
							cDB_commission.updt_commission_OneField(
								getBaseContext(),
								MainActivity.db,
								list.get(listPos).ID_com_tech,
								"com_proof",
								VarTools.IntAToStr(list.get(listPos).proof, "_"));
						}
						cTemp.close();
					}
		// Taken before the sweep, so that onCreate and onResume can tell the sweep removed records
		// and build the list again.
		comCount = getComCount(0, activityContext);
		// Datenbankabgleich: Sätze ohne passende Datei in der Liste oder nicht mehr aktuelle Sätze werden gelöscht
		{
			final String[] fields = new String[] {
					"ID_com",
					"ID_com_tech",
					"ID_com",
					"com_DT",
					"com_length",
					"com_proof",
					"com_DT_file"
			};
			final Cursor cTemp = db.query("commission", fields, null, null,
					null, null, null);
			cTemp.moveToFirst();
			while (!cTemp.isAfterLast()) {
				boolean bFound = false;
				if (aFile != null && list.size() > 0) {
					for (int ii = 0; ii < list.size(); ii++) {
						if (cTemp.getString(cTemp
								.getColumnIndex("com_DT"))
								.equals(list.get(ii).comDT)
								&& cTemp.getString(
										cTemp.getColumnIndex("ID_com"))
										.equals(list.get(ii).comNr)
								&& cTemp.getLong(
										cTemp.getColumnIndex("com_length")) == list
										.get(ii).fileLength
								&& cTemp.getString(
										cTemp.getColumnIndex("com_DT_file"))
										.equals(list.get(ii).comDTFile)) {
							bFound = true;
							break;
						}
					}
				}
				final int[] proof = VarTools.StrToIntA(cTemp.getString(cTemp
						.getColumnIndex("com_proof")), "_");
				// Records with no matching item, or marked outdated (-3), are deleted with a file
				// name rebuilt from com_DT and ID_com. delCommission removes that file only if its
				// time and length still match, so an edited file that got a new record survives
				// the deletion of its old record.
				if (!bFound || proof[0] == -3) {
					final File aDelFile = new File(
							new File(
									Environment.getExternalStorageDirectory()
											+ "/" + MAIN_PATH),
							"auditcheck_"
									+ cTemp.getString(cTemp
											.getColumnIndex("com_DT"))
									+ "_"
									+ cTemp.getString(cTemp
											.getColumnIndex("ID_com"))
									+ ".htm");
					delCommission(
							cTemp.getString(cTemp
									.getColumnIndex("ID_com_tech")),
							cTemp.getString(cTemp
									.getColumnIndex("ID_com")),
							cTemp.getString(cTemp
									.getColumnIndex("com_DT")),
							cTemp.getLong(cTemp
									.getColumnIndex("com_length")),
							aDelFile,
							cTemp.getString(cTemp
									.getColumnIndex("com_DT_file")));
				}
				cTemp.moveToNext();
			}
			cTemp.close();
		}

		// Ordner ohne zugehörige ComNr in der Datenbank endgueltig loeschen
		delUnusedComFolders(activityContext);
		setEmptyText(list);
	}

	/*
	 * Liest die Eigenschaften einer Auswertung samt Fehlerliste und zeigt sie
	 * in der Eigenschaftenliste an.
	 */
	public static String[] GetPropList(final Context context,
			final String comNr, final String sFileName, final int[] aProofNeu) {
		final File tFileDirectory = new File(
				Environment.getExternalStorageDirectory() + "/" + MAIN_PATH);
		// The first six lines are ComNr, file name, list header, a blank line, the info header and
		// its underline.
		final String[] sToChange = { comNr, sFileName,
				context.getString(R.string.propList_header), "",
				context.getString(R.string.propList_first_info_header),
				context.getString(R.string.propList_getTextArray_underline) };
		Toast.makeText(context,
				context.getText(R.string.general_message_wait_data),
				Toast.LENGTH_SHORT).show();
		final String actCharSet = FileTools.getHTML5CharSet(
			context,
			tFileDirectory +
			"/" +
			sFileName);

		String[] aError = null;
		// A charset that cannot be determined adds an error line ahead of the field errors.
		if (actCharSet == null) {
			aError = CommonTools.incSimpleStringArray(getErrorHeader(context, aError), 1);
			aError[aError.length - 1] = context.getString(R.string.propList_app_error_info_CharSet);
		}
		// The header lines, the error lines and the file path, with the markers "comPropCount",
		// "comProp[" and "=", go to getHTMLTextArray; its result is what the property list shows
		// and what this method returns.
		final String[] data = FileTools.getHTMLTextArray(context, actCharSet,
				sToChange,
				getComErrors(context, aProofNeu, aError),
				tFileDirectory + "/" + sFileName, "comPropCount", "comProp[",
				"=", "=");
		showPropList(context, comNr, data);
		return data;
	}

	/*
	 * Pfad wird erzeugt bzw. überprüft; schlägt dies fehl, wird die Activity
	 * nach einer Meldung beendet.
	 */
	private static void checkFolders(final Activity a,
			final String pathAndSubguide) {
		// The dialog does not block: the method returns at once and finish happens only when OK is
		// pressed, so the caller keeps running meanwhile.
		final boolean bTemp = FileTools.createExternalDirectory(pathAndSubguide);
		if (!bTemp) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					a);
			dialog.setMessage(a.getString(
					R.string.error_directory_not_found));
			dialog.setPositiveButton(
					a.getString(R.string.general_message_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int id) {
							a.finish();
						}
					});
			dialog.show();
		}
	}

	/*
	 * Liefert Statuskennung (1 = neu, 2 = bearbeitet, 3 = XML erzeugt),
	 * Anzahl der Kriterien und Anzahl der Fragen einer Prüfreihe.
	 */
	public static String[] getStatus(final Context context, final String comNr) {
		// Slot 0 starts at "0" and becomes "3" when the record has an XML date, otherwise "2" when
		// the series has criteria, otherwise "1"; slot 1 is the criteria count and slot 2 the
		// stored question count. Example: no XML date and 4 criteria gives {"2", "4", count}.
		final String[] aStatus = { "0", "0", "0" };
		// Datensatz
		Cursor cCom = C_DB_commission.getCom(db, comNr);
		if (cCom != null){
			if (cCom.getCount() != 0) {
				cCom.moveToFirst();
				if (cCom.getString(cCom.getColumnIndex("com_date_XML")) != null) {
					aStatus[0] = "3";
				}
				aStatus[2] = cCom.getString(cCom.getColumnIndex("com_QuestionCount"));
			}
			cCom.close();
		}
		// Alle crits der Prüfreihe
		Cursor cCrits = C_DB_commission.getCritsOfACom(db, comNr);
		if (cCrits != null){
			if (cCrits.getCount() != 0) {
				if (aStatus[0].equals("0"))
					aStatus[0] = "2";
				aStatus[1] = Integer.toString(cCrits.getCount());
			}
			cCrits.close();
		}

		if (aStatus[0].equals("0"))
			aStatus[0] = "1";
		return aStatus;
	}

	/**
	 * Returns the colour code and the status text; strAlt, when not null, replaces the stored
	 * question count. Example: status {"2", "4", "10"} gives "4", the separator, " 10 " and the
	 * status label, plus the XML label only for colour "3".
	 */
	public static String[] setStatusTextForItem(Context context, String selData, String strAlt) {
		String strMessage = "";
		String color = "";
		final String[] sReturn = new String[2];
		final String[] aStatus = getStatus(context, selData);
		if ((strAlt != null))
			aStatus[2] = strAlt;
		color = aStatus[0];
		strMessage = aStatus[1];
		strMessage += context.getString(R.string.main_list_status_separator);
		strMessage += " " + aStatus[2] + " ";
		strMessage += context.getString(R.string.main_list_status);
		if (color.equals("3")) {
			strMessage += context
					.getString(R.string.main_list_status_XML);
		}
		sReturn[0] = color;
		sReturn[1] = strMessage;
		return sReturn;
	}

	/**
	 * Posts the change to the list view's thread, updates the item with this id in both the
	 * visible and the full list, then runs the filter again because the colour decides whether the
	 * item passes it.
	 */
	public static void setStatusItem(Context context, ListView lView,
		final String[] aStatus, final String ID_com_tech) {
		final C_MainListAdapter ca = ((C_MainListAdapter) lView
			.getAdapter());
		lView.post(new Runnable() {
			@Override
			public void run() {
				if (ca.aList.size() != 0) {
					for (int i = 0; i < ca.aList.size(); i++) {
						if (ca.aList.get(i).getID_com_tech().equals(ID_com_tech)) {
							ca.aList.get(i).pStatus = aStatus[1];
							ca.aList.get(i).pStatusColor = Integer.parseInt(aStatus[0]);
							break;
						}
					}
				}
				if (ca.aListOrig.size() != 0) {
					for (int i = 0; i < ca.aListOrig.size(); i++) {
						if (ca.aListOrig.get(i).getID_com_tech().equals(ID_com_tech)) {
							ca.aListOrig.get(i).pStatus = aStatus[1];
							ca.aListOrig.get(i).pStatusColor = Integer.parseInt(aStatus[0]);
							break;
						}
					}
				}
				setFilter(MainActivity.filterKind, MainActivity.dataAdapter);
				ca.notifyDataSetChanged();
			}
		});
	}

	/**
	 * For a name without extension that splits into exactly 8 parts, such as
	 * "auditcheck_A_B_C_D_E_F_N", returns "auditcheck_N"; any other part count gives null.
	 */
	public static String getXMLFName(String fFileName){
		String[] tSplit;

		tSplit = fFileName.split("_");
		if (tSplit.length==8){
			return tSplit[0] + "_" + tSplit[7];
		}
		return null;
	}

	/**
	 * For the same input returns "auditcheck_N_A_B_C_D_E_F", with the ComNr moved ahead of the
	 * timestamp parts; null unless there are exactly 8 parts.
	 */
	public static String getXMLFNameOld(String fFileName){
		String[] tSplit;

		tSplit = fFileName.split("_");
		if (tSplit.length==8){
			return tSplit[0] + "_" + tSplit[7] + "_" + tSplit[1]+ "_" + tSplit[2]+ "_" + tSplit[3]+ "_" + tSplit[4]+ "_" + tSplit[5]+ "_" + tSplit[6];
		}
		return null;
	}

	/**
	 * Counts all rows of the commission table.
	 */
	public static int getComCount(final int i, final Context context) {
		final String whereClause = null;
		final String[] whereArgs = null;
		Cursor cComCount;
		cComCount = db
				.query("commission", new String[] { "ID_com_tech" },
						whereClause, whereArgs, null, null, null);
		final int count = cComCount.getCount();
		cComCount.close();
		return count;
	}

	/**
	 * Each entry listed under the output path is taken as a ComNr folder, named by its last path
	 * segment, and is deleted with its contents when no record has that ComNr.
	 */
	public static void delUnusedComFolders(final Context context){
		String[] fList;
		final File[] fd;
		fd = CommonTools.getFiles(
				2,
				new File(
						Environment.getExternalStorageDirectory()
								+ "/" + MainActivity.GENERAL_OUT_PATH));
		if (!(fd == null || fd.length == 0)) {
			for (int iI = 0; iI < fd.length; iI++) {
				fList = fd[iI].getPath().split("/");
				if (fList.length != 0){
					String c = fList[fList.length-1];
					final String whereClause = "ID_com=?";
					String[] whereArgs3 = {c};
					Cursor c4 = db.query("commission",
							new String[] { "ID_com" },
							whereClause,
							whereArgs3,
							null,
							null,
							null);
					if (c4.getCount()==0){
						FileTools.deleteFolder(fd[iI]);
					}
					c4.close();
				}
			}
		}
	}

	/**
	 * Removes only the plain files whose extension FileExtension reports as "XML" from the ComNr's
	 * output folder; subfolders stay.
	 */
	public static void delXMLOfCommission(final String ComNr){
		File tFileDirectory;
		String[] aFiles;
		tFileDirectory = new File(
				Environment
						.getExternalStorageDirectory()
                        + "/" + MainActivity.GENERAL_OUT_PATH+"/"+ComNr);
		if (tFileDirectory.isDirectory()){
			aFiles = tFileDirectory.list();
			for (int ii=0; ii<aFiles.length; ii++) {
				File fFile = new File(tFileDirectory, aFiles[ii]);
				if (!fFile.isDirectory()){
					if (VarTools.FileExtension(fFile.getName()).equals("XML")){
						fFile.delete();
					}
				}
			}
		}
	}

	/*
	 * Schaltet den Listenfilter zwischen bearbeiteten und übertragenen
	 * Prüfreihen um.
	 */
	public void doSwitch(final View view) {
		final RelativeLayout myRelativeLayout = (RelativeLayout) findViewById(R.id.main_layout);
		final TextView headerTextView = (TextView) findViewById(R.id.textView1);
		final ImageView filter_image = (ImageView) findViewById(R.id.main_list_filter);
		float fEnd;
		// Toggles between -1 (series in work, normal background) and 3 (series with XML output,
		// grey background); the rotation turns the opposite way on the way back.
		if (filterKind == -1) {
			filterKind = 3;
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				myRelativeLayout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.general_background_grey));
			} else {
				myRelativeLayout.setBackground(getResources().getDrawable(
						R.drawable.general_background_grey));
			}
			headerTextView.setText(R.string.main_header_deactiv);
			headerTextView.setTextColor(this.getResources().getColor(
					R.color.main_header_fore_deactive));
			filter_image.setImageResource(R.drawable.main_filter_active_background);
			fEnd = floatEnd;
		} else {
			filterKind = -1;
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				myRelativeLayout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.general_background));
			} else {
				myRelativeLayout.setBackground(getResources().getDrawable(
						R.drawable.general_background));
			}
			headerTextView.setText(R.string.main_header_activ);
			headerTextView.setTextColor(this.getResources().getColor(
					R.color.main_header_fore));
			filter_image.setImageResource(R.drawable.main_filter_deactive_background);
			fEnd = -floatEnd;
		}

		// ObjectAnimator needs API level 11; older devices switch the view without animation.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator animation = ObjectAnimator.ofFloat(myRelativeLayout,
					"RotationY", new float[] { floatBegin, fEnd });
			animation.setDuration(animDuration);
			animation.start();
		}
		setFilter(filterKind, MainActivity.dataAdapter);
	}

	/**
	 * Does nothing without an adapter; otherwise the filtering runs asynchronously and
	 * publishResults swaps in the visible list later.
	 */
	public static void setFilter(final int filterKind, final C_MainListAdapter ca) {
		String strFilter;
		if (ca != null) {
			strFilter = filterKindToString(filterKind);
			ca.getFilter().filter(strFilter);
		}
	}

	/**
	 * Maps both a filter kind and an item's status colour to a word: -1, 1 and 2 give "work", 3
	 * gives "XML", anything else gives an empty word. ItemFilter keeps an item when its word
	 * contains the filter word, so filter -1 shows colours 1 and 2 and filter 3 shows colour 3.
	 */
	private static String filterKindToString(final int iAction) {
		String sReturn;
		switch (iAction) {
		case -1:
		case 1:
		case 2:
			sReturn = "work";
			break;
		case 3:
			sReturn = "XML";
			break;
		default:
			sReturn = "";
		}
		return sReturn;
	}

	/**
	 * The placeholder text shows only when the list is empty.
	 */
	private void setEmptyText(final ArrayList<C_main_list_adapter> list) {
		final TextView tv = (TextView) findViewById(R.id.main_list_text);
		if (list.size() != 0)
			tv.setVisibility(View.INVISIBLE);
		else
			tv.setVisibility(View.VISIBLE);
	}

	/*
	 * Einloggen des User, Anzeige den Benutzernamen
	 */
	public void doUser(final View view) {
		startActivity(new Intent(this, UserActivity.class));
	}

	/**
	 * Reads (mode 0), writes (mode 1) or removes (mode -1) a string in the private preferences
	 * "audit_main"; area 1 is the only area with a file name and keys 3 to 7 assigned.
	 */
	public static String handleMemVar(final Context context, final Integer intMode, final Integer intArea,
			final Integer intKey, final String strValue, final String strDefaultValue) {
		String sReturn = "";
		String pfID = "";
		String pfKEY = "";
		if (intArea == 1)
			pfID = "audit_main";
		if (intArea == 1)
			switch (intKey) {
			case 3:
				pfKEY = "region";
				break;
			case 4:
				pfKEY = "user1";
				break;// Benutzername
			case 5:
				pfKEY = "user2";
				break;// Password
			case 6:
				pfKEY = "userAccess_last";
				break; // LoginReceiver
			case 7:
				pfKEY = "email_adress";
				break;
			}
		// A read returns the stored value or strDefaultValue, a write returns "done.", and a
		// removal or any other mode returns an empty string.
		if (intMode == 0) { // Lesen Parameter
			final SharedPreferences mSharedPreferences = context
					.getSharedPreferences(pfID, Activity.MODE_PRIVATE);
			sReturn = mSharedPreferences.getString(pfKEY, strDefaultValue);
		}
		if (intMode == 1) { // Speichern Parameter
			final SharedPreferences mSharedPreferences = context
					.getSharedPreferences(pfID, Activity.MODE_PRIVATE);
			// The write first removes the key and then stores the new value; both edits are
			// applied asynchronously, while removal uses commit, which waits for the write.
			SharedPreferences.Editor ed = mSharedPreferences.edit();
			ed.remove(pfKEY);
			ed.apply();
			ed.putString(pfKEY, strValue);
			ed.apply();
			sReturn = "done.";
		}
		if (intMode == -1) { // Löschen Parameter
			final SharedPreferences mSharedPreferences = context
					.getSharedPreferences(pfID, Activity.MODE_PRIVATE);
			final SharedPreferences.Editor ed = mSharedPreferences.edit();
			ed.remove(pfKEY);
			ed.commit();
		}
		return sReturn;
	}

	public static void getLogin(Context context, int UserAccess,
			String strBCAction, String strPostText) {
		// Login name and stored password come from keys 4 and 5, and the password is decrypted
		// with Crypter_mais before it is sent.
		String userLogin = handleMemVar(context, 0, 1, 4, "", "");
		String userPassword = handleMemVar(context, 0, 1, 5, "", "");
		userPassword = Crypter_mais.decrypt(userPassword);
		// ANDROID_ID identifies the device in the request.
		String userMachineID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// the server's address is a setting (system property mais.server), by default the vendor's
		final String strUserAccessHost = System.getProperty("mais.server", "https://www.vendor.example") +
				((UserAccess == 1) ?
						"/Scripts/WWSAPP.EXE?Ident?L=" :
						"/Scripts/WWSAPP.EXE?freee?L=");
		// Login, password, device id and a fixed R field are joined with "?" separators, and the
		// whole string is encrypted before it is appended to the path chosen by UserAccess.
		String strUserAccess = "L=" + userLogin +
				"?P=" + userPassword +
				"?I=" + userMachineID +
				"?R=ARS";
		strUserAccess =
				Crypter_mais.crypt(strUserAccess);
		URL url = null;
		try {
			// A malformed URL only logs the stack trace, and no request is sent.
			url = new URL(strUserAccessHost + strUserAccess);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url != null){
			// strBCAction names the stream event; "streamEvent", as passed by onCreate and
			// doLogin, is the action mMessageReceiver is registered for in onResume.
			C_stream stream = new C_stream();
			stream.setContext(context);
			stream.setStreamEvent(strBCAction);
			stream.setActivityClass(MainActivity.class);
			stream.setTextDownloadBegin(strPostText);
			stream.textDownLoadUnsuccess = " ";
			stream.execute(url);
		}
	}

	/*
	 * verlasse das Programm
	 */
	public void doFinish(final View view) {
		// Closes the shared database and its helper before finishing; static code that uses db
		// must not run after this.
		db.close();

		cDB_commission.close();
		finish();
	}

	// Initialisieren / setzen diverser Variablen
	private void initVars() {
		// Static fields keep their values while the process lives, so every onCreate resets them;
		// filterKind starts at -1, the in-work view.
		MainActivity.listViewPos = 0;
		MainActivity.comCount = 0;
		MainActivity.filterKind = -1;
		MainActivity.loginSuccess = 0;
		MainActivity.listView = null;
		MainActivity.dataAdapter = null;
		MainActivity.shouldReloadComList = 0;
	}

	// Alle Prüfreihen, deren letzte Aktualisierung länger als 1 Monat zurückliegt, werden zur Löschung vorgeschlagen
	private void deleteOldFiles(){
		String[] who = null;
		int iRCount = 0;
		String[] sFields = {
				"ID_com_tech",
				"com_DT_Lastupdt",
				};
		Cursor cursor = null;
		final String whereClause = null;
		final String[] whereArgs = null;
		String sDT_Temp = null;
		Calendar dDT_Act = Calendar.getInstance();
		Calendar dDT_DB_Entry = null;
		cursor = db.query("commission", sFields, whereClause, whereArgs, null, null, null);
		if (cursor.getCount() == 0){
			cursor.close();
			return;
		}
		for (int iI = 0; iI<cursor.getCount(); iI++){
			cursor.moveToPosition(iI);
			sDT_Temp = cursor.getString(cursor.getColumnIndex("com_DT_Lastupdt"));
			// com_DT_Lastupdt is read as year, month and day from its first three "_" parts.
			String[] sDates = sDT_Temp.split("_");
			if (sDates.length == 0){
				continue;
			}
			dDT_DB_Entry = Calendar.getInstance();
			dDT_DB_Entry.set(
				Integer.parseInt(sDates[0]),
				Integer.parseInt(sDates[1]) - 1,	// CalendarToStr writes months 1 to 12, Calendar counts from 0
				Integer.parseInt(sDates[2]));
			// A record is due once one month after its last update lies before now. Because set
			// keeps the current time of day and dDT_Act was taken just earlier, a record updated
			// on day 10 is not due on day 10 of the next month, only from the day after.
			dDT_DB_Entry.add(Calendar.MONTH, 1);
			if (dDT_DB_Entry.compareTo(dDT_Act) != -1){
				continue;
			}
			// Collects the technical ids of due records, growing the array by one slot each time.
			if (iRCount == 0){
				iRCount = iRCount + 1;
				who = new String[1];
				who[0] = cursor.getString(cursor.getColumnIndex("ID_com_tech"));
			} else {
				iRCount = iRCount + 1;
				who = Arrays.copyOf(who, who.length + 1);
				who[who.length-1] = cursor.getString(cursor.getColumnIndex("ID_com_tech"));
			}
		}
		cursor.close();
		if (who != null){
			// Copied into a final array for the Yes handler.
			final String[] who2 = Arrays.copyOf(who, who.length);
			String editString = Integer.toString(who.length)+" ";
			if (who.length == 1){
				editString = editString + getString(R.string.main_question_delete_old_file);
			}else{
				editString = editString + getString(R.string.main_question_delete_old_files);
			}
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					this.activityContext);
			dialog.setTitle(this
					.getString(R.string.general_message_titel_question));
			dialog.setMessage(editString);
			dialog.setNegativeButton(getString(R.string.general_message_no),
					new
					DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int whichButton) {
						}
					});
			dialog.setPositiveButton(getString(R.string.general_message_yes),
					new
					DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int whichButton) {
							// The handler opens its own helper and database handle for the lookups
							// and closes the helper at the end, while delCommission itself works
							// on the static db.
							C_DB_commission SQL_DataBase = new C_DB_commission(activityContext);
							final SQLiteDatabase db = SQL_DataBase.getWritableDatabase();
							for (int i = 0; i < who2.length; i++) {
								String[] whereArgs = {
										who2[i]
								};
								final String[] whereFields = {
										"ID_com_tech",
										"ID_com",
										"com_DT",
										"com_length",
										"com_DT_file"
								};
								Cursor cTemp = db.query(
										"commission",
										whereFields,
										"ID_com_tech=?",
										whereArgs,
										null,
										null,
										null);
								if (cTemp.getCount()!=0){
									cTemp.moveToFirst();
									// The file name is rebuilt from the record as
									// auditcheck_<com_DT>_<ID_com>.htm; delCommission deletes it
									// only if its time and length match.
									File tFile = new File(
											new File(
													Environment.getExternalStorageDirectory()
															+ "/" + MAIN_PATH),
											"auditcheck_"
													+ cTemp.getString(cTemp
															.getColumnIndex("com_DT"))
													+ "_"
													+ cTemp.getString(cTemp
															.getColumnIndex("ID_com"))
													+ ".htm");
									delCommission(
											cTemp.getString(cTemp.getColumnIndex("ID_com_tech")),
											cTemp.getString(cTemp.getColumnIndex("ID_com")),
											cTemp.getString(cTemp.getColumnIndex("com_DT")),
											cTemp.getLong(cTemp.getColumnIndex("com_length")),
											tFile,
											cTemp.getString(cTemp.getColumnIndex("com_DT_file")));
								}
								cTemp.close();
							}
							SQL_DataBase.close();
							// Rebuilds the list once all chosen records are gone.
							reloadComList(0);
						}
					});
			dialog.show();
		}
	}

	/*
	 * Anzeige Einloggen beim Start der APP
	 */
	void getFirstLogin(Context context) {
		// The padlock is open when the saved reply code is "1" or "2", and closed otherwise,
		// including when nothing is saved ("-1").
		final ImageView img = (ImageView) findViewById(R.id.main_padlock_closed);
		final ImageView img_open = (ImageView) findViewById(R.id.main_padlock_open);
		// LoginReceiver
		String sUserLastPosition = handleMemVar(context, 0, 1, 6, null, "-1");
		if (sUserLastPosition.equals("1") || sUserLastPosition.equals("2")){
			img.setVisibility(View.INVISIBLE);
			img_open.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
			img_open.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sends the same login request as onCreate; the reply reaches mMessageReceiver while the
	 * activity is resumed.
	 */
	public void doLogin(final View view){
		final String strBCAction = "streamEvent";
		final String strPostText = getString(R.string.general_text_download_begin_user_login);

		getLogin(
				this.getBaseContext(), 			// Kontext
				1, 								// UserAccess
				strBCAction,					// strBCAction
				strPostText);					// strPostText
	}

	public void activityNew(final View view){
		startActivity(new Intent(this, NewActivity.class));
	}

	/**
	 * Keeps two lists: aListOrig holds every item given at construction, and aList holds the
	 * filtered subset that getCount, getItem and getView use; aList stays empty until the first
	 * filter result is published.
	 */
	private class C_MainListAdapter extends ArrayAdapter<C_main_list_adapter>
			implements Filterable {
		public ItemFilter filter = new ItemFilter();
		private ArrayList<C_main_list_adapter> aList = new ArrayList<C_main_list_adapter>();
		private ArrayList<C_main_list_adapter> aListOrig = new ArrayList<C_main_list_adapter>();

		public C_MainListAdapter(final Context context, final int layoutResourceId,
				final ArrayList<C_main_list_adapter> objects) {
			// The base ArrayAdapter also receives the items, but the overrides here read only
			// aList.
			super(context, layoutResourceId, objects);
			aListOrig.addAll(objects);
		}

		@Override
		public int getCount() {
			return this.aList.size();
		}

		@Override
		public C_main_list_adapter getItem(final int index) {
			return this.aList.get(index);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public Filter getFilter() {
			return filter;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder = null;
			final C_main_list_adapter item = aList.get(position);
			Log.v("ConvertView", String.valueOf(position));
			// A new row inflates the layout, keeps its views in a ViewHolder tag and attaches the
			// click listeners once; recycled rows reuse all of this, and each bind only sets
			// texts, tags and colours.
			if (convertView == null) {
				final LayoutInflater vi = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.layout_main_list, null);
				holder = new ViewHolder();
				holder.name = (CheckBox) convertView
						.findViewById(R.id.main_list_check);
				holder.comNr = (TextView) convertView
						.findViewById(R.id.main_list_text_comNr);
				holder.system = (TextView) convertView
						.findViewById(R.id.main_list_text_system);
				holder.kind = (TextView) convertView
						.findViewById(R.id.main_list_text_kind);
				holder.pDate = (TextView) convertView
						.findViewById(R.id.main_list_text_pDate);
				holder.pStatus = (TextView) convertView
						.findViewById(R.id.main_list_text_pStatus);
				holder.iPDate = (ImageView) convertView
						.findViewById(R.id.main_list_image_pDate);
				holder.iPStatus = (ImageView) convertView
						.findViewById(R.id.main_list_image_pStatus);
				holder.info = (ImageView) convertView
						.findViewById(R.id.main_list_image_info);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout_main_prop_list);
				convertView.setTag(holder);

				// The checkbox tag holds the item currently bound to the row, so a click selects
				// that item, updates the basket icon and switches the delete label.
				holder.name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final CheckBox cb = (CheckBox) v;
						final C_main_list_adapter item = (C_main_list_adapter) cb.getTag();
						item.setSelected(cb.isChecked());
						showBasket();
						if (item.isSelected())
							cb.setText(getString(R.string.main_list_delete));
						else
							cb.setText(getString(R.string.main_list_delete_not));
					}
				});

				holder.info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final ImageView ip = (ImageView) v;
						// the item this row shows now, also after the row was recycled
						final C_main_list_adapter item = (C_main_list_adapter) ip.getTag();
						// GetPropList receives a copy of the item's proof slots rather than the
						// array itself.
						final int[] aProofNeu = new int[item.proof.length];
						for (int ii = 0; ii < item.proof.length; ii++) {
							aProofNeu[ii] = item.proof[ii];
						}
						GetPropList(
								v.getContext(),
								item.getComNr(),
								item.getName(),
								aProofNeu);
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (item.isSelected())
				holder.name.setText(getString(R.string.main_list_delete));
			else
				holder.name.setText(getString(R.string.main_list_delete_not));
			// Tags are set on every bind because a recycled row now shows a different item.
			holder.name.setTag(item);

			holder.comNr.setText(item.compName);
			holder.system.setText(item.getSystem() + ", " + item.getComNr());
			holder.kind.setText(item.getKind());
			holder.pDate.setText(item.getPDate());
			holder.info.setTag(item);

			{
				// A non-null result from getComErrors marks the row as an error (colour -1) and
				// replaces the status text; otherwise the item's own status colour and text are
				// used.
				boolean bIsNeg = true;
				int iColor = 0;
				final int[] aProofNeu = new int[item.proof.length];
				for (int ii = 0; ii < item.proof.length; ii++) {
					aProofNeu[ii] = item.proof[ii];
				}
				if (
						(MainActivity.getComErrors(getContext(), aProofNeu, null)) != null ){
					iColor = -1;
					bIsNeg = false;
					holder.pStatus.setText(getText(R.string.propList_status_error));
				}
				if (bIsNeg == true){
					iColor = item.getPStatusColor();
					holder.pStatus.setText(item.getPStatus());
				}
				XmlResourceParser parser;
				// Colours 1, 2, 3 and -1 each choose their own row background with dark check
				// text; any other value uses the inactive background, the no-access icon and white
				// check text.
				switch (iColor){
				case 1:
					// BackGround-Picture
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.layout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.main_list_view1_selector_new));
					} else {
						holder.layout.setBackground(getResources()
								.getDrawable(R.drawable.main_list_view1_selector_new));
					}
					// Image
					holder.iPDate.setImageDrawable(getResources()
							.getDrawable(R.drawable.entrance_access));
					holder.iPStatus.setImageDrawable(getResources()
							.getDrawable(R.drawable.light_grey));
					// Check-Text-Color
					parser = getResources().getXml(
							R.xml.main_list_check_selector_foreground_black);
					break;
				case 2:
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.layout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.main_list_view1_selector_ready));
					} else {
						holder.layout.setBackground(getResources()
								.getDrawable(R.drawable.main_list_view1_selector_ready));
					}
					// Image
					holder.iPDate.setImageDrawable(getResources()
							.getDrawable(R.drawable.entrance_access));
					holder.iPStatus.setImageDrawable(getResources()
							.getDrawable(R.drawable.light_grey));
					// Check-Text-Color
					parser = getResources().getXml(
							R.xml.main_list_check_selector_foreground_black);
					break;
				case 3:
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.layout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.main_list_view1_selector_deactive));
					} else {
						holder.layout.setBackground(getResources()
								.getDrawable(R.drawable.main_list_view1_selector_deactive));
					}
					// Image
					holder.iPDate.setImageDrawable(getResources()
							.getDrawable(R.drawable.entrance_access));
					holder.iPStatus.setImageDrawable(getResources()
							.getDrawable(R.drawable.light_grey));
					// Check-Text-Color
					parser = getResources().getXml(
							R.xml.main_list_check_selector_foreground_black);
					break;
				case -1:
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.layout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.main_list_view1_selector_error));
					} else {
						holder.layout.setBackground(getResources()
								.getDrawable(R.drawable.main_list_view1_selector_error));
					}
					// Image
					holder.iPDate.setImageDrawable(getResources()
							.getDrawable(R.drawable.entrance_access));
					holder.iPStatus.setImageDrawable(getResources()
							.getDrawable(R.drawable.light_grey));
					// Check-Text-Color
					parser = getResources().getXml(
							R.xml.main_list_check_selector_foreground_black);
					break;
				default:
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.layout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.main_list_view1_selector_deactive));
					} else {
						holder.layout.setBackground(getResources()
								.getDrawable(R.drawable.main_list_view1_selector_deactive));
					}
					// Image
					holder.iPDate.setImageDrawable(getResources()
							.getDrawable(R.drawable.entrance_no_access));
					holder.iPStatus.setImageDrawable(getResources()
							.getDrawable(R.drawable.light_grey_white));
					// Check-Text-Color
					parser = getResources().getXml(
							R.xml.main_list_check_selector_foreground_white);
					break;
				}
				// If parsing fails, the checkbox keeps its previous text colour.
				try {
					holder.name.setTextColor(ColorStateList.createFromXml(
							getResources(), parser));
				} catch (final Exception e) {
				}
				// Error rows use the plain text colour throughout and show the info icon, which
				// opens the property list with the error lines; other rows colour name, system and
				// kind in the ComNr colour and hide the icon.
				if (iColor < 0) {
					holder.comNr.setTextColor(getResources().getColor(
							R.color.main_list_item_text_access));
					holder.system.setTextColor(getResources().getColor(
							R.color.main_list_item_text_access));
					holder.kind
							.setTextColor(getResources().getColor(
									R.color.main_list_item_text_access));
					holder.pDate.setTextColor(getResources().getColor(
							R.color.main_list_item_text_access));
					holder.pStatus.setTextColor(getResources().getColor(
							R.color.main_list_item_text_access));
					holder.iPDate.setImageDrawable(getResources().getDrawable(
							R.drawable.entrance_access));
					holder.iPStatus.setImageDrawable(getResources().getDrawable(
							R.drawable.light_grey));
					holder.info.setVisibility(View.VISIBLE);
				} else {
					holder.comNr.setTextColor(getResources().getColor(
							R.color.main_list_item_ComNr_access));
					holder.system.setTextColor(getResources().getColor(
							R.color.main_list_item_ComNr_access));
					holder.kind
							.setTextColor(getResources().getColor(
									R.color.main_list_item_ComNr_access));
					holder.pDate.setTextColor(getResources().getColor(
							R.color.main_list_item_text_access));
					holder.pStatus.setTextColor(getResources().getColor(
							R.color.main_list_item_text_access));
					holder.iPDate.setImageDrawable(getResources().getDrawable(
							R.drawable.entrance_access));
					holder.iPStatus.setImageDrawable(getResources().getDrawable(
							R.drawable.light_grey));
					holder.info.setVisibility(View.INVISIBLE);
				}
			}
			// setChecked does not fire the checkbox's click listener, so binding never changes the
			// selection or the basket icon.
			holder.name.setChecked(item.isSelected());

			return convertView;
		}

		public class ViewHolder {
			CheckBox name;
			ImageView info;
			TextView comNr;
			TextView system;
			TextView kind;
			TextView pDate;
			TextView pStatus;
			ImageView iPDate;
			ImageView iPStatus;
			RelativeLayout layout;
		}

		private class ItemFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String filterString;
				boolean bIsPos;
				// A null or empty constraint returns the full list; otherwise the constraint is
				// lower-cased and matched against each item's status word.
				if (constraint != null && aListOrig != null) {
					bIsPos = true;
				} else {
					bIsPos = false;
				}
				if (bIsPos) {
					filterString = constraint.toString().toLowerCase();
					constraint = filterString;
					if (constraint.toString().length() == 0)
						bIsPos = false;
				}
				FilterResults result = new FilterResults();
				if (bIsPos) {
					filterString = constraint.toString().toLowerCase();
					final ArrayList<C_main_list_adapter> list = aListOrig;
					int count = list.size();
					ArrayList<C_main_list_adapter> filteredItems = new ArrayList<C_main_list_adapter>(count);

					C_main_list_adapter filterableItem;
					String filterableString;
					for (int i = 0; i < count; i++) {
						filterableItem = list.get(i);
						filterableString = filterKindToString(filterableItem
								.getPStatusColor());
						if (filterableString.toLowerCase()
								.contains(filterString)) {
							filteredItems.add(list.get(i));
						}
					}
					result.values = filteredItems;
					result.count = filteredItems.size();
				} else {
					synchronized (this) {
						result.values = aListOrig;
						result.count = aListOrig.size();
					}
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the main thread: it swaps in the visible list, refreshes the rows, and
				// updates the empty text and the basket icon for the new subset.
				aList = (ArrayList<C_main_list_adapter>) results.values;
				notifyDataSetChanged();
				setEmptyText(aList);
				showBasket();
			}
		}
	}
}
