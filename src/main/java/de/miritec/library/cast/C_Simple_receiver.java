/*
 * A BroadcastReceiver that passes the received intent's extras to doSomeThing. Subclasses override
 * doSomeThing; the base version ignores the bundle.
 */
package de.miritec.library.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/* **********************************************************************************************************************************
 * Klasse C_Simple_receiver
 * -------------------------------------------------------------------------------------------------------------------------------
 * Simpler Receiver: reicht die Extras des Intents an doSomeThing(Bundle) weiter,
 * das von Unterklassen überschrieben wird.
***********************************************************************************************************************************/
public class C_Simple_receiver extends BroadcastReceiver {
	
	// -------------------------------------------------------------------------------------------
	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras() returns null when the intent carries no extras, so overrides must accept a
		// null bundle. A subclass registered for the action C_Location broadcasts would get the
		// coordinate and availability extras here.
		doSomeThing(intent.getExtras());	
	}
	
	// -------------------------------------------------------------------------------------------
	protected void doSomeThing(Bundle extras) {}
}
