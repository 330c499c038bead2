/*
 * Builds letter tiles for a shape's name inside a given ViewGroup, one styled TextView per
 * uppercased character, and records bought hints in the default shared preferences. The show
 * methods differ in which letters they add: all in order, all shuffled, the letters before an
 * index, or those letters plus the one at the index. Each tile passes through setStyle before it
 * is added. The two setter methods only write a flag or an index; this class never reads them
 * back.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import guess.the.shape.quiz.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Hlp_Hint extends Activity{
	
	/**
	 * The context passed in, used to create views and to reach styles, resources, assets and
	 * preferences.
	 */
	private Context mContext;
	Hlp_Monnaie mon = new Hlp_Monnaie(this);
	
	int hintAll = 12;
	int hintScrambled = 8;
	int hint1letter = 3;
	
	public Hlp_Hint(Context context)
    {
        mContext = context;
    }

	/**
	 * Does nothing if parent already has children, so repeated calls do not duplicate the tiles;
	 * an empty name adds nothing.
	 */
	public void showAllLetters(ViewGroup parent, String name)
	{
		int nl = name.length();
		TextView[] tabtv = new TextView[nl];
		
		//grid empty:
		if(parent.getChildCount() == 0)
		{
			for ( int i = 0; i < nl; i++)
			{
				tabtv[i] = new TextView(mContext);
				tabtv[i].setText(String.valueOf(name.toUpperCase().charAt(i)));
				setStyle(tabtv[i]);
				parent.addView(tabtv[i]);
			}
		}

	}
	
	/**
	 * Unlike showAllLetters it does not check for existing children, so each call appends another
	 * full set. The shuffle can put the letters in any order, e.g. CAT as TCA.
	 */
	public void showScrambledLetters(ViewGroup parent, String name)
	{
		int nl = name.length();

		List <TextView> list = new ArrayList<TextView>(nl);
		
		for ( int i = 0; i < nl; i++)
		{
			TextView tv = new TextView(mContext);
			tv.setText(String.valueOf(name.toUpperCase().charAt(i)));
			list.add(tv);
		}
		Collections.shuffle(list);
		for ( int i = 0; i < nl; i++)
		{
			setStyle(list.get(i));
			parent.addView(list.get(i));
		}

	}
	
	/**
	 * For 'star' with index 2 on an empty grid, this adds S, T, then A. If parent already has
	 * children, only the letter at index is added. index must be below the name's length, or
	 * charAt throws.
	 */
	public void showNextLetter(ViewGroup parent, int shpid, int index, String name)
	{
		
		TextView[] tabtv = new TextView[index+1];
		
		//grid empty:, we have to show all the letters from (0 to index-1) THEN the [index] ONE
		if(index >=1 && parent.getChildCount() == 0)
		{
			for ( int i = 0; i < index; i++)
			{
				tabtv[i] = new TextView(mContext);
				tabtv[i].setText(String.valueOf(name.toUpperCase().charAt(i)));
				setStyle(tabtv[i]);
				parent.addView(tabtv[i]);
			}	
			
		}
		
		tabtv[index] = new TextView(mContext);
		tabtv[index].setText(String.valueOf(name.toUpperCase().charAt(index)));
		setStyle(tabtv[index]);
		parent.addView(tabtv[index]);
		

	}
	
	/**
	 * Adds the letters before index, e.g. C, I, R for 'circle' with index 3; index 0 adds nothing.
	 */
	public void showBoughtLetters(ViewGroup parent, int shpid, int index, String name)
	{
		//grid empty or not, we have to show all the letters from (0 to index-1)
		
		TextView[] tabtv = new TextView[index+1];
			
		for ( int i = 0; i < index; i++)
		{
			tabtv[i] = new TextView(mContext);
			tabtv[i].setText(String.valueOf(name.toUpperCase().charAt(i)));
			setStyle(tabtv[i]);
			parent.addView(tabtv[i]);
		}		
	
	}
	
	/**
	 * The text appearance is applied first because the color, size and typeface set after it
	 * override the style's values. It returns the same view so calls can be chained.
	 */
	public TextView setStyle(TextView tv)
	{
		tv.setTextAppearance(mContext, R.style.Letter);
		tv.setBackgroundResource(R.drawable.letter);
		tv.setTextColor(mContext.getResources().getColor(R.color.brown));
		tv.setTextSize(20);
		tv.setPadding(0, 3, 0, 0);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
		tv.setShadowLayer(3, 2, 2, mContext.getResources().getColor(R.color.white));
		return tv;
	}
	
	/**
	 * cat values 0, 1 and 2 set the all, scrambled and one-letter hint flags for the shape. Any
	 * other value writes no key, though commit still runs.
	 */
	public void setHintBought(int shpid, int cat)
	{
		
	    SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	    SharedPreferences.Editor editor = sPrefs.edit();
	    
		switch(cat)
		{
			case 0: editor.putBoolean("boughthint_all_"+shpid, true);
			break;
			case 1: editor.putBoolean("boughthint_scrambled_"+shpid, true);
			break;
			case 2: editor.putBoolean("boughthint_1letter_"+shpid, true);
			break;
		}
	    editor.commit();
		
	}
	
	/**
	 * Overwrites the shape's single stored index, so only the latest bought position is kept.
	 */
	public void setHintLetterBoughtAt(int shpid, int index)
	{
	    SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	    SharedPreferences.Editor editor = sPrefs.edit();
	    editor.putInt("boughthint_letter_"+shpid, index);
	    editor.commit();
		
	}

}
