/*
 * Turns touch events on a view into swipe and move callbacks for the given activity. onTouch
 * stores the down point, checks horizontal travel against MIN_DISTANCE on each move, and on
 * release checks horizontal travel before vertical travel. Left-to-right swipes and moves finish
 * the activity with the enterAnim and exitAnim transition. The other hooks only log or do nothing
 * and can be overridden. Both animation fields start at 0, which requests no animation.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ActivitySwipeDetector implements View.OnTouchListener {



    static final String logTag = "ActivitySwipeDetector";
    private Activity activity;
    /**
     * Travel in pixels that must be strictly exceeded, so a travel of exactly 100 is not a swipe.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * The down coordinates are set on ACTION_DOWN and are the reference point for every later move
     * and up event of the same gesture.
     */
    private float downX, downY, upX, upY;
    private float moveX, moveY;
    /**
     * Passed to overridePendingTransition as the second argument, after enterAnim.
     */
    public int exitAnim;
    public int enterAnim;

    public ActivitySwipeDetector(Activity activity){
        this.activity = activity;
    }

    public void onRightToLeftSwipe(){

    }
    public void onLeftToRightSwipe(){
        activity.finish();
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
    public void onTopToBottomSwipe(){
        Log.i(logTag, "onTopToBottomSwipe!");
    }
    public void onBottomToTopSwipe(){
        Log.i(logTag, "onBottomToTopSwipe!");
    }

    public void onLeftToRightMove(){
        Log.i(logTag, "onLeftToRightMove!");
        activity.finish();
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public void onRightToLeftMove(){
        Log.i(logTag, "onRightToLeftMove!");
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true on down keeps the MOVE and UP events of this gesture coming to
                // this listener.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                // Positive when the finger is left of the down point. For example, down at 300 and
                // now at 150 gives 150, which calls onRightToLeftMove.
                float deltaXMoveX = downX - moveX;
                // Only horizontal travel is judged while moving; vertical travel is judged only on
                // release.
                if (Math.abs(deltaXMoveX) > MIN_DISTANCE) {
                    if (deltaXMoveX < 0) {
                        // This finishes the activity before the finger is lifted, and each further
                        // move event past the threshold calls it again, because downX does not
                        // change.
                        onLeftToRightMove();
                        return true;
                    } else if (deltaXMoveX > 0) {
                        onRightToLeftMove();
                        return true;
                    }
                }
                return false;

            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Same sign rule as the move case: down at 50 and up at 250 gives -200, which
                // calls onLeftToRightSwipe.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        this.onLeftToRightSwipe();
                        return true;
                    }
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe();
                        return true;
                    }
                }
                // vertical swipe detection
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) { // top to bottom
                        this.onTopToBottomSwipe();
                        return true;
                    }
                    if (deltaY > 0) { // bottom to top
                        this.onBottomToTopSwipe();
                        return true;
                    }
                    return true;
                }
                // Reached when neither axis travels more than 100; the message reports only the
                // horizontal distance.
                Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                return false; // No vertical or horizontal swipe detected
            }
        }
        // Other actions, such as ACTION_CANCEL, are not consumed.
        return false;
    }


}
