/*
 * Shows a login screen where a user name and password are entered, stored, and checked against a
 * remote host through MainActivity.getLogin, with results arriving as local broadcasts. onCreate
 * attaches one text watcher to both inputs and shows the device's Android ID and the app version.
 * onStart fills the inputs from handleMemVar slots 4 and 5 while doCheckKeyEvent is off, so only
 * later edits reveal the Save button. doSave writes the inputs back to those slots and starts a
 * login whose "streamEvent" result reaches C_UserLoginReceiver, while doReset's confirmed request
 * answers on "streamEvent_reset" to userMessageReceiver. Both receivers listen only between
 * onResume and onPause.
 */
package de.miritec.mais_audit1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Crypter_mais;

/********************************************************************
 *	Activity to handle user data and manipulate user dependant		*
 *	data. 															*
 *																	* 
 ********************************************************************
 */

public class UserActivity extends Activity {
	/**
	 * The activity itself, used inside the anonymous listeners and the inner receiver, where
	 * "this" would refer to the listener object instead.
	 */
	public Context activityContext = this;
	boolean doLogin;
	/**
	 * Counts failed login results since onCreate or the last escalated dialog; a success does not
	 * reset it, so the failures need not be consecutive.
	 */
	int loginError;
	/**
	 * Last text seen by the watcher, shared by both inputs, so switching fields and typing also
	 * counts as a change.
	 */
	public String previousText = "";
	/**
	 * Gate for the watcher: while false, text set by code does not reveal the Save button.
	 */
	public boolean doCheckKeyEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// UI-Designfestlegung
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		doLogin = true;
		doCheckKeyEvent = false;
		// ID des Gerätes lesen:
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The device's Settings.Secure.ANDROID_ID is shown next to its label.
		TextView t5 = (TextView) findViewById(R.id.textView5);
		t5.setText(getString(R.string.user_android_id) + " " + android_id
				);
		EditText user_name_input = (EditText) findViewById(R.id.user_name_input);
		user_name_input.addTextChangedListener(filterTextWatcher);
		EditText user_password_input = (EditText) findViewById(R.id.user_password_input);
		user_password_input.addTextChangedListener(filterTextWatcher);
		// Set selective text label with Version:
		String sAppVersion = "?";
		PackageInfo pInfo;
		// If the package lookup fails, the label shows "?" as the version.
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			sAppVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView viewText = (TextView) findViewById(R.id.textView8);
		viewText.setText(getString(R.string.user_text_version_a) + " "
				+ sAppVersion + " " + getString(R.string.user_text_version_c));
		loginError = 0;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Off while the stored values are filled in, also when the screen starts again.
		doCheckKeyEvent = false;
		// Sets Label for User name
		EditText user_name_input = (EditText) findViewById(R.id.user_name_input);
		// Slot 4 is the same slot doSave writes the user name to.
		user_name_input.setText(MainActivity.handleMemVar(this, 0, 1, 4, "", ""));
		// Sets label for password
		EditText user_password_input = (EditText) findViewById(R.id.user_password_input);
		String n = MainActivity.handleMemVar(this, 0, 1, 5, "", "");
		// The stored password was passed through Crypter_mais.crypt in doSave; it is run through
		// decrypt before it is shown.
		n = Crypter_mais.decrypt(n);
		user_password_input.setText(n);
		// Turned back on only after both setText calls, so the next user edit shows Save.
		doCheckKeyEvent = true;
	}

	/****************************************
	 * Register the local broadcast receiver
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Sets the padlock icons and the reset button from the stored slot 6 value before the
		// receivers start listening again.
		getFirstLogin(this);
		// Receives results of the reset request, which doReset sends under this event name.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				userMessageReceiver, new IntentFilter("streamEvent_reset"));
		// Receives login results from doSave and doLogin, which both pass "streamEvent".
		LocalBroadcastManager.getInstance(this).registerReceiver(
				userNameReceiver, new IntentFilter("streamEvent"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the onResume registration; broadcasts sent while the screen is paused are not
		// delivered to this screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				userMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				userNameReceiver);
	}

	/**************************************************
	 * Opens the web link in a browser
	 **************************************************/
	public void startWebLink(View view) {
		// The link is taken from a string resource and opened by whichever app handles ACTION_VIEW
		// for it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.user_text_www_mais_link)));
		startActivity(browserIntent);
	}
	public void doFinish(View view) {
		// Closes the screen without saving; stored values stay as last saved.
		finish();
	}
	/***********************************************************
	 * Asks for confirmation, then requests a reset from the remote host
	 ***********************************************************
	 */
	public void doReset(View view) {
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.activity_user);
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(getString(R.string.general_message_titel_question));
		builder.setMessage(getString(R.string.user_reset_text_frage));

		builder.setNegativeButton(getString(R.string.general_message_no),
				new DialogInterface.OnClickListener() {
					// "No" only closes the dialog; nothing is sent.
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						return;
					}
				});

		builder.setPositiveButton(getString(R.string.general_message_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Mode 0 with event "streamEvent_reset", so the answer is handled by
						// userMessageReceiver, not by the login receiver.
						MainActivity.getLogin(activityContext, 0,
								"streamEvent_reset", getString(R.string.general_text_download_begin_device_id));
						return;
					}
				});
		builder.show();
		return;
	}

	public void doSave(View view) {
		EditText user_name_input = (EditText) findViewById(R.id.user_name_input);
		EditText user_password_input = (EditText) findViewById(R.id.user_password_input);
		// Schreibt user_name und user_password in den internal Memvar
		// (String):
		MainActivity.handleMemVar(this, 1, 1, 4, user_name_input
				.getText().toString(), "");
		// Only the encrypted form of the password is stored; onStart decrypts it for display.
		String cryptStr = Crypter_mais.crypt(user_password_input.getText().toString());
		MainActivity.handleMemVar(this, 1, 1, 5,
				cryptStr, "");
		Button buttonSave = (Button) findViewById(R.id.buttonSave);
		// Save stays hidden until the watcher sees the next change.
		buttonSave.setVisibility(View.INVISIBLE);
		/***************************
		 * Login mit den neuen Daten:
		 */
		MainActivity.loginSuccess = 0;
		// Writes "-1" to slot 6, which getFirstLogin treats as not logged in, so the screen shows
		// the closed padlock after a later resume until a new result changes the slot.
		MainActivity.handleMemVar(this, 1, 1, 6, "-1", null);
		// Mode 1 with "streamEvent" sends the result to C_UserLoginReceiver.
		MainActivity.getLogin(activityContext, 1, "streamEvent",
				getString(R.string.general_text_download_begin_user_login));
	}

	/*******************************************************************************
	 * Read first login attribute from memory File
	 * IN: context;
	 * OUT: padlock icons and reset button shown accordingly
	 *******************************************************************************
	 */
	void getFirstLogin(Context context) {
		ImageView padlockClosed = (ImageView) findViewById(R.id.user_padlock_closed);
		ImageView padlockOpen = (ImageView) findViewById(R.id.user_padlock_open);
		Button buttonReset = (Button) findViewById(R.id.buttonReset);
		/**************************
		 * Read internal Memvar
		 */
		String result = MainActivity.handleMemVar(context, 0, 1, 6, null, "-1");
		// Only "1" or "2" count as logged in; any other value, including the "-1" that doSave
		// writes, shows the closed padlock and hides the reset button.
		if (result.equals("1") || result.equals("2")) {
			padlockClosed.setVisibility(View.INVISIBLE);
			padlockOpen.setVisibility(View.VISIBLE);
			buttonReset.setVisibility(View.VISIBLE);
		} else {
			padlockClosed.setVisibility(View.VISIBLE);
			padlockOpen.setVisibility(View.INVISIBLE);
			buttonReset.setVisibility(View.INVISIBLE);
		}
		return;
	}

	/********************************************************************
	 * Get login from Remote-Host
	 ********************************************************************
	 */
	public void doLogin(View view){
		// Checks login from remote host
		MainActivity.getLogin(getBaseContext(), 1, "streamEvent",
				getString(R.string.general_text_download_begin_user_login));

	}

