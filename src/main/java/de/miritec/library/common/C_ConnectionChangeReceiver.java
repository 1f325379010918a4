/*
 * Passes any broadcast it receives on as an in-app local broadcast with the action
 * "bc_NetworkStatusChanged". None of the incoming intent's extras are forwarded.
 */
package de.miritec.library.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class C_ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent new_intent = new Intent("bc_NetworkStatusChanged" );

		LocalBroadcastManager.getInstance(context).sendBroadcast(new_intent);
				

	}
}
