/*
 * Builds a block of bold single-line text cells and optional arrow or smiley icons inside a
 * RelativeLayout, anchored below a given view, and closes the block with a separator view.
 * addView2RelativeLayout creates each view, asks getNewID for a free id and records it in an id
 * array. A parallel array records each view's role, so getLastBasicView can find where the
 * previous row began. The returned id array lists every created view in creation order, with the
 * separator last. getPixelFromDip converts density-independent sizes to pixels.
 */
package de.miritec.library.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutTools
{
    /**
     * Callback that receives a single TextView; nothing in this class invokes it.
     */
    public interface CallbackTextView { void TextViewEvent(TextView tv); }

    //---------------------------------------------------------------  addView2RelativeLayout  ---

    public static int[] addView2RelativeLayout(Context ctx, RelativeLayout aView,
                                        RelativeLayout whereView, View whereBeginView,
                                        String texts[], int kinds[], int tabs[], int textColors[],
                                        int arrowIcons[], int smileyIcons[],
                                        int textSize, int spaceBetweenLinesByTab,
                                        Drawable drawable, int heightSep,
                                        int iconTopDistance, int iconSize)
    {
        // ID and param grow together, one slot per created view: param[k] holds the role of view
        // ID[k], which is 0 for a row start, 1 for a column cell and -1 for an icon or the
        // separator.
        int            ID[] = null;
        int            param[] = null;
        View           sep;
        RelativeLayout.LayoutParams params;
        RelativeLayout.LayoutParams params2;
        C_TextView_CurlWWS1         r;
        ImageView      iv;

        // Returns null when a required array is missing or when texts, kinds, textColors and tabs
        // differ in length; entry i of these arrays describes one cell.
        if(   texts == null       || kinds == null || textColors == null
           || tabs == null        || arrowIcons == null
           || texts.length != kinds.length || texts.length != textColors.length
           || texts.length != tabs.length
          ) return null;

        //-------------------------------------------- add Row and Columes TextViews and Icons ---
        for(int i = 0; i < texts.length; i++) {
            //------------------------------------------------------------  Row - oder Columns ---
            if (kinds[i] <= 1) {
                // Only kinds 0 and 1 create a text cell; a larger kind adds no text, only an icon
                // if one is requested.
                r = new C_TextView_CurlWWS1(ctx);
                r.curl_pos = kinds[i];
                r.curl_tab = tabs[i];
                params     = new RelativeLayout.LayoutParams(
                                         RelativeLayout.LayoutParams.WRAP_CONTENT,
                                         RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Kind 0 starts a new row left-aligned with whereBeginView: the first entry goes
                // directly below it, later ones below the most recent row start. Example: kinds
                // {0,1,0} with an icon after the second cell gives param {0,1,-1}; for the third
                // cell getLastBasicView walks back from index 2 past -1 and 1 to index 0, so the
                // cell sits below the first cell.
                if(kinds[i] == 0) {
                    params.addRule(RelativeLayout.ALIGN_LEFT, whereBeginView.getId());
                    if(i == 0) params.addRule(RelativeLayout.BELOW, whereBeginView.getId());
                    else       params.addRule(RelativeLayout.BELOW,
                                       ID[LayoutTools.getLastBasicView(param,ID.length-1)]);
                }
                else {
                    // Kind 1 continues the current row to the right of the last created view,
                    // which may be an icon, and aligns with its top.
                    params.addRule(RelativeLayout.RIGHT_OF, ID[ID.length-1]);
                    params.addRule(RelativeLayout.ALIGN_TOP, ID[ID.length-1]);
                }
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.width  = RelativeLayout.LayoutParams.WRAP_CONTENT;
                // The new id is taken only after the rules above are set, so ID[ID.length-1] in
                // those rules still refers to the previous view.
                ID            = CommonTools.incSimpleIntArray(ID, 1);
                ID[ID.length-1] = getNewID(whereView);
                param         = CommonTools.incSimpleIntArray(param, 1);
                param[ID.length-1] = kinds[i];
                r.setId(ID[ID.length-1]);
                r.setText(texts[i]);
                r.setTextColor(textColors[i]);
                r.setTextSize(textSize);
                r.setTypeface(r.getTypeface(), Typeface.BOLD);
                r.setMaxLines(1);
                whereView.addView(r,params);
                // A tab value of 1 draws a 1-pixel black rectangle outline as the cell background.
                if(tabs[i] == 1) {
                    RectShape  rectShape = new RectShape();
                    ShapeDrawable sd = new ShapeDrawable(rectShape);
                    Paint p          = sd.getPaint();
                    p.setColor(Color.BLACK);
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(1);
                    // setBackground exists only from API 16 on, so older devices use the
                    // deprecated setBackgroundDrawable.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        r.setBackgroundDrawable(sd);
                    }
                    else {
                        r.setBackground(sd);
                    }
                }
                // Outlined cells and column cells get horizontal padding so the text does not
                // touch the outline or the previous cell.
                if(tabs[i] == 1 || kinds[i] == 1) {
                    r.setPadding(spaceBetweenLinesByTab, 0, spaceBetweenLinesByTab, 0);
                }
                //--------------------------------------------------------------------  Icons ---
            }
            // An icon is added for any arrowIcons value other than -1. It is placed right of the
            // last created view, with a 5-pixel left margin and iconTopDistance below that view's
            // top.
            if (arrowIcons[i] != -1) {
                iv = new ImageView(ctx);
                params2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.RIGHT_OF, ID[ID.length - 1]);
                params2.addRule(RelativeLayout.ALIGN_TOP, ID[ID.length - 1]);
                params2.setMargins(5, iconTopDistance, 0, 0);
                ID = CommonTools.incSimpleIntArray(ID, 1);
                ID[ID.length - 1] = getNewID(whereView);
                param = CommonTools.incSimpleIntArray(param, 1);
                // Role -1 makes getLastBasicView skip icons when it looks for the row start.
                param[ID.length - 1] = -1;
                iv.setId(ID[ID.length-1]);
                // Values 0 to 4 select arrow images and 5 to 9 select smiley images; any other
                // value leaves the ImageView without a drawable.
                if(arrowIcons[i] == 0) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_arrow_green2));
                }
                else if(arrowIcons[i] == 1) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_arrow_green1));
                }
                else if(arrowIcons[i] == 2) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_arrow_neutral));
                }
                else if(arrowIcons[i] == 3) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_arrow_red1));
                }
                else if(arrowIcons[i] == 4) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_arrow_red2));
                }
                //-------------------------------------------------------------------  Smileys ---
                if(arrowIcons[i] == 5) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_smiley_very_good));
                }
                else if(arrowIcons[i] == 6) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_smiley_good));
                }
                else if(arrowIcons[i] == 7) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_smiley_neutral));
                }
                else if(arrowIcons[i] == 8) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_smiley_bad));
                }
                else if(arrowIcons[i] == 9) {
                    iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_smiley_very_bad));
                }
                whereView.addView(iv,params2);
                iv.setAdjustViewBounds(true);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The square iconSize in pixels replaces WRAP_CONTENT on the view's layout params,
                // and FIT_CENTER with adjusted bounds scales the image into that square.
                iv.getLayoutParams().height = iconSize;
                iv.getLayoutParams().width  = iconSize;
            }
        }

        //--------------------------------------------------------- Add Separator at the Bottom ---
        sep = new View(ctx);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                 RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The separator sits below whichever view was created last and is centered horizontally.
        // Its height is heightSep and its background is the given drawable.
        params.addRule(RelativeLayout.BELOW, ID[ID.length-1]);
        params.height = heightSep;
        ID            = CommonTools.incSimpleIntArray(ID, 1);
        ID[ID.length-1] = getNewID(whereView);
        param         = CommonTools.incSimpleIntArray(param, 1);
        param[ID.length-1] = -1;
        sep.setId(ID[ID.length-1]);
        sep.setBackground(drawable);
        whereView.addView(sep, params);
        return ID;
    }

    /**
     * Counts up from 1 and returns the smallest positive id not found in the view's hierarchy;
     * with ids 1 and 2 taken it returns 3. Each created view is added before the next call, so
     * successive calls from addView2RelativeLayout yield distinct ids.
     */
    static int getNewID(View aRelativeLayout)
    {
        int i = 0;
        do {
            i++;
        } while(aRelativeLayout.findViewById(i) != null);
        return(i);
    }

    /**
     * Walks back from idx until it reaches a 0 entry or index 0, and returns that index. It is
     * passed the role array, so a 0 entry marks a row start. A null array gives null.
     */
    static Integer getLastBasicView(int ID[], int idx)
    {
        if(ID == null) return(null);
        while(ID[idx] != 0 && idx > 0) idx--;
        return(idx);
    }

    /**
     * Converts dips to pixels using the display density and truncates toward zero; at density 1.5,
     * 15 dips become 22 pixels.
     */
    public static int getPixelFromDip(Context context, int dips)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics());
    }

}
