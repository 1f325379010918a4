/*
 * Draws a vertical index strip of '#' and the letters A to Z, and lets the user touch or drag
 * along it to jump a ListView to the matching section while the chosen character shows large in an
 * overlay. setListView, the public layout field and initShowCharacter must be set up before the
 * first touch, because onTouchEvent uses the list, its SectionIndexer adapter and the overlay.
 * onDraw rebuilds the row table pairs from the current height on every draw. Drawing and touch
 * hit-testing both read row heights from that table, so the two line up. When rows would be
 * shorter than the text size, the middle letters collapse to dots.
 */
package de.miritec.library.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class C_Lib_SideBar extends View {

	private char[] indexChars;
	private ListView list;
	/**
	 * Container for the overlay letter; it must be set before initShowCharacter and must be a
	 * RelativeLayout, because the overlay's layout params are cast to that type.
	 */
	public ViewGroup layout = null;

	public int markColor = Color.RED;
	public int textColor = Color.WHITE;
	public int backColorBlack = Color.BLACK;
	public int backColorWhite = Color.TRANSPARENT;

	private Context context = null;
	private TextView showCharacter = null;
	private SectionIndexer sectionIndexter = null;
	private Canvas canvas = null;
	/**
	 * Row under the finger, or -1 when none is highlighted; onDraw paints that row in markColor.
	 */
	private int idx = -1;

	/**
	 * One Pair per index row: first is the row height in pixels, second is the label drawn, either
	 * the letter or ".".
	 */
	List<Pair> pairs = new ArrayList<>();

//******************************************************************************
	public C_Lib_SideBar(Context context) {
		super(context);
		this.context = context;
		init();
	}
//******************************************************************************
	public C_Lib_SideBar(Context context, AttributeSet attLib) {
		super(context, attLib);
		this.context = context;
		init();
	}
//******************************************************************************
	public C_Lib_SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
//******************************************************************************
	private void init() {
		indexChars = new char[]{
			'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
			'X', 'Y','Z'
		};
	}
//******************************************************************************
	public void setListView(ListView listView) {
		list = listView;
        // The adapter must implement SectionIndexer; if it is not set yet, onTouchEvent reads it
        // again on the first touch.
        sectionIndexter = (SectionIndexer) list.getAdapter();
	}
//******************************************************************************
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Computed for every action, so the highlight follows the finger while it drags.
		idx = getIndex((int)event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if (sectionIndexter == null) {
                sectionIndexter = (SectionIndexer) list.getAdapter();
            }
			// The section passed is the character's code, e.g. 65 for 'A', so the adapter's
			// getPositionForSection has to map character codes to positions. A result of -1 leaves
			// the list in place and returns before invalidate().
			int position = sectionIndexter.getPositionForSection(indexChars[idx]);
			showCharacter.setText("" + indexChars[idx]);
			showCharacter.setVisibility(View.VISIBLE);

			if (position == -1) {
				return  true;
			}
			list.setSelection(position);
		}

		// Lifting the finger, or a parent taking the gesture, hides the overlay and clears the highlight.
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			showCharacter.setVisibility(View.INVISIBLE);
			idx	=	-1;
		}
		invalidate();
		return	true;
	}
//******************************************************************************
	@Override
	protected void onDraw(Canvas canvas) {

		// Recomputed on every draw so rows follow size changes; getIndex uses the table from the
		// latest draw.
		initCharacterSet();

		Paint paint = new Paint();
		float	size	=	getResources().getDimension(R.dimen.c_lib_sidebar__sidebar__textsize);
		paint.setTextSize((int)size);
		paint.setTextAlign(Paint.Align.CENTER);
		float	xPos	=	getMeasuredWidth()/2;

		float	yPos;

		for (int i = 0; i < indexChars.length; i++) {

			// The cumulative height through row i is the text baseline, so the first letter sits
			// one row height below the top.
			yPos = setPosition(i);
			paint.setColor(idx == i ? markColor : textColor);
			// The highlighted letter gets a transparent shadow, the others a black glow of radius
			// 12.
			paint.setShadowLayer(12, 0, 0, (idx == i ? backColorWhite : backColorBlack));
			String w = setChars(i);
			canvas.drawText(w, xPos, yPos, paint);
		}
		super.onDraw(canvas);
	}
