/*
 * Checks and switches a camera's flash through the legacy android.hardware.Camera parameters.
 * isFlashSupported either uses the caller's camera or opens and releases one itself. setFlash runs
 * that check on the caller's camera, then sets the torch or off mode, and writes the parameters
 * back only when the mode actually changes.
 */
package de.miritec.library.hardware;

import android.hardware.Camera;

import java.util.List;

public class flashlight {

//****************************************************************************************
//      Prüft, ob Flash vorhanden ist
//****************************************************************************************
       public static boolean isFlashSupported(Camera Kamera) {
        boolean ergebnis = false;
        // Records whether this method opened the camera, so the finally block releases only a
        // camera it owns and never one the caller passed in.
        boolean openKamera=false;
       Camera.Parameters parameterKamera = null;


       try
       {
       if (Kamera==null)
           {
           Kamera=Camera.open();
           openKamera=true;
           }
       if (Kamera!=null)
           {
           parameterKamera = Kamera.getParameters();
           if (parameterKamera.getFlashMode() != null)
               {
               List <String> flashmodi = parameterKamera.getSupportedFlashModes();
               // The list of supported modes must hold at least two entries; a single listed mode
               // makes the result false.
               if (flashmodi != null && flashmodi.isEmpty() == false && flashmodi.size() != 1)
                   {
                   ergebnis = true;
                  }
              }
           }
       }
       finally
       {
       if (openKamera==true && Kamera!=null) Kamera.release();
       }

        return ergebnis;
        }

//****************************************************************************************
//      Schaltet den Blitz ein oder aus
//****************************************************************************************
        public static void setFlash(Camera Kamera, boolean status) {
            Camera.Parameters parameterKamera = null;

            // The camera is non-null here, so isFlashSupported reuses it and neither opens nor
            // releases one.
            if (Kamera!=null && isFlashSupported(Kamera)==true)
                {
                parameterKamera = Kamera.getParameters();
                if (status == true)
                    {
                        if (parameterKamera.getFlashMode().equals(android.hardware.Camera.Parameters.FLASH_MODE_TORCH) == true)
                            {
                            return;
                            }
                            else
                            {
                            parameterKamera.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
                            }
                    }
                else
                    {
                        if (parameterKamera.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)== true)
                            {
                            return;
                            }
                            else
                            {
                            parameterKamera.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                            }
                    }
            // Reached only when the mode differs; the early returns above skip this write when the
            // flash is already in the requested state.
            Kamera.setParameters(parameterKamera);
            }

        }
}
