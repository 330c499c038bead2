/*
 * Binds a list of levels to one of three row layouts, choosing each row's look from progress saved
 * in the default shared preferences. For each position, getItemViewType reads the level's
 * found-shape count, the global found count and a bought flag, and classes the level as complete,
 * in progress or locked. getView then inflates or reuses the matching layout through a holder kept
 * in the view's tag, and fills in titles, fonts, progress and the unlock message. The two count
 * fields are shared state, reloaded from preferences on every type lookup and every bind.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import guess.the.shape.quiz.R;

import java.util.List;

public class Adptr_List extends ArrayAdapter<Child_Level>{

	Context context;
	/**
	 * Total shapes found across all levels, read from the "globalshpsfound" preference. It is
	 * loaded here and reloaded on every type lookup and bind, so it follows preference changes
	 * made between binds.
	 */
	int globalshpsfound = 0;
	/**
	 * Found-shape count of the level most recently looked up or bound, read from the
	 * "foundshps_lvl_" key plus the level id.
	 */
	int currentlvlshpsfound = 0;
	
	/**
	 * resource is handed to ArrayAdapter, but rows are inflated from the three layouts in getView,
	 * not from it.
	 */
	public Adptr_List(Context context, int resource,  List<Child_Level> items){
		super(context, resource, items);
		
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		globalshpsfound = sPrefs.getInt("globalshpsfound", 0);
	}
	
	
	/**
	 * Three view types give the list a separate recycling pool per layout, so a convertView passed
	 * back is of the same type as the row being bound. The count must match the number of values
	 * getItemViewType can return: 0, 1 and 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}



	@Override
	public int getItemViewType(int position) {
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		currentlvlshpsfound = sPrefs.getInt("foundshps_lvl_"+ getItem(position).lvlid, 0);
		globalshpsfound = sPrefs.getInt("globalshpsfound", 0);
		
		// Returns 0 when the level's found count equals its shape total. It returns 2 when the
		// global count is below the unlock threshold and the level was not bought, otherwise 1.
		// Example: shpamount 20 with 20 found gives 0. With 5 found, 30 global, shptounlock 50 and
		// not bought, it gives 2; the same with bought_lvl_ true gives 1. The complete test comes
		// first, so a finished level is never shown as locked.
		return sPrefs.getInt("foundshps_lvl_"+ getItem(position).lvlid, 0) == getItem(position).shpamount ? 0 
				: sPrefs.getInt("globalshpsfound", 0) < getItem(position).shptounlock && sPrefs.getBoolean("bought_lvl_"+  getItem(position).lvlid, false) == false ? 2 : 1;
	}

	/**
	 * Called for each visible row. It creates a layout and holder when there is nothing to reuse;
	 * otherwise it takes the holder from the recycled view's tag. In both cases every field is
	 * bound again, because a reused row still shows the previous level's data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultview;
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		final Child_Level l = getItem(position);
		currentlvlshpsfound = sPrefs.getInt("foundshps_lvl_"+ getItem(position).lvlid, 0);
		globalshpsfound = sPrefs.getInt("globalshpsfound", 0);
		
		ViewHolderComplete holdercomplete;
    	ViewHolderInProgress holderinprogress;
    	ViewHolderLocked holderlocked;
		
    	
    	// getItemViewType is called again for each branch test and rereads preferences each time.
    	// The branch taken and the type of the recycled view's holder agree because the list
    	// recycles views per type.
    	if(getItemViewType(position) == 0)
    	{
    		if(convertView == null)
        	{
    			// Inflated with no parent, so the row is not attached here; the list attaches the
    			// returned view.
    			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.inflt_lvl_complete, null);
	    		holdercomplete = new ViewHolderComplete(
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_title),
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_subtitle),
	    				(ProgressBar)viewGroup.findViewById(R.id.pbLevel_progress),
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_progress));
	    		// The holder constructor stores none of its arguments, so these assignments are
	    		// what connect the holder to the row's views. Without them the fields stay null on
	    		// the first bind.
	    		holdercomplete.tvtitle = (TextView)viewGroup.findViewById(R.id.tvLevel_title);
	    		holdercomplete.tvsubtitle = (TextView)viewGroup.findViewById(R.id.tvLevel_subtitle);
	    		holdercomplete.pb = (ProgressBar)viewGroup.findViewById(R.id.pbLevel_progress);
	    		holdercomplete.shpprogress = (TextView)viewGroup.findViewById(R.id.tvLevel_progress);
	    		// The holder is kept in the tag so a recycled row skips the view lookups. The cast
	    		// below only works because the recycled view was created by this same branch.
	    		viewGroup.setTag(holdercomplete);
	    		resultview = viewGroup;
        	}
        	else{
        		holdercomplete = (ViewHolderComplete)convertView.getTag();
        		resultview = convertView;
        	}
    		
    		holdercomplete.tvtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
    		holdercomplete.tvtitle.setText(l.title+": Complete!");    
    		holdercomplete.tvsubtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BubblegumSans-Regular.otf"));
    		holdercomplete.tvsubtitle.setText(" "+l.subtitle);
    		// Progress and its label come from the per-level count read at the top of getView; for
    		// a complete row it equals shpamount, e.g. 20/20.
    		holdercomplete.pb.setProgress(currentlvlshpsfound);
    		holdercomplete.pb.setMax(l.shpamount);
    		holdercomplete.shpprogress.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
    		holdercomplete.shpprogress.setText(currentlvlshpsfound+"/"+l.shpamount);
    		
    		
    	}
    	else if(getItemViewType(position) == 1)
    	{
    		if(convertView == null){
    			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.inflt_lvl_inprogress, null);
	    		holderinprogress = new ViewHolderInProgress(
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_title),
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_subtitle),
	    				(ProgressBar)viewGroup.findViewById(R.id.pbLevel_progress),
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_progress),
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_play));
	    		holderinprogress.tvtitle = (TextView)viewGroup.findViewById(R.id.tvLevel_title);
	    		holderinprogress.tvsubtitle = (TextView)viewGroup.findViewById(R.id.tvLevel_subtitle);
	    		holderinprogress.pb = (ProgressBar)viewGroup.findViewById(R.id.pbLevel_progress);
	    		holderinprogress.shpprogress = (TextView)viewGroup.findViewById(R.id.tvLevel_progress);
	    		holderinprogress.tvPlay = (TextView)viewGroup.findViewById(R.id.tvLevel_play);
	    		viewGroup.setTag(holderinprogress);
	    		resultview = viewGroup;
        	}
        	else{
        		holderinprogress = (ViewHolderInProgress)convertView.getTag();
        		resultview = convertView;
        	}
    		holderinprogress.tvtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
    		// Level ids 1 to 29 pick a title background from a repeating set of colored drawables;
    		// any other id falls to the default.
    		switch(l.lvlid)
    		{
    		case 1: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrevert);
    			break;
    		case 2: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreorange);
    			break;
    		case 3: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titremarron);
    			break;
    		case 4: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreviolet);
    			break;
    		case 5: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrebeige);
    			break;
    		case 6: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrerose);
    			break;
    		case 7: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreturquoise);
    			break;
    		case 8: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrevert);
    			break;
    		case 9: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreorange);
    			break;
    		case 10: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titremarron);
    			break;
    		case 11: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreviolet);
    			break;
    		case 12: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrebeige);
    			break;
    		case 13: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrerose);
    			break;
    		case 14: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreturquoise);
    			break;
    		case 15: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrevert);
    			break;
    		case 16: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreorange);
    			break;
    		case 17: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titremarron);
    			break;
    		case 18: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreviolet);
    			break;
    		case 19: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrerose);
    			break;
    		case 20: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreturquoise);
    			break;
    		case 21: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrevert);
    			break;
    		case 22: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreorange);
    			break;
    		case 23: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titremarron);
    			break;
    		case 24: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreviolet);
    			break;
    		case 25: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrebeige);
    			break;
    		case 26: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrerose);
    			break;
    		case 27: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreturquoise);
    			break;
    		case 28: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titrevert);
    			break;
    		case 29: 
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titreorange);
    			break;
    		
    		default:
    			holderinprogress.tvtitle.setBackgroundResource(R.drawable.titremarron);
    			break;
    		}
    		holderinprogress.tvtitle.setText(l.title);  
    		holderinprogress.tvsubtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BubblegumSans-Regular.otf"));
    		holderinprogress.tvsubtitle.setText(" "+l.subtitle);
    		// For example, 7 found out of 20 shows a partly filled bar and the label 7/20.
    		holderinprogress.pb.setProgress(currentlvlshpsfound);
    		holderinprogress.pb.setMax(l.shpamount);
    		holderinprogress.shpprogress.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
    		holderinprogress.shpprogress.setText(currentlvlshpsfound+"/"+l.shpamount);
    		holderinprogress.tvPlay.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
    		
    	}
    	else{
    		
    		// Locked rows have no progress bar; their holder carries only the title, the subtitle
    		// and the unlock message.
    		if(convertView == null)
	    	{
    			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.inflt_lvl_locked, null);
	    		holderlocked = new ViewHolderLocked(
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_title),
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_subtitle),
	    				(TextView)viewGroup.findViewById(R.id.tvLevel_montounlock));
	    		holderlocked.tvtitle = (TextView)viewGroup.findViewById(R.id.tvLevel_title);
	    		holderlocked.tvsubtitle = (TextView)viewGroup.findViewById(R.id.tvLevel_subtitle);
	    		holderlocked.tvmontounlock = (TextView)viewGroup.findViewById(R.id.tvLevel_montounlock);
	    		viewGroup.setTag(holderlocked);
	    		resultview = viewGroup;
	    	}
	    	else{
	    		holderlocked = (ViewHolderLocked)convertView.getTag();
	    		resultview = convertView;
	    	}
    		
    		holderlocked.tvtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
    		// Every locked row gets the grey title background instead of a per-level color.
    		holderlocked.tvtitle.setBackgroundResource(R.drawable.titregris);
    		holderlocked.tvtitle.setText(l.title);    
    		holderlocked.tvsubtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BubblegumSans-Regular.otf"));
    		holderlocked.tvsubtitle.setText(" "+l.subtitle);
    		// The remaining count is the unlock threshold minus the global count. This branch is
    		// reached only when the global count is below the threshold, so the number is
    		// positive. For example, 50 - 30 shows "Find 20 more shapes to unlock!".
    		holderlocked.tvmontounlock.setText("Find "+String.valueOf(l.shptounlock - globalshpsfound)+" more shapes to unlock!");
    		
    	}

		return resultview;
	}


	/**
	 * Holds the three text views of a locked row; fields are set after construction.
	 */
	class ViewHolderLocked {
        public TextView tvtitle;
        public TextView tvsubtitle;
        public TextView tvmontounlock;
        public ViewHolderLocked(TextView tvtitle,
        		TextView tvsubtitle,
        		TextView tvmontounlock) {
        }
    }
	
	/**
	 * Holds the views of an in-progress row, including the play label; fields are set after
	 * construction.
	 */
	class ViewHolderInProgress {
        public TextView tvtitle;
        public TextView tvsubtitle;
        public ProgressBar pb;
        public TextView shpprogress;
        public TextView tvPlay;
        public ViewHolderInProgress(TextView tvtitle,
        		TextView tvsubtitle,
        		ProgressBar pb,
        		TextView shpprogress,
        		TextView tvPlay) {
        }
    }
	
	/**
	 * Holds the views of a complete row; fields are set after construction.
	 */
	class ViewHolderComplete {
        public TextView tvtitle;
        public TextView tvsubtitle;
        public ProgressBar pb;
        public TextView shpprogress;
        
        public ViewHolderComplete(TextView tvtitle,
        		TextView tvsubtitle,
        		ProgressBar pb,
        		TextView shpprogress) {
        }
    }
	
	class ViewHolderGen {
        public TextView tvtitle;
        public TextView tvsubtitle;
        public ProgressBar pb;
        public TextView shpprogress;
        public TextView tvPlay;
        public TextView tvmontounlock;
        public ViewHolderGen(TextView tvtitle, 
        		TextView tvsubtitle,
        		ProgressBar pb,
        		TextView shpprogress,
        		TextView tvPlay,
        		TextView tvmontounlock) {
        }
    }
}