//******************************************************************************
	public void initShowCharacter() {
		showCharacter = new TextView(context);
		showCharacter.setBackgroundColor(0xff555555);
		showCharacter.setTextColor(Color.WHITE);
		showCharacter.setText("A");
		// The dimension is in pixels, while TextView.setTextSize(float) takes scaled units, so it
		// is divided by density: e.g. 72 px at density 3 becomes 24.
		float size = (int) getResources().getDimension(R.dimen.c_lib_sidebar__showcharacter__textsize);
		size = size / getResources().getDisplayMetrics().density;
		showCharacter.setTextSize(size);
		showCharacter.setPadding(10,10,10,10);

		layout.addView(showCharacter);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showCharacter.getLayoutParams();
		// -1 equals RelativeLayout.TRUE, which centres the overlay in layout.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		showCharacter.setLayoutParams(params);
		showCharacter.setVisibility(View.INVISIBLE);
	}
//******************************************************************************
	private void initCharacterSet() {

		if (pairs != null) {
			pairs.clear();
		}
		boolean	isMid = false;
		String s = "";
		int h = getHeight();
		// Even share of the height per row, e.g. 1350 px over 27 rows gives 50.
		int d = h / indexChars.length;
		int size = (int)getResources().getDimension(R.dimen.c_lib_sidebar__sidebar__textsize);

		// Height left for the 20 middle rows after the 7 outer rows take one text size each; e.g.
		// h 540 and size 30 give (540 - 210) / 20 = 16.
		int x = (h -  size * 7) / (indexChars.length - 7);

		for(int i = 0; i < indexChars.length; i++) {

			// Rows 4 to 23 count as middle; rows 0 to 3 and 24 to 26 always keep their letter.
			isMid = i > 3 && i < indexChars.length - 3;

			// If the even share fits the text, every row uses it and shows its letter. Otherwise
			// the outer rows take the text size and the middle rows take x with a dot, e.g. 7 x 30
			// + 20 x 16 = 530 px in a 540 px view.
			int	z = d < size ? (isMid?x:size): d;
			s = (d < size) && isMid	? "."	: String.valueOf(indexChars[i]);
			pairs.add(new Pair(z, s));
		}
 	}
//******************************************************************************
	private String setChars(int pos) {
		return pairs.get(pos).second.toString();
	}
//******************************************************************************
	private int setPosition(int pos) {

		int position = 0;

		for(int i = 0; i <= pos; i++) {
			// Sums the heights of rows 0 through pos, giving the baseline of row pos.
			position	+=	Integer.parseInt(pairs.get(i).first.toString());
		}
		return position;
	}
//******************************************************************************
	private int getIndex(int position) {
		int	deltY	=	0;
		int	idx	=	0;
		int	idx1	=	-1;

		// Counts rows whose top offset is at or above the touch y, so the result is the last row
		// starting at or before it. With 50 px rows, y 120 passes tops 0, 50 and 100 and gives row
		// 2, 'B'. A y above the view counts no row and falls back to 0; a y past the bottom gives
		// 26.
		for(int i = 0; i < indexChars.length; i++) {

			if((position >= deltY	)	&&	(idx1 <= indexChars.length)) {
				idx1++;
			}
			deltY	+=	Integer.parseInt(pairs.get(i).first.toString());
		}

		return (idx1 != -1 ? idx1 : idx);
	}
//******************************************************************************
	public void setAdapter() {
	 	// Refreshes the cached SectionIndexer after the list's adapter changes; it does nothing
	 	// without a list or an adapter.
	 	if (list == null) {
			 return;
		}
		if (list.getAdapter() != null) {
            sectionIndexter = (SectionIndexer) list.getAdapter();
        }
    }
}
