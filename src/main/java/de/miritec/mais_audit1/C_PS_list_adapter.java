/*
 * Wraps one image file for a list. The constructor decodes a heavily downsampled preview right
 * away, and the object also carries a delete-selection flag and can format the file's
 * last-modified time. The file must be non-null, since both the timestamp and the preview call
 * isFile on it without a null check.
 */
package de.miritec.mais_audit1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import de.miritec.library.common.VarTools;

import java.io.File;
import java.util.Calendar;

/**
 * Repräsentiert eine Bilddatei mit Vorschaubild in der Liste
 */
public class C_PS_list_adapter {

    //Variablen
    File file=null;         //Zugehöriges Handy-File
    Bitmap smallBitmap=null;
    /**
     * Selection flag for deletion, false until setDelSelected changes it.
     */
    boolean delSelected=false;

//****************************************************************************************
//      Konstruktor
//****************************************************************************************
        public C_PS_list_adapter(File handyFile) {
            file=null;
            // The preview is decoded below during construction, so each object built costs one
            // image decode; a missing or non-image file leaves smallBitmap null.
            file=handyFile;
            //Holt das Bild
            this.smallBitmap=createSmallBitmap();
            }

//****************************************************************************************
//  Getter & Setter der Grundvarablen
//****************************************************************************************
    public Bitmap getSmallBitmap() {
        return smallBitmap;
        }
    public void setSmallBitmap(Bitmap smallBitmap) {
        this.smallBitmap = smallBitmap;
        }
    public File getFile() {
        return file;
        }
    public void setFile(File file) {
        this.file = file;
        }
    public boolean getDelSelected() {
        return delSelected;
        }
    public void setDelSelected(boolean delSelected) {
        this.delSelected=delSelected;
        }

//****************************************************************************************
//  Liefert den Zeitstempel der letzten Änderung der Datei
//****************************************************************************************
    public String getFileTimeStamp() {
        String retStr;
        // Returns null for a missing path or a directory, because isFile is false for both.
        if (file.isFile()==false) return null;

        Calendar fileDate=Calendar.getInstance();
        fileDate.setTimeInMillis(file.lastModified());
        // Joins day, month, year, three spaces, hour, minute and second with dots and colons.
        // Calendar months start at zero, so one is added. Every part except the year goes through
        // VarTools.PAd with "0", 2 and true.
        retStr=VarTools.PAd(""+fileDate.get(Calendar.DAY_OF_MONTH),"0",2,true)+"."+
               VarTools.PAd(""+(fileDate.get(Calendar.MONTH)+1),"0",2,true)+"."+
               fileDate.get(Calendar.YEAR)+"   "+
               VarTools.PAd(""+fileDate.get(Calendar.HOUR_OF_DAY),"0",2,true)+":"+
               VarTools.PAd(""+fileDate.get(Calendar.MINUTE),"0",2,true)+":"+
               VarTools.PAd(""+fileDate.get(Calendar.SECOND),"0",2,true);
        return retStr;}

//****************************************************************************************
//  Erzeugt ein Bild
//****************************************************************************************
    public Bitmap createSmallBitmap() {
        Bitmap smallBitmap=null;
        if (file.isFile()==false) return smallBitmap;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // The decoder rounds a sample size down to a power of two, so 40 acts as 32: a 4000 by
        // 3000 photo decodes to about 125 by 93 pixels, at two bytes per pixel under RGB_565.
        opts.inSampleSize = 40;
        opts.inJustDecodeBounds = false;

        smallBitmap=BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        //Datei ist kein lesbares Bild
        if (smallBitmap==null) return null;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas comboImage = new Canvas();
        comboImage.drawColor(Color.GRAY);
        comboImage.drawRect(50,50,smallBitmap.getWidth()+50,smallBitmap.getHeight()+50,paint);
        comboImage.drawBitmap(smallBitmap,50,50,null);

        return smallBitmap;
        }

    }
