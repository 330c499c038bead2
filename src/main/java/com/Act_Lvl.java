/*
 * Shows one level of the shape quiz as a grid of shapes and opens the guessing screen for
 * whichever shape is tapped. The level number and its shape count arrive as intent extras in
 * onCreate, which calls buildList to parse that level's JSON asset with Gson into alShapes, the
 * list behind the grid adapter. onResume then attaches that adapter to the grid and refreshes the
 * progress line, coin counter and total-shapes badge from SharedPreferences and Hlp_Monnaie, so it
 * relies on buildList having run first. onStart and onStop report visibility to Google Analytics.
 */
package com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import guess.the.shape.quiz.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Act_Lvl extends Activity {
	private int lvlid;
	private int shpamount;
	private int shptounlock;
	private GridView gridView;   
	private Adptr_Grid gridAdapter;  
	private JSONArray myJsonArray = null;
	private String sJson = "";
	private ArrayList<Child_Shape> alShapes = null;  
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.act_lvl);

        ViewGroup vg = (ViewGroup)findViewById(R.id.rvMonnaie_title);
        // The coin title area opens the shop screen.
        vg.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
	            Intent i = new Intent(Act_Lvl.this, Act_Shop.class);
	            startActivity(i);
            }
        });        
        
        Bundle extras = getIntent().getExtras();
        // Without extras, lvlid and shpamount stay 0, so the asset requested later is
        // shapes_lvl_0.txt.
        if (extras != null) {
        	lvlid = extras.getInt("lvlid");
        	shpamount = extras.getInt("shpamount");
        }
        
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
        tvTitle.setText("Level " + String.valueOf(lvlid));
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));         
        
        TextView tvLevel_intro = (TextView) findViewById(R.id.tvLevel_intro);
        tvLevel_intro.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf")); 
       
		buildList(lvlid);
    }       	        	

	public void setIntroText() {
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext()); 
		// Progress is stored per level, so level 2 reads the key foundshps_lvl_2, defaulting to 0
		// when nothing has been found yet.
		int currentshps = sPrefs.getInt("foundshps_lvl_" + lvlid, 0);
        TextView tvIntro = (TextView) findViewById(R.id.tvLevel_intro);
		// With 3 found out of 10 this shows "Shapes found: 3/10"; once the stored count reaches or
		// passes shpamount, or shpamount is 0, the completion message is shown instead.
		if (currentshps < shpamount) {
			tvIntro.setText("Shapes found: " + String.valueOf(currentshps) + "/" + String.valueOf(shpamount));
		} else {
			tvIntro.setText("Level complete, good job!");				
		}
	}
	
	/*
	 * Read a file from the assets into a string
	 */
	public static String fromJsonFileToString(String fileName, Context c) {
		try {
			InputStream is = c.getAssets().open(fileName);
			// The asset is read until its end, as one read call or available() may cover only part
			// of it; the bytes are decoded with the platform default charset.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString();
		} catch (IOException e) {
			// A missing or unreadable asset is rethrown unchecked, so it propagates out of
			// buildList and onCreate rather than leaving an empty grid.
			throw new RuntimeException(e);
		}
	}	
	
	public void buildList(int lvlid) {
		// Show the grid of shapes
        // Get the grid
        gridView = (GridView)findViewById(R.id.gridView);
        // Create a new ArrayList
        alShapes = new ArrayList<Child_Shape>();
        // Create the GridView adapter
        gridAdapter = new Adptr_Grid(this,R.layout.grid_child,alShapes);
        
    	// The asset name is built from the level number, e.g. level 3 reads shapes_lvl_3.txt.
    	String stmp = "shapes_lvl_" + String.valueOf(lvlid) + ".txt";
    	sJson = fromJsonFileToString(stmp, this);
    	try {
    		Type collectionType = new TypeToken<ArrayList<Child_Shape>>(){}.getType();
    		// The TypeToken keeps the generic element type, so Gson builds Child_Shape objects
    		// instead of untyped maps.
    		List<Child_Shape> list =  new Gson().fromJson(sJson, collectionType);
    		for (Child_Shape s : list) {
    			alShapes.add(s);
    		}            
            // Notify the adapter of the change
            gridAdapter.notifyDataSetChanged();
        }
        // This JSON was probably invalid...
        catch(Exception e) {
            // Malformed JSON, or a null parse result whose iteration throws, ends here; it is only
            // logged and the grid stays empty or partly filled.
            Log.d("Error: ", e.getMessage());
        }
        
        
        // Set on click listener
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// The clicked item's id, not its position, is used as the index into alShapes.
            	Child_Shape shp = alShapes.get((int) id);
                Intent i = new Intent(Act_Lvl.this, Act_Shape.class);
                i.putExtra("lvlid", shp.lvlid);
                i.putExtra("shpamount", shpamount);
                // shptounlock is forwarded as held by this activity; nothing in it assigns the
                // field.
                i.putExtra("shptounlock", shptounlock);
                i.putExtra("shpid", shp.shpid);
                i.putExtra("shpimgfile", shp.imgfile);
                i.putExtra("shpreward", shp.reward);
                i.putExtra("shpguessstring", shp.guessstring);
                i.putExtra("shpguessstring2", shp.guessstring2);
                startActivity(i);                
                
            }
        });  
	}
	
	

	@Override
	public void onResume() {
		// Set the text at the top for shapes found
		setIntroText();
		// Refresh the Monnaie counter
        Hlp_Monnaie pese = new Hlp_Monnaie(this);
        TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
        pese.afficheMonnaie(tvMonnaie);   
        
        // Refresh the list
        gridView.setAdapter(gridAdapter); 
        
        // Refresh the menu total of shapes found
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this); 
        TextView tvTotalshapes = (TextView) findViewById(R.id.tvTitle_totalshapes);
        // The badge shows the all-levels total, stored separately from the per-level counts.
        tvTotalshapes.setText(String.valueOf(sPrefs.getInt("globalshpsfound", 0)));
        tvTotalshapes.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf")); 
        ViewGroup ts = (ViewGroup) tvTotalshapes.getParent();
        // Make the shape icon also go to the dialog
        ts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The total is read again at click time, so the dialog matches the current stored
				// value rather than the one shown when the listener was set.
				SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(Act_Lvl.this); 
				final Dialog dialog = new Dialog(Act_Lvl.this,R.style.BasicDialog);
				dialog.setContentView(R.layout.dialog_basic);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true); 
				
				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
				tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf")); 
				tvTitle.setText(getResources().getString(R.string.TotalShapesTitle) + " " + String.valueOf(sPrefs.getInt("globalshpsfound", 0)));
				TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
				tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf")); 
				tvSubTitle.setText(getResources().getString(R.string.TotalShapesMessage));				

				Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
				ViewGroup vg = (ViewGroup) ok.getParent();
				// The shared dialog layout's OK button is removed, leaving close, a back press or
				// an outside touch as the ways to dismiss it.
				vg.removeView(ok);
				
				Button close = (Button) dialog.findViewById(R.id.bDialogClose);
				close.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();				
			}        	
        });
        
		super.onResume();
	}	
	
    @Override
    public void onStart() 
    {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    public void onStop() 
    {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }    	
}
