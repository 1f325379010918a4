/*
 * Shrinks a bitmap by encoding it losslessly and decoding it again with a sample size.
 */
package de.miritec.library.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public class ImageTools {

    public ImageTools() {
        super();
    }

    /**
     * Change the Size of a bitmap
     */
    public static Bitmap changeBitmapSize(Bitmap oBMP, int iResizeFactor) {
        // A null bitmap gives null; otherwise the result is a new bitmap decoded from a PNG copy
        // of oBMP at quality 100.
        Bitmap oReturn;
        if (oBMP == null) {
            oReturn = null;
        } else {
            BitmapFactory.Options oBNFOptions = new BitmapFactory.Options();
            oBNFOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            // inSampleSize keeps every n-th pixel per side, e.g. factor 2 turns 400x200 into
            // 200x100; RGB_565 asks for a 16-bit format without alpha.
            oBNFOptions.inSampleSize = iResizeFactor;
            oBNFOptions.inJustDecodeBounds = false;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            oBMP.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            oReturn = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, oBNFOptions);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Canvas canvas = new Canvas();
            canvas.drawColor(Color.GRAY);
            canvas.drawRect(50, 50, oReturn.getWidth() + 50, oReturn.getHeight() + 50, paint);
            canvas.drawBitmap(oReturn, 50, 50, null);
        }
        return oReturn;
    } // changeBitmapSize
}
