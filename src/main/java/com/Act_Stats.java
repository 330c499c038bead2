/*
 * Builds a statistics screen from the default SharedPreferences and from the level list that Gson
 * parses out of the "levels.txt" asset. onCreate walks every level once and tallies total shapes,
 * the shapes still needed for the next threshold, unlocked, complete and bought levels, and
 * purchased hints. It finds these by building per-shape preference keys, then writes each total
 * into its TextView. The count of shapes not yet found is kept in a static field that other code
 * reads through getTotalShapesRemaining. onResume refreshes the coin display and the total-found
 * counter, and ties a dialog to that counter.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import guess.the.shape.quiz.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Act_Stats extends Activity {

	/**
	 * Static, so it is shared by every instance and stays after the activity is gone. It is
	 * written only at the end of onCreate and holds 0 until onCreate has run once.
	 */
	static int remainingshapes;
	int totalshapes;
	int totalshapesfound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_stats);

		// Shop
		ViewGroup vg = (ViewGroup) findViewById(R.id.rvMonnaie_title);
		vg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Act_Stats.this, Act_Shop.class);
				startActivity(intent);
			}
		});

		// Retrieve current total shapes found and hints
		SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Both counters default to 0 when the key has never been written.
		totalshapesfound = sPrefs.getInt("globalshpsfound", 0);
		int totaltriesagain = sPrefs.getInt("totaltriesagain", 0);
		int currenthints = new Hlp_Monnaie(this).getMonnaie();

		// Get levels json file
		String sJsonlvls = fromJsonFileToString("levels.txt", this);
		Type collectionTypelvls = new TypeToken<ArrayList<Child_Level>>() {
		}.getType();
		List<Child_Level> listlvls = new Gson().fromJson(sJsonlvls,
				collectionTypelvls);

		// Counters
		totalshapes = 0;
		int remainingshapesbeforeunlock = 0;
		int totallvls = listlvls.size();
		// Each level counts once, opened by its threshold or bought.
		int unlockedlvls = 0;
		int completelvls = 0;
		int lvlsbought = 0;
		int boughthintsall = 0;
		int boughthintsscrambled = 0;
		int boughthints1letter = 0;

		// Calculate all levels stuff
		Boolean stop = false;
		// The stop flag lets only the first level, in list order, whose threshold is above the
		// found count set the remaining value. With thresholds 0, 10 and 25 and 12 found, that
		// gives 25 - 12 = 13. If every threshold is reached, the value stays 0.
		for (Child_Level lvl : listlvls) {
			// Total shapes
			totalshapes = totalshapes + lvl.shpamount;

			// Remaining shapes to unlock next level
			if (lvl.shptounlock > totalshapesfound && stop == false) {
				remainingshapesbeforeunlock = lvl.shptounlock
						- totalshapesfound;
				stop = true;
			}

			// Unlocked levels
			if (lvl.shptounlock <= totalshapesfound
					|| sPrefs.getBoolean("bought_lvl_" + lvl.lvlid, false)) {
				unlockedlvls++;
			}

			// Complete levels
			int shpfound = 0;
			// Keys pad the shape index after the level id, using "000" for 1 to 9 and "00" from 10
			// on. For level 3, shape 7 reads "foundshp_30007" and shape 12 reads "foundshp_30012".
			for (int j = 1; j <= lvl.shpamount; j++) {
				// Level pic name counters depending on level length: ####X
				if (j <= 9) {
					if (sPrefs.getBoolean("foundshp_" + lvl.lvlid + "000" + j,
							false)) {
						shpfound++;
					}
				} else {
					if (sPrefs.getBoolean("foundshp_" + lvl.lvlid + "00" + j,
							false)) {
						shpfound++;
					}
				}
			}
			// A level counts as complete only when every shape key is true. A level with shpamount
			// 0 also counts, since 0 == 0.
			if (shpfound == lvl.shpamount) {
				completelvls++;
			}

			// Levels Bought
			if (sPrefs.getBoolean("bought_lvl_" + lvl.lvlid, false)) {
				lvlsbought++;
			}

			// Hints used
			for (int j = 1; j <= lvl.shpamount; j++) {
				if (j <= 9) {
					if (sPrefs.getBoolean("boughthint_all_" + lvl.lvlid + "000"
							+ j, false)) {
						boughthintsall++;
					}
					if (sPrefs.getBoolean("boughthint_scrambled_" + lvl.lvlid
							+ "000" + j, false)) {
						boughthintsscrambled++;
					}
					if (sPrefs.getInt("boughthint_letter_" + lvl.lvlid + "000"
							+ j, 0) > 0) {
						boughthints1letter = boughthints1letter
								+ sPrefs.getInt("boughthint_letter_"
										+ lvl.lvlid + "000" + j, 0);
					}

				} else {
					if (sPrefs.getBoolean("boughthint_all_" + lvl.lvlid + "00"
							+ j, false)) {
						boughthintsall++;
					}
					if (sPrefs.getBoolean("boughthint_scrambled_" + lvl.lvlid
							+ "00" + j, false)) {
						boughthintsscrambled++;
					}
					if (sPrefs.getInt("boughthint_letter_" + lvl.lvlid + "00"
							+ j, 0) > 0) {
						boughthints1letter = boughthints1letter
								+ sPrefs.getInt("boughthint_letter_"
										+ lvl.lvlid + "00" + j, 0);
					}

				}
			}

		}

		// ***** CONTENT *****

		// Top title
		TextView tvTitle = ((TextView) findViewById(R.id.tvTitle_title));
		tvTitle.setText(R.string.ScreenTitleStats);
		tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));

		// Shapes overview title
		TextView shapesTitle = (TextView) findViewById(R.id.tvStatsShapes);
		shapesTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		shapesTitle.setText(R.string.statsShapesTitle);

		// Shapes overview stats
		TextView statsShapesTotalGuessed = (TextView) findViewById(R.id.statsShapesTotalGuessed);
		statsShapesTotalGuessed.setTypeface(Typeface.createFromAsset(
				getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
		statsShapesTotalGuessed.setText(String.valueOf(totalshapesfound) + "/"
				+ totalshapes);

		// Current progress percentage
		TextView statsShapesCurrentProgress = (TextView) findViewById(R.id.statsShapesCurrentProgress);
		statsShapesCurrentProgress.setTypeface(Typeface.createFromAsset(
				getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
		// Integer division truncates the percentage: 37 found of 120 gives 3700 / 120 = 30%. A
		// level list whose shpamount values sum to 0 makes this division throw
		// ArithmeticException.
		statsShapesCurrentProgress.setText(String.valueOf((totalshapesfound * 100) / totalshapes)
				+ "%");
		
		// Total Tries Ever
		TextView statsShapesTriedAgain = (TextView) findViewById(R.id.statsShapesTriedAgain);
		statsShapesTriedAgain.setTypeface(Typeface.createFromAsset(
				getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
		statsShapesTriedAgain.setText(String.valueOf(totaltriesagain));
				

		// Remaining shapes to unlock next level
		TextView statsShapesRemainingToUnlock = (TextView) findViewById(R.id.statsShapesRemainingToUnlock);
		statsShapesRemainingToUnlock.setTypeface(Typeface.createFromAsset(
				getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
		statsShapesRemainingToUnlock.setText(String
				.valueOf(remainingshapesbeforeunlock));

		// Levels overview title
		TextView statsLevelsTitle = (TextView) findViewById(R.id.statsLevelsTitle);
		statsLevelsTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		statsLevelsTitle.setText(R.string.statsLevelsTitle);

		// Unlocked levels
		TextView statsLevelsUnlocked = (TextView) findViewById(R.id.statsLevelsUnlocked);
		statsLevelsUnlocked.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		statsLevelsUnlocked.setText(String.valueOf(unlockedlvls) + "/"
				+ totallvls);

		// Complete levels
		TextView statsLevelsComplete = (TextView) findViewById(R.id.statsLevelsComplete);
		statsLevelsComplete.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		statsLevelsComplete.setText(String.valueOf(completelvls));

		// Levels Bought
		TextView statsLevelsBought = (TextView) findViewById(R.id.statsLevelsBought);
		statsLevelsBought.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		statsLevelsBought.setText(String.valueOf(lvlsbought));

		// Hints overview title
		TextView statsHintsTitle = (TextView) findViewById(R.id.statsHintsTitle);
		statsHintsTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		statsHintsTitle.setText(R.string.statsHintsTitle);

		// Current hints
		TextView statsHintsCurrent = (TextView) findViewById(R.id.statsHintsCurrent);
		statsHintsCurrent.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		statsHintsCurrent.setText(String.valueOf(currenthints));

		// Hints used All letters
		TextView statsHintsUsedAllLetters = (TextView) findViewById(R.id.statsHintsUsedAllLetters);
		statsHintsUsedAllLetters.setTypeface(Typeface.createFromAsset(
				getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
		statsHintsUsedAllLetters.setText(String.valueOf(boughthintsall));

		// Hints used scrambled letters
		TextView statsHintsUsedScrambledLetters = (TextView) findViewById(R.id.statsHintsUsedScrambledLetters);
		statsHintsUsedScrambledLetters.setTypeface(Typeface.createFromAsset(
				getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
		statsHintsUsedScrambledLetters.setText(String
				.valueOf(boughthintsscrambled));

		// Hints used 1 letter
		TextView statsHintsUsed1Letter = (TextView) findViewById(R.id.statsHintsUsed1Letter);
		statsHintsUsed1Letter.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		statsHintsUsed1Letter.setText(String.valueOf(boughthints1letter));

		// Shared
		remainingshapes = totalshapes - totalshapesfound;

	}

	// Return the number of shapes left to guess
	public static int getTotalShapesRemaining() {
		// Returns whatever the most recent onCreate stored, or 0 if no stats screen has been
		// created yet in this process.
		return remainingshapes;
	}

	/**
	 * Reads the whole asset into memory in 4096-byte chunks, then decodes it with the platform
	 * default charset through toString. An IOException is rethrown unchecked, so callers need no
	 * try block, but a missing asset will crash the caller.
	 */
	public static String fromJsonFileToString(String fileName, Context context) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			is.close();

			return out.toString();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Only delegates to the framework.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Runs on every return to the screen, so the coin count and found total pick up changes made
	 * elsewhere, such as in the shop. The click listener is replaced each time rather than
	 * stacked.
	 */
	@Override
	public void onResume() {

		final SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Shop
		Hlp_Monnaie pese = new Hlp_Monnaie(this);
		final TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
		// The helper is handed the TextView and fills it with the current coin amount.
		pese.afficheMonnaie(tvMonnaie);

		// Total shapes found
		TextView tvTotalshapes = (TextView) findViewById(R.id.tvTitle_totalshapes);
		tvTotalshapes.setText(String.valueOf(sPrefs.getInt("globalshpsfound",
				0)));
		tvTotalshapes.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		// The listener goes on the parent container, so taps anywhere around the counter open the
		// dialog.
		ViewGroup ts = (ViewGroup) tvTotalshapes.getParent();
		ts.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Dialog totalshapes
				final Dialog dialog = new Dialog(Act_Stats.this,
						R.style.BasicDialog);
				dialog.setContentView(R.layout.dialog_basic);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);

				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
				tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
						"fonts/BubblegumSans-Regular.otf"));
				tvTitle.setText(getResources().getString(
						R.string.TotalShapesTitle)
						+ " "
						+ String.valueOf(sPrefs.getInt("globalshpsfound", 0)));

				TextView tvSubTitle = (TextView) dialog
						.findViewById(R.id.tvsubtitle);
				tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(),
						"fonts/BD_Cartoon_Shout.ttf"));
				tvSubTitle.setText(getResources().getString(
						R.string.TotalShapesMessage));

				Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
				ViewGroup vg = (ViewGroup) ok.getParent();
				// Removing the OK button from its parent leaves only the close button in this
				// dialog.
				vg.removeView(ok);

				Button close = (Button) dialog.findViewById(R.id.bDialogClose);
				close.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

			}
		});

		// Call super resume
		super.onResume();
	}

	/**
	 * Only delegates to the framework.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

}
