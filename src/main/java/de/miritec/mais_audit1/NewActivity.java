/*
 * Lets the user create a new audit file from a fixed HTML template in the Mais_audit folder on
 * external storage. doSave validates the form and checks that no existing file already uses the
 * entered number. It then copies the template line by line, replacing the comData assignments with
 * the entered values, flags MainActivity for a list reload and closes. Any failed step ends in a
 * dialog instead, and doFinish closes the screen without saving.
 */
package de.miritec.mais_audit1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import de.miritec.library.common.CommonTools;
import de.miritec.library.common.VarTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class NewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);

         }

//****************************************************************************************
//  Bricht die Aktivität ab
//****************************************************************************************
    public void doFinish(View currentButton) {

        // Closes without writing anything or setting the reload flag.
        finish();
            }


//****************************************************************************************
//  Legt aus der Vorlage eine neue Auditdatei mit den Eingaben an
//****************************************************************************************
    public void doSave(View currentButton) {

        //Speichert alle Eingaben
        TextView comNrText=(TextView)findViewById(R.id.audit1_new_com_nr_text);
        TextView compNrText=(TextView)findViewById(R.id.audit1_new_comp_nr_text);
        TextView compNameText=(TextView)findViewById(R.id.audit1_new_comp_name_text);
        TextView compLocText=(TextView)findViewById(R.id.audit1_new_comp_loc_text);
        TextView compPostalCodeText=(TextView)findViewById(R.id.audit1_new_comp_postal_code_text);
        TextView compAdressText=(TextView)findViewById(R.id.audit1_new_comp_adress_text);
        TextView namenAuditorText=(TextView)findViewById(R.id.audit1_new_name_auditor_text);
        EditText comNrInput=(EditText)findViewById(R.id.audit1_new_com_nr_input);
        EditText compNrInput=(EditText)findViewById(R.id.audit1_new_comp_nr_input);
        EditText compNameInput=(EditText)findViewById(R.id.audit1_new_comp_name_input);
        EditText compLocInput=(EditText)findViewById(R.id.audit1_new_comp_loc_input);
        EditText compPostalCodeInput=(EditText)findViewById(R.id.audit1_new_comp_postal_code_input);
        EditText compAdressInput=(EditText)findViewById(R.id.audit1_new_comp_adress_input);
        DatePicker dateInput=(DatePicker)findViewById(R.id.audit1_new_com_date_input);
        EditText namenAuditorInput=(EditText)findViewById(R.id.audit1_new_name_auditor_input);


        // Holds the label of the first empty field only: each later check runs only while this is
        // still null, so with both company number and name empty it points at the company number
        // label.
        TextView errorPointer=null;        //Zeigt auf das erste nicht gefüllte Textfeld
        EditText errorFocusPointer=null;   //Zeigt auf das erste nicht gefüllte Eingabefeld

        // Blank means empty after trim, so input of only spaces counts as unfilled.
        if (comNrInput.getText().toString().trim().length()==0) { //Com-Nr
            errorPointer=comNrText;
            errorFocusPointer=comNrInput;}
        if (errorPointer==null && compNrInput.getText().toString().trim().length()==0) { //Comp-Nr
            errorPointer=compNrText;
            errorFocusPointer=compNrInput;}
        if (errorPointer==null && compNameInput.getText().toString().trim().length()==0) { //Comp-Name
            errorPointer=compNameText;
            errorFocusPointer=compNameInput;}
        if (errorPointer==null && compLocInput.getText().toString().trim().length()==0) { //Comp-Loc
            errorPointer=compLocText;
            errorFocusPointer=compLocInput;}
        if (errorPointer==null && compPostalCodeInput.getText().toString().trim().length()==0) { //Comp-Postal
            errorPointer=compPostalCodeText;
            errorFocusPointer=compPostalCodeInput;}
        if (errorPointer==null && compAdressInput.getText().toString().trim().length()==0) { //Comp-Adress
            errorPointer=compAdressText;
            errorFocusPointer=compAdressInput;}
        if (errorPointer==null && namenAuditorInput.getText().toString().trim().length()==0) { //Auditor
            errorPointer=namenAuditorText;
            errorFocusPointer=namenAuditorInput;}

        //Lesen der *.htm-Dateien
        boolean comExists=false;
        File [] txtFiles=null;
        try{
            String txtFilePath= Environment.getExternalStorageDirectory() + "/" + "Mais_audit";
            // Any exception while listing the folder leaves txtFiles null, which skips the
            // duplicate check and lets creation go ahead.
            txtFiles = CommonTools.getFiles(0, new File(txtFilePath));
            }
        catch (Exception e) {
            txtFiles=null;
            }

        // The scan runs only with a non-blank number, which also holds whenever errorPointer is
        // null.
        if (txtFiles!=null && comNrInput.getText().toString().trim().length()!=0) {
            for (int i = 0; i < txtFiles.length; i++) {
                if (txtFiles[i].isFile()==true){
                    //Nur sinnvolle Dateinamen
                   String [] nameParts;
                   // Files are matched by their eighth underscore-separated part:
                   // auditcheck_a_b_c_d_e_f_4711.htm splits into eight parts, the last is
                   // 4711.htm, and that matches an entered number 4711. Names with fewer than
                   // eight parts are ignored.
                   nameParts=txtFiles[i].getName().split("_");
                   if (nameParts.length<8) continue;
                   if (nameParts[7].trim().equals(comNrInput.getText().toString().trim() + ".htm") == true) {
                       comExists=true;
                       break;
                       }
                   }
                }
            }

        //Auditorfile holen
        File auditorFile = new File(Environment.getExternalStorageDirectory() + "/" + "Mais_audit", "auditcheck_vorlage_Bodenstruktur.htm");

        //Zieldatei erzeugen
        if (errorPointer==null && auditorFile.exists()==true && comExists==false){
            //File Name erzeugen
            Calendar now=Calendar.getInstance();
            BufferedReader br = null;
            BufferedWriter bw = null;
            String workDir=Environment.getExternalStorageDirectory() + "/" + "Mais_audit";
            // The name joins a fixed prefix, the current time through VarTools.CalendarToStr with
            // "_" and false, and the trimmed number, so it ends in _<number>.htm, the form the
            // duplicate scan above compares against.
            String fileName="auditcheck_"+ VarTools.CalendarToStr(now, "_", false)+"_"+comNrInput.getText().toString().trim()+".htm";
            File writeToFile = new File(workDir, fileName);

            //Gucken, ob Files offen sind
            int error=0;                                                                      //OK
            if (auditorFile.exists()==false) {
                error=-1;
            } else {              //File.Vorlage nicht exist.
                error=0;
                // Opening and closing a stream once tests that the template can be read before the
                // target is written; a failure sets error to -2 and skips the copy.
                try {
                    FileInputStream fis = new FileInputStream(auditorFile);
                    fis.close();
                    } catch (Exception e) {
                    error = -2;            //Inputfile ist offen
                    }
                }

            //Tagen auslesen
            Integer inputDay=dateInput.getDayOfMonth();
            // DatePicker months start at zero, so month index 2 becomes 3 before padding; the same
            // date string fills comData[9], [11], [12] and [13].
            Integer inputMonth=dateInput.getMonth()+1;
            Integer inputYear=dateInput.getYear();
            String auditDate=VarTools.PAd(inputDay.toString(),"0",2,true)+"."+VarTools.PAd(inputMonth.toString(),"0",2,true)+"."+inputYear.toString();

            //Dateien lesen und schreiben
            if (error==0)
                {
                String line="";
                try
                    {
                    FileReader fr = new FileReader(auditorFile);
                    // br and bw are declared outside the try so the finally block can close
                    // whatever was opened before a failure.
                    br = new BufferedReader(fr);
                    FileWriter fw = new FileWriter(writeToFile);
                    bw = new BufferedWriter(fw);

                    //Zeilen einlesen
                    while ((line = br.readLine()) != null) {
                        // Each line is tested against every key, and a matching line is replaced
                        // whole by a new assignment. The trailing "]=" keeps comData[1]= from
                        // matching comData[10]= through comData[13]=. Lines for indices 6 and 7,
                        // and all other lines, pass through unchanged; index 8 receives the
                        // location again.
                        if (line.contains("comData[0]=")==true){line="comData[0]=\""+comNrInput.getText().toString().trim()+"\";";}
                        if (line.contains("comData[1]=")==true){line="comData[1]=\""+VarTools.EscapeJavaScriptFunctionParameter(compNrInput.getText().toString().trim())+"\";";}
                        if (line.contains("comData[2]=")==true){line="comData[2]=\""+VarTools.EscapeJavaScriptFunctionParameter(compNameInput.getText().toString().trim())+"\";";}
                        if (line.contains("comData[3]=")==true){line="comData[3]=\""+VarTools.EscapeJavaScriptFunctionParameter(compLocInput.getText().toString().trim())+"\";";}
                        if (line.contains("comData[4]=")==true){line="comData[4]=\""+VarTools.EscapeJavaScriptFunctionParameter(compPostalCodeInput.getText().toString().trim())+"\";";}
                        if (line.contains("comData[5]=")==true){line="comData[5]=\""+VarTools.EscapeJavaScriptFunctionParameter(compAdressInput.getText().toString().trim())+"\";";}
                        if (line.contains("comData[8]=")==true){line="comData[8]=\""+VarTools.EscapeJavaScriptFunctionParameter(compLocInput.getText().toString().trim())+"\";";}
                        if (line.contains("comData[9]=")==true){line="comData[9]=\""+auditDate+"\";";}
                        if (line.contains("comData[10]=")==true){line="comData[10]=\""+VarTools.EscapeJavaScriptFunctionParameter(namenAuditorInput.getText().toString().trim())+"\";";}
                        if (line.contains("comData[11]=")==true){line="comData[11]=\""+auditDate+"\";";}
                        if (line.contains("comData[12]=")==true){line="comData[12]=\""+auditDate+"\";";}
                        if (line.contains("comData[13]=")==true){line="comData[13]=\""+auditDate+"\";";}
                        // Lines are rejoined with \n whatever line ending the template used,
                        // because readLine strips the original one.
                        bw.write(line+"\n");
                        }
                    }
                catch (Exception e)
                    {
                    // Any read or write failure sets -3; the streams are still closed below, and
                    // the partial target is deleted after this block.
                    error=-3;
                    }
                finally
                    {
                    // Each close has its own try, so a failed close of the reader does not stop
                    // the writer from being closed and flushed.
                    if (br!=null) {
                    try {
                        br.close();
                        }
                        catch(IOException e){
                        };
                    }
                    if (bw!=null) {
                    try {
                        bw.close();
                        }
                        catch(IOException e){
                        };
                    }
                    }
                // Only a complete copy reaches this branch; the static flag tells MainActivity to
                // reload its list, and returning here skips the delete and message below.
                if (error==0)
                    {
                    //Globales Flag für einen Reload setzen
                    MainActivity.shouldReloadComList=1;

                    //Frontend wieder hochfahren
                    NewActivity.this.finish();
                    return;
                    }
                }

            // A failed copy leaves no partial audit file behind and is reported.
            writeToFile.delete();
            CommonTools.getMessageBox(this, getString(R.string.lib_general_message_title_attention), getString(R.string.audit1_new_error_file_not_copied));
            return;}

        //Diverse Fehlermeldungen
        AlertDialog.Builder alert = new AlertDialog.Builder(NewActivity.this);
        // Reached when a field is empty, the number already exists, or the template is missing;
        // the message is chosen in that order of priority.
        alert.setTitle(getString(R.string.lib_general_message_title_attention));
        if (errorPointer!=null){
            // The label's own text prefixes the message, so the user sees which field is empty.
            alert.setMessage(errorPointer.getText()+" "+getString(R.string.audit1_new_error_unfilled_field));}
            else
            {
            if (comExists==true) {
                alert.setMessage(getString(R.string.audit1_new_error_com_always_exists));
                }
                else
                {
                alert.setMessage(getString(R.string.audit1_new_error_file_not_found));
                }
            }

        // Final copies let the anonymous click listener capture these values; both are null when
        // no field was empty.
        final TextView bufText=errorPointer;
        final EditText firstEmpty=errorFocusPointer;
        alert.setNegativeButton(getString(R.string.lib_general_message_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only for an empty field does OK move the focus into that input and open the soft
                // keyboard; the other messages just close.
                if (bufText!=null) {
                    firstEmpty.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(firstEmpty, 0);
                    }
                ;}
            });
        alert.show();
        }

}
