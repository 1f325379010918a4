/*
 * Edits one text value shown in an email field. onCreate fills the field from
 * MainActivity.handleMemVar, and doSave writes the edited text back through the same method before
 * closing.
 */
package de.miritec.mais_audit1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class PDFActivity extends Activity {

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        //Mail-Adresse
        EditText mailAdressEdit=(EditText) findViewById(R.id.audit1_pdf_edit_email);
        // The read and the write pass the same 1 and 7 arguments and differ in the first, 0 here
        // and 1 in doSave, which also passes the text as the fourth argument.
        mailAdressEdit.setText(MainActivity.handleMemVar(PDFActivity.this.getApplicationContext(),0,1,7,"",""));
        }


//****************************************************************************************
//  Screen wird geschlossen
//****************************************************************************************
    public void doCancel(View currentButton) {

        // Leaves without calling handleMemVar, so edits are discarded.
        finish();

        }

//****************************************************************************************
//  Speichert das Screen
//****************************************************************************************
    public void doSave(View currentButton) {

        EditText mailAdressEdit=(EditText) findViewById(R.id.audit1_pdf_edit_email);
        MainActivity.handleMemVar(PDFActivity.this.getApplicationContext(),1,1,7,mailAdressEdit.getText().toString(),"");

        finish();

        }

}