/************************************************************
 * Broadcast Receiver for Login
 *************************************************************/
	private C_UserLoginReceiver userNameReceiver = new C_UserLoginReceiver() {
		
	};

/**********************************************
 * Message receiver for the reset result
 */

	private BroadcastReceiver userMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the "result" extra as a numeric string.
			int rc = Integer.parseInt(intent.getStringExtra("result")
					.toString());
			String streamString = intent.getStringExtra("stream");
			int loginSuccess = -1;
			// A success needs both rc 1 and a stream starting with "1": rc 1 with stream "1" shows
			// the success text, rc 1 with "0" or an empty stream shows error_1, and rc -2 shows
			// error_2.
			if (rc == 1) {
				if (streamString.length() > 0) {
					if ((streamString.substring(0, 1)).equals("1")) {
						loginSuccess = 0;
					}
				}
			}
			if (rc == -2) {
				loginSuccess = -2;
			}
			if (loginSuccess == -2) {
				CommonTools.getMessageBox(activityContext,
						getString(R.string.general_message_titel_message),
						getString(R.string.user_reset_text_error_2));
			} else {
				if (loginSuccess == 0) {
				
					CommonTools.getMessageBox(activityContext,
							getString(R.string.general_message_titel_message),
							getString(R.string.user_reset_text_success));
				} else {
					CommonTools.getMessageBox(activityContext,
							getString(R.string.general_message_titel_message),
							getString(R.string.user_reset_text_error_1));
				}
			}
	
		}
	};

	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s){
			
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after){
			
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (doCheckKeyEvent){
				// The Save button is revealed only when the text differs from the previous one,
				// and previousText is updated only while the gate is on.
				if ((previousText.compareTo(s.toString())) != 0){
				Button buttonSave = (Button) findViewById(R.id.buttonSave);
				buttonSave.setVisibility(View.VISIBLE);
				previousText = s.toString();
				}
			}

		} 
	};
	/**
	 * Overrides doSomeThing from MainActivity.C_LoginReceiver; when it runs is decided there, and
	 * it reads the shared static MainActivity.loginSuccess, which doSave sets to 0 before logging
	 * in.
	 */
	private class C_UserLoginReceiver extends MainActivity.C_LoginReceiver{
		@Override
		protected void doSomeThing() {
			ImageView padlockClosed = (ImageView) findViewById(R.id.user_padlock_closed);
			ImageView padlockOpen = (ImageView) findViewById(R.id.user_padlock_open);
			Button buttonReset = (Button) findViewById(R.id.buttonReset);
			/********************************
			 * Setzt Icon Padlock je nach Login-Erfolg
			 */
			if (MainActivity.loginSuccess > 0) {
				// Any loginSuccess above 0 opens the padlock and offers the reset button.
				padlockClosed.setVisibility(View.INVISIBLE);
				padlockOpen.setVisibility(View.VISIBLE);
				buttonReset.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), R.string.main_login_active, Toast.LENGTH_LONG).show();
			} else {
				// First and second failures show the short message box; the third shows the dialog
				// with a call option and sets the counter back to 0, so a fourth failure starts
				// the cycle again.
				loginError++;
				// Fehler. Erzeugt einen entsprechenden MessagePopup
				padlockClosed.setVisibility(View.VISIBLE);
				padlockOpen.setVisibility(View.INVISIBLE);
				buttonReset.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), R.string.main_login_deactive, Toast.LENGTH_LONG).show();
				if (loginError > 2) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activityContext);
					builder.setTitle(activityContext
							.getString(R.string.user_text_wrong_login_header));
					builder.setMessage(activityContext
							.getString(R.string.user_text_wrong_login2));
					// Set new dialog message
					builder.setPositiveButton(
							activityContext.getString(R.string.general_message_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									return;
								}
							});
					builder.setNegativeButton(
							activityContext.getString(R.string.general_message_call),
							new DialogInterface.OnClickListener() {
								// Weiterleiten
								public void onClick(DialogInterface dialog,
										int id) {
									// "Call" starts a phone call intent to the hotline URI taken
									// from resources.
									Intent telef = new Intent("android.intent.action.CALL");
									telef.setData(Uri.parse(activityContext.getString((R.string.user_mais_hotline))));
									startActivity(telef);
									
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
					dialog.show();
					int textSizeIdentifier = activityContext.getResources().getInteger(R.integer.messagebox_textsize);
					int textSize = activityContext.getResources().getInteger(R.integer.messagebox_textsize);
					int style = TypedValue.COMPLEX_UNIT_SP;
					// The message TextView is looked up after show, so the text size from the
					// messagebox_textsize resource applies to the displayed dialog, in SP units.
					TextView textView = (TextView) dialog.findViewById(android.R.id.message);
					textView.setTextSize(style, textSize);
				loginError = 0;
				} else {
					CommonTools.getMessageBox(activityContext,
							getResources().getString(R.string.user_text_wrong_login_header),
							getResources().getString(R.string.user_text_wrong_login));
				}
			}

		}
		
	};
}
