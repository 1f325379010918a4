/*
 * Dispatches stream broadcasts by reading the result (an integer sent as a string extra) and the
 * stream name. It then calls one of two doSomeThing hooks that subclasses override.
 */
package de.miritec.library.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver für die Stream-Broadcasts; Unterklassen überschreiben doSomeThing

public class C_stream_receiver extends BroadcastReceiver
{
	private String[] extras = new String[0];
	private int extraCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Integer result;
		String streamType;

		// Take Extras
		result = Integer.parseInt( intent.getStringExtra("result").toString() );
		streamType = intent.getStringExtra("stream");

		// This is null when extraCount is zero or absent, so an intent packed from an empty array
		// reaches the two-argument hook.
		extras = CastTools.getArrayFromIntent(intent);

		// ohne Extras die Variante ohne Array aufrufen
		if( extras == null )
		{
			doSomeThing(streamType, result);
		}
		else
		{
			doSomeThing(streamType, result, extras);
		}

	}

	protected void doSomeThing( String stream, Integer result ) { }
	protected void doSomeThing( String stream, Integer result, String[] extras ) { }

}
