/*
 * A ScrollView that never intercepts touch events, so every gesture is offered to the touched
 * child first. The ScrollView itself scrolls only from events that no child consumes.
 */
package de.miritec.library.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/* ************************************************************************************************
 * Klasse C_Lib_ScrollView_Interceptor
 * ------------------------------------------------------------------------------------------------
 * ScrollView, die keine Touch-Events der Kinder abfängt
 * ************************************************************************************************/
public class C_Lib_ScrollView_Interceptor extends ScrollView {
	
	// -----------------------------------------------------------------------------------------------------
	public C_Lib_ScrollView_Interceptor(Context context) {
		super(context);
	}

	// -----------------------------------------------------------------------------------------------------
	public C_Lib_ScrollView_Interceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// -----------------------------------------------------------------------------------------------------
	public C_Lib_ScrollView_Interceptor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// -----------------------------------------------------------------------------------------------------
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    // Returning false for every event means a drag that starts on a consuming child, such as a
	    // nested scroller, is never taken over by this view, however far the finger moves.
	    return false;
	}

}
