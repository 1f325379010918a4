/*
 * Shows a modal AlertDialog with an underlined custom title, a message, a checkbox option with a
 * subtext line and two styled buttons. run() builds and shows the dialog and must be called first,
 * because it creates viewHeader, viewMessEdit and dialog, which every setter reads afterwards.
 * Button clicks go to the protected hooks doButton1 and doButton2, which do nothing here and are
 * meant to be overridden. A cancel by back key or outside touch also runs doButton2. Callers read
 * the checkbox state through the public viewMessEdit.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class C_Lib_DialogTextOption2Buttons {

    Context context = null;
    View viewHeader = null;
    String headerText = null;

    AlertDialog.Builder builder = null;
    AlertDialog dialog = null;

    /**
     * Inflated body of the dialog; being public, it lets callers look up its views, such as the
     * checkbox, after a button press.
     */
    public View viewMessEdit = null;
    View parentView = null;

//************************************************************************************
    public C_Lib_DialogTextOption2Buttons(Context c){
        context = c;
    }
//************************************************************************************
    public void run (String title, String text, String option, String optionSub, String button1, String button2){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A freshly created bare View has no children and no matching id, so the lookup passed as
        // inflate root yields null and the body is inflated without a parent.
        parentView = new View(context);
        viewMessEdit = li.inflate(R.layout.layout_c_dialog_text_option_2_buttons,
                (ViewGroup)parentView.findViewById(R.id.layout_c_dialog_text_2_buttons__layout));
        builder.setView(viewMessEdit);

        viewHeader = new View(context);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        viewHeader = inflater.inflate(R.layout.layout_c_dialog_text_2_buttons_header, null);
        // The header has to exist before setHeaderText, which looks up its text view.
        setHeaderText(title);

        builder.setCustomTitle(viewHeader);

        // Both buttons start with a placeholder label; the real texts button1 and button2 are set
        // at the end of run(), once the button views exist.
        builder.setPositiveButton("cancel", new DialogInterface.OnClickListener() { //set buttons of the alert dialog
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                doButton1();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() { //set buttons of the alert dialog
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                doButton2();
                dialog.dismiss();
            }
        });

        // Back key or a touch outside the dialog counts as the second choice, so doButton2 runs
        // both for the negative button and for a cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                doButton2();
                // The listener parameter shadows the field, so the field is reached through the
                // outer instance; both refer to the same dialog.
                C_Lib_DialogTextOption2Buttons.this.dialog.dismiss();
            }
        });

        dialog = builder .create();
        // Filling and styling come after show(), because AlertDialog installs its content and
        // button views when it is shown; findViewById for android.R.id.button1 or button2 would
        // return null before that.
        dialog.show(); //build alert dialog

        TextView message = viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__text);
        message.setText(text);

        CheckBox checkBox = viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__checkbox);
        checkBox.setText(option);

        TextView checkboxSub = viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__checksubtext);
        checkboxSub.setText(optionSub);

//-- Button 1
        Button b1 = (Button) dialog.findViewById(android.R.id.button1);
        b1.setBackgroundResource(R.drawable.lib_selector_background_dialog_text_progress_button);
        // getDimension already returns pixels for the current density, so the size is applied in
        // COMPLEX_UNIT_PX to avoid scaling it twice.
        b1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.c_dialog_text_2_buttons_button__textsize));
        ViewGroup.LayoutParams layoutParams = b1.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // layoutParams and layoutParams2 are the same object returned by getLayoutParams, so the
        // MATCH_PARENT height and the 10 px side margins both stay in effect whichever is set
        // last.
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) b1.getLayoutParams();
        layoutParams2.setMargins(10, 0, 10, 0);
        b1.setLayoutParams(layoutParams2);
        b1.setLayoutParams(layoutParams);
        b1.setText(button1);

//-- Button 2
        Button b2 = (Button) dialog.findViewById(android.R.id.button2);
        // Button 2 gets the same background, text size, height and margins as button 1.
        b2.setBackgroundResource(R.drawable.lib_selector_background_dialog_text_progress_button);
        b2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.c_dialog_text_2_buttons_button__textsize));
        ViewGroup.LayoutParams layoutParams3 = b2.getLayoutParams();
        layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) b2.getLayoutParams();
        layoutParams4.setMargins(10, 0, 10, 0);
        b2.setLayoutParams(layoutParams4);
        b2.setLayoutParams(layoutParams3);
        b2.setText(button2);

    }
//********************************************************************************************
    public void setHeaderText(String text){
        // Underlines the whole title by spanning from 0 to its length; works only once run() has
        // inflated viewHeader.
        TextView tv = (TextView) viewHeader.findViewById(R.id.layout_c_dialog_text_2_buttons_header__text);
        SpannableString content = new SpannableString(text); //set spannable string with underline
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv.setText(content);
    }
//*****************************************************************************************************
    public void setText(String s){
        TextView tv = viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__text);
        tv.setText(s);
    }
//*****************************************************************************************************
    public void setButton1Text(String s){
        // The button views exist only after the dialog has been shown, so this is usable only
        // after run().
        Button b1 = dialog.findViewById(android.R.id.button1);
        b1.setText(s);
    }
//*****************************************************************************************************
    public void setButton2Text(String s){
        Button b2 = dialog.findViewById(android.R.id.button2);
        b2.setText(s);
    }
//*****************************************************************************************************
    public void setOptionText(String s, int drawable){
        CheckBox cb = viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__checkbox);
        cb.setText(s);
        // Besides the label, replaces the checkbox's check mark with the drawable resource id
        // passed in.
        cb.setButtonDrawable(context.getResources().getDrawable(drawable));
    }
//*****************************************************************************************************
    protected void doButton1(){
    }
//*****************************************************************************************************
    protected void doButton2(){
    }
//*****************************************************************************************************
    public void setOption(boolean flag){
        // Sets the checkbox state directly; needs viewMessEdit, so only after run().
        CheckBox cb = viewMessEdit.findViewById(R.id.layout_c_dialog_text_2_buttons__checkbox);
        cb.setChecked(flag);
    }
}
