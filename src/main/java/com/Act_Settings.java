/*
 * Drives a settings screen whose rows open other screens, the store page, a share chooser, a
 * notification dialog, a progress reset and a statistics screen. Everything it persists lives in
 * the default SharedPreferences: a notification on/off flag, a notification hour and minute (18:00
 * when unset) and the game's progress, which the reset wipes apart from the isp flag. The
 * notification dialog keeps its views in fields so that TimePickHandler, invoked later by the time
 * picker, can update them. restartNotify turns the stored time into a single AlarmManager alarm
 * aimed at AlarmReceiver. onResume refreshes the money and total-shapes counters each time the
 * screen comes back to the foreground.
 */
package com;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;

import guess.the.shape.quiz.R;

import java.util.Calendar;

import tools.AlarmReceiver;

public class Act_Settings extends Activity
{
	/**
	 * These three views belong to the notification dialog, not the activity layout; they are
	 * reassigned each time the dialog opens, so TimePickHandler writes to the most recently opened
	 * dialog.
	 */
	private TextView tvtime = null;
	private Button changetime = null;
	private TextView tvsettime = null;
	/**
	 * Kept as a field so TimePickHandler can hide the picker once a time is set.
	 */
	private TimePickerDialog timePickDialog = null;
	/**
	 * Created once in onCreate and used only by TimePickHandler; the other handlers open their own
	 * local editors.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences sPrefs;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.act_settings);

		//get the shared prefs store
    	sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sPrefs.edit();
    	
        // The money area in the title bar opens the shop, the same destination as the shop row
        // below.
        ViewGroup vg = (ViewGroup) findViewById(R.id.rvMonnaie_title);
		vg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Act_Settings.this, Act_Shop.class);
				startActivity(i);
				
			}
		});
    	
    	TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
        tvTitle.setText(R.string.ScreenTitleSettings);
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
        
        //Shop
        TextView tvshop = (TextView) findViewById(R.id.tvMoreShop);
        tvshop.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
        ViewGroup shop = (ViewGroup) findViewById(R.id.rvMoreShop);
        shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Act_Settings.this, Act_Shop.class);
				startActivity(i);
				
			}
		});
        //Rating
        TextView tvrating = (TextView) findViewById(R.id.tvMoreRating);
        tvrating.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
        ViewGroup rating = (ViewGroup) findViewById(R.id.rvMoreRating);
        rating.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.MarketUrl)));
                startActivity(i);
				
			}
		});
        //Share
        TextView tvshare = (TextView) findViewById(R.id.tvMoreShare);
        tvshare.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
        ViewGroup share = (ViewGroup) findViewById(R.id.rvMoreShare);
        share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SEND with a text/plain type lets any app that accepts plain text appear
				// in the chooser; the subject extra is used only by apps that honour it.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.SubjectShareViaEmail));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.WebUrl));

				startActivity(Intent.createChooser(intent, getString(R.string.sharewindowtitle)));
				
			}
		});
        //More apps
        TextView tvmoreapps = (TextView) findViewById(R.id.tvMoreMoreApps);
        tvmoreapps.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
        ViewGroup moreapps = (ViewGroup) findViewById(R.id.rvMoreMoreApps);
        moreapps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.MarketUrlRedAppz)));
				startActivity(i);
				
			}
		});
        
        //Notification
        TextView tvnotification = (TextView) findViewById(R.id.tvnotification);
        tvnotification.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
        
        ViewGroup vgnotification = (ViewGroup) findViewById(R.id.rlnotification);
        vgnotification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //show the dialog
	    		final Dialog dialog = new Dialog(Act_Settings.this, R.style.BasicDialog);
	    		dialog.setContentView(R.layout.dialog_notification);
	    		dialog.setCancelable(true);  
	    		dialog.setCanceledOnTouchOutside(true);
	    		
	    		//set the dialog components
	    		tvtime = (TextView) dialog.findViewById(R.id.tvtime);
	    		changetime = (Button) dialog.findViewById(R.id.bchangetime);
	    		tvsettime = (TextView) dialog.findViewById(R.id.tvsettime);
	    		final Button btogglenotif = (Button) dialog.findViewById(R.id.btogglenotif);
	    		// The flag defaults to true, so on first use the dialog shows notifications as on.
	    		// When they are off, the time controls are hidden, so the time picker can only be
	    		// reached while notifications are on.
	    		if (sPrefs.getBoolean("notification", true)) {
		    		btogglenotif.setBackgroundResource(R.drawable.on);
	    		} else {
	    			btogglenotif.setBackgroundResource(R.drawable.off);
		    		tvtime.setVisibility(View.INVISIBLE);
		    		changetime.setVisibility(View.INVISIBLE);
		    		tvsettime.setVisibility(View.INVISIBLE);
		    	}
	    		btogglenotif.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				SharedPreferences.Editor editor = sPrefs.edit();
	    				// The stored flag, not the button's look, decides the direction, so each
	    				// tap flips the persisted value. commit writes synchronously, so the next
	    				// tap reads the new value.
	    				if (sPrefs.getBoolean("notification", true)) {
	    					editor.putBoolean("notification", false);
	    					editor.commit();
	    					btogglenotif.setBackgroundResource(R.drawable.off);
	    					tvtime.setVisibility(View.INVISIBLE);
	    		    		changetime.setVisibility(View.INVISIBLE);
	    		    		tvsettime.setVisibility(View.INVISIBLE);
	    		    		//remove the Alarm
	    		    		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    		    		// Built like the one in restartNotify (same receiver class, request
	    		    		// code 0), so AlarmManager.cancel matches and removes the alarm
	    		    		// scheduled there.
	    		    		Intent intent = new Intent(Act_Settings.this, AlarmReceiver.class);
	    		    		PendingIntent pendingIntent = PendingIntent.getBroadcast(Act_Settings.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    		    		am.cancel(pendingIntent);
	    		    		//show the toast
	    					Toast.makeText(getApplicationContext(), getString(R.string.notifdisabled) , Toast.LENGTH_SHORT).show();
				    		
	    				} else {
	    					// Turning notifications back on reschedules from the stored hour and
	    					// minute, which were kept while notifications were off.
	    					editor.putBoolean("notification", true);
	    					editor.commit();
	    					btogglenotif.setBackgroundResource(R.drawable.on);
	    					tvtime.setVisibility(View.VISIBLE);
	    		    		changetime.setVisibility(View.VISIBLE);
	    		    		tvsettime.setVisibility(View.VISIBLE);
	    		    		//set the new alarm
	    		    		restartNotify();
	    		    		//show the toast
	    					Toast.makeText(getApplicationContext(), getString(R.string.notifenabled) , Toast.LENGTH_SHORT).show();
				    		
	    				}
	    				
	    			}
	    		});
	    		//set the time in the textview
	    		String mymin = String.valueOf(sPrefs.getInt("notifmin", 0));
				// Pads single-digit minutes, so hour 18 and minute 5 display as 18:05. The hour is
				// not padded, so 9:30 keeps a single digit.
				if (sPrefs.getInt("notifmin", 0) >= 0 && sPrefs.getInt("notifmin", 0) <= 9) {
					mymin = "0" + String.valueOf(sPrefs.getInt("notifmin",0));
				}
				
				tvtime.setText(String.valueOf(sPrefs.getInt("notifhour",18)) + ":" + mymin);
	    		changetime.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
				    	// The last argument selects 24-hour mode. The picker starts at the stored
				    	// time, or at 18:00 when none is saved.
				    	timePickDialog = new TimePickerDialog(v.getContext(), new TimePickHandler(), 
				    									      sPrefs.getInt("notifhour",18), sPrefs.getInt("notifmin",0), true);
				    	timePickDialog.show();
					}
				});
	    		//set the buttons listeners
	    		Button bclose = (Button) dialog.findViewById(R.id.bclose);
	    		bclose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	    		dialog.show();
				
			}
		});
        
      //Reset
        TextView tvreset = (TextView) findViewById(R.id.tvMoreReset);
        tvreset.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
        ViewGroup reset = (ViewGroup) findViewById(R.id.rvMoreReset);
        reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the generic basic-dialog layout and fills in the title, body and confirm
				// label for the reset.
				Dialog dialog = new Dialog(Act_Settings.this, R.style.BasicDialog);
				dialog.setContentView(R.layout.dialog_basic);
				
				dialog.setCancelable(true);  
				dialog.setCanceledOnTouchOutside(true);
				
				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
				tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
				tvTitle.setText(getResources().getString(R.string.ResetTitle));
				
				TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
				tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
				tvSubTitle.setText(getResources().getString(R.string.ResetBody));
				
				Button confirm = (Button) dialog.findViewById(R.id.bdialog_ok);
				confirm.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
				confirm.setText(getResources().getString(R.string.ResetConfirm));
				
				confirm.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(Act_Settings.this);
				        SharedPreferences.Editor editor = sPrefs.edit();
				        // Read before clear(), because after that commit the flag would already be
				        // gone.
				        Boolean tmpisp = sPrefs.getBoolean("isp", false);
				        // Clearing also removes the notification flag and time, so they read back
				        // as their defaults (on, 18:00) afterwards.
				        editor.clear();
				        editor.commit();
				        
				        //keep the "isp" flag across the reset
				        if (tmpisp) {
				        	// Written back only when true, because with the default used here a
				        	// false flag and a missing one both read as false.
				        	editor.putBoolean("isp", tmpisp);
					        editor.commit();
				        }
				        
				        // findViewById here resolves to the activity, so the title-bar money and
				        // total-shapes counters are redrawn from the cleared store; the shape
				        // count then shows 0.
				        Hlp_Monnaie pese = new Hlp_Monnaie(Act_Settings.this);
				        TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
				        pese.afficheMonnaie(tvMonnaie);
				        
				        TextView tvTotalshapes = (TextView) findViewById(R.id.tvTitle_totalshapes);
				        tvTotalshapes.setText(String.valueOf(sPrefs.getInt("globalshpsfound", 0)));
				        
						dialog.dismiss();
						Toast.makeText(Act_Settings.this, "All your progress has been reset", Toast.LENGTH_LONG).show();
					}
				});
				
				Button close = (Button) dialog.findViewById(R.id.bDialogClose);
				close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
        
        
        TextView tvstats = (TextView) findViewById(R.id.tvMoreStats);
        tvstats.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
        ViewGroup stats = (ViewGroup) findViewById(R.id.rvMoreStats);
        stats.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Act_Settings.this, Act_Stats.class);
                startActivity(i);
				
			}
		});
		
	}
	
	/**
	 * Schedules one notification alarm at the stored time (default 18:00), replacing any earlier
	 * one. Called when notifications are switched back on and when a new time is picked.
	 */
	public void restartNotify(){
		// Refetches the store into the shared field rather than relying on the one set in
		// onCreate.
		sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Starts from the current moment, so the date is today. Only hour, minute and second are
		// overwritten, and the milliseconds stay as they were.
		final Calendar notifTime = Calendar.getInstance();
		notifTime.set(Calendar.HOUR_OF_DAY, sPrefs.getInt("notifhour",18));
		notifTime.set(Calendar.MINUTE, sPrefs.getInt("notifmin",0));
		notifTime.set(Calendar.SECOND, 0);
		
		AlarmManager am;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		// FLAG_CANCEL_CURRENT drops any existing matching PendingIntent, and the cancel call then
		// removes its alarm before the new one is set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
		
		// Example: at 19:30 with 18:00 stored, today's 18:00 is already past, so the alarm moves
		// to 18:00 tomorrow; at 10:00 it stays today.
		if (notifTime.getTimeInMillis() < System.currentTimeMillis()) {
		    //If the time already passed for today, add a day
			notifTime.add(Calendar.DATE, 1);
		}

		// RTC_WAKEUP uses wall-clock time and wakes the device; set schedules a single firing, not
		// a repeating alarm.
		am.set(AlarmManager.RTC_WAKEUP, notifTime.getTimeInMillis(), pendingIntent);
	
	}
	
