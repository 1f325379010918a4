/*
 * Lists the strings passed in the intent extra "arrayKey", one row each, and closes with a slide
 * animation when the menu key or the back key is pressed. The second string gets its own layout
 * with a header line; every other string uses the plain layout. C_PropListAdapter picks the layout
 * from each item's status through getItemViewType, which lets the ListView reuse rows of the right
 * kind. One ActivitySwipeDetector is shared as the touch listener by the list and by each row's
 * text views.
 */
package de.miritec.mais_audit1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.miritec.library.common.ActivitySwipeDetector;

import java.util.ArrayList;

/**
 * @category activity - displays footer with fileProperty information
 */
public class PropListActivity extends Activity {

	public C_PropListAdapter dataAdapter;
	/**
	 * A single instance handles touches on the list and on the text views inside the rows. Its
	 * enter and exit animations are set in onCreate.
	 */
	private ActivitySwipeDetector activitySwipeDetector;
	
	/** on create */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prop_list);

        // getExtras() is read without a null check, so the activity must be started with extras
        // holding "arrayKey".
        Bundle parameters = getIntent().getExtras();
        
        // sets FingerFlip-Class
        activitySwipeDetector = new ActivitySwipeDetector(this);
        // Uses the same slide animations that finishPropList passes to overridePendingTransition.
        activitySwipeDetector.enterAnim = R.anim.slide_medium_left_in;
        activitySwipeDetector.exitAnim = R.anim.slide_medium_left_out;
        
        ListView listView = (ListView)findViewById(R.id.prop_list);
        // Touches on empty parts of the list also reach the swipe detector.
        listView.setOnTouchListener(activitySwipeDetector);
        
        // A missing "arrayKey" yields null, which displayList handles by showing no rows.
        displayList(parameters.getStringArray("arrayKey"));	        
	}

	
	/** displays list */
    private void displayList(String[] properties)
    {
	    ArrayList<C_prop_list_adapter> displayList = new ArrayList<C_prop_list_adapter>();
	    ListView listView = (ListView) findViewById(R.id.prop_list);
       
        if (properties!=null && properties.length > 0)
        {
	    	// Index 1 gets status 0 (the header layout) and every other index gets status 1. For
	    	// example, {"a","b","c"} gives b the header row and a and c plain rows.
	    	for (int i =0; i<properties.length; i++ )
	    	{
	    		/** default mode */
	    		if(i==1) displayList.add(new C_prop_list_adapter(properties[i],0));
	    		/** file property mode */
	    		else displayList.add(new C_prop_list_adapter(properties[i],1));
	    		
	    		/** send list with properties to display */
	    		dataAdapter = new C_PropListAdapter(this, R.layout.layout_prop_list, displayList);        
	     		// A new adapter is built and set on each pass. The one from the last pass copies
	     		// the full displayList, so the list ends up showing every entry.
	     		listView.setAdapter(dataAdapter);
	            
	    		/** listener for handling of list item click */
	     		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		     		{
		     			@Override
		     			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		     				// The tapped item is fetched, but nothing is done with it.
		     				C_prop_list_adapter item =(C_prop_list_adapter) parent.getItemAtPosition(position);
		     			}
		     		});
	    	}
        }	        	        
    }


    /** handles back- and hard-key */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Menu and back both close the list and return true. Any other key goes to the default
    	// handling.
    	Boolean result = false;
           
    	/** handles menu-key */
        if((keyCode == KeyEvent.KEYCODE_MENU)){
            // Passing null is fine because finishPropList does not use its View parameter.
            finishPropList(null);
        	result=true;            
        /** handles back-key */
        } else if((keyCode == KeyEvent.KEYCODE_BACK)){
            finishPropList(null);
            result=true;
        } else result = super.onKeyDown(keyCode, event);        
        return result;
    }
    
    
    /** activity finishes and is switched with specified animation */
    public void finishPropList(View v) {
       	finish();
       	// Uses the same slide pair that the swipe detector received in onCreate.
       	overridePendingTransition(R.anim.slide_medium_left_in, R.anim.slide_medium_left_out);        		
    }
    
	//---------------------------------------------------------------------
	// Sub Classes
	//---------------------------------------------------------------------

	private class C_PropListAdapter extends ArrayAdapter<C_prop_list_adapter>
	{
		/**
		 * A copy of the rows taken at construction; getItemViewType and getView index this copy.
		 */
		private ArrayList<C_prop_list_adapter> aList = new ArrayList<C_prop_list_adapter>();
		
		public C_PropListAdapter(Context context, int textViewID, ArrayList<C_prop_list_adapter> objects)
		{
			super(context, textViewID, objects);
			aList.addAll(objects);		
		}
		
		private class ViewHolder
		{
			TextView name;
			TextView name2;
		}
		
		/**
		 * Status 0 maps to TYPE_ITEM1, the header layout; any other status maps to TYPE_ITEM2.
		 */
		private static final int TYPE_ITEM1 = 0;
		private static final int TYPE_ITEM2 = 1;
			
		@Override
		public int getItemViewType(int position)
		{ /** init of view mode (with special header or not?) */
		    // The view type comes from the item's status, which displayList sets from the item's
		    // position in the array.
		    if (aList.get(position).getStatus() == 0) {
		    	return TYPE_ITEM1;
		    }
		    return TYPE_ITEM2;
		}
		
		@Override
		public int getViewTypeCount()
		{ /** gets number of view modes */
		    // Must match the number of values getItemViewType can return, so that the ListView
		    // hands back only rows of the matching layout to reuse.
		    return 2;
		}
		
		@Override
		public View getView(int bufPosition, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			C_prop_list_adapter bufAdapter = aList.get(bufPosition);
			
			Log.v("ConvertView", String.valueOf(bufPosition));
			
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The layout is chosen only when a row is new. A reused row already has the right
				// layout, because the view types keep recycled rows separate.
				int type = getItemViewType(bufPosition);
				if (type==TYPE_ITEM1) {
					convertView = vi.inflate(R.layout.layout_prop_list2, null);
				} else {
					convertView = vi.inflate(R.layout.layout_prop_list, null);
				}

				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.prop_list_text);
				// Only the header layout has the second text view. It is given the fixed header
				// string and the shared swipe listener.
				if(type==TYPE_ITEM1) {
					holder.name2 = (TextView) convertView.findViewById(R.id.prop_list_text2);
					/** init swipe listener for fingerflip callbacks */
					holder.name2.setOnTouchListener(activitySwipeDetector);
					convertView.setTag(holder);
			    	holder.name2.setOnClickListener(new View.OnClickListener() {
			    		@Override
			    		public void onClick(View v) {
			    		}
			    	});
			    	holder.name2.setText(R.string.propList_filename_header);
			    	holder.name2.setTag(bufAdapter);}
				/** init swipe listener for fingerflip callbacks */
				holder.name.setOnTouchListener(activitySwipeDetector);
				// The tag holds the ViewHolder, so reused rows get their text views back from it.
				convertView.setTag(holder);
				
		    	/** prevents onclick action on whole row (for disabling of comments at each entry) */
		    	holder.name.setOnClickListener(new View.OnClickListener() {
		    		// An empty click handler on the text keeps taps from triggering the click on
		    		// the whole row.
		    		@Override
		    		public void onClick(View v) {
		    		}
		    	});
		    	
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// The span marks the first character, so an empty name is skipped, since there is no
			// character to mark.
			SpannableString spanString = new SpannableString(bufAdapter.getName());
		    if (spanString.length()>0) {
				// LeadingMarginSpan.Standard(0, 50) leaves the first line flush and indents every
				// wrapped line by 50 pixels.
				spanString.setSpan(
						new LeadingMarginSpan.Standard(0, 50), 0, 1, 0);
		    }

		    holder.name.setText(spanString);
		    
		    holder.name.setTag(bufAdapter);
		    
		    return convertView;
		}
	} //	<--- subclass C_PropListAdapter

}
