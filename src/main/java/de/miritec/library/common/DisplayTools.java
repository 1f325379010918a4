/*
 * Display helpers. They cover screen size in pixels or density-scaled units, resizing a view to
 * the full screen or collapsing it, status icons for online state, a blinking overlay that stands
 * in for a view during an action, toasts posted to the main thread, and dialogs or intents leading
 * to location, mobile data and Wi-Fi settings. The helper methods are static and read none of the
 * instance fields. showActionStart and showActionEnd work as a pair: the first hides the view and
 * starts the blinking overlay, and the second restores the view and hides the overlay.
 * askLocationProviderOn opens a two-button dialog whose second button leads to the system location
 * settings.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

// DisplayClass; mehr oder weniger umfangreiches Funktionencluster
// bisher enthalten:
// * Getterroutine für Screendimensions (PX and DP)
// * PX-/DP-Konverter
// * Show/Hide einer View

public class DisplayTools {

    int bottomView_margin;
    int bottomView_smallX;
    int topView_margin;
    int topView_smallX;
    private Integer yDelta;
    View mainView = null;
    View topView = null;
    View middleView = null;
    View bottomView = null;
    int duration = 300;

    /**
     * Converts the pixel size to dp by dividing by density and rounding half up, keeping the order
     * height then width. Example: 1920 by 1080 px at density 3.0 gives 640 by 360.
     */
    public static int[] getDisplayDp(Context inpContext) {
        int[] getpx = getDisplayPx(inpContext);
        getpx[0] = (int) (getpx[0]/(inpContext.getResources().getDisplayMetrics().density)+0.5F);
        getpx[1] = (int) (getpx[1]/(inpContext.getResources().getDisplayMetrics().density)+0.5F);
        return getpx;
    } // ! getDisplayDp

    /**
     * Needs an Activity context, since the cast throws ClassCastException for any other Context.
     * Returns {height, width} in that order.
     */
    public static int[] getDisplayPx(Context inpContext) {
        int[] getpx = new int[]{0,0};

        Display display = ((Activity) inpContext).getWindowManager().getDefaultDisplay();
        int width;
        int height;
        Point size = new Point();

        // Platform levels up to HONEYCOMB_MR1 use getWidth and getHeight; later levels fill a
        // Point through getSize.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            width = display.getWidth();  // deprecated
            height = display.getHeight();  // deprecated
        } else {
            display.getSize(size);
            width = size.x;
            height = size.y;
        }

        getpx[0] = height;
        getpx[1] = width;
        return getpx;
    } // ! getDisplayPx

    /**
     * Multiplies by density and truncates. Example: 10 at density 2.75 gives 27.
     */
    public static int getDpValue(Context inpContext, int inppx) {

        int resultdp = (int)(inppx * (inpContext.getResources().getDisplayMetrics().density));

        return resultdp;

    } // ! getDpValue

    /**
     * Divides by density and truncates. Example: 100 at density 3.0 gives 33.
     */
    public static int getPxValue(Context inpContext, int inpdp) {

        int resultpx = (int)(inpdp / (inpContext.getResources().getDisplayMetrics().density));

        return resultpx;
    } // ! getPxValue

    /**
     * Show onlinestatusimage
     */
    public static boolean onlineStatus(Context inpContext, ImageView onlineimage, ImageView offlineimage) {

        // Blocks while CommonTools.isOnline checks the server, then shows exactly one of the two
        // images and returns the same status.
        Boolean result = CommonTools.isOnline(inpContext);
        if (result == true) {
            onlineimage.setVisibility(View.VISIBLE);
            offlineimage.setVisibility(View.INVISIBLE);
            return true; // online
        }
        onlineimage.setVisibility(View.INVISIBLE);
        offlineimage.setVisibility(View.VISIBLE);
        return false; // offline
    } // ! onlineStatus!

    /**
     * Hides all four images first, so exactly one ends up visible. States 1, 2 and 3 pick their
     * own image, and any other value shows udposamux1. The method returns false whatever the
     * state.
     */
    public static boolean onlineStatus(Context inpContext, int udpstate, ImageView udpoff1, ImageView udpon1, ImageView udposamux1, ImageView udposamuxon1) {

        udpoff1.setVisibility(View.INVISIBLE);
        udpon1.setVisibility(View.INVISIBLE);
        udposamux1.setVisibility(View.INVISIBLE);
        udposamuxon1.setVisibility(View.INVISIBLE);

        switch (udpstate) {
            case 1: udpoff1.setVisibility(View.VISIBLE); break;
            case 2: udpon1.setVisibility(View.VISIBLE); break;
            case 3: udposamuxon1.setVisibility(View.VISIBLE); break;
            default: udposamux1.setVisibility(View.VISIBLE); break;
        } // !switch udpstate

        return false;
    } // ! onlineStatus

    /**
     * Show/Hide View
     */
    public static void showView(Context inpContext, View inpObject, int inpMode) {

        // mode=0: hide
        // mode=1: show

        int pxheight = 0;
        int pxwidth = 0;
        int[] getpx;

        ViewGroup.LayoutParams lp;

        // Only the layout params change. Mode 0 collapses the view to 0 by 0, mode 1 sizes it to
        // the full screen in pixels, and any other mode reapplies the params unchanged.
        lp = inpObject.getLayoutParams();

        // check desired operation mode
        if (inpMode == 0) {
            lp.height = 0;
            lp.width = 0;
        }
        if (inpMode == 1) {

            // calc current screendimensions
            getpx = getDisplayPx(inpContext);
            pxheight = getpx[0];
            pxwidth = getpx[1];

            lp.height = pxheight;
            lp.width = pxwidth;
        }

        // setLayoutParams requests a new layout, so the size change takes effect.
        inpObject.setLayoutParams(lp);

        return;

    } // ! showView

    public static void showActionStart(Context inpContext, View inpObject, ImageView inpOverlayObject) {

        // Aufruf:
        // inpObject =  View, die während der Aktion ausgeblendet wird
        // inpOverlayObject = ImageView mit Button-Image, welches "blinkig" vor "inpObject" steht

        Animation myFade = null;

        // inpObject may be null, in which case only the overlay blinks. The overlay itself is
        // always used and must not be null.
        if (inpObject != null) {
            inpObject.setClickable(false);
            inpObject.setVisibility(View.INVISIBLE);
        }

        inpOverlayObject.setVisibility(View.VISIBLE);

        myFade = AnimationUtils.loadAnimation(inpContext, R.anim.lib_blinking_1);
        // Clearing first stops any blink that is still running, so the new animation starts from
        // its beginning.
        inpOverlayObject.clearAnimation();
        inpOverlayObject.startAnimation(myFade);


    } // ! showActionStart

    public static void showActionEnd(Context inpContext, View inpObject, ImageView inpOverlayObject) {

        // Aufruf:
        // inpObject =  View, die wieder eingeblendet wird
        // inpOverlayObject = ImageView mit Button-Image, welches "blinkig" vor "inpObject" steht

        if (inpObject != null) {
            inpObject.setClickable(true);
            inpObject.setVisibility(View.VISIBLE);
        }

        AnimationUtils.loadAnimation(inpContext, R.anim.lib_blinking_out);
        inpOverlayObject.clearAnimation();
        // Resets the overlay to fully opaque before hiding it: setAlpha with 255 on older platform
        // levels, setImageAlpha on later ones.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            inpOverlayObject.setAlpha(255);
        } else {
            inpOverlayObject.setImageAlpha(255);
        }

        inpOverlayObject.setVisibility(View.INVISIBLE);

    } // ! showActionEnd


    public static void showToastInMainThread(Context inpcontext, String inputText, boolean inplong) {
        // Posting to the context's main looper lets callers on background threads show a toast,
        // which needs a thread with a looper.
        Handler handler = new Handler(inpcontext.getMainLooper());
        Runnable runnable = new Runnable() {
            public void run() {
                if (inplong ==true) Toast.makeText(inpcontext, inputText, Toast.LENGTH_LONG).show();
                else Toast.makeText(inpcontext, inputText, Toast.LENGTH_SHORT).show();
            }
        };
        handler.post(runnable);
    }

    //Abfrage ob GPS/NETWORK AKTIV, wenn nicht wird plausibles DlgTextBox gezeigt mit Weiterleitung zum Settings.
    public static boolean askLocationProviderOn(final Activity inpAvtitity) {
        // Returns true when either GPS or network location is enabled. Only when both are off does
        // it show the dialog and return false, without waiting for the user's choice.
        LocationManager locationManager = (LocationManager) (inpAvtitity.getSystemService(Context.LOCATION_SERVICE));
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSEnabled && !isNetworkEnabled) {

             C_Lib_Dialog2Buttons4GeoLocation mlocation = new C_Lib_Dialog2Buttons4GeoLocation(inpAvtitity);
             mlocation.run(inpAvtitity.getString(R.string.lib_general_message_title_attention), inpAvtitity.getString(R.string.DisplayTools_askLocationProviderOn_text),
                            inpAvtitity.getString(R.string.lib_general_message_cancel), inpAvtitity.getString(R.string.DisplayTools_askLocationProviderOn_buttonActivate));

            return false;
        } else {
            return true;
        }

    }

    /**
     * Shows a no/yes dialog; only the second button, labelled yes, opens the mobile data settings.
     */
    public static void decideMobileDataSettings(final Context inpContext) {
        C_Lib_DialogText2Buttons mdialog = new C_Lib_DialogText2Buttons(inpContext) {
            @Override
            protected void doButton2() {
                doMobileDataSettings(inpContext);
            }
        }; //... new
        mdialog.run(inpContext.getString(R.string.DisplayTools_decideMobileDataSettings_header),
                    inpContext.getString(R.string.DisplayTools_decideMobileDataSettings_text),
                    inpContext.getString(R.string.lib_general_message_no), inpContext.getString(R.string.lib_general_message_yes));
    }

    public static void doMobileDataSettings(Context inpContext) {
        Intent callMobileData = new Intent();
        // Targets the settings screen by explicit component name, so the call depends on that
        // activity existing under this name on the device.
        callMobileData.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
        inpContext.startActivity(callMobileData);
    }

    public static void doWiFiSettings(Context inpContext) {
        Intent callWiFiData = new Intent(Intent.ACTION_MAIN);
        // Opens the Wi-Fi settings screen by explicit class name, with the same dependence on that
        // activity being present.
        callWiFiData.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        inpContext.startActivity(callWiFiData);
    }



    // Dialog, der bei Bestätigung die Standort-Einstellungen öffnet
    public static class C_Lib_Dialog2Buttons4GeoLocation extends C_Lib_DialogText2Buttons {
        /**
         * Kept so that doButton2 can start the settings screen from this activity.
         */
        Activity activity;

        public C_Lib_Dialog2Buttons4GeoLocation(Activity inpContext) {
            super(inpContext);
            this.activity = inpContext;

        }

        /**
         * The second button opens the system location source settings.
         */
        @Override
        protected void doButton2() {
            final Intent intent2 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent2);
        } //!doButton2

        /**
         * The first button, labelled cancel in askLocationProviderOn, takes no action here.
         */
        @Override
        protected void doButton1() {
            return;
        } //!doButton1

    } //class C_Lib_Dialog2Buttons4GeoLocation
} // ! Klasse "DisplayTools"
