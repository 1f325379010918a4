/*
 * A dialog builder whose constructor builds and shows a two-button alert. The positive button only
 * closes the dialog, and the negative button starts a phone call to the given number. After
 * showing, the message text size is set in sp.
 */
package de.miritec.library.cast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;

/* **********************************************************************************************************************************
 * Message with Contact
 *
 * Dialog mit zwei Buttons; der negative Button ruft die angegebene Telefonnummer an.
 * ********************************************************************************************************************************/ 
public class C_message_with_contact extends AlertDialog.Builder {
    
	/** Zeigt den Dialog mit Titel, Nachricht, Buttons und Textgröße (sp) der Nachricht */
    public C_message_with_contact(final Context aContext, String _title, String _message, String _positive, String _negative, final String _telContact, int _textSize) {
    	
    	// Dialog mit 2 Button
    	super(aContext);
    	// The dialog is built on this separate builder, not on the instance being constructed, so
    	// setters called on the constructed object do not change the dialog already shown.
    	AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        builder.setTitle(_title);
        builder.setMessage(_message);
                
        builder.setPositiveButton(_positive, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
        
        builder.setNegativeButton(_negative, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL dials immediately and needs the CALL_PHONE permission. The number is
				// appended to "tel:" unchanged.
				intent.setData(Uri.parse("tel:" + _telContact));
				aContext.startActivity(intent);				
			}
		});
        
        
        // Show
        AlertDialog alert = builder.create();
        alert.show();
        
        // Textgröße setzen
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        // The message TextView exists only after show(), so the size is set afterwards. The unit
        // is sp, so a size of 18 scales with the user's font setting.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, _textSize);      
    }       
}
