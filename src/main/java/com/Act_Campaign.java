/*
 * Shows the campaign screen, a list of levels read from a bundled JSON asset, and decides on each
 * tap whether a level opens or must first be unlocked with hints. onCreate builds the views and
 * parses the levels once. Each onResume refreshes the counters and the list, may offer the support
 * dialog, may show an interstitial and reschedules the daily reminder alarm. Default shared
 * preferences carry all state between screens, including shapes found, purchased levels, dialog
 * counters and the notification settings. The "isp" flag, read at every step, decides whether any
 * ad code runs and whether back presses go through the rating popup.
 */
package com;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import guess.the.shape.quiz.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tools.AlarmReceiver;
import tools.Analytics;
import tools.Interstitial;

public class Act_Campaign extends Activity {
	/**
	 * Shared with nextDialogIsMoreApps and notifStatus, which write through the single editor
	 * created in onCreate, so onCreate must run before either of them.
	 */
	SharedPreferences sPrefs;
	SharedPreferences.Editor editor;

	private String sJson = "";

	private ListView myListView;
	private Adptr_List listAdapter;
	/**
	 * Backing list owned by listAdapter: setList fills it in place, and later notifyDataSetChanged
	 * calls redraw from this same instance.
	 */
	private ArrayList<Child_Level> alLevels = null;

	private AdView mAdView;
	Analytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sPrefs.edit();
		// Cleared on every creation of this screen, before any ads are set up.
		editor.putBoolean("oktoshowhomeinter", false);
		editor.commit();
		analytics = new Analytics(Act_Campaign.this);
		analytics.init();

		displayContent();

