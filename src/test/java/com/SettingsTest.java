/*
 * Checks the settings and stats screens, reached the way a player reaches them: the level list's
 * settings button, then the settings row for stats. Each test seeds the default shared
 * preferences, opens a screen, clicks one row or dialog button, and reads the recorded intent, the
 * shadowed alarm schedule or the stored keys. The counts assume three levels of four shapes, so
 * stats divide by 12. Levels 2 and 3 open at 3 and 6 shapes found unless bought.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import guess.the.shape.quiz.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings and stats. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Fetched again before each test; prefs is the store these screens and the level list share.
	 */
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Settings as the level list's button opens them. */
	private Act_Settings openSettings() {
		// Opening through the level list also runs its resume, so the reminder alarm is already
		// scheduled when settings appear.
		Act_Campaign list = Robolectric.buildActivity(Act_Campaign.class).setup().get();
		list.findViewById(R.id.bsettings).performClick();
		return Robolectric.buildActivity(Act_Settings.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Stats as the settings row opens them. */
	private Act_Stats openStats() {
		Act_Settings settings = openSettings();
		settings.findViewById(R.id.rvMoreStats).performClick();
		return Robolectric.buildActivity(Act_Stats.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private AlarmManager alarms() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void eachRowStartsWhatItNames() {
		Act_Settings a = openSettings();
		assertEquals("Settings", text(a.findViewById(R.id.tvTitle_title)));
		// Each click is read back with getNextStartedActivity, which takes the intent off the
		// queue, so each check sees only its own row's intent.
		a.findViewById(R.id.rvMoreShop).performClick();
		assertEquals(Act_Shop.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rvMoreRating).performClick();
		assertEquals("market://details?id=guess.the.shape.quiz", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.rvMoreShare).performClick();
		// The share row puts an ACTION_SEND whose text carries the package name inside a chooser.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("guess.the.shape.quiz"));
		a.findViewById(R.id.rvMoreMoreApps).performClick();
		assertEquals("market://search?q=guess+the+shape", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.rvMoreStats).performClick();
		assertEquals(Act_Stats.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reminderOffCancelsTheAlarmAndHidesTheTimeOnSetsItAgain() {
		Act_Settings a = openSettings();
		// The alarm from the level list's resume is still set. Toggling off stores false, cancels
		// every alarm and hides the time and its change button.
		assertFalse(shadowOf(alarms()).getScheduledAlarms().isEmpty());
		a.findViewById(R.id.rlnotification).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("18:00", text(dialog.findViewById(R.id.tvtime)));
		dialog.findViewById(R.id.btogglenotif).performClick();
		assertFalse(prefs.getBoolean("notification", true));
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tvtime).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.bchangetime).getVisibility());

		// Toggling on stores true, shows the time again and schedules the alarm back at 18:00.
		dialog.findViewById(R.id.btogglenotif).performClick();
		assertTrue(prefs.getBoolean("notification", false));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvtime).getVisibility());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime);
		assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void pickedTimeIsStoredAndShownZeroPadded() {
		Act_Settings a = openSettings();
		a.findViewById(R.id.rlnotification).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bchangetime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is set to 7:05 and confirmed with its positive button, as a tap would.
		picker.updateTime(7, 5);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, prefs.getInt("notifhour", 0));
		assertEquals(5, prefs.getInt("notifmin", 0));
		// The hour shows as is and the minute is padded to two digits, so 7 and 5 read "7:05"; the
		// alarm moves to that time.
		assertEquals("7:05", text(dialog.findViewById(R.id.tvtime)));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));

		// Reopening the dialog reads the stored time.
		a.findViewById(R.id.rlnotification).performClick();
		assertEquals("7:05", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvtime)));
	}

	@Test
	public void resetClearsProgressAndCoinsButKeepsIsp() {
		// isp survives the reset, while progress and coins do not.
		prefs.edit().putInt("globalshpsfound", 5).putBoolean("foundshp_10001", true).putInt("monnaie", 50).putBoolean("isp", true)
				.commit();
		Act_Settings a = openSettings();
		assertEquals("50", text(a.findViewById(R.id.tvMonnaie_title)));
		a.findViewById(R.id.rvMoreReset).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bdialog_ok).performClick();
		// The total's key is removed, not set to 0. Coins fall back to 10, and the header and
		// total count update without reopening the screen.
		assertFalse(prefs.contains("globalshpsfound"));
		assertFalse(prefs.getBoolean("foundshp_10001", false));
		assertEquals(10, new Hlp_Monnaie(context).getMonnaie());
		assertTrue(prefs.getBoolean("isp", false));
		assertEquals("10", text(a.findViewById(R.id.tvMonnaie_title)));
		assertEquals("0", text(a.findViewById(R.id.tvTitle_totalshapes)));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void statsOnAFreshInstallMatchTheHeader() {
		Act_Stats a = openStats();
		// Fresh install: 10 coins, 0 of 12 shapes, only level 1 of 3 open, and 3 more shapes
		// needed to open level 2.
		assertEquals(text(a.findViewById(R.id.tvMonnaie_title)), text(a.findViewById(R.id.statsHintsCurrent)));
		assertEquals("10", text(a.findViewById(R.id.statsHintsCurrent)));
		assertEquals("0/12", text(a.findViewById(R.id.statsShapesTotalGuessed)));
		assertEquals("1/3", text(a.findViewById(R.id.statsLevelsUnlocked)));
		assertEquals("3", text(a.findViewById(R.id.statsShapesRemainingToUnlock)));
	}

	@Test
	public void statsCountFindsLevelsAndHints() {
		SharedPreferences.Editor e = prefs.edit();
		// Five shapes found: all four of level 1 and one of level 2.
		for (int shape : new int[] { 10001, 10002, 10003, 10004, 20001 }) {
			e.putBoolean("foundshp_" + shape, true);
		}
		e.putInt("globalshpsfound", 5).putInt("totaltriesagain", 4).putBoolean("bought_lvl_3", true).putInt("monnaie", 7)
				.putBoolean("boughthint_all_20001", true).putBoolean("boughthint_scrambled_10002", true)
				.putInt("boughthint_letter_10003", 2).putInt("boughthint_letter_20002", 1).commit();
		Act_Stats a = openStats();
		// 5 of 12 is about 41.7%, shown as 41%. At 5 found, level 3 is still 6 - 5 = 1 short, but
		// it is bought, so 3 of 3 are open, and level 1 is the one complete level. The one-letter
		// hints add up to 2 + 1 = 3, and the static count remaining is 12 - 5 = 7.
		assertEquals("5/12", text(a.findViewById(R.id.statsShapesTotalGuessed)));
		assertEquals("41%", text(a.findViewById(R.id.statsShapesCurrentProgress)));
		assertEquals("4", text(a.findViewById(R.id.statsShapesTriedAgain)));
		assertEquals("1", text(a.findViewById(R.id.statsShapesRemainingToUnlock)));
		assertEquals("3/3", text(a.findViewById(R.id.statsLevelsUnlocked)));
		assertEquals("1", text(a.findViewById(R.id.statsLevelsComplete)));
		assertEquals("1", text(a.findViewById(R.id.statsLevelsBought)));
		assertEquals("7", text(a.findViewById(R.id.statsHintsCurrent)));
		assertEquals("1", text(a.findViewById(R.id.statsHintsUsedAllLetters)));
		assertEquals("1", text(a.findViewById(R.id.statsHintsUsedScrambledLetters)));
		assertEquals("3", text(a.findViewById(R.id.statsHintsUsed1Letter)));
		assertEquals(7, Act_Stats.getTotalShapesRemaining());
	}

	@Test
	public void levelsOpenedByThresholdAllCount() {
		// 7 found passes both thresholds, 3 and 6, so every level is open without buying and no
		// shape is still needed to unlock one.
		prefs.edit().putInt("globalshpsfound", 7).commit();
		Act_Stats a = openStats();
		assertEquals("3/3", text(a.findViewById(R.id.statsLevelsUnlocked)));
		assertEquals("0", text(a.findViewById(R.id.statsShapesRemainingToUnlock)));
	}
}
