/*
 * Adds an inflated progress layout to a given container and shows or hides it. The constructor
 * removes the views that a previous instance added to its own container, so only one overlay
 * remains. run must be called before the visibility and subtext methods, because they use the
 * views that run creates. The context must be an Activity, since run casts it to get the inflater.
 * The overlay starts hidden.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class C_EndlessProgress {

	Context		context		= null;
	ViewGroup   layout_2	= null;


	RelativeLayout relativeLayout =null;



	View 		viewX	= null;
	View 		view 		= null;

	ProgressBar progress	= null;
	TextView	subText		= null;

	

	//Constructor
	public C_EndlessProgress(Context context, ViewGroup layout_2, C_EndlessProgress previous){
		this.context	= context;
		this.layout_2 	=layout_2;
		
		// Any exception here is swallowed, for example when previous has a null container, so
		// construction still goes on.
		try {
            if (previous != null) {
                if (previous.view != null) {
                    previous.layout_2.removeView(previous.view);
                }
                if (previous.viewX != null) {
                    previous.layout_2.removeView(previous.viewX);
                }
            }
        } catch(Exception e) {
        }
	}
	
	public void run () {
		LayoutInflater  inflater 	= ((Activity)context).getLayoutInflater();

		viewX 		= new View(this.context);
		// viewX is a new View without children, so findViewById returns null. The layout is then
		// inflated without a parent and is attached only by addView.
		view 		= inflater.inflate(R.layout.layout_endless_progress, 
				(ViewGroup) viewX.findViewById(R.id.layout_endless_progress__layout));
		progress	= (ProgressBar) view.findViewById(R.id.endless_progress);
        subText     = (TextView) view.findViewById(R.id.endless_progess_subtext);

		this.layout_2.addView(view);
		setVisibility(false);
	}

	public int getVisibility(){
		return progress.getVisibility();
	}
	
	public void setVisibility(boolean visible){
		if (visible){
			progress.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
        } else {
            // Hiding also hides the subtext, so a later setVisibility(true) leaves it hidden until
            // setSubtext or setSubtextVisibility shows it.
            subText.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setSubtextVisibility(boolean visible){
		subText.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}

    public void setSubtext(String text){
        // The subtext is looked up again, and setting text always makes it visible.
        subText = (TextView) view.findViewById(R.id.endless_progess_subtext);
        subText.setVisibility(View.VISIBLE);
        subText.setText(text);
    }

}
