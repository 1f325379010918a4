/*
 * Shows a dialog with an underlined title, a message, a progress bar with a progress text and one
 * button, and drives the bar from the C_Lib_DialogTextProgressTask given to the constructor. run()
 * builds and shows the dialog. It then hands the task the maximum, the broadcast event name, the
 * progress bar, the context and the dialog before starting it, so the task can fill the bar and
 * dismiss the dialog when it ends. Both the button and the back key cancel the task. The context
 * has to be an Activity, since run() casts it.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class C_Lib_DialogTextProgress {

    Context context = null;

    View parentView = null;
    View viewHeader = null;

    /**
     * run() fills this task's public fields and executes it; an AsyncTask can be executed only
     * once, so each task instance serves one run() call.
     */
    C_Lib_DialogTextProgressTask progressTask = null;

    String headerText;
    AlertDialog.Builder builder = null;
    AlertDialog dialog = null;
    View viewMessEdit = null;

//***********************************************************************************************
    public C_Lib_DialogTextProgress(Context c, C_Lib_DialogTextProgressTask t, String header) {
        context = c;
        headerText = header;
        progressTask = t;
    }
//***********************************************************************************************
    public void run(int max, String buttonText, String event) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        parentView = new View(context);
        viewMessEdit = li.inflate(R.layout.layout_c_dialog_text_progress,
                (ViewGroup) parentView.findViewById(R.id.layout_c_dialog_text_progress__layout));
        builder.setView(viewMessEdit);

        viewHeader = new View(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        viewHeader = inflater.inflate(R.layout.layout_c_dialog_text_progress_header, null);
        // headerText from the constructor can be applied only now that the header view exists.
        setHeaderText(headerText);

        builder.setCustomTitle(viewHeader);

        // The only button cancels the task; cancel(true) interrupts the task's sleeping thread,
        // which ends its loop and leads to onCancelled and its event broadcast.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() { //set buttons of the alert dialog
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressTask.cancel(true);
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        // The back key also cancels the task. When the task's color is "green", it sets
        // noBroadcast first, so onCancelled sends no event. Returning false leaves the key to the
        // dialog, which then closes itself as usual.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //-- no broadcast on back key once the task is green
                    if (progressTask.color.equals("green")) {
                        progressTask.noBroadcast = true;
                    }
                    progressTask.cancel(true);
                }
                return false;
            }
        });
        dialog.show(); //build alert dialog

        Button b2 = dialog.findViewById(android.R.id.button2);
        b2.setBackgroundResource(R.drawable.lib_selector_background_dialog_text_progress_button);
        // The pixel size from getDimension is applied in px units so the density is not applied
        // twice.
        b2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.c_dialog_text_progress_button__textsize));
        ViewGroup.LayoutParams layoutParams = b2.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        b2.setLayoutParams(layoutParams);
        b2.setText(buttonText);

        ProgressBar progress = viewMessEdit.findViewById(R.id.layout_c_dialog_text_progress__progress);
        TextView tv = viewMessEdit.findViewById(R.id.layout_c_dialog_text_progress__text_progress);
        // Black glow of radius 12 around the progress text, centred with no offset.
        tv.setShadowLayer(12,0,0, Color.BLACK);

        // These fields must be set before execute(): onPreExecute reads progressBar and
        // progressMax, and onPostExecute uses context, streamEvent and dialog.
        progressTask.progressMax = max;
        progressTask.streamEvent = event;
        progressTask.progressBar = progress;
        progressTask.context = context;
        progressTask.dialog = dialog;

        progressTask.execute();

    }
//********************************************************************************************
    public void setHeaderText(String text){
        // Underlines the whole header text; works only after run() has inflated viewHeader.
        TextView tv = (TextView) viewHeader.findViewById(R.id.layout_c_dialog_text_progress_header__text);
        SpannableString content = new SpannableString(text); //set spannable string with underline
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv.setText(content);
    }
//*****************************************************************************************************
    public void setText(String s){
        TextView tv = viewMessEdit.findViewById(R.id.layout_c_dialog_text_progress__text);
        tv.setText(s);
    }
//*****************************************************************************************************
    public void setTextProgress(String s){
        // Replaces the shadowed progress text; it can be called from the task's UI-thread
        // callbacks such as doSomeThing.
        TextView tv = viewMessEdit.findViewById(R.id.layout_c_dialog_text_progress__text_progress);
        tv.setText(s);
    }
//*****************************************************************************************************
    public void setButtonText(String s){
        // Relabels the single button, the negative one with id android.R.id.button2, which exists
        // only after run() has shown the dialog.
        Button b = dialog.findViewById(android.R.id.button2);
        b.setText(s);
    }
}