		// With the flag unset, the interstitial is initialised here so that onResume, which runs
		// next and reads Interstitial.mInterstitialAd under the same condition, finds it ready;
		// mAdView is also assigned only on this path and is used later by onResume and onPause.
		if (!(sPrefs.getBoolean("isp", _AACheck.homeispdefault))) {
			Interstitial interstitial = new Interstitial();
			interstitial.initInter(getApplicationContext());
			setAdMobBanner();
		} else {
			hideBanner();
		}

	}

	private void displayContent() {
		setContentView(R.layout.act_campaign);

		ViewGroup vg = (ViewGroup) findViewById(R.id.rvMonnaie_title);
		vg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Act_Campaign.this, Act_Shop.class);
				startActivity(i);
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
		tvTitle.setText(R.string.ScreenTitleCampaign);
		tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));

		myListView = (ListView) findViewById(R.id.listView);

		LinearLayout spacertop = (LinearLayout) ((LayoutInflater) Act_Campaign.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_spacertop, null);
		// Header and footer are added as non-selectable spacers; because the header shifts every
		// row's position by one, the click handler in setList looks items up by id rather than by
		// position.
		myListView.addHeaderView(spacertop, null, false);
		LinearLayout spacerbottom = (LinearLayout) ((LayoutInflater) Act_Campaign.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_spacerbottom, null);
		myListView.addFooterView(spacerbottom, null, false);

		Button bsettings = (Button) findViewById(R.id.bsettings);
		bsettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Act_Campaign.this, Act_Settings.class);
				startActivity(i);
			}
		});

		Button bhintsstore = (Button) findViewById(R.id.bhintsstore);
		bhintsstore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Act_Campaign.this, Act_Shop.class);
				startActivity(i);
			}
		});
		// The support dialog is offered once per start, by resumeContent in the onResume that follows.

		sJson = fromJsonFileToString("levels.txt", Act_Campaign.this);
		// setList needs sJson filled first and creates listAdapter, which is why the adapter is
		// attached only after it returns.
		setList();
		myListView.setAdapter(listAdapter);
	}

	private void setAdMobBanner() {

		// AdMob Start //////////////////////////////////////////////////////
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("734A0FED4A063A15A72EE040B781E42F")
				.addTestDevice("AF49CE31B648AD061FF68B474A435A57").build();
		mAdView.loadAd(adRequest);
		RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.wrapp1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wrapper.getLayoutParams();
		// Anchors the content wrapper above the banner, so the list ends where the ad begins
		// instead of running underneath it.
		params.addRule(RelativeLayout.ABOVE, R.id.adView);
		wrapper.setLayoutParams(params);
		// AdMob End ///////////////////////////////////////////////////////
	}

	private void hideBanner() {
		mAdView = (AdView) findViewById(R.id.adView);
		// GONE rather than INVISIBLE, so the banner takes no layout space when ads are off.
		mAdView.setVisibility(View.GONE);
	}

	/**
	 * Parses sJson into Child_Level objects, adds them to alLevels and wires the row click
	 * handler. Any parse failure is only logged, which leaves the list empty but still clickable.
	 */
	public void setList() {

		alLevels = new ArrayList<Child_Level>();
		listAdapter = new Adptr_List(Act_Campaign.this, R.layout.list_child, alLevels);

		try {
			// An anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// Child_Level objects instead of plain maps.
			Type collectionType = new TypeToken<ArrayList<Child_Level>>() {
			}.getType();
			List<Child_Level> list = new Gson().fromJson(sJson, collectionType);
			for (Child_Level l : list) {
				alLevels.add(l);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.d("Error: ", e.getMessage());
		}

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(Act_Campaign.this);
				// The id passed here is the data index without the header row; for an
				// ArrayAdapter-based list the id equals that index, so it can be passed straight
				// to alLevels.get.
				final Child_Level l2 = alLevels.get((int) id);
				// A level is locked only when both tests hold: too few shapes found and no earlier
				// purchase. Example: shptounlock 20, 15 shapes found, bought_lvl_ not set, so the
				// unlock dialog opens; with 20 shapes found, or with the level already bought,
				// Act_Lvl starts directly.
				if ((sPrefs.getInt("globalshpsfound", 0) < l2.shptounlock) && (!sPrefs.getBoolean("bought_lvl_" + l2.lvlid, false))) {
					final Dialog dialog = new Dialog(Act_Campaign.this, R.style.BasicDialog);
					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();

					TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
					tvTitle.setTypeface(Typeface.createFromAsset(Act_Campaign.this.getAssets(), "fonts/BubblegumSans-Regular.otf"));
					tvTitle.setText(Act_Campaign.this.getResources().getString(R.string.NotEnoughShapesTitle));

					TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
					tvSubTitle.setTypeface(Typeface.createFromAsset(Act_Campaign.this.getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
					tvSubTitle.setText(Act_Campaign.this.getResources().getString(R.string.NotEnoughShapesMessage) + "\n" + l2.montounlock + " hints?");

					Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
					ok.setTypeface(Typeface.createFromAsset(Act_Campaign.this.getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
					ok.setText(Act_Campaign.this.getResources().getString(R.string.NotEnoughShapesButton));
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Hlp_Monnaie pese = new Hlp_Monnaie(Act_Campaign.this);
							// Balance check before spending. Example: cost 30 with a balance of 25
							// takes the else branch, which shows a toast and opens the shop while
							// this dialog stays open; with a balance of 40 the cost is withdrawn,
							// leaving 10.
							if (pese.getMonnaie() >= l2.montounlock) {
								SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(Act_Campaign.this);

								pese.retraitMonnaie(l2.montounlock);
								TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
								// Redraws the title-bar balance right away, since the screen stays
								// in front and onResume will not run to refresh it.
								pese.afficheMonnaie(tvMonnaie);

								SharedPreferences.Editor editor = sPrefs.edit();
								editor.putBoolean("bought_lvl_" + l2.lvlid, true);
								editor.commit();
								// The purchase flag is committed before the adapter refresh, so
								// the redraw happens after the new flag is stored.
								listAdapter.notifyDataSetChanged();

								dialog.dismiss();
							} else {
								Toast.makeText(Act_Campaign.this, R.string.need_more_hints, Toast.LENGTH_SHORT).show();
								Intent i = new Intent(Act_Campaign.this, Act_Shop.class);
								startActivity(i);
							}
						}
					});

					Button close = (Button) dialog.findViewById(R.id.bDialogClose);
					close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				} else {
					// Unlocked levels pass their shape counts and id as extras to the level
					// screen.
					Intent i = new Intent(Act_Campaign.this, Act_Lvl.class);
					i.putExtra("shpamount", l2.shpamount);
					i.putExtra("shptounlock", l2.shptounlock);
					i.putExtra("lvlid", l2.lvlid);
					startActivity(i);
				}
			}
		});

	}

	/**
	 * Offers the support dialog at most once per threshold, six times in all. The shown-count
	 * picks the threshold: counts 0 to 5 need 6, 12, 24, 36, 50 and 100 shapes. Once the count
	 * reaches 6, no branch matches again. Example: with 13 shapes and a count of 0, the dialog
	 * shows and the count becomes 1; on the next resume 13 is still at least 12, so it shows
	 * again.
	 */
	public void checkPleaseSupportUs() {

		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(Act_Campaign.this);
		int currentshapes = sPrefs.getInt("globalshpsfound", 0);// check shapes
																// score
		int currentsupportshowns = sPrefs.getInt("currentsupportsshown", 0);// check
																			// currentsupportshown

		// launch support screen if all the above is met or not
		if ((currentshapes >= 6 && currentsupportshowns == 0) || (currentshapes >= 12 && currentsupportshowns == 1)
				|| (currentshapes >= 24 && currentsupportshowns == 2) || (currentshapes >= 36 && currentsupportshowns == 3)
				|| (currentshapes >= 50 && currentsupportshowns == 4) || (currentshapes >= 100 && currentsupportshowns == 5)) {

			SharedPreferences.Editor editor = sPrefs.edit();
			// The count is raised before the dialog is built, so closing or cancelling it still
			// counts as shown.
			editor.putInt("currentsupportsshown", currentsupportshowns + 1);
			editor.commit();

			final Dialog dialog = new Dialog(Act_Campaign.this, R.style.BasicDialog);
			dialog.setContentView(R.layout.dialog_pleasesupport);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
			tvTitle.setTypeface(Typeface.createFromAsset(Act_Campaign.this.getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
			tvTitle.setText(Act_Campaign.this.getResources().getString(R.string.dialogPleaseSupportTitle));

			TextView tvMessage = (TextView) dialog.findViewById(R.id.tvsub);
			tvMessage.setTypeface(Typeface.createFromAsset(Act_Campaign.this.getAssets(), "fonts/BubblegumSans-Regular.otf"));
			tvMessage.setText(Act_Campaign.this.getResources().getString(R.string.dialogPleaseSupportMessage));

			Button bfb = (Button) dialog.findViewById(R.id.bfb);
			bfb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.WebUrl));
						// Pins the share intent to one app package; if that app is absent,
						// startActivity throws and the catch shows a toast and closes the dialog.
						sharingIntent.setPackage("com.facebook.katana");
						startActivity(sharingIntent);
					} catch (Exception e) {
						Toast.makeText(Act_Campaign.this, "Facebook app not found on your device", Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				}
			});

			Button btwitter = (Button) dialog.findViewById(R.id.btwitter);
			btwitter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Builds a web intent URL carrying the share text and the store link, and
					// opens it with whatever app handles ACTION_VIEW.
					String url = "https://twitter.com/intent/tweet?source=webclient&text=Currently playing a fun quiz game on Android " + getString(R.string.WebUrl);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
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
	}

	/**
	 * Reads the whole asset, read after read until its end, and decodes it with the platform
	 * default charset. Any IOException, including a missing file, is rethrown unchecked.
	 */
	public static String fromJsonFileToString(String fileName, Context c) {
		try {
			InputStream is = c.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies exactly n bytes per read, so a short final read adds no leftover bytes from
			// the previous fill of the buffer.
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// ///////////////////////////////////////////////
	// BackPressed & Critique
	// ///////////////////////////////////////////////
	@Override
	public void onBackPressed() {
		// With the flag set, back always works normally; otherwise nextDialogIsMoreApps decides,
		// and the rating popup takes the place of leaving the screen.
		if (!(sPrefs.getBoolean("isp", _AACheck.homeispdefault))) {
			if (nextDialogIsMoreApps()) {
				showPopUpRating();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Counts back presses in "nextdialog", which starts at 1 and is incremented on every call. It
	 * returns false when the count before incrementing is a multiple of 5. Example: stored 1
	 * returns true and stores 2, while stored 5 returns false and stores 6, so every fifth back
	 * press leaves without the popup.
	 */
	public Boolean nextDialogIsMoreApps() {
		int currentsum = sPrefs.getInt("nextdialog", 1);
		Boolean ret;
		int modulo = currentsum % 5;
		if (modulo == 0) {
			ret = false;
		} else {
			ret = true;
		}
		editor.putInt("nextdialog", currentsum + 1);
		editor.commit();
		return ret;
	}

	/**
	 * The popup replaces the normal back action: only the exit button finishes the activity, while
	 * cancelling or touching outside just dismisses it and leaves the screen open.
	 */
	private void showPopUpRating() {
		final Dialog dialog = new Dialog(Act_Campaign.this, R.style.RatingDialog);
		dialog.setContentView(R.layout.dialog_rating);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		ImageView ivrate = (ImageView) dialog.findViewById(R.id.rate5stars);
		ivrate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.MarketUrl)));
				startActivity(i);
			}
		});

		Button bdialograte = (Button) dialog.findViewById(R.id.bdialog_rate);
		bdialograte.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.MarketUrl)));
				startActivity(i);
			}
		});

		Button breport = (Button) dialog.findViewById(R.id.bdialog_report);
		breport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("smsto:");
				Intent i = new Intent(Intent.ACTION_SEND, uri);
				// Builds a send intent carrying a fixed recipient and a report subject, and lets
				// the system choose the app that handles it.
				i.setType("plain/text");
				String[] emails = { "contact@mail.example" };
				i.putExtra(Intent.EXTRA_EMAIL, emails);
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.DialogRateSubjectReport));
				startActivity(i);
			}
		});

		Button bexit = (Button) dialog.findViewById(R.id.bdialog_exit);
		bexit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Act_Campaign.this.finish();
			}
		});

		dialog.show();

	}

	/**
	 * Runs on every resume, so the support check, the balance and the shape total reflect changes
	 * made on other screens. The click listener is rebuilt each time and replaces the earlier one
	 * on the same view.
	 */
	private void resumeContent() {
		checkPleaseSupportUs();

		Hlp_Monnaie pese = new Hlp_Monnaie(Act_Campaign.this);
		TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
		pese.afficheMonnaie(tvMonnaie);

		TextView tvTotalshapes = (TextView) findViewById(R.id.tvTitle_totalshapes);
		tvTotalshapes.setText(String.valueOf(sPrefs.getInt("globalshpsfound", 0)));
		tvTotalshapes.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
		// The click target is the parent of the total, so the whole counter area opens the info
		// dialog.
		ViewGroup ts = (ViewGroup) tvTotalshapes.getParent();
		ts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(Act_Campaign.this);

				final Dialog dialog = new Dialog(Act_Campaign.this, R.style.BasicDialog);
				dialog.setContentView(R.layout.dialog_basic);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);

				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
				tvTitle.setTypeface(Typeface.createFromAsset(Act_Campaign.this.getAssets(), "fonts/BubblegumSans-Regular.otf"));
				tvTitle.setText(Act_Campaign.this.getResources().getString(R.string.TotalShapesTitle) + " " + String.valueOf(sPrefs.getInt("globalshpsfound", 0)));

				TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
				tvSubTitle.setTypeface(Typeface.createFromAsset(Act_Campaign.this.getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
				tvSubTitle.setText(Act_Campaign.this.getResources().getString(R.string.TotalShapesMessage));

				Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
				ViewGroup vg = (ViewGroup) ok.getParent();
				// The shared basic dialog layout has an OK button; it is removed here so this info
				// dialog keeps only its close button.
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

		// Redraws every row on each return to this screen.
		listAdapter.notifyDataSetChanged();
	}

	// ///////////////////////////////////////////
	// Methods about notification
	// ///////////////////////////////////////////
	public Boolean notifStatus() {
		// Returns whether reminders are on. When the "notification" preference is false it also
		// cancels any pending reminder alarm. Otherwise it writes true, so a missing preference
		// becomes stored as enabled the first time this runs.
		Boolean notificationStatus;
		if (sPrefs.getBoolean("notification", true) == false) {// user doesn't want
														// notification
			notificationStatus = false;
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(Act_Campaign.this, AlarmReceiver.class);
			// Same receiver, request code 0 and intent as restartNotify, so this PendingIntent
			// matches the alarm set there and cancel removes it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(Act_Campaign.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(pendingIntent);
		} else {// user wants notification/no written preferences => by default
				// true

			/*
			 * if there is no written pref, that means it's first start up =>
			 * set notification pref to default
			 */
			editor.putBoolean("notification", true);
			editor.commit();

			notificationStatus = true;
		}
		return notificationStatus;
	}

	/**
	 * Schedules one wake-up alarm at the stored hour and minute, 18:00 by default. The earlier
	 * alarm is cancelled first so that only one stays pending. Example: at 19:30 with an 18:00
	 * setting, today's time has passed and the alarm is set for 18:00 tomorrow; at 17:00 it fires
	 * today.
	 */
	private void restartNotify() {
		Calendar notifTime = Calendar.getInstance();
		notifTime.set(Calendar.HOUR_OF_DAY, sPrefs.getInt("notifhour", 18));
		notifTime.set(Calendar.MINUTE, sPrefs.getInt("notifmin", 0));
		notifTime.set(Calendar.SECOND, 0);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(Act_Campaign.this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Act_Campaign.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);

		if (notifTime.getTimeInMillis() < (System.currentTimeMillis())) {
			notifTime.add(Calendar.DATE, 1);
		}
		am.set(AlarmManager.RTC_WAKEUP, notifTime.getTimeInMillis(), pendingIntent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics sees when this screen starts and
		// stops being visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeContent();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		// Ad work is skipped when the flag is set; mAdView.resume here and mAdView.pause in
		// onPause rely on setAdMobBanner having assigned mAdView in onCreate under the same
		// condition.
		if (!(sPrefs.getBoolean("isp", _AACheck.homeispdefault))) {
			if (Interstitial.mInterstitialAd.isLoaded()) {
				// The interstitial is only passed on when it has finished loading;
				// checkLaunchInterstitial then decides whether to show it.
				Interstitial.checkLaunchInterstitial(Act_Campaign.this, 1);
			}
			mAdView.resume();
		}
		// The reminder is rescheduled on every resume while notifications are enabled; when they
		// are off, notifStatus has already cancelled it.
		if (notifStatus()) {
			restartNotify();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses banner loading while the screen is hidden, matching the resume call in onResume.
		if (!(sPrefs.getBoolean("isp", _AACheck.homeispdefault))) {
			mAdView.pause();
		}
	}
}
