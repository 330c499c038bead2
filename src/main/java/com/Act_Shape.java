/*
 * Runs one guess screen of a shape quiz. onCreate reads the shape's id, level, image name, reward
 * and accepted answers from the launching intent. If the shape is not yet found, it wires up the
 * text input, letter counter, skip and check buttons and three hint dialogs; if it is already
 * marked found in default SharedPreferences, it shows the result box at once. A correct check
 * calls setBravo, which records the find, may offer a newly unlocked level, adds coins through
 * Hlp_Monnaie and then calls inflateBravoBox. All progress is kept in default SharedPreferences
 * under keys such as foundshp_, foundshps_lvl_, globalshpsfound and the boughthint_ keys, and the
 * methods reread them rather than caching them. Shape and level lists come from JSON assets parsed
 * with Gson, and moving to another shape relaunches this same activity with new extras and
 * finishes the current one.
 */
package com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import guess.the.shape.quiz.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class Act_Shape extends Activity {
	/**
	 * Assigned once in onCreate; the network info taken from it there is the one every later
	 * hitswithnoads check tests, so a change of connection while this screen is open is not seen.
	 */
	ConnectivityManager connectivityManager;
	NetworkInfo                      activeNetworkInfo;
	/**
	 * Reassigned by many methods, but always to the default preferences, so every method reads and
	 * writes the same store.
	 */
	SharedPreferences                sPrefs;
	/**
	 * Shared editor used by setHitsWithNoAds; whichever method last assigned it, it comes from the
	 * default preferences.
	 */
	SharedPreferences.Editor         editor;
    /**
     * Threshold for the hitswithnoads counter: each counted exit adds one until the stored value
     * reaches 3, and the next counted exit resets it to 0, so the stored value cycles 0, 1, 2, 3,
     * 0.
     */
    public int                       showanadafter     = 3;

	static String appid = "YOUR_APP_ID";
	static String devid = "YOUR_DEV_ID";
	
	static final String              TAG               = "act_shape";

	/**
	 * Set to true by inflateBravoBox and read only by onBackPressed, so a back press counts toward
	 * hitswithnoads only after the result box has been shown.
	 */
	public Boolean                   currentlyshowingbravo = false;
	/**
	 * Holds the raw JSON text and is overwritten by each asset read in checkNewLevelUnlocked and
	 * buildRemainingShapesList.
	 */
	private String                   sJson;
	/**
	 * Created during field initialisation with this activity as its argument; the dialogs in
	 * setHints read the hint prices hintAll, hintScrambled and hint1letter from it.
	 */
	Hlp_Hint                         hint              = new Hlp_Hint(this);

	private int                      lvlid;
	private int                      shpamount;
	private int                      shptounlock;
	private int                      shpid;
	private String                   shpimgfile;
	private int                      shpreward;
	/**
	 * Accepted answers for the shape. The second one is optional and is ignored when it is null or
	 * empty.
	 */
	private String                   shpguessstring,
			                         shpguessstring2;
	/**
	 * Letters still to type, recomputed on every edit. It can go negative, but the counter label
	 * never shows less than 0.
	 */
	private int                      lettercount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shape);
		// The network state is sampled only here; the inflateBravoBox handlers and onBackPressed
		// test this same snapshot later.
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		ViewGroup mo = (ViewGroup) findViewById(R.id.rvMonnaie_title);
		// Tapping the coin area opens the shop; onResume refreshes the coin label when the player
		// returns.
		mo.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Act_Shape.this, Act_Shop.class);

				startActivity(i);
			}
		});
		// Without extras, every shape field keeps its default of 0 or null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			lvlid = extras.getInt("lvlid");
			shpamount = extras.getInt("shpamount");
			shpid = extras.getInt("shpid");
			shpimgfile = extras.getString("shpimgfile");
			shpreward = extras.getInt("shpreward");
			shpguessstring = extras.getString("shpguessstring");
			shpguessstring2 = extras.getString("shpguessstring2");
		}
		// Opening the shape clears its newshp_ flag at once, whether or not it is then solved.
		editor = sPrefs.edit();
		editor.putBoolean("newshp_" + shpid, false);
		editor.commit();

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
		tvTitle.setText(R.string.ScreenTitleGuess);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
		tvTitle.setTypeface(font);

		TextView tvHintsTitle = (TextView) findViewById(R.id.tvHint_titlewrapper);
		tvHintsTitle.setText(R.string.tvHint_titlewrapper);
		Typeface fonthints = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
		tvHintsTitle.setTypeface(fonthints);

		TextView bCheck_input = (TextView) findViewById(R.id.bCheck_input);
		bCheck_input.setText(R.string.bCheck_input);
		Typeface fontbcinput = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
		bCheck_input.setTypeface(fontbcinput);

		final TextView bSkip = (TextView) findViewById(R.id.bSkip);
		bSkip.setText(R.string.bSkip);
		Typeface fontskip = Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf");
		bSkip.setTypeface(fontskip);

		final TextView tvAnim = (TextView) findViewById(R.id.tvAnim_bravo);

		// The image is set in both branches, so a solved shape still shows its picture.
		setShapeImage();
		// Unsolved shape: wire up the answering widgets. The else branch handles a shape that is
		// already marked found.
		if (!sPrefs.getBoolean("foundshp_" + shpid, false)) {
			setHints();

			final TextView tvlettercount = (TextView) findViewById(R.id.letterCount);
			Typeface fontlettercount = Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf");
			tvlettercount.setTypeface(fontlettercount);
			// The counter starts at the full answer length, spaces included, e.g. 8 for
			// "triangle".
			lettercount = shpguessstring.length();
			tvlettercount.setText(String.valueOf(lettercount));

			final EditText input = (EditText) findViewById(R.id.etInput);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			Typeface font_etinput = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
			input.setTypeface(font_etinput);
			input.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					final TextView tvlettercount = (TextView) findViewById(R.id.letterCount);
					// Counts every typed character, spaces included. With "triangle" (8) and 5
					// typed, the label shows 3; with 10 typed the result is -2 and the else branch
					// shows 0.
					lettercount = shpguessstring.length() - s.length();
					if (lettercount >= 0) {
						tvlettercount.setText(String.valueOf(lettercount));
					} else {
						tvlettercount.setText("0");
					}

				}
			});

			// Focuses the input and requests the soft keyboard 400 ms later, through openKeyboard.
			openKeyboard(input, 400);

			bSkip.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Find a random shape which is not this one
					ArrayList<Child_Shape> al = buildRemainingShapesList(lvlid);
					// The list holds only this level's unfound shapes. The current shape is
					// unfound, so it is in the list and may be the one drawn.
					int nextid = getNextRandShapeId(al);
					Child_Shape shp;
					shp = al.get(nextid);

					// With two or more unfound shapes, it draws again until the id differs from
					// the current one; at least one other shape exists, so the loop ends. With
					// only the current shape left there is nothing to skip to, and the else branch
					// shows a dialog whose OK closes the screen and whose close button only
					// dismisses it.
					if (al.size() >= 2) {
						while (shp.shpid == shpid) {
							nextid = getNextRandShapeId(al);
							shp = al.get(nextid);
						}

						// Relaunches this activity for the chosen shape, carrying over the level
						// fields. finish() takes the current screen off the back stack, so
						// repeated skips do not pile up screens.
						Intent i = new Intent(Act_Shape.this, Act_Shape.class);
						i.putExtra("lvlid", lvlid);
						i.putExtra("shpamount", shpamount);
						i.putExtra("shptounlock", shptounlock);
						i.putExtra("shpid", shp.shpid);
						i.putExtra("shpimgfile", shp.imgfile);
						i.putExtra("shpreward", shp.reward);
						i.putExtra("shpguessstring", shp.guessstring);
						i.putExtra("shpguessstring2", shp.guessstring2);
						finish();
						startActivity(i);
					} else {
						// A dialog with a title and a message
						final Dialog dialog = new Dialog(Act_Shape.this, R.style.BasicDialog);
						dialog.setContentView(R.layout.dialog_basic);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
						Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf");
						tvTitle.setTypeface(font);
						tvTitle.setText(getResources().getString(R.string.dialogSkipNoMoreShapeTitle));
						TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
						Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
						tvSubTitle.setTypeface(font2);
						tvSubTitle.setText(getResources().getString(R.string.dialogSkipNoMoreShapeBody));
						Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
						Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
						ok.setTypeface(font3);
						ok.setText(getResources().getString(R.string.dialogSkipNoMoreShapeOk));
						ok.setOnClickListener(new Button.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
						Button close = (Button) dialog.findViewById(R.id.bDialogClose);
						close.setOnClickListener(new Button.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}

			});

			final Button bCheck = (Button) findViewById(R.id.bCheck_input);

			bCheck.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {

					final EditText input = (EditText) findViewById(R.id.etInput);

					// Normalises the guess: the input is lowercased and every space is removed,
					// e.g. "Right Triangle" becomes "righttriangle".
					String myinput = input.getEditableText().toString().toLowerCase();
					if (myinput.contains(" ")) {
						myinput = myinput.replace(" ", "");
					}
					// The stored answer also loses its spaces but is not lowercased, so the match
					// is case-sensitive on the answer side.
					String myshpguessstring = shpguessstring;
					if (myshpguessstring.contains(" ")) {
						myshpguessstring = myshpguessstring.replace(" ", "");
					}

					String myshpguessstring2 = shpguessstring2;
					if (myshpguessstring2 != null && myshpguessstring2.contains(" ") && myshpguessstring2.length() != 0) {
						myshpguessstring2 = myshpguessstring2.replace(" ", "");
					}

					Log.d(TAG, "myshpguessstring = " + myshpguessstring);

					// Uses contains, not equals: the guess passes when the normalised answer
					// appears anywhere inside it, so "bigtriangle" passes for "triangle". The
					// second answer is tried only when it is non-null and non-empty.
					if (myinput.contains(myshpguessstring) || (shpguessstring2 != null && shpguessstring2.length() != 0 && myinput.contains(myshpguessstring2))) {
						// Success path: play the bravo animation with a random phrase, hide the
						// keyboard, then let setBravo record the find and build the result box.
						Animation animation = AnimationUtils.loadAnimation(Act_Shape.this, R.anim.bravo);
						tvAnim.setText(getRandomBravo());
						Typeface fontanim = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
						tvAnim.setTypeface(fontanim);
						tvAnim.startAnimation(animation);
						// The delay is 0, but the hide still runs in a later message, after the
						// input has been removed below; closeKeyboard takes the token before that
						// happens.
						closeKeyboard(input, 0);
						setBravo();

						// The input, check button, counter and skip button share this parent.
						// Removing them leaves no way to answer again, and the hint row is hidden
						// but stays in the layout.
						ViewGroup vg = (ViewGroup) input.getParent();
						vg.removeView(input);
						vg.removeView(bCheck);
						final TextView tvlettercount = (TextView) findViewById(R.id.letterCount);
						vg.removeView(tvlettercount);
						final TextView bSkip = (TextView) findViewById(R.id.bSkip);
						vg.removeView(bSkip);
						RelativeLayout hints_wrapper = (RelativeLayout) findViewById(R.id.hints_wrapper);
						hints_wrapper.setVisibility(View.INVISIBLE);
					} else {
						// Wrong guess: setTryAgain gives the feedback and updates the
						// totaltriesagain counter.
						setTryAgain();
					}

				}
			});
		} else {
			// Already solved: show the result box straight away and remove the same answering
			// widgets that a correct check removes.
			inflateBravoBox();
			final EditText input = (EditText) findViewById(R.id.etInput);
			ViewGroup vg = (ViewGroup) input.getParent();
			vg.removeView(input);
			final Button bCheck = (Button) findViewById(R.id.bCheck_input);
			vg.removeView(bCheck);
			final TextView tvlettercount = (TextView) findViewById(R.id.letterCount);
			vg.removeView(tvlettercount);
			vg.removeView(bSkip);
			RelativeLayout hints_wrapper = (RelativeLayout) findViewById(R.id.hints_wrapper);
			hints_wrapper.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads levels.txt, parses it with Gson into Child_Level objects and returns the first level
	 * whose shptounlock equals the current globalshpsfound and whose bought_lvl_ flag is false, or
	 * null if none does. The test is equality, so a level is reported only on the find that brings
	 * the count to its threshold: with shptounlock 10, only the tenth find returns it, and the
	 * eleventh does not.
	 */
	public Child_Level checkNewLevelUnlocked() {
		sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Child_Level unlockedLevel = null;

		sJson = Act_Shape.fromJsonFileToString("levels.txt", this);

		Type collectionType = new TypeToken<ArrayList<Child_Level>>() {
		}.getType();

		List<Child_Level> list = new Gson().fromJson(sJson, collectionType);
		Iterator<Child_Level> iterator = list.iterator();

		while (iterator.hasNext()) {
			Child_Level level = iterator.next();
			if (sPrefs.getInt("globalshpsfound", 0) == level.shptounlock && sPrefs.getBoolean("bought_lvl_" + level.lvlid, false) == false) {
				unlockedLevel = level;
				return level;
			}
		}
		return unlockedLevel;
	}

	/**
	 * Handles a correct answer: record it, refresh the total label, offer any newly unlocked
	 * level, add coins and finally show the result box. recordShapeFound must run first, because
	 * the unlock check and the result box both read the counters it increments.
	 */
	public void setBravo() {
		recordShapeFound(shpid, lvlid);

		sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		TextView tvTotalshapes = (TextView) findViewById(R.id.tvTitle_totalshapes);
		// Shows the global count that recordShapeFound has just incremented.
		tvTotalshapes.setText(String.valueOf(sPrefs.getInt("globalshpsfound", 0)));

		// Display an unlocked level when globalshpsfound attains shptounlock
		// But first check if the level is not bought
		final Child_Level unlockedLevel = checkNewLevelUnlocked();
		// The unlock dialog opens on top of this screen; the result box below is built whether or
		// not the dialog appears.
		if (unlockedLevel != null) {
			final Dialog dialog = new Dialog(this, R.style.BasicDialog);
			dialog.setContentView(R.layout.dialog_unlockedlvl);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf");
			tvTitle.setTypeface(font);
			tvTitle.setText(getResources().getString(R.string.lvlunlockedtitle));
			TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
			Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
			tvSubTitle.setTypeface(font2);
			tvSubTitle.setText(getResources().getString(R.string.lvlunlockedbody) + " " + unlockedLevel.title);
			Button gotonewlvl = (Button) dialog.findViewById(R.id.bdialog_gotonewlvl);
			Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
			gotonewlvl.setTypeface(font3);
			gotonewlvl.setText(getResources().getString(R.string.lvlunlockedgoto) + " " + unlockedLevel.lvlid);
			gotonewlvl.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Goes to the unlocked level's screen with that level's counts and closes this
					// one. The continue button only dismisses the dialog and leaves this screen as
					// it is.
					Intent i = new Intent(Act_Shape.this, Act_Lvl.class);
					i.putExtra("shpamount", unlockedLevel.shpamount);
					i.putExtra("shptounlock", unlockedLevel.shptounlock);
					i.putExtra("lvlid", unlockedLevel.lvlid);

					startActivity(i);
					finish();

				}
			});
			Button bdialog_continuelvl = (Button) dialog.findViewById(R.id.bdialog_continuelvl);
			Typeface font4 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
			bdialog_continuelvl.setTypeface(font4);
			bdialog_continuelvl.setText(getResources().getString(R.string.lvlunlockedcontinue) + " " + lvlid);
			bdialog_continuelvl.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button close = (Button) dialog.findViewById(R.id.bDialogClose);
			close.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		// Add coins according to the difficulty of the shape. A simple mathematical weighing
		int rwrd = Math.round((shpreward * 4) / 100) + 1;
		Hlp_Monnaie pese = new Hlp_Monnaie(this);
		pese.ajoutMonnaie(rwrd);
		// The floating "+ n" label animates the amount just added, and then the coin label is
		// refreshed through afficheMonnaie.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.floatinghints);
		TextView floathints = (TextView) findViewById(R.id.floating_hints);
		floathints.setText("+ " + String.valueOf(rwrd));
		Typeface fontfloathints = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
		floathints.setTypeface(fontfloathints);
		floathints.startAnimation(animation);

		TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
		pese.afficheMonnaie(tvMonnaie);

		// Called last, so the result box reads foundshps_lvl_ after recordShapeFound has
		// incremented it.
		inflateBravoBox();

	}

	/**
	 * Inflates the result layout into rvBox_result and fills it with the answer, a level progress
	 * bar and a button. The button offers the next shape while shapes remain, or the level list
	 * when the level is complete. setBravo calls it after a correct guess, and onCreate calls it
	 * for a shape that is already solved.
	 */
	public void inflateBravoBox() {
		// Marks the result as shown, so onBackPressed counts the exit.
		currentlyshowingbravo = true;
		
		if (!sPrefs.getBoolean("isp", false) && activeNetworkInfo != null)
		{
	    	
		}

	
		LayoutInflater inflater = (LayoutInflater) Act_Shape.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup parent = (ViewGroup) findViewById(R.id.rvBox_result);
		
		// Inflating with a parent attaches the result views to it, so the later findViewById calls
		// can reach them.
		inflater.inflate(R.layout.inflt_box_result, parent);
		sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Per-level count of shapes found; the bar and the remaining count below both come from
		// it.
		int currentlvlshpsfound = sPrefs.getInt("foundshps_lvl_" + lvlid, 0);

		TextView titleresult = (TextView) findViewById(R.id.tvResult_shapename);
		titleresult.setText("\"" + shpguessstring + "\"");
		Typeface ftitleresult = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
		titleresult.setTypeface(ftitleresult);

		ProgressBar pbLevel = (ProgressBar) parent.findViewById(R.id.pbResult_level);
		pbLevel.setMax(100);
		// The percentage uses integer division: 7 of 20 gives 700 / 20 = 35, and 3 of 7 gives 300
		// / 7 = 42.
		pbLevel.setProgress(Math.round((currentlvlshpsfound * 100) / shpamount));

		final TextView tvProgress = (TextView) findViewById(R.id.tvResult_pbtext);
		Typeface t2 = Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf");
		tvProgress.setTypeface(t2);

		Button bClose_shape = (Button) parent.findViewById(R.id.bClose_shape);
		Typeface t3 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
		bClose_shape.setTypeface(t3);
		// Closes the screen, then counts this exit in hitswithnoads when the isp flag is false and
		// a network was present at onCreate.
		bClose_shape.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
				sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// finish() only schedules the close, so this update still runs in the same click.
				if (!sPrefs.getBoolean("isp", false) && activeNetworkInfo != null) {
					
					if (getHitsWithNoAds() >= showanadafter) {
						setHitsWithNoAds(0);
					} else {
						setHitsWithNoAds(getHitsWithNoAds() + 1);
					}
				}

			}
		});

		// Fewer finds than the level's shape count means shapes remain; otherwise the level is
		// complete.
		if (currentlvlshpsfound < shpamount) {

			// For example, 20 shapes with 7 found shows "13 shape(s) left!".
			tvProgress.setText(String.valueOf(shpamount - currentlvlshpsfound) + " shape(s) left!");
			Button bNext = (Button) parent.findViewById(R.id.bNext);
			Typeface t4 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
			bNext.setTypeface(t4);
			bNext.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Find a random shape which is not this one
					ArrayList<Child_Shape> al = buildRemainingShapesList(lvlid);
					// The current shape has already been recorded as found, so the list leaves it
					// out and no re-draw loop like the skip handler's is needed.
					int nextid = getNextRandShapeId(al);
					Child_Shape shp = al.get(nextid);
					Intent i = new Intent(Act_Shape.this, Act_Shape.class);

					i.putExtra("lvlid", lvlid);
					i.putExtra("shpamount", shpamount);
					i.putExtra("shptounlock", shptounlock);
					i.putExtra("shpid", shp.shpid);
					i.putExtra("shpimgfile", shp.imgfile);
					i.putExtra("shpreward", shp.reward);
					i.putExtra("shpguessstring", shp.guessstring);
					i.putExtra("shpguessstring2", shp.guessstring2);

					finish();
					startActivity(i);
					
					// Same hitswithnoads step as the close button; it runs after finish() and
					// startActivity, which only schedule their work.
					if (!sPrefs.getBoolean("isp", false) && activeNetworkInfo != null) {
						if (getHitsWithNoAds() >= showanadafter) {
							setHitsWithNoAds(0);
							
						} else {
							setHitsWithNoAds(getHitsWithNoAds() + 1);
						}
					}

				}
			});

		} else {
			// Level complete: the button is relabelled and leads to Act_Campaign instead of
			// another shape.
			tvProgress.setText("Level " + lvlid + " complete, you killed it!");
			Button bNext = (Button) parent.findViewById(R.id.bNext);
			Typeface t4 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
			bNext.setTypeface(t4);
			bNext.setText("Levels");
			bNext.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Act_Shape.this, Act_Campaign.class);

					finish();
					startActivity(i);
					

					if (!sPrefs.getBoolean("isp", false) && activeNetworkInfo != null) {
						if (getHitsWithNoAds() >= showanadafter) {
							setHitsWithNoAds(0);
						} else {
							setHitsWithNoAds(getHitsWithNoAds() + 1);
						}
					}

				}
			});
		}

	}

	
	/**
	 * Writes through the shared editor field and commits synchronously, so the next
	 * getHitsWithNoAds sees the new value.
	 */
	public void setHitsWithNoAds(int hits) {
		editor.putInt("hitswithnoads", hits);
		editor.commit();

	}

	/**
	 * Reads hitswithnoads, which is 0 when it was never set.
	 */
	public int getHitsWithNoAds() {
		return sPrefs.getInt("hitswithnoads", 0);
	}

	
	
	/**
	 * Gives feedback for a wrong guess and increments totaltriesagain. The value read before the
	 * increment picks the form: at 1, 4, 8 or 20 (the 2nd, 5th, 9th and 21st wrong guess ever,
	 * counting from 0) a help dialog appears; every other time a short toast shows and the shape
	 * wrapper plays the wronganswer animation.
	 */
	public void setTryAgain() {
		sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		int triesagain = sPrefs.getInt("totaltriesagain", 0);
		if (triesagain == 1 || triesagain == 4 || triesagain == 8 || triesagain == 20) {
			// A dialog with a title and a message
			final Dialog dialog = new Dialog(this, R.style.BasicDialog);
			dialog.setContentView(R.layout.dialog_basic);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf");
			tvTitle.setTypeface(font);
			tvTitle.setText(getResources().getString(R.string.helptryagainTitle));
			TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
			Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
			tvSubTitle.setTypeface(font2);
			tvSubTitle.setText(getResources().getString(R.string.helptryagainBody));
			Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
			// The help dialog has no OK button. The shake animation plays only when the close
			// button dismisses it; a back press or a touch outside dismisses it without the
			// animation.
			ViewGroup vg = (ViewGroup) ok.getParent();
			vg.removeView(ok);
			Button close = (Button) dialog.findViewById(R.id.bDialogClose);

			close.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					Animation animation = AnimationUtils.loadAnimation(Act_Shape.this, R.anim.wronganswer);
					RelativeLayout shape_wrapper = (RelativeLayout) findViewById(R.id.shape_wrapper);

					shape_wrapper.startAnimation(animation);
				}

			});

			dialog.show();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.try_again, Toast.LENGTH_SHORT);
			// Places the toast at the top, shifted 105 px left of centre and 100 px down.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, -105, 100);
			toast.show();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.wronganswer);
			RelativeLayout shape_wrapper = (RelativeLayout) findViewById(R.id.shape_wrapper);
			shape_wrapper.startAnimation(animation);
		}

		// The increment runs after either branch, once the old value has been used to choose the
		// feedback.
		editor = sPrefs.edit();
		editor.putInt("totaltriesagain", triesagain + 1);
		editor.commit();

	}

	/**
	 * Finds a drawable named "s_" plus shpimgfile at run time and sets it as the image background,
	 * so image resources must follow that naming. Tapping the image opens a dialog with the same
	 * picture. Its OK button dismisses the dialog and, while the shape is still unfound, sets up
	 * the input again and reopens the keyboard after 200 ms.
	 */
	public void setShapeImage(){
		ImageView ivShape_pic = (ImageView) findViewById(R.id.ivShape);
		// getIdentifier returns 0 when no drawable has that name.
		final int imgfileid = getResources().getIdentifier("s_" + shpimgfile, "drawable", getPackageName());
		ivShape_pic.setBackgroundResource(imgfileid);
		ivShape_pic.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(Act_Shape.this, R.style.BasicDialog);
				dialog.setContentView(R.layout.dialog_cheerbigpic);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				ImageView ivCheer = (ImageView) dialog.findViewById(R.id.ivCheer);
				ivCheer.setBackgroundResource(imgfileid);

				// if button is clicked, close the custom dialog
				Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
				ok.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
				ok.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						// The found flag is reread, because the shape may have been solved since
						// the image listener was set.
						if (!sPrefs.getBoolean("foundshp_" + shpid, false)) {

							final EditText input = (EditText) findViewById(R.id.etInput);

							input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
							Typeface font_etinput = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
							input.setTypeface(font_etinput);

							openKeyboard(input, 200);

						}
					}

				});

				dialog.show();
			}

		});

	}
	
	/**
	 * Loads shapes_lvl_<lvlid>.txt from assets, parses it into Child_Shape objects and keeps, in
	 * file order, those whose foundshp_ flag is false. A parsing failure is logged and the list
	 * built so far is returned. A missing file instead throws from fromJsonFileToString, which is
	 * called before the try.
	 */
	public ArrayList<Child_Shape> buildRemainingShapesList(int lvlid) {
		sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		ArrayList<Child_Shape> alShapes = new ArrayList<Child_Shape>();
		String stmp = "shapes_lvl_" + String.valueOf(lvlid) + ".txt";
		sJson = Act_Shape.fromJsonFileToString(stmp, Act_Shape.this);

		try {

			Type collectionType = new TypeToken<ArrayList<Child_Shape>>() {
			}.getType();

			List<Child_Shape> list = new Gson().fromJson(sJson, collectionType);

			for (Child_Shape s : list) {

				if (!sPrefs.getBoolean("foundshp_" + s.shpid, false)) {
					alShapes.add(s);
				}
			}
		} catch (Exception e) {

			Log.d("Error: ", e.getMessage());
		}

		return alShapes;
	}

	/**
	 * Marks the shape found and increments the per-level and global counters in one commit. It
	 * does not check whether the shape was already found, so it must run once per shape; it is
	 * reached only through setBravo from the check handler, which exists only for an unsolved
	 * shape and is removed on success.
	 */
	public void recordShapeFound(int shpid, int lvlid) {
		sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = sPrefs.edit();
		editor.putBoolean("foundshp_" + shpid, true);
		editor.putInt("foundshps_lvl_" + lvlid, sPrefs.getInt("foundshps_lvl_" + lvlid, 0) + 1);
		editor.putInt("globalshpsfound", sPrefs.getInt("globalshpsfound", 0) + 1);
		editor.commit();
	}

	/**
	 * Returns a uniformly random index into the list, or -1 when the list is empty. Every caller
	 * passes the result straight to get, so callers need a non-empty list.
	 */
	public int getNextRandShapeId(ArrayList<Child_Shape> al) {
		int indexOfNextId = -1;
		int size = al.size();
		if (size > 0) {
			Random r = new Random();
			Log.i("shape", "size: " + String.valueOf(size));
			indexOfNextId = Math.round(r.nextInt(size));
			Log.i("shape", "indexOfNextId: " + String.valueOf(indexOfNextId));
		}
		return indexOfNextId;
	}

	/**
	 * Chooses a congratulation phrase by switching on a random index. nextInt(16) gives 0 to 15
	 * with equal chance, and cases 0 and 8 hold the same phrase, so that phrase comes up twice as
	 * often as the others.
	 */
	public String getRandomBravo() {
		Random randNext = new Random();
		int index = Math.round(randNext.nextInt(16));
		String bravo = "";
		switch (index) {
			case 0:

				bravo = "You got it!";

				break;
			case 1:
				bravo = "Awesome!";

				break;

			case 2:
				bravo = "So clever!";

				break;
			case 3:
				bravo = "Perfect!";

				break;
			case 4:
				bravo = "Nailed!";

				break;
			case 5:
				bravo = "Great!";

				break;
			case 6:
				bravo = "Excellent!";

				break;
			case 7:
				bravo = "Well done!";

				break;
			case 8:
				bravo = "You got it!";

				break;
			case 9:
				bravo = "Groovy!";

				break;
			case 10:
				bravo = "Ace!";

				break;
			case 11:
				bravo = "Yes!";

				break;
			case 12:
				bravo = "Good job!";

				break;
			case 13:
				bravo = "Nice!";

				break;
			case 14:
				bravo = "Brilliant!";

				break;
			case 15:
				bravo = "Superb!";

				break;
			case 16:
				bravo = "You rock!";

				break;

			default:
				bravo = "Awesome!";

				break;
		}

		return bravo;

	}

	/**
	 * Focuses the field at once and posts the show-keyboard request to the field's queue after
	 * delay milliseconds; callers pass 200 to 400 ms. The request runs later on the UI thread.
	 */
	public void openKeyboard(final EditText input, int delay) {
		input.requestFocus();
		input.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(input, 0);
			}
		}, delay);

	}

	/**
	 * Same pattern as openKeyboard, but hides the keyboard and uses the window token read when it
	 * is called.
	 */
	public void closeKeyboard(final EditText input, int delay) {
		input.requestFocus();
		// Taken now: a caller may remove the input from the layout before the hide runs.
		final IBinder windowToken = input.getWindowToken();
		input.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(windowToken, 0);
			}
		}, delay);

	}

	/**
	 * Reads a whole asset into a String in 4096-byte chunks. ByteArrayOutputStream.toString()
	 * decodes the bytes with the platform default charset. An IOException, such as one for a
	 * missing asset, is rethrown as an unchecked RuntimeException.
	 */
	public static String fromJsonFileToString(final String fileName, final Context c) {
		try {
			final InputStream stream = c.getAssets().open(fileName);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			stream.close();

			return out.toString();
		} catch (final IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Wires the three hint icons, and each opens a dialog_hint dialog. Reveal-all and scrambled
	 * are one-time purchases per shape, tracked by the boughthint_all_ and boughthint_scrambled_
	 * flags, while the single-letter hint is bought again and again and tracked by a
	 * boughthint_letter_ count. A purchase compares getMonnaie with the hint price, takes the
	 * price with retraitMonnaie, refreshes the coin label and records the purchase through hint;
	 * with too little, a toast appears and the shop opens.
	 */
	public void setHints() {
		ImageView ivHintAll = (ImageView) findViewById(R.id.ivHint_revealall);
		ivHintAll.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(Act_Shape.this, R.style.DialogHint);
				dialog.setContentView(R.layout.dialog_hint);

				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvHintLetters_title);
				tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
				tvTitle.setText(R.string.tvHint_titledialogall);

				sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// Not yet bought: the body button offers the purchase at hint.hintAll. Once
				// bought, the else branch shows the letters without charging again.
				if (!sPrefs.getBoolean("boughthint_all_" + shpid, false)) {
					final Button body = (Button) dialog.findViewById(R.id.bHintLetters_body);
					body.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
					body.setText(getResources().getString(R.string.tvHint_bodydialogall) + " " + String.valueOf(hint.hintAll) + " Hint(s) ?");
					body.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View v) {
							Hlp_Monnaie mon = new Hlp_Monnaie(Act_Shape.this);
							if (mon.getMonnaie() >= hint.hintAll) {

								// The offer button and sub-text are removed first, so the same
								// dialog cannot charge twice; then the letters are shown in
								// rvHintLetters_letters.
								ViewGroup vg = (ViewGroup) body.getParent();
								vg.removeView(body);
								TextView subbody = (TextView) dialog.findViewById(R.id.tvHintLetters_subbody);
								vg.removeView(subbody);

								mon.retraitMonnaie(hint.hintAll);
								TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
								mon.afficheMonnaie(tvMonnaie);

								// Type 0 stands for reveal-all here; the scrambled dialog passes
								// 1.
								hint.setHintBought(shpid, 0);
								ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.rvHintLetters_letters);
								hint.showAllLetters(parent, shpguessstring);

							} else {

								Toast.makeText(Act_Shape.this, R.string.need_more_hints, Toast.LENGTH_SHORT).show();
								Intent i = new Intent(Act_Shape.this, Act_Shop.class);
								startActivity(i);
							}
						}

					});
				} else {
					Button body = (Button) dialog.findViewById(R.id.bHintLetters_body);
					ViewGroup vg = (ViewGroup) body.getParent();
					vg.removeView(body);
					TextView subbody = (TextView) dialog.findViewById(R.id.tvHintLetters_subbody);
					vg.removeView(subbody);
					ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.rvHintLetters_letters);
					hint.showAllLetters(parent, shpguessstring);
				}

				Button close = (Button) dialog.findViewById(R.id.bDialogClose);
				close.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On close, if reveal-all has been bought, the input is filled with the
						// full answer and the cursor is moved to its end before the keyboard
						// reopens.
						sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						dialog.dismiss();
						if (sPrefs.getBoolean("boughthint_all_" + shpid, false)) {

							final EditText input = (EditText) findViewById(R.id.etInput);
							input.setText(shpguessstring);
							input.setSelection(input.getText().length(), input.getText().length());

							input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
							openKeyboard(input, 250);

						}
					}

				});

				dialog.show();
			}

		});

		ImageView ivHintScrambled = (ImageView) findViewById(R.id.ivHint_revealscrambled);
		ivHintScrambled.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(Act_Shape.this, R.style.DialogHint);
				dialog.setContentView(R.layout.dialog_hint);

				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);

				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvHintLetters_title);
				tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
				tvTitle.setText(R.string.tvHint_titledialogscrambled);

				sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// Same flow as reveal-all, but priced at hint.hintScrambled and shown with
				// showScrambledLetters. Closing this dialog never fills the input; it only reopens
				// the keyboard.
				if (!sPrefs.getBoolean("boughthint_scrambled_" + shpid, false)) {

					final Button body = (Button) dialog.findViewById(R.id.bHintLetters_body);
					body.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
					body.setText(getResources().getString(R.string.tvHint_bodydialogscrambled) + " " + String.valueOf(hint.hintScrambled) + " Hint(s) ?");
					body.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View v) {
							Hlp_Monnaie mon = new Hlp_Monnaie(Act_Shape.this);

							if (mon.getMonnaie() >= hint.hintScrambled) {
								ViewGroup vg = (ViewGroup) body.getParent();
								vg.removeView(body);
								TextView subbody = (TextView) dialog.findViewById(R.id.tvHintLetters_subbody);
								vg.removeView(subbody);
								mon.retraitMonnaie(hint.hintScrambled);
								TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
								mon.afficheMonnaie(tvMonnaie);
								hint.setHintBought(shpid, 1);
								ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.rvHintLetters_letters);
								hint.showScrambledLetters(parent, shpguessstring);

							} else {

								Toast.makeText(Act_Shape.this, R.string.need_more_hints, Toast.LENGTH_SHORT).show();
								Intent i = new Intent(Act_Shape.this, Act_Shop.class);
								startActivity(i);
							}
						}

					});
				} else {

					Button body = (Button) dialog.findViewById(R.id.bHintLetters_body);
					ViewGroup vg = (ViewGroup) body.getParent();
					vg.removeView(body);
					TextView subbody = (TextView) dialog.findViewById(R.id.tvHintLetters_subbody);
					vg.removeView(subbody);
					ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.rvHintLetters_letters);
					hint.showScrambledLetters(parent, shpguessstring);
				}

				Button close = (Button) dialog.findViewById(R.id.bDialogClose);
				close.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						final EditText input = (EditText) findViewById(R.id.etInput);

						input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
						openKeyboard(input, 250);
					}

				});

				dialog.show();
			}
		});

		ImageView ivHint1Letter = (ImageView) findViewById(R.id.ivHint_reveal1letter);
		ivHint1Letter.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(Act_Shape.this, R.style.DialogHint);
				dialog.setContentView(R.layout.dialog_hint);

				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);

				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvHintLetters_title);
				tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf"));
				tvTitle.setText(R.string.tvHint_titledialog1letter);

				sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// While fewer letters have been bought than the answer has characters, the dialog
				// shows the letters bought so far (if any) and offers the next one. Once the count
				// reaches the length, it shows the whole answer and makes no offer.
				if (sPrefs.getInt("boughthint_letter_" + shpid, 0) < shpguessstring.length()) {
					if (sPrefs.getInt("boughthint_letter_" + shpid, 0) > 0) {
						ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.rvHintLetters_letters);
						hint.showBoughtLetters(parent, shpid, sPrefs.getInt("boughthint_letter_" + shpid, 0), shpguessstring);
					}

					final Button body = (Button) dialog.findViewById(R.id.bHintLetters_body);
					body.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
					body.setText(getResources().getString(R.string.tvHint_bodydialog1letter) + " " + String.valueOf(hint.hint1letter) + " Hint(s) ?");

					final TextView subbody = (TextView) dialog.findViewById(R.id.tvHintLetters_subbody);
					subbody.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf"));
					subbody.setText(getResources().getString(R.string.tvHintLetters_subbody));
					body.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View v) {
							Hlp_Monnaie mon = new Hlp_Monnaie(Act_Shape.this);
							// Too little sends the player to the shop. Otherwise the count is
							// checked again, so repeated taps in an open dialog cannot buy past
							// the answer length.
							if (mon.getMonnaie() < hint.hint1letter) {
								Toast.makeText(Act_Shape.this, R.string.need_more_hints, Toast.LENGTH_SHORT).show();
								Intent i = new Intent(Act_Shape.this, Act_Shop.class);
								startActivity(i);
							} else if (mon.getMonnaie() >= hint.hint1letter && sPrefs.getInt("boughthint_letter_" + shpid, 0) < shpguessstring.length()) {

								mon.retraitMonnaie(hint.hint1letter);
								TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
								mon.afficheMonnaie(tvMonnaie);
								ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.rvHintLetters_letters);
								// showNextLetter receives the count before the increment, and
								// setHintLetterBoughtAt then receives the count plus one; e.g.
								// after 2 letters it gets 2 and 3 is stored.
								hint.showNextLetter(parent, shpid, sPrefs.getInt("boughthint_letter_" + shpid, 0), shpguessstring);
								hint.setHintLetterBoughtAt(shpid, sPrefs.getInt("boughthint_letter_" + shpid, 0) + 1);

								// When the last letter is bought, the offer is removed, matching
								// the branch for a fully bought answer.
								if (sPrefs.getInt("boughthint_letter_" + shpid, 0) == shpguessstring.length()) {
									ViewGroup vg = (ViewGroup) body.getParent();
									vg.removeView(body);
									vg.removeView(subbody);
								}

							}
						}
					});

				} else {
					Button body = (Button) dialog.findViewById(R.id.bHintLetters_body);
					ViewGroup vg = (ViewGroup) body.getParent();
					vg.removeView(body);
					TextView subbody = (TextView) dialog.findViewById(R.id.tvHintLetters_subbody);
					vg.removeView(subbody);
					ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.rvHintLetters_letters);
					hint.showAllLetters(parent, shpguessstring);
				}

				Button close = (Button) dialog.findViewById(R.id.bDialogClose);
				close.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

						// The input is prefilled with the first N answer characters, where N is
						// the number of letters bought. For example, 3 letters of "triangle" gives
						// "tri". With the full-answer hint bought, it gets the whole answer.
						if (sPrefs.getInt("boughthint_letter_" + shpid, 0) > 0 || sPrefs.getBoolean("boughthint_all_" + shpid, false)) {
							final EditText input = (EditText) findViewById(R.id.etInput);
							String s = "";
							// Purchases stop at the answer length, so the count never exceeds it
							// and charAt stays in range; spaces count as letters because the raw
							// answer is used.
							for (int i = 0; i < sPrefs.getInt("boughthint_letter_" + shpid, 0); i++) {
								char c = shpguessstring.charAt(i);
								s = s + c;
							}
							input.setText(sPrefs.getBoolean("boughthint_all_" + shpid, false) ? shpguessstring : s);
							input.setSelection(input.getText().length(), input.getText().length());
							input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
							openKeyboard(input, 250);
						}
					}

				});
				dialog.show();
			}
		});

	}

	/**
	 * The default back handling finishes the screen. The hitswithnoads counter moves on only once
	 * the result box has been shown, so leaving an unsolved shape is not counted.
	 */
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		if (currentlyshowingbravo){
			sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			if (!sPrefs.getBoolean("isp", false) && activeNetworkInfo != null) {
				if (getHitsWithNoAds() >= showanadafter) {
					setHitsWithNoAds(0);
				} else {
					setHitsWithNoAds(getHitsWithNoAds() + 1);
				}
			}
		}
	}
	
	
	/**
	 * Refreshes the coin and total-found labels each time the screen comes back, for example from
	 * the shop. It also sets a click listener on the total label's parent that opens a dialog with
	 * the current global count; the listener is replaced on every resume, so only one is active.
	 */
	@Override
	public void onResume() {

		Hlp_Monnaie pese = new Hlp_Monnaie(this);
		TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
		pese.afficheMonnaie(tvMonnaie);

		sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		TextView tvTotalshapes = (TextView) findViewById(R.id.tvTitle_totalshapes);
		tvTotalshapes.setText(String.valueOf(sPrefs.getInt("globalshpsfound", 0)));
		Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf");
		tvTotalshapes.setTypeface(font2);

		ViewGroup ts = (ViewGroup) tvTotalshapes.getParent();
		ts.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPrefs = PreferenceManager.getDefaultSharedPreferences(Act_Shape.this);

				final Dialog dialog = new Dialog(Act_Shape.this, R.style.BasicDialog);
				dialog.setContentView(R.layout.dialog_basic);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvtitle);
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BubblegumSans-Regular.otf");
				tvTitle.setTypeface(font);
				// The count is read when the dialog opens, so it includes any find made on this
				// screen.
				tvTitle.setText(getResources().getString(R.string.TotalShapesTitle) + " " + String.valueOf(sPrefs.getInt("globalshpsfound", 0)));

				TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
				Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/BD_Cartoon_Shout.ttf");
				tvSubTitle.setTypeface(font2);
				tvSubTitle.setText(getResources().getString(R.string.TotalShapesMessage));
				Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
				ViewGroup vg = (ViewGroup) ok.getParent();
				vg.removeView(ok);
				Button close = (Button) dialog.findViewById(R.id.bDialogClose);

				close.setOnClickListener(new Button.OnClickListener() {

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

	/**
	 * Reports the screen start to Google Analytics, and onStop reports the matching stop, so the
	 * pair brackets the time the screen is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
