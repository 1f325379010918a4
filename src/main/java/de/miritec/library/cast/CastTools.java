/*
 * Static helpers for intents: matching an appInstance extra against an expected value, opening an
 * SMS app either blank or addressed to a number with optional body text, and packing a string
 * array into an intent as numbered extras plus a count that getArrayFromIntent reverses.
 */
package de.miritec.library.cast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

// Toolbox für Cast-Hilfsmittel

public class CastTools
{
	// Plain Function:
	public static boolean compareAppInstance( String appInstance, Intent receivingIntent )
	{
		boolean returnValue = false;

		String iSrcInstance = receivingIntent.getStringExtra("appInstance");

		// Both values must be non-null, so two nulls still yield false.
		if (null != appInstance && null != iSrcInstance)
		{
			if ( appInstance.equals(iSrcInstance) )
				returnValue = true;
		}
		return returnValue;

	}

	public static void sms( Context context )
	{
		smsGo( context, null, null );
	}

	public static void sms( Context context, String receiver )
	{
		smsGo( context, receiver, null );
	}

	public static void sms( Context context, String receiver, String text )
	{
		smsGo( context, receiver, text );
	}

	public static void smsGo( Context context, String receiver, String text )
	{
		Intent sendIntent;
		// Without a receiver the SMS app opens with no addressee, and any text is dropped.
		if ( receiver == null )
		{
			sendIntent = new Intent(Intent.ACTION_MAIN);
			sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sendIntent.setType("vnd.android-dir/mms-sms");
			// Alternate like Main Sms App after selecting compose new sms
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
		}
		else
		{
			// The smsto URI carries the addressee, and the body travels separately in the sms_body
			// extra.
			Uri uri = Uri.parse("smsto:" + receiver);
			sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


			if ( text != null )
				sendIntent.putExtra("sms_body", text);
		}
		context.startActivity(sendIntent);

	}

	public static Intent putArrayInIntent( Intent intentProvide, String[] extra )
	{
		if( extra == null || extra.length == 0 )
		{
			// ohne Werte nur extraCount = 0 setzen
			intentProvide.putExtra("extraCount", 0);
			return intentProvide;
		}

		// Each entry is stored under its index as key, e.g. {"a","b"} gives extras "0"="a",
		// "1"="b" and extraCount 2.
		for (Integer i = 0; i < extra.length; i++)
		{
			intentProvide.putExtra( i.toString(), extra[i]);
		}

		intentProvide.putExtra("extraCount", extra.length);
		return intentProvide;
	}

	public static String[] getArrayFromIntent( Intent intentProvide )
	{
		String[] returnValue = null;

		// A missing or zero extraCount returns null rather than an empty array.
		if( 0 < intentProvide.getIntExtra("extraCount", 0) )
		{
			returnValue = new String[intentProvide.getIntExtra("extraCount", 0)];

			for (Integer i = 0; i < intentProvide.getIntExtra("extraCount", 0); i++)
			{
				returnValue[i] = intentProvide.getStringExtra(i.toString());
			}
		}

		return returnValue;
	}

}