	/**
	 * Runs on every return to this screen, so both title counters are reread from the store rather
	 * than kept from onCreate.
	 */
	@Override
	public void onResume(){
		//call the helper class to display money
		Hlp_Monnaie pese = new Hlp_Monnaie(this);
        TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
        pese.afficheMonnaie(tvMonnaie);
        
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        TextView tvTotalshapes = (TextView) findViewById(R.id.tvTitle_totalshapes);
        // A missing key shows 0, as it does right after a reset.
        tvTotalshapes.setText(String.valueOf(sPrefs.getInt("globalshpsfound", 0)));
        tvTotalshapes.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
        
        ViewGroup ts = (ViewGroup) tvTotalshapes.getParent();
        // The click target is the counter's parent, so the whole counter area opens the
        // explanation; the listener is replaced on each resume.
        ts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//show the dialog about the global shapes found
				SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(Act_Settings.this);
				Dialog dialog = new Dialog(Act_Settings.this, R.style.BasicDialog);
				dialog.setContentView(R.layout.dialog_basic);
				
				dialog.setCancelable(true);  
				dialog.setCanceledOnTouchOutside(true);
				
				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
				tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
				// Reads the count again at click time, so the title matches the store even if it
				// changed since onResume.
				tvTitle.setText(getResources().getString(R.string.TotalShapesTitle) + " " + String.valueOf(sPrefs.getInt("globalshpsfound", 0)));
				
				TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
				tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
				tvSubTitle.setText(getResources().getString(R.string.TotalShapesMessage));
				
				Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
				// The shared dialog layout has a confirm button; this informational dialog removes
				// it, so only the close button remains.
				ViewGroup vg = (ViewGroup) ok.getParent();
				vg.removeView(ok);
				
				Button close = (Button) dialog.findViewById(R.id.bDialogClose);
				close.setOnClickListener(new View.OnClickListener() {
					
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
        // Paired with reportActivityStop in onStop, so analytics records the span during which
        // this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
 
    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    /**
     * Saves the picked time, moves the alarm to it and updates the open notification dialog. It
     * writes through the editor field created in onCreate.
     */
    private class TimePickHandler implements TimePickerDialog.OnTimeSetListener {
		
		/**
		 * Called by the time picker with hourOfDay in 0–23 and minute in 0–59.
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			editor.putInt("notifhour", hourOfDay);
			editor.putInt("notifmin", minute);
	        // Committed before restartNotify, which reads the hour and minute back from the store;
	        // without the commit the alarm would still use the old time.
	        editor.commit();
	        // The time can only be changed while notifications are on, so the alarm moves to it.
	        restartNotify();
	        timePickDialog.hide();
	        
	        // Same padding as the dialog text, so hour 9 and minute 3 give 9:03.
	        String mymin = String.valueOf(minute);
			if (minute >= 0 && minute <= 9) {
				mymin = "0" + String.valueOf(minute);
			}
			
			tvtime.setText(String.valueOf(hourOfDay) + ":" + mymin);
			Toast.makeText(getApplicationContext(), getString(R.string.notifnewtimeset) + " " + String.valueOf(hourOfDay) + ":" + mymin , Toast.LENGTH_SHORT).show(); 
		}
    }
}
