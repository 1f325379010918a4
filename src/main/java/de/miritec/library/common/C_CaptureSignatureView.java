package de.miritec.library.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Canvas control for capturing signature using the touch screen
 */
public class C_CaptureSignatureView extends View {

	/**
	 * Must be set before the first move, since verifySign calls it on every ACTION_MOVE.
	 */
	public SignListener signListener;
	public interface SignListener {
		/**
		 * sign is 1 once the stroke spans at least touchTolerance in both X and Y, otherwise 0.
		 */
		void callBack(int sign);
	}

	private float startY = 0;
	private float startX = 0;

	private float lengthX = 0;
	private float lengthY = 0;

	/**
	 * Minimum extent in pixels a stroke must cover on both axes to count. 0 accepts any move.
	 */
	public float touchTolerance = 0;
	public boolean touchToleranceOnlyFirstTime = true;


	public float lineThickness = 4;
	public int bitmapHeight = 10;
	/**
	 * Reference width for lineThickness: stroke width is view width * lineThickness / bitmapWidth,
	 * e.g. 400 * 4 / 10 = 160.
	 */
	public int bitmapWidth = 10;

	private Paint paint;
	private Paint bitmapPaint;
	private Bitmap bitmap;
	private Canvas canvas;
	private Path path;
	private float mX, mY;

	public C_CaptureSignatureView(Context c, AttributeSet attrs) {
        super(c, attrs);

		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Override to recreate the drawing bitmap whenever the view size changes. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
		setStrokeWidth(w, h);
	}

	/** Draw screen for signing on */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		// Finished strokes live in the bitmap. Only the stroke in progress is drawn from path on
		// top of it.
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
	}

	/** Start drawing line */
	private void TouchStart(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		mX = x;
		mY = y;
		startX = x;
		startY = y;
	}

	/** Continue drawing line */
	private void TouchMove(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Midpoint smoothing: the previous point is the control point and the curve ends halfway
		// to the new one, e.g. from (0,0) to (10,20) it ends at (5,10).
		path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
		mX = x;
		mY = y;
        verifySign(x, y);
	}

	/** Complete drawing line */
	private void TouchUp() {
		// A tap without movement leaves only a moveTo in path, so a single dot is drawn instead.
		if(!path.isEmpty()) {
			path.lineTo(mX, mY);
			canvas.drawPath(path, paint);
		} else {
			canvas.drawPoint(mX, mY, paint);
		}
		path.reset();
	}

	/** Override touch handler for screen */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

		super.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				TouchStart(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				TouchMove(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				TouchUp();
				invalidate();
				break;
		}

		// While enabled, every event is consumed so that MOVE and UP follow the DOWN.
		return true;
	}

	/** Clear the sign from the screen. */
	public void ClearCanvas() {
		// Only the backing bitmap is cleared. The tolerance state stays until initSign.
		canvas.drawColor(Color.WHITE);
		invalidate();
	}

	/** Returns the sign as a byte array */
	public byte[] getBytes() {
		Bitmap bitmap = getBitmap(null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, stream);
		return stream.toByteArray();
	}

	/** Returns the sign as an image, or uses the given bitmap as new drawing surface */
	public Bitmap getBitmap(Bitmap newbitmap) {

		if (newbitmap == null) {


            int width = getWidth();
            int height = getHeight();

            // Renders the whole view, white background included, into a new bitmap. The view needs
            // a nonzero size here.
            Bitmap myBitmapOld = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvasOld = new Canvas(myBitmapOld);
			Bitmap bitmapV;

            layout(getLeft(), getTop(), getRight(), getBottom());
            draw(bitmapCanvasOld);
            bitmapV = myBitmapOld;

			return bitmapV;
		} else {
            // Later strokes are drawn into newbitmap from now on.
            this.bitmap		= newbitmap;
            canvas			= new Canvas(this.bitmap);
            return newbitmap;
		}
	}

    private void verifySign(float x, float y) {

		// While the first stroke is still under a nonzero tolerance, no extra 0 is sent. Otherwise
		// a 0 goes out first, so one move can report 0 and then 1.
		if (touchToleranceOnlyFirstTime && (touchTolerance != 0)) {

		} else {
			signListener.callBack(0);
		}

        // The largest distance from the stroke start seen so far, kept across strokes until
        // initSign resets it.
        lengthX =  (Math.abs(startX - x) > lengthX) ? Math.abs(startX - x) : lengthX;
        lengthY =  (Math.abs(startY - y) > lengthY) ? Math.abs(startY - y) : lengthY;

		if ((lengthX >= touchTolerance) && (lengthY >= touchTolerance)) {
			touchToleranceOnlyFirstTime = false;
			signListener.callBack(1);
		} else {
			signListener.callBack(0);
		}

	}

	/** Setter to init sign logic */
	public void initSign() {
		lengthX = 0;
        lengthY = 0;
		touchToleranceOnlyFirstTime = true;
    }

	/** Creates the drawing bitmap of the given size and scales the stroke width to it. */
	public void setStrokeWidth(int w, int h) {

		// A width or height of zero or less falls back to the parent's. The parent must be a View.
		w  = (w  <= 0) ? ((View) this.getParent()) .getWidth():w;
		h  = (h  <= 0) ? ((View) this.getParent()) .getHeight():h;
		this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(this.bitmap);

        paint.setStrokeWidth(bitmap.getWidth() * lineThickness / bitmapWidth);
	}
	
}
