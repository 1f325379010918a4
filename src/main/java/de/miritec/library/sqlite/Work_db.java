package de.miritec.library.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Work_db {

//*******************************************************************************************
//   Löscht alle Datensätze in der übergebenen Tabelle
//*******************************************************************************************
    public static Integer del_table(Context Context,SQLiteDatabase db, String TableName) {

        Integer anz_loesch=0;

            // Starten der Transaktion
            db.beginTransaction();
            try{
                anz_loesch=0;
                // A null where clause deletes every row; the return value is the count deleted.
                anz_loesch=db.delete(TableName, null, null);

                db.setTransactionSuccessful();
                }
            catch(Exception e){
                // Returns -1 on failure; the transaction is not marked successful, so
                // endTransaction rolls the delete back.
                return -1;
                }
            finally{
               // endTransaction must always be called, otherwise the db stays in a transaction
                db.endTransaction();
                }

        return anz_loesch;
        }
}
