/*
 * Builds and shows an AlertDialog with an underlined custom header, a body text and one styled
 * positive button. It uses the layouts shared with the two-button dialog. Subclasses override
 * doButton to react to a click, and the dialog is dismissed after it returns. run must come before
 * setText, setHeaderText or setButtonText, because they read views that run creates. The context
 * must be an Activity.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class C_Lib_DialogText1Button {
	
	Context 		context 		= null;
	View    		viewHeader 		= null;
	AlertDialog   	dialog 			= null;
	View 			viewMessEdit 	= null;
	View 			view 			= null;
	

	
	public C_Lib_DialogText1Button(Context context){
		
		this.context = context;			
		
	}
	
	
	
	public void run ( 	final String   headerText,  
						final String   bodyText,       
						final String   buttonName){
		
		AlertDialog.Builder builder     = new AlertDialog.Builder(context);		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view 			= new View(context);
		// The new View has no child with that id, so the root is null and the body layout is
		// inflated without a parent.
		viewMessEdit 	= inflater.inflate(R.layout.layout_c_dialog_text_2_buttons, (ViewGroup) view.findViewById(R.id.layout_c_dialog_text_2_buttons__layout));
		builder.setView(viewMessEdit);

		viewHeader				= new View(context);
		// This replaces the placeholder View from the line above. The header is inflated without a
		// parent and given to the builder as the custom title.
		viewHeader				= ((Activity) this.context).getLayoutInflater().inflate(R.layout.layout_c_dialog_text_2_buttons_header, null);
		setHeaderText(headerText);
		builder.setCustomTitle(viewHeader);
		// "cancel" is only the first label; after show the text is replaced with buttonName.
		builder.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				doButton();

				dialog.dismiss();
			}
		});
		dialog 			= builder.create();
		TextView text = (TextView) viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__text);
		text.setText(bodyText);
		// The dialog must be shown before android.R.id.button1 can be found, because its buttons
		// are created only when the dialog builds its content.
		dialog.show();

		Button button1 = (Button) dialog.findViewById(android.R.id.button1);
		button1.setBackgroundResource(R.drawable.lib_selector_background_dialog_text_progress_button);
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.c_dialog_text_2_buttons_button__textsize));

		// layoutParams and layoutParams2 are the same object, so both the MATCH_PARENT height and
		// the 10-pixel side margins are kept. The cast assumes the button sits in a LinearLayout.
		ViewGroup.LayoutParams layoutParams = button1.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

		LinearLayout.LayoutParams layoutParams2 =  (LinearLayout.LayoutParams) button1.getLayoutParams();
		layoutParams2.setMargins(10,0,10,0);
		button1.setLayoutParams(layoutParams2);
		button1.setLayoutParams(layoutParams);
		
		button1.setText(buttonName);

	}
	

	public void setHeaderText(String header){
		TextView text = (TextView) viewHeader.findViewById(R.id.layout_c_dialog_text_2_buttons_header__text);
		SpannableString content = new SpannableString(header);
		// The span runs from 0 to the full length, so the whole header is underlined.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		text.setText(content);
	}
	
	public void setText(String bodyText){
		TextView text = (TextView) viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__text);
		text.setText(bodyText);
	}
	
	public void setButtonText(String buttonName){
		// Works only after run has shown the dialog; before that, dialog is null.
		Button button1 = (Button) dialog.findViewById(android.R.id.button1);
		button1.setText(buttonName);
	}
	
	protected void doButton(){}
	
}
