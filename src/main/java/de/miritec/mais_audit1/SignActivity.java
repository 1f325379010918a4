package de.miritec.mais_audit1;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.miritec.library.common.C_CaptureSignatureView;

/**
 * @category activity class
 */
public class SignActivity extends Activity {

    
    Boolean finished = false /** ready for leaving activity */;

	private static String message_crit_text;		/** critical text*/
	private static String message_ID_crit;		/** ID critical */
	private static String message_crit_kind;	/** critical kind */
	private static String message_crit_eval;	/** critical evaluation */
	private static String message_com;			/** commission */

	final int animDuration = 500;			/** duration of animation */
	final float floatBegin = 0; 			/** x-start-value */
	final float floatEnd = 30.0f; 	/** x-end-value */
	final float alphaFull = 1.0f; 	/** alpha-full-value */
	final float alphaTransparent = 0.1f; 	/** alpha-transparent-value */    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        
		//--- color of RadioButton drawable to blue
		RadioButton rb = (RadioButton) findViewById(R.id.audit1_sign__radio0);
		rb.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));

		//--- the signing area reports whether there is a signature (1) or not (0) on the radio button
		C_CaptureSignatureView pad = (C_CaptureSignatureView) findViewById(R.id.audit1_sign__sign);
		pad.signListener = new C_CaptureSignatureView.SignListener() {
			@Override
			public void callBack(int sign) {
				rb.setChecked(sign == 1);
			}
		};
		//--- the pad is about as wide as the screen, so a stroke is lineThickness pixels wide
		pad.bitmapWidth = getResources().getDisplayMetrics().widthPixels;

        final RelativeLayout layoutFooter = (RelativeLayout) findViewById(R.id.audit1_sign__footer);

        /** gets screen, which was up to the start of this ACTIVITY */
		ImageView iv = (ImageView) findViewById(R.id.audit1_sign__web_screen);	
		iv.setImageBitmap(WebActivity.screenBitmap);
	  	
        TextView cText = (TextView) findViewById(R.id.audit1_sign_header_text);
        
        /** strings aus Intent lesen */
        Intent intent = getIntent();
		// Only the criterion text is used on this screen.
		SignActivity.message_crit_text = intent.getStringExtra("crit_text");
		SignActivity.message_ID_crit = intent.getStringExtra("ID_crit");
		SignActivity.message_crit_kind = intent.getStringExtra("crit_kind");
		SignActivity.message_crit_eval = intent.getStringExtra("crit_eval");
		SignActivity.message_com = intent.getStringExtra("ComNr");

		if (SignActivity.message_crit_text!=null)
	  	{
	  		cText.setText(SignActivity.message_crit_text); // *** textView gets values		
	  	}
	
		/** if android version >= honeycomb than ...*/
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
		    ObjectAnimator a1 = ObjectAnimator.ofFloat(iv, "RotationX", floatBegin, floatEnd);
		    a1.setDuration(animDuration);
		    a1.start();
		} /** <---- android version check */
		
		// Everything except the screenshot is hidden before the fade; onAnimationEnd shows it all
		// again.
		setViewsVisibility(false);
		
		/** definition of separate animation (for android versions < honeycomb or to reduce alpha value */
		AlphaAnimation alpha = new AlphaAnimation(alphaFull, alphaTransparent);
	    alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			       	setViewsVisibility(true);
			}
		});
	    alpha.setDuration(animDuration);
	    // Keeps the screenshot at 0.1 alpha once the fade ends, instead of jumping back to full.
	    alpha.setFillAfter(true);
	    iv.startAnimation(alpha);	   
	    
	    /** init colors of actual theme **/
	    setColors();
    }
    
    /** key handler: if returning button was pressed than ... */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			prepareFinish(this.getCurrentFocus());
		}
		// Back starts the exit animation instead of finishing at once; no key is passed to super.
		return false;
	}
	
	/** prepares leaving activity with special animation  */
	public void prepareFinish (View v) {
		ImageView iv = (ImageView) findViewById(R.id.audit1_sign__web_screen);
		
		/** if android version >= honeycomb than ...*/
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
		    ObjectAnimator a1 = ObjectAnimator.ofFloat(iv, "RotationX", floatEnd, floatBegin);
		    a1.setDuration(animDuration);
		    a1.start();
		} /** <---- if android version check */
		
		finished = true;
		
		/** definition of separate animation (for android versions < honeycomb or to reduce alpha value */
		AlphaAnimation alpha = new AlphaAnimation(alphaTransparent, alphaFull);
	    alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Hides the signature views while the screenshot fades back to full opacity.
				setViewsVisibility(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
		       	do_finish(getCurrentFocus());					
			}
		});
	    alpha.setDuration(animDuration);
	    alpha.setFillAfter(false);
	    iv.startAnimation(alpha);
	}

	
	/** leaving activity and switching to animation*/
	public void do_finish(View v) {
		finish();
		// Turns off the window transition so the fade is the only exit effect.
		overridePendingTransition (0, 0);
	}
    
	
	/** clears canvas and sign state; the radio button no longer says signed */
	public void doClear(View v) {
		final C_CaptureSignatureView clearScreen = (C_CaptureSignatureView) findViewById(R.id.audit1_sign__sign);
		clearScreen.ClearCanvas();
		clearScreen.initSign();
		((RadioButton) findViewById(R.id.audit1_sign__radio0)).setChecked(false);
	}
    
	
	/**
	 * turns views visible/invisible; the web screen stays visible when hiding
	 */
	void setViewsVisibility(boolean visibly) {
		RelativeLayout layoutMain = (RelativeLayout) findViewById(R.id.audit1_sign_layout);
		int iChild = layoutMain.getChildCount();
		
		if (iChild > 0) {
			View child;
			for (int i = 0; i < iChild; i++) {
				child = layoutMain.getChildAt(i);
				if (!visibly) {
					if (child.getId() != R.id.audit1_sign__web_screen) {
						child.setVisibility(View.INVISIBLE);
					}
				} else {
					child.setVisibility(View.VISIBLE);
				}
			}
		}	
	}
	
	
	/** sets shadow colors of text and radio button
	 * */
	void setColors() {
		TextView tw = (TextView) findViewById(R.id.audit1__sign__text);
		RadioButton rb = (RadioButton) findViewById(R.id.audit1_sign__radio0);		
		// Radius 10 with no offset draws the shadow evenly around the text.
		tw.setShadowLayer(10.0f, 0, 0, getResources().getColor(R.color.wws1_audit1__sign__sign_text__shadowcolor) );
		rb.setShadowLayer(10.0f, 0, 0, getResources().getColor(R.color.wws1_audit1__sign__sign_text__shadowcolor) );
	}
}
