/*
 * Counts up a progress bar once per second on a background thread until the count passes
 * progressMax, then broadcasts streamEvent through LocalBroadcastManager and dismisses the dialog.
 * Its public fields are filled by C_Lib_DialogTextProgress.run() before execute(). Each step
 * publishes an increment of 1, which onProgressUpdate adds to the bar before calling the
 * doSomeThing hook. After each step, setColor repaints the bar with the drawable for the current
 * color string. A cancel ends the loop through the thread interrupt, and onCancelled sends the
 * same broadcast unless noBroadcast is set.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class C_Lib_DialogTextProgressTask  extends AsyncTask<Void, Integer, Boolean> {

    public Context context;
    public ProgressBar progressBar;
    public int progressMax;
    public String streamEvent = "";
    public int progressColor = 0;
    public DialogInterface dialog = null;
    /**
     * Clearing this ends the loop after the current step; the task then finishes normally through
     * onPostExecute.
     */
    public boolean goOn = true;
    /**
     * Must be exactly "yellow", "red" or "green", since setColor looks it up with Colors.valueOf,
     * which throws for any other string; "green" also makes the back key suppress the broadcast.
     */
    public String color = "yellow";
    public int counter = 0;
    public boolean noBroadcast = false;

//********************************************************************************************
    protected Boolean doInBackground(Void... arg0) {

        int time = 1000;

        // With progressMax 3 the loop runs for counter 0, 1, 2 and 3, four sleeps in all; the bar,
        // capped at max 3, is already full after the third increment.
        while (goOn && counter <= progressMax) { //-- one step per second until progressMax is passed
            try {
                Thread.sleep(time);
                publishProgress(1);
                counter ++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // cancel(true) interrupts the sleep; pushing counter past progressMax makes the
                // loop exit right after this step.
                counter = progressMax + 1;
            }
            // Runs on every step, so a change to color shows on the bar within about a second.
            setColor();
        }

        return null;
    }
//--------------------------------------------------------------------------------------------------
protected void onProgressUpdate(Integer... update) { //-- Update -> Process

    //-- Fuelle das Balken. Wird immer von 1 hochgezaehlt.

    progressBar.incrementProgressBy(update[0]);

    // Subclass hook, run on the UI thread after every one-step increment.
    doSomeThing();

}
//*****************************************************************************************************
    protected void doSomeThing(){
    }
//--------------------------------------------------------------------------------------------------
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so progressBar and progressMax must already
        // be set.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(progressMax);
        super.onPreExecute();
    }
//--------------------------------------------------------------------------------------------------
    protected void onPostExecute(Boolean result) {

        // Runs only when the loop ends without a cancel; a cancelled task gets onCancelled
        // instead, so at most one of the two sends the event.
        Intent intent = new Intent(streamEvent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        dialog.dismiss();
    }

//--------------------------------------------------------------------------------------------------
    @Override
    protected void onCancelled() {
        // Set by the back-key handler when color is green, which keeps that cancel from sending
        // the event.
        if (!noBroadcast) {
            Intent intent = new Intent(streamEvent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        super.onCancelled();
    }
//--------------------------------------------------------------------------------------------------
    void setColor(){

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // context must be an Activity for the runOnUiThread cast; the enum maps the
                    // color string to the matching bar drawable.
                    switch (C_Lib_DialogTextProgressTask.Colors.valueOf(color)) {
                        case yellow:
                            progressBar.setProgressDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.lib_progressbar_yellow));
                            break;
                        case red:
                            progressBar.setProgressDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.lib_progressbar_red));
                            break;
                        case green:
                            progressBar.setProgressDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.lib_progressbar_green));
                            break;
                        default:
                            break;
                    }//switch
                }//run
            });

    }
//--------------------------------------------------------------------------------------------------
    enum Colors {
        green, red, yellow
    }
}
