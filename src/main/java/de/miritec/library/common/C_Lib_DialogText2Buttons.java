/*
 * Builds and shows an AlertDialog with an underlined custom header, a body text and two buttons
 * with the same styling. The positive button calls doButton1 and the negative button calls
 * doButton2, and the dialog is dismissed after each. Subclasses override these hooks. run must
 * come before setText, setHeaderText, setButton1Text and setButton2Text, because they read the
 * views and dialog that run creates. The context must be an Activity.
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

public class C_Lib_DialogText2Buttons {
	Context 		context 		= null;
	View    		viewHeader 		= null;
	AlertDialog   	dialog 			= null;
	View 			viewMessEdit 	= null;
	View 			view 			= null;
	

	
	public C_Lib_DialogText2Buttons(Context context){
		
		this.context = context;			
		
	}
	
	
	
	public void run ( 	final String   headerText,  
						final String   bodyText,       
						final String   button1Name, 
						final String   button2Name){
		
		AlertDialog.Builder builder     = new AlertDialog.Builder(context);		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view 			= new View(context);
		// The new View has no child with that id, so the root is null and the body layout is
		// inflated without a parent.
		viewMessEdit 	= inflater.inflate(R.layout.layout_c_dialog_text_2_buttons, (ViewGroup) view.findViewById(R.id.layout_c_dialog_text_2_buttons__layout));
		builder.setView(viewMessEdit);

        //Inflate new layout
		viewHeader				= new View(context);
		// This replaces the placeholder View above. The header is inflated without a parent and
		// used as the custom title.
		viewHeader				= ((Activity) this.context).getLayoutInflater().inflate(R.layout.layout_c_dialog_text_2_buttons_header, null);
		setHeaderText(headerText);
		builder.setCustomTitle(viewHeader);
		// Both buttons start with the label "cancel"; after show they get button1Name and
		// button2Name.
		builder.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doButton1();
				dialog.dismiss();
			}
		});
		// The negative button is android.R.id.button2, which is styled below.
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doButton2();
				dialog.dismiss();
			}
		});

		dialog 			    = builder.create();
		// show must come before the button lookups below, because the dialog's buttons exist only
		// once its content is built.
		dialog.show();

		TextView text       = (TextView) viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__text);
		text.setText(bodyText);

		Button button1      = (Button) dialog.findViewById(android.R.id.button1);
		button1.setBackgroundResource(R.drawable.lib_selector_background_dialog_text_progress_button);
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.c_dialog_text_2_buttons_button__textsize));

		// layoutParams and layoutParams2 are the same object, so the height and the 10-pixel side
		// margins are both kept. The cast assumes a LinearLayout parent.
		ViewGroup.LayoutParams layoutParams = button1.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

		LinearLayout.LayoutParams layoutParams2 =  (LinearLayout.LayoutParams) button1.getLayoutParams();
		layoutParams2.setMargins(10,0,10,0);
		button1.setLayoutParams(layoutParams2);
		button1.setLayoutParams(layoutParams);		
		button1.setText(button1Name);

		Button button2      = (Button) dialog.findViewById(android.R.id.button2);
		button2.setBackgroundResource(R.drawable.lib_selector_background_dialog_text_progress_button);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.c_dialog_text_2_buttons_button__textsize));

		ViewGroup.LayoutParams layoutParams3 = button2.getLayoutParams();
		layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;

		// Same shared-object rule as for button1: layoutParams3 and layoutParams4 are one object.
		LinearLayout.LayoutParams layoutParams4 =  (LinearLayout.LayoutParams) button2.getLayoutParams();
		layoutParams4.setMargins(10,0,10,0);
		button2.setLayoutParams(layoutParams4);
		button2.setLayoutParams(layoutParams3);

		button2.setText(button2Name);


	}
	

	public void setHeaderText(String header){
		TextView text = (TextView) viewHeader.findViewById(R.id.layout_c_dialog_text_2_buttons_header__text);
		SpannableString content = new SpannableString(header);
		// The span covers the whole header text, from 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		text.setText(content);
	}
	
	public void setText(String bodyText){
		TextView text = (TextView) viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__text);
		text.setText(bodyText);
	}
	
	public void setButton1Text(String buttonName){
		// Valid only after run; before that, dialog is null.
		Button button1 = (Button) dialog.findViewById(android.R.id.button1);
		button1.setText(buttonName);
	}
	
	public void setButton2Text(String buttonName){
		Button button2 = (Button) dialog.findViewById(android.R.id.button2);
		button2.setText(buttonName);
	}
	
	/**
	 * Called by the positive button before the dialog is dismissed; doButton2 does the same for
	 * the negative button.
	 */
	protected void doButton1(){}
	protected void doButton2(){}
	
}
