/*
 * Shows the previous screen (the bitmap in WebActivity.screenBitmap) tilted and fading out, then
 * lists the files that belong to the criterion named by the intent extras, and lets the user open,
 * mark and delete them. onCreate reads the extras into static fields and starts a 500 ms fade.
 * When the fade ends, DisplayListView builds C_PSListAdapter and showBasket updates the basket
 * icon. Each row's basket toggle and each deletion call showBasket again. deleteFiles asks for
 * confirmation and then calls deleteFiles2, which deletes the files and rebuilds the list. The
 * back key runs prepareFinish, whose reverse animation ends in do_finish.
 */
package de.miritec.mais_audit1;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.miritec.library.common.CommonTools;
import de.miritec.library.common.FileTools;

import java.io.File;
import java.util.ArrayList;

public class PSActivity extends Activity {

	/**
	 * Static, so it can still hold the list of an earlier instance. initVars sets it to null, and
	 * it stays null until the entry fade has ended and DisplayListView has run.
	 */
	public static ListView listView;
	/**
	 * showBasket, deleteFiles and deleteFiles2 only read marks when listView's adapter equals this
	 * field, so they never act on an adapter from another instance.
	 */
	public C_PSListAdapter dataAdapter; /** adapter for handling of listView */
	
	Boolean finished = false /* ready for leaving activity */;

	/**
	 * These five static fields are overwritten from the intent on every onCreate. DisplayListView
	 * joins four of them into the filename prefix.
	 */
	private static String message_crit_text;		/** critical text*/
	private static String message_ID_crit;		/** ID critical */
	private static String message_crit_kind;	/** critical kind */
	private static String message_crit_eval;	/** critical evaluation */
	private static String message_com;			/** commission */

