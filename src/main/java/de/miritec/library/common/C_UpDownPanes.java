/*
 * Slides a top pane and a bottom pane around a middle view and fades the middle view as the panes
 * open. The top pane moves between the Y given by its top margin (shrunk) and Y 0 (inflated). The
 * bottom pane moves between the middle view's lower edge (shrunk) and that edge plus its bottom
 * margin (inflated). Each pane's touch listener drags it with the finger, snaps it to the nearer
 * end on release, toggles it on a tap, and passes flings to FlingListener; every path ends in
 * animViewY. Layout listeners re-measure the end positions through initVarsTop and initVarsBottom,
 * and initVars supplies the alpha range and duration, which are zero until it runs.
 */
package de.miritec.library.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class C_UpDownPanes {
    View mainView = null,
            topView = null, middleView = null, bottomView = null;
    Context context;
    /**
     * Optional indicators whose drawables are swapped after each move; while an arrow is null, its
     * update is skipped.
     */
    public ImageView arrowTop = null, arrowBottom = null;
    /**
     * Receives the bottom pane's new width from initVarsBottom, but only after a first non-zero
     * width has been recorded.
     */
    public BottomChangeWidthListener bottomChangeWidthListener;
    /**
     * Receives the top pane's new width from initVarsTop when the width changes after a first
     * non-zero measurement.
     */
    public TopChangeWidthListener topChangeWidthListener;
    /**
     * duration is the time in ms for a move across the full margin; the widths remember the last
     * measurement so that listeners fire only on a change.
     */
    int duration, topWidth = 0, bottomWidth = 0;
    /**
     * End positions in Y: topUp equals the top margin and topDown is 0, bottomDown is the middle
     * view's lower edge and bottomUp adds the bottom margin; black and white bound the middle
     * view's alpha.
     */
    float topInitPos, bottomInitPos,
            topUp, bottomDown, topDown, bottomUp,
            black, white, topMargin, bottomMargin;
    /**
     * Offset between the finger's raw Y and the pane's Y at ACTION_DOWN, so the pane keeps its
     * grip point while dragged; both panes' listeners share it.
     */
    private float yDelta;
    public Drawable arrowTopPic_up, arrowTopPic_down, arrowBottomPic_up, arrowBottomPic_down;
    /**
     * Runs initVarsTop after every layout pass, so the end positions follow size changes; it also
     * sets the top pane back to its shrunk Y each time.
     */
    ViewTreeObserver.OnGlobalLayoutListener topOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            initVarsTop();
        }
    };
    /**
     * Runs initVarsBottom after every layout pass, which re-anchors the bottom pane to the middle
     * view's lower edge.
     */
    ViewTreeObserver.OnGlobalLayoutListener bottomOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            initVarsBottom();
        }
    };

    /**
     * Stores the bottom pane, attaches its layout listener and installs the drag handling; the
     * view must sit in a RelativeLayout for initVarsBottom's cast.
     */
    public void initBottom(Context context, View bottomView) { //refresh arrow-button, pane below show...
        this.bottomView = bottomView;
        //FlingListener
        FlingListener flingListener = new FlingListener();
        flingListener.view = bottomView;
        flingListener.isTop = false;
        //OnGlobalLayoutListener
        setOnGlobalLayoutListener(true, false);
        //GestureDetector
        GestureDetector gDetector = new GestureDetector(context, flingListener);

        bottomView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the bottom pane collapses the top one without fading, so that only one
                // pane is open; while topView is unset this does nothing.
                shrinkTop(null);
                // A recognised fling has already started its own animation, so the drag handling
                // below is skipped.
                if (gDetector.onTouchEvent(event)) return true;

                // Raw Y is in screen coordinates, so it does not shift as the pane moves under the
                // finger.
                final float Y = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        // Example: a pane at Y 900 touched at raw Y 950 gives yDelta 50, so each
                        // later Y - yDelta is the pane's new Y.
                        yDelta = Y - v.getY();

                        // Kept so that ACTION_UP can tell a tap from a drag.
                        bottomInitPos = Y - yDelta;

                        // Alpha falls with the distance from bottomDown: with margin -400 and
                        // black 0.3, a pane 200 above bottomDown gives 1 - 0.7 * 200 / 400 = 0.65.
                        if (middleView != null)
                            middleView.setAlpha(white - getAlphaSubstraction(Math.abs(bottomMargin), 1 - black, Math.abs(bottomDown - v.getY())));

                        break;
                    case MotionEvent.ACTION_UP:

                        float newPos = Y - yDelta;

                        if (newPos != bottomInitPos) {
                            // Snaps to the nearer end: with bottomDown 900 and bottomUp 500 the
                            // threshold is 900 - ceil(200) = 700, so a release above 700 opens the
                            // pane.
                            if (newPos < (bottomDown - (float) (Math.ceil((bottomDown - bottomUp) / 2)))) {
                                // Opening fades the middle view toward black.
                                animViewY(v, false, bottomMargin, bottomUp, duration, true);
                            } else {
                                // Closing fades the middle view back to white.
                                animViewY(v, false, bottomMargin, bottomDown, duration, false);
                            }
                        } else {

                            // An unmoved release is a tap and toggles the pane; any Y other than
                            // bottomDown counts as open.
                            if (isInflateBottom()) {
                                shrinkBottom(false);
                            } else {
                                inflateBottom();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The pane follows the finger only inside its travel range and is pinned
                        // to the nearer end outside it; the alpha then keeps its last value.
                        if (Y - yDelta >= bottomUp && Y - yDelta <= bottomDown) {
                            v.setY(Y - yDelta);

                            if (middleView != null)
                                middleView.setAlpha(white - getAlphaSubstraction(Math.abs(bottomMargin), 1 - black, Math.abs(bottomDown - (Y - yDelta))));
                        }
                        if (Y - yDelta < bottomUp) {
                            v.setY(bottomUp);
                        }
                        if (Y - yDelta > bottomDown) {
                            v.setY(bottomDown);
                        }
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Registers the top pane like initBottom, mirrored: the pane moves between topUp (shrunk) and
     * topDown (inflated), and the view must sit in a RelativeLayout.
     */
    public void initTop(Context context, View topView) { //refresh arrow-button, pane above show...
        this.topView = topView;
        //FlingListener
        FlingListener flingListener = new FlingListener();
        flingListener.view = topView;
        flingListener.isTop = true;
        //OnGlobalLayoutListener
        setOnGlobalLayoutListener(true, true);
        //GestureDetector
        GestureDetector gDetector = new GestureDetector(context, flingListener);

        topView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the top pane collapses the bottom one without fading.
                shrinkBottom(null);
                if (gDetector.onTouchEvent(event)) return true;

                final float Y = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        yDelta = Y - v.getY();

                        topInitPos = Y - yDelta;

                        // For the top pane, distance is measured from topUp, its shrunk position.
                        if (middleView != null)
                            middleView.setAlpha(white - getAlphaSubstraction(Math.abs(topMargin), 1 - black, Math.abs(topUp - v.getY())));

                        break;
                    case MotionEvent.ACTION_UP:

                        float newPos = Y - yDelta;

                        if (newPos != topInitPos) {
                            // With topUp -400 and topDown 0 the threshold is -200: a release below
                            // it shrinks the pane with a fade to white, otherwise the pane opens
                            // and fades toward black.
                            if (newPos < (topDown - (float) (Math.ceil((topDown - topUp) / 2)))) {
                                animViewY(v, true, topMargin, topUp, duration, false);
                            } else {
                                animViewY(v, true, topMargin, topDown, duration, true);
                            }
                        } else {

                            // A tap toggles the pane; any Y other than topMargin counts as open.
                            if (isInflateTop()) {
                                shrinkTop(false);
                            } else {
                                inflateTop();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The drag is clamped to the range from topUp to topDown, with the alpha
                        // updated only inside that range.
                        if (Y - yDelta >= topUp && Y - yDelta <= topDown) {
                            v.setY(Y - yDelta);

                            if (middleView != null)
                                middleView.setAlpha(white - getAlphaSubstraction(Math.abs(topMargin), 1 - black, Math.abs(topUp - (Y - yDelta))));
                        }
                        if (Y - yDelta < topUp) {
                            v.setY(topUp);
                        }
                        if (Y - yDelta > topDown) {
                            v.setY(topDown);
                        }
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Animates a pane's Y to y. When lighten is non-null and a middle view exists, the middle view
     * fades in parallel from its current computed alpha to black (true) or white (false); null
     * moves only the pane.
     */
    void animViewY(View view, boolean isTop, float margin, float y, int duration, Boolean lighten) { //do inflating and shrinking
        // A zero margin means there is no travel range, and the margin is the divisor of the
        // duration scaling.
        if (margin == 0) return;

        // Nothing is animated when the pane is already at the target, so no end callback runs and
        // the arrow is refreshed here.
        if (view.getY() == y) {
            if (isTop)
                actualizeArrowTop();
            else
                actualizeArrowBottom();
            return;
        }

        // duration scaled by the remaining distance
        int d = (int) (duration * Math.abs(view.getY() - y) / Math.abs(margin));

        AnimatorSet animatorSet = new AnimatorSet();

        // Animates the view's Y property from its current position, so a partly dragged pane
        // continues from where the finger left it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "Y", view.getY(), y);
        // Example: duration 300, margin -400 and 100 px still to go give d = 300 * 100 / 400 = 75
        // ms, so every move keeps the same speed.
        objectAnimator.setDuration(d);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(objectAnimator);

        ObjectAnimator objectAnimator1 = null;
        if (lighten != null && middleView != null) {
            // The distance is taken from the pane's shrunk position, so the fade starts at the
            // alpha the drag left behind.
            float maxMargin = isTop ? topUp : bottomDown,
                    subst = getAlphaSubstraction(Math.abs(margin), 1 - black, Math.abs(maxMargin - view.getY()));
            if (lighten) {
                objectAnimator1 = ObjectAnimator.ofFloat(middleView, "alpha", white - subst, black);
            } else {
                objectAnimator1 = ObjectAnimator.ofFloat(middleView, "alpha", white - subst, white);
            }
            objectAnimator1.setDuration(d);
            // Both animators are played in the same set without ordering, so they run together for
            // d ms.
            animatorSet.play(objectAnimator1);
        }


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the move, the middle view returns to full alpha if every pane is shrunk,
                // and the arrow shows the new state.
                actualizeViews(isTop);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();


    }

    /**
     * Collapses the bottom pane first so that only the top pane ends open; both moves fade the
     * middle view toward black.
     */
    public void inflateTop() {
        if (this.bottomView == null) return;
        shrinkBottom(true);
        if (this.topView == null) return;
        animViewY(this.topView, true, topMargin, topDown, duration, true);
    }

    /**
     * Mirror of inflateTop: collapses the top pane, then opens the bottom one.
     */
    public void inflateBottom() {
        if (this.topView == null) return;
        shrinkTop(true);
        if (this.bottomView == null) return;
        animViewY(this.bottomView, false, bottomMargin, bottomUp, duration, true);
    }

    /**
     * lighten null moves the pane without touching the middle view's alpha; true fades toward
     * black, false toward white.
     */
    public void shrinkTop(Boolean lighten) {
        if (this.topView == null) return;
        animViewY(this.topView, true, topMargin, topUp, duration, lighten);
    }

    public void shrinkBottom(Boolean lighten) {
        if (this.bottomView == null) return;
        animViewY(this.bottomView, false, bottomMargin, bottomDown, duration, lighten);
    }

    /**
     * Gives another view a touch listener that collapses both panes without fading and restores
     * full alpha; it returns false, so that view still handles the touch.
     */
    public void reset(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                shrinkTop(null);
                shrinkBottom(null);
                if (middleView != null) middleView.setAlpha(white);
                return false;
            }
        });
    }

    public void setMainView(View view) {
        this.mainView = view;
    }

    public void setMiddleView(View view) {
        this.middleView = view;
    }

    /**
     * Sets alpha 0.3 for an open pane, 1 for a closed one and 300 ms for a full move, then
     * measures both panes, skipping any that are unset.
     */
    public void initVars() {
        black = 0.3f;
        white = 1;
        duration = 300;
        initVarsTop();
        initVarsBottom();
    }

    public void initVarsTop() {
        if (this.topView == null) return;
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) this.topView.getLayoutParams());

        // Placing the pane at its top margin makes topUp equal topMargin and topDown 0; a margin
        // of -400 gives the range -400 to 0.
        this.topView.setY(layoutParams.topMargin);

        topUp = this.topView.getY();
        topDown = this.topView.getY() - layoutParams.topMargin;

        topMargin = layoutParams.topMargin;

        actualizeViews(true);

        // The first non-zero width is only recorded; later changes are passed to the listener.
        if (topWidth != this.topView.getWidth()) {
            if (this.topChangeWidthListener != null && topWidth != 0) {
                topWidth = this.topView.getWidth();
                this.topChangeWidthListener.callback(topWidth);
            } else {
                topWidth = this.topView.getWidth();
            }
        }
    }

    public void initVarsBottom() {
        if (this.bottomView == null) return;
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) this.bottomView.getLayoutParams());

        // Without a middle view the pane keeps its current Y as bottomDown.
        if (middleView != null)
            this.bottomView.setY(this.middleView.getY() + this.middleView.getHeight());

        // Example: a middle view at Y 100 with height 800 and a bottom margin of -400 give
        // bottomDown 900 and bottomUp 500.
        bottomUp = this.bottomView.getY() + layoutParams.bottomMargin;
        bottomDown = this.bottomView.getY();

        bottomMargin = layoutParams.bottomMargin;

        actualizeViews(false);

        // Unlike the top pane, the width is tracked only while a listener is set.
        if (bottomChangeWidthListener != null && bottomWidth != this.bottomView.getWidth()) {
            if (bottomWidth != 0) {
                bottomWidth = this.bottomView.getWidth();
                this.bottomChangeWidthListener.callback(bottomWidth);
            } else {
                bottomWidth = this.bottomView.getWidth();
            }
        }
    }

    public boolean isInflateTop() {
        if (this.topView == null) return false;
        // topMargin equals topUp after initVarsTop, so any other Y, including mid-drag, counts as
        // inflated.
        return (this.topView.getY() != topMargin);
    }

    public boolean isInflateBottom() {
        if (this.bottomView == null) return false;
        return (this.bottomView.getY() != this.bottomDown);
    }

    /**
     * While the top pane is open it shows the up picture.
     */
    void actualizeArrowTop() {
        if (this.topView == null || this.arrowTop == null) return;
        if (isInflateTop()) {
            this.arrowTop.setImageDrawable(this.arrowTopPic_up);
        } else {
            this.arrowTop.setImageDrawable(this.arrowTopPic_down);
        }
    }

    /**
     * Reversed against the top arrow: while the bottom pane is open it shows the down picture.
     */
    void actualizeArrowBottom() {
        if (this.bottomView == null || this.arrowBottom == null) return;
        if (isInflateBottom()) {
            this.arrowBottom.setImageDrawable(this.arrowBottomPic_down);
        } else {
            this.arrowBottom.setImageDrawable(this.arrowBottomPic_up);
        }
    }

    /**
     * Restores white only when every registered pane is at its shrunk position, so finishing one
     * collapse does not brighten the view while the other pane is open; then refreshes that side's
     * arrow.
     */
    void actualizeViews(boolean isTop) {
        //pane inflated?
        if (this.middleView != null && (this.topView != null || this.bottomView != null)) {
            //both returned in full known position?
            if (this.topView != null && this.bottomView != null && this.topView.getY() == this.topUp && this.bottomView.getY() == this.bottomDown || this.topView == null && this.bottomView.getY() == this.bottomDown || this.bottomView == null && this.topView.getY() == this.topUp)
                this.middleView.setAlpha(white);
        }

        //actualize Arrows
        if (isTop)
            actualizeArrowTop();
        else
            actualizeArrowBottom();
    }

    /**
     * The side's view must already be set. Below API 16 the older removeGlobalOnLayoutListener is
     * used, because removeOnGlobalLayoutListener was added in Jelly Bean.
     */
    public void setOnGlobalLayoutListener(boolean add, boolean isTop) {
        if (isTop) {
            if (add) {
                this.topView.getViewTreeObserver().addOnGlobalLayoutListener(this.topOnGlobalLayoutListener);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    this.topView.getViewTreeObserver().removeGlobalOnLayoutListener(this.topOnGlobalLayoutListener);
                else
                    this.topView.getViewTreeObserver().removeOnGlobalLayoutListener(this.topOnGlobalLayoutListener);
            }
        } else {
            if (add) {
                this.bottomView.getViewTreeObserver().addOnGlobalLayoutListener(this.bottomOnGlobalLayoutListener);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    this.bottomView.getViewTreeObserver().removeGlobalOnLayoutListener(this.bottomOnGlobalLayoutListener);
                else
                    this.bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this.bottomOnGlobalLayoutListener);
            }
        }
    }

    // alpha reduction proportional to the moved distance
    float getAlphaSubstraction(float height, float alphaFull, float actPos) {
        // A zero height returns 0 instead of dividing; alphaFull is 1 - black, so with the
        // defaults full travel subtracts 0.7.
        if (height == 0 || alphaFull < 0) return 0;
        return (alphaFull * actPos) / height;
    }

    /**
     * Turns a vertical fling into a move to one end: a downward fling opens the top pane and
     * closes the bottom one, and an upward fling does the reverse.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {
        View view;
        boolean isTop;

        @Override
        public boolean onFling(MotionEvent m1, MotionEvent m2, float velocityX, float velocityY) {
            // A fling without vertical movement is not handled and is left to the drag code.
            if (Math.abs(m1.getRawY() - m2.getRawY()) == 0)
                return false;

            if (m1.getRawY() < m2.getRawY()) { //down Fling
                if (isTop)
                    animViewY(view, true, topMargin, topDown, duration, true);
                else
                    animViewY(view, false, bottomMargin, bottomDown, duration, false);
                return true;
            } else if (m1.getRawY() > m2.getRawY()) { //up fling
                if (isTop)
                    animViewY(view, true, topMargin, topUp, duration, false);
                else
                    animViewY(view, false, bottomMargin, bottomUp, duration, true);
                return true;
            } else {
                return false;
            }
        }
    }

    public interface TopChangeWidthListener {
        void callback(int width);
    }

    public interface BottomChangeWidthListener {
        void callback(int width);
    }
}