	/**
	 * Both the rotation and the fade use 500 ms, entering and leaving. The rotation runs 0 to 30
	 * degrees, and the alpha runs between 1.0 and 0.1.
	 */
	final int animDuration = 500;			/** duration of animation */
	final float floatBegin = 0; 			/** x-start-value */
	final float floatEnd = 30.0f; 	/** x-end-value */
	final float alphaFull = 1.0f; 	/** alpha-full-value */
	final float alphaTransparent = 0.1f; 	/** alpha-transparent-value */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ps);
		
		// Must run before the fade starts, so that a listView left over in the static field counts
		// as no list yet.
		initVars();

		//--- get screen, which was up to the start of this ACTIVITY
		ImageView iv = (ImageView) findViewById(R.id.ps_web_screen);	
		// The ImageView keeps the screenshot of the previous activity as a backdrop for the whole
		// entry and exit animation.
		iv.setImageBitmap(WebActivity.screenBitmap);
		
		TextView cText = (TextView) findViewById(R.id.ps_crit_text);		
        
		//--- Stings aus Intent lesen
		Intent intent = getIntent();
		PSActivity.message_crit_text = intent.getStringExtra("crit_text");
		PSActivity.message_ID_crit = intent.getStringExtra("ID_crit");
		PSActivity.message_crit_kind = intent.getStringExtra("crit_kind");
		PSActivity.message_crit_eval = intent.getStringExtra("crit_eval");
		PSActivity.message_com = intent.getStringExtra("ComNr");

		// Without the extra, the header keeps whatever text the layout defines.
		if(PSActivity.message_crit_text!=null)
	  	{
	  		cText.setText(PSActivity.message_crit_text); // *** textView gets values		
	  	}

		
		/** if android version >= honeycomb than ...*/
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
		    // Tilts the screenshot back by 30 degrees around its x axis. Property animation exists
		    // only from Honeycomb on, so older devices get the fade alone.
		    ObjectAnimator a1 = ObjectAnimator.ofFloat(iv, "RotationX", floatBegin, floatEnd);
		    a1.setDuration(animDuration);
		    a1.start();
		} //<---- android version check

		final RelativeLayout layoutFooter = (RelativeLayout) findViewById(R.id.ps_footer);

		//--- definition of separate animation (for android versions < honeycomb or to reduce alpha value
		AlphaAnimation alpha = new AlphaAnimation(alphaFull, alphaTransparent);
	    // The list and footer only appear after the fade has finished, so they never draw over the
	    // still bright screenshot.
	    alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The adapter must exist before showBasket runs; showBasket only looks at marks
				// when listView's adapter equals dataAdapter.
				DisplayListView();
				listView.setVisibility(View.VISIBLE);
				layoutFooter.setVisibility(View.VISIBLE);
				showBasket();
			}
		});
	    alpha.setDuration(animDuration);
	    // fillAfter keeps the screenshot at alpha 0.1 after the animation ends instead of snapping
	    // back to full opacity.
	    alpha.setFillAfter(true);

	    iv.startAnimation(alpha);
	}
	
	
	/** key handler: if returning button was pressed than ... */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Only the back key starts the exit animation. super is never called, and false is
		// returned for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			prepareFinish(this.getCurrentFocus());
		}
		return false;
	}
	
	
	/** prepares leaving activity with special animation  */
	public void prepareFinish (View v) {
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.ps_footer);
		ImageView iv = (ImageView) findViewById(R.id.ps_web_screen);
		
		/** if android version >= honeycomb than ...*/
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
		    // Reverses the entry tilt, from 30 back to 0 degrees.
		    ObjectAnimator a1 = ObjectAnimator.ofFloat(iv, "RotationX", floatEnd, floatBegin);
		    a1.setDuration(animDuration);
		    a1.start();
		} //<---- if android version check
		
		// Marks that leaving has begun; no code in this class reads it.
		finished = true;
		
		//--- definition of separate animation (for android versions < honeycomb or to reduce alpha value
		AlphaAnimation alpha = new AlphaAnimation(alphaTransparent, alphaFull);
	    // The reverse fade runs from 0.1 to 1.0 and has fillAfter false, so the screenshot is not
	    // held at the end.
	    alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Before the entry fade has ended there is no list yet.
				if (listView != null) {
					// Hides the list and empties the adapter before the screenshot brightens. If
					// back is pressed before the entry fade has ended, only the footer is hidden.
					listView.setVisibility(View.INVISIBLE);
					dataAdapter.clear();
				}
				layout.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
		       	// The activity finishes only after the fade completes, so the screenshot is fully
		       	// visible at the moment of leaving.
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
		// Passing 0 for both animations suppresses the window transition, so the in-view animation
		// is the only one the user sees.
		overridePendingTransition (0, 0);
	}

	
	/**
	 * Rebuilds the list from the folder each time it is called. It runs after the entry fade and
	 * again after each deletion, so removed files disappear from the list.
	 */
	private void DisplayListView()
	{
		ArrayList<C_PS_list_adapter> displayList = new ArrayList<C_PS_list_adapter>();
	    listView = (ListView) findViewById(R.id.ps_list);
	    
       	// The folder is <external storage>/Mais_audit/Ausgabe/ followed by
       	// WebActivity.message_com.
       	File path = new File(Environment.getExternalStorageDirectory() + "//Mais_audit/Ausgabe/"
       									+ WebActivity.message_com);
        File[] files = FileTools.getFilesOfAType(1, path);
        
        // A null result from FileTools leaves displayList empty, so the list shows no rows and the
        // basket stays hidden.
        if(files!=null)
        {
            for (int i =0; i<files.length; i++ ) {
            	// Example: with ComNr "4711", ID_crit "12", crit_kind "A" and crit_eval "2", the
            	// prefix is "4711_12_A_2_". A missing extra enters the prefix as the text "null".
            	String filename = PSActivity.message_com + '_' + PSActivity.message_ID_crit + '_' + 
            						PSActivity.message_crit_kind + '_' + PSActivity.message_crit_eval + '_';
                if (files[i].getName().startsWith(filename)) {
                	displayList.add(new C_PS_list_adapter(files[i]));
                }
	    	}
        }		
 	    
	    //--- next step: handle list add content
	    dataAdapter = new C_PSListAdapter(this, R.layout.layout_ps_list, displayList);
    	// Setting the adapter replaces any previous one, so the equals checks elsewhere now match
    	// this new adapter.
    	listView.setAdapter(dataAdapter);

        /** listener for handling of list item click */
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         @Override
	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	         // Get the data item from ListView
	    		C_PS_list_adapter item = (C_PS_list_adapter) parent.getItemAtPosition(position);
	    		// The item comes from the adapter at the tapped position. Its file is checked
	    		// again because it may have been deleted since the list was built.
	    		File imgFile = item.getFile();
	    		
	    		if(imgFile.exists() && imgFile.isFile()) {
	    			// CommonTools.showPic receives the folder and the file name separately.
	    			CommonTools.showPic(new File(imgFile.getParent()), imgFile.getName(), 
	    							PSActivity.this.getBaseContext());
	    		}
	         }
		});
	}

	/** shows the waste basket only if at least one list entry is marked for deletion */
	private void showBasket() {
		// The basket icon is visible only when at least one row is marked. With no list yet it is
		// always hidden.
		ImageView iv = (ImageView) findViewById(R.id.ps_waste_basket);

		if (listView!=null) {
			Boolean markSelected = false;
			
			// Marks are read from aList, the adapter's own copy, which is the same list the row
			// toggles change.
			if (listView.getAdapter().equals(dataAdapter)) {
				C_PSListAdapter temp = (C_PSListAdapter) listView.getAdapter();
				for (int i = 0; i<temp.aList.size(); i++) {
					if (temp.aList.get(i).getDelSelected()){
						markSelected = true;
					}	
				}
			}
			if(markSelected) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
		} else {
			iv.setVisibility(View.INVISIBLE);
		}
	}


	/** asks for confirmation before deleting the marked files */
	public void deleteFiles(View v) {
		// Counts the marked rows, both to decide whether to ask at all and to word the question.
		int counter = 0;
		
		
		if (listView.getAdapter().equals(dataAdapter)) {
			C_PSListAdapter temp = (C_PSListAdapter) listView.getAdapter();
			if (temp.aList.size() > 0) {
				for (int i = 0; i<temp.aList.size(); i++) {
					if (temp.aList.get(i).getDelSelected()){
						counter++;
					}	
				}
			}			
		}		
		
       	// With nothing marked, no dialog is shown and nothing happens.
       	if (counter > 0) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(getString(R.string.general_message_titel_question));
        	
 			// Picks the singular text for exactly one file and the plural text otherwise; for
 			// example, 3 marked files give "3 " followed by the plural string.
 			if (counter == 1) {
 				builder.setMessage(counter + " " + getString(R.string.ps_question_delete_file));
 			} else {
 				builder.setMessage(counter + " " + getString(R.string.ps_question_delete_files));
 			}

        	builder.setNegativeButton(getString(R.string.general_message_cancel), new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			
        		}
        	});
        	
        	// counter changes inside the loop above, so a final copy is needed for the anonymous
        	// listener to capture it.
        	final int counter2 = counter;
        	
        	builder.setPositiveButton(getString(R.string.general_message_ok), new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			// Deletion happens only on OK. Cancel closes the dialog and leaves the marks
        			// as they are.
        			deleteFiles2(counter2);
        		}
        	});
        	// show() returns at once; the files are deleted later, in the OK callback.
        	builder.show();
        }
	}
	
	/** deletes the marked files and refreshes the list */
	public void deleteFiles2(int counter) {
		// Deletes only marked entries whose file still exists as a regular file, so a file removed
		// meanwhile is skipped.
		if (listView.getAdapter().equals(dataAdapter)) {
			C_PSListAdapter temp = (C_PSListAdapter) listView.getAdapter();
			if (temp.aList.size() > 0) {
				for (int i = 0; i<temp.aList.size(); i++) {
					if (temp.aList.get(i).getDelSelected()){
						File bufFile = temp.aList.get(i).getFile();
						if(bufFile.exists() && bufFile.isFile()) {
							bufFile.delete();
						}
					}	
				}
			}			
		}	
		// The list is rebuilt from the folder instead of removing rows, then the basket is updated
		// for the new adapter.
		DisplayListView();
		showBasket();
	}
	
	
	//---------------------------------------------------------------------
	// Subclasses
	//---------------------------------------------------------------------	
	private class C_PSListAdapter extends ArrayAdapter<C_PS_list_adapter>
	{
		/**
		 * A private copy of the rows. getView and the mark checks index this copy, not the list
		 * held by ArrayAdapter.
		 */
		private ArrayList<C_PS_list_adapter> aList = new ArrayList<C_PS_list_adapter>();
		
		public C_PSListAdapter(Context context, int textViewID, ArrayList<C_PS_list_adapter> objects)
		{
			super(context, textViewID, objects);
			// The copy is taken once, so later changes through ArrayAdapter methods, such as
			// clear() in prepareFinish, do not reach aList.
			aList.addAll(objects);		
		}
		
		/**
		 * Caches the row's child views in the row tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder
		{
			ImageView imageView;
			TextView textView;
			ImageView delSelected;
			RelativeLayout layout;
		}

		@Override
		public View getView(final int bufPosition, View convertView, ViewGroup parent)
		{
			// Captured for the click listener, so that a toggle redraws whichever adapter the list
			// shows.
			final C_PSListAdapter listAdapter = (C_PSListAdapter)listView.getAdapter();
			
			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(bufPosition));
			// Inflates and tags a new row only when the list has none to reuse; otherwise the
			// holder comes back from the tag.
			if (convertView == null)
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.layout_ps_list, null);
				
				holder = new ViewHolder();
				holder.imageView = (ImageView)convertView.findViewById(R.id.ps_list_image);
				holder.textView = (TextView) convertView.findViewById(R.id.ps_list_timestamp);
				holder.delSelected = (ImageView) convertView.findViewById(R.id.ps_list_delselected);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_thumbnail_list);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
		    
			// Each bind sets every field again, including the color filter and the listener,
			// because a recycled row still carries the previous item's state.
			final C_PS_list_adapter bufAdapter = aList.get(bufPosition);
		    holder.imageView.setImageBitmap(bufAdapter.getSmallBitmap());
		    holder.imageView.setTag(bufAdapter);
		    
		    holder.textView.setText(bufAdapter.getFileTimeStamp());
		    holder.textView.setShadowLayer(1.5f, -1, 1, getResources().getColor(R.color.ps_list_timestamp_shadow) );		    
		    holder.textView.setTag(bufAdapter);
		    	
		    //--- marks selection with active basket and red tinted image
			if (bufAdapter.getDelSelected()) {
				// A marked row shows the active basket and multiplies its thumbnail by red; an
				// unmarked row has the filter removed.
				holder.delSelected.setImageResource(R.drawable.round_basket_active);
				holder.imageView.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
				
			} else {
				holder.delSelected.setImageResource(R.drawable.round_basket_deactive);
				holder.imageView.clearColorFilter();
			}
			// A new listener on each bind pins the click to the current position, replacing the
			// one from the row's previous use.
			holder.delSelected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the entry again at click time and flips its mark.
					C_PS_list_adapter bufAdapter =aList.get(bufPosition);
					if(bufAdapter.getDelSelected()) {
						bufAdapter.setDelSelected(false);
						
					} else {
						bufAdapter.setDelSelected(true);
					}
			       	// notifyDataSetChanged redraws the rows with the new tint, and showBasket
			       	// shows or hides the basket for the new set of marks.
			       	listAdapter.notifyDataSetChanged();
			       	showBasket();
				}
			});
			
			holder.imageView.setTag(bufAdapter);	 
			// The selector drawable gives the row its pressed and normal backgrounds.
			holder.layout.setBackgroundResource(R.drawable.ps_list_item_view_selector);
			
			return convertView;
		}



	} //<----- subclass C_PSListAdapter

	
	/**
	 * Called first in onCreate; it clears the static list reference and the adapter left by an
	 * earlier instance.
	 */
	private void initVars() {
		listView = null;
		dataAdapter = null;
	}


	
}
