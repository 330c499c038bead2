/*
 * Drives the level-list screen under Robolectric and checks what a player sees and what each tap
 * stores. It reads the screen's views, dialogs, the intents it starts and the default shared
 * preferences. Most tests start the screen, tap a row, button or dialog, then read the next intent
 * the shadow recorded and the preference keys that tap should change. Preferences start each test
 * empty, so the screen opens as a fresh install: 10 coins, no shapes found and only level 1 open.
 * A test that needs another state writes its keys with commit() before starting the screen,
 * because the screen reads them while it starts. The reminder, ad and coin-limit tests use the
 * same preferences and the shadowed alarm and notification services.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import guess.the.shape.quiz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.AlarmReceiver;
import tools.Interstitial;

/** The level list, its dialogs, reminder and ads. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
	/**
	 * Fetched again in setUp before each test; prefs is the default store the screens read, so
	 * keys written to it set up the state a screen will find.
	 */
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * setup() runs create, start and resume, so anything the screen does on resume, such as
	 * scheduling the reminder or using an interstitial turn, has already happened when this
	 * returns.
	 */
	private Act_Campaign start() {
		return Robolectric.buildActivity(Act_Campaign.class).setup().get();
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Each call takes the returned intent off the shadow's queue, so a later call sees only what
	 * was started after it; null means nothing was started.
	 */
	private static Intent nextStarted(Act_Campaign a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Here index counts levels from 0; the click goes to list position index + 1 with that row's
	 * adapter id, so index 0 is level 1.
	 */
	private static void tapLevel(Act_Campaign a, int index) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Row 0 of the list is the top spacer.
		list.performItemClick(null, index + 1, list.getAdapter().getItemId(index + 1));
	}

	/**
	 * With empty preferences the header shows 10 coins and 0 shapes, and the list holds 3 level
	 * rows plus 2 more rows, one of them the top spacer.
	 */
	@Test
	public void launcherShowsLevelsCoinsAndShapesFound() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Act_Campaign.class.getName(), launch.getComponent().getClassName());
		Act_Campaign a = Robolectric.buildActivity(Act_Campaign.class, launch).setup().get();
		assertEquals("Levels", text(a.findViewById(R.id.tvTitle_title)));
		assertEquals("10", text(a.findViewById(R.id.tvMonnaie_title)));
		assertEquals("0", text(a.findViewById(R.id.tvTitle_totalshapes)));
		assertEquals(3 + 2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void rowsShowProgressAndWhatUnlocksALockedLevel() {
		// 4 shapes found in all and all 4 of level 1 found. Row 1 is level 1, complete. Row 2 is
		// level 2, open at 0/4. Row 3 is level 3, which opens at 6, so 6 - 4 = 2 more are needed.
		prefs.edit().putInt("globalshpsfound", 4).putInt("foundshps_lvl_1", 4).commit();
		Act_Campaign a = start();
		ListView list = (ListView) a.findViewById(R.id.listView);
		View complete = list.getAdapter().getView(1, null, list);
		assertEquals("Level 1: Complete!", text(complete.findViewById(R.id.tvLevel_title)));
		assertEquals("4/4", text(complete.findViewById(R.id.tvLevel_progress)));
		View progress = list.getAdapter().getView(2, null, list);
		assertEquals("0/4", text(progress.findViewById(R.id.tvLevel_progress)));
		View locked = list.getAdapter().getView(3, null, list);
		assertEquals("Find 2 more shapes to unlock!", text(locked.findViewById(R.id.tvLevel_montounlock)));
	}

	@Test
	public void rowTypeFollowsCompletionThresholdAndPurchase() {
		// A single level built by hand, so the row type can be checked without the activity. The
		// adapter reads preferences at each call, which is why changes made after it was built
		// still count.
		List<Child_Level> levels = new ArrayList<Child_Level>();
		Child_Level level = new Child_Level();
		level.lvlid = 7;
		level.shpamount = 4;
		level.shptounlock = 3;
		levels.add(level);
		Adptr_List adapter = new Adptr_List(context, 0, levels);
		// Type 2 is locked: nothing found, a total of 0 below the 3 needed, not bought. Buying
		// gives type 1, and so does a total of 3, which reaches shptounlock. With 4 of 4 found in
		// the level the type is 0 even at a total of 0, so completion outranks the other two.
		assertEquals(2, adapter.getItemViewType(0));
		prefs.edit().putBoolean("bought_lvl_7", true).commit();
		assertEquals(1, adapter.getItemViewType(0));
		prefs.edit().putBoolean("bought_lvl_7", false).putInt("globalshpsfound", 3).commit();
		assertEquals(1, adapter.getItemViewType(0));
		prefs.edit().putInt("foundshps_lvl_7", 4).putInt("globalshpsfound", 0).commit();
		assertEquals(0, adapter.getItemViewType(0));
	}

	@Test
	public void unlockedLevelOpensItsGrid() {
		Act_Campaign a = start();
		// Level 1 opens its grid with its id and its 4 shapes passed as extras.
		tapLevel(a, 0);
		Intent i = nextStarted(a);
		assertEquals(Act_Lvl.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("lvlid", 0));
		assertEquals(4, i.getIntExtra("shpamount", 0));
	}

	@Test
	public void lockedLevelIsBoughtWithHints() {
		Act_Campaign a = start();
		// Level 2 is locked on a fresh install. Confirming spends all 10 coins, marks it bought,
		// closes the dialog, refreshes the header and starts no screen.
		tapLevel(a, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Level locked", text(dialog.findViewById(R.id.tvtitle)));
		dialog.findViewById(R.id.bdialog_ok).performClick();
		assertEquals(0, new Hlp_Monnaie(context).getMonnaie());
		assertTrue(prefs.getBoolean("bought_lvl_2", false));
		assertFalse(dialog.isShowing());
		assertEquals("0", text(a.findViewById(R.id.tvMonnaie_title)));
		assertNull(nextStarted(a));
	}

	@Test
	public void lockedLevelWithTooFewHintsSendsToTheShop() {
		Act_Campaign a = start();
		// Level 3 costs more than the 10 coins held, so confirming shows a toast and opens the
		// shop, and neither the coins nor the bought flag change.
		tapLevel(a, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.bdialog_ok).performClick();
		assertEquals("You need more hints", ShadowToast.getTextOfLatestToast());
		assertEquals(Act_Shop.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(10, new Hlp_Monnaie(context).getMonnaie());
		assertFalse(prefs.getBoolean("bought_lvl_3", false));
	}

	@Test
	public void headerAndButtonsOpenTheirScreens() {
		Act_Campaign a = start();
		// Each click is followed by its own nextStarted, so each assertion sees only the intent
		// from that click.
		a.findViewById(R.id.rvMonnaie_title).performClick();
		assertEquals(Act_Shop.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.bhintsstore).performClick();
		assertEquals(Act_Shop.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.bsettings).performClick();
		assertEquals(Act_Settings.class.getName(), nextStarted(a).getComponent().getClassName());
		((View) a.findViewById(R.id.tvTitle_totalshapes).getParent()).performClick();
		// Clicking the parent of the total-shapes count opens an information dialog titled with
		// the total and without an OK button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Shapes found: 0", text(dialog.findViewById(R.id.tvtitle)));
		assertNull(dialog.findViewById(R.id.bdialog_ok));
	}

	@Test
	public void supportDialogAtSixShapesWithItsShareButtons() {
		// At 6 shapes found the first support dialog opens by itself on start. It is counted in
		// currentsupportsshown, and no other dialog opens with it.
		prefs.edit().putInt("globalshpsfound", 6).commit();
		Act_Campaign a = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Enjoying the game?", text(dialog.findViewById(R.id.tvtitle)));
		assertEquals(1, prefs.getInt("currentsupportsshown", 0));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The first share button sends an ACTION_SEND aimed at one app package; the second opens a
		// web link for posting.
		dialog.findViewById(R.id.bfb).performClick();
		Intent fb = nextStarted(a);
		assertEquals(Intent.ACTION_SEND, fb.getAction());
		assertEquals("com.facebook.katana", fb.getPackage());
		dialog.findViewById(R.id.btwitter).performClick();
		assertTrue(nextStarted(a).getDataString().startsWith("https://twitter.com/intent/tweet"));
	}

	@Test
	public void supportDialogStepsFollowTheFoundCount() {
		// Each row is {dialogs already shown, shapes found, dialogs expected}. After 1 shown, 11
		// found is not enough and 12 is; after 3, 36 opens one; after 5, 99 does not and 100 does;
		// after 6, even 500 opens none. The counter rises by exactly the number opened.
		int[][] shownFoundOpens = { { 1, 11, 0 }, { 1, 12, 1 }, { 3, 36, 1 }, { 5, 99, 0 }, { 5, 100, 1 }, { 6, 500, 0 } };
		for (int[] c : shownFoundOpens) {
			prefs.edit().putInt("currentsupportsshown", c[0]).putInt("globalshpsfound", c[1]).commit();
			// Built without setup(), so no lifecycle step can show the dialog first and only the
			// direct call decides. Preferences are not cleared between rows, but each row writes
			// both keys the check reads.
			Act_Campaign a = Robolectric.buildActivity(Act_Campaign.class).get();
			int before = ShadowDialog.getShownDialogs().size();
			a.checkPleaseSupportUs();
			assertEquals("shown " + c[0] + ", found " + c[1], c[2], ShadowDialog.getShownDialogs().size() - before);
			assertEquals(c[0] + c[2], prefs.getInt("currentsupportsshown", 0));
		}
	}

	@Test
	public void ratingPopupOnFourBackPressesInFive() {
		// On a fresh start each of the first four back presses shows the rating popup and keeps
		// the screen open; the fifth press finishes it.
		Act_Campaign a = start();
		for (int press = 1; press <= 4; press++) {
			int before = ShadowDialog.getShownDialogs().size();
			a.onBackPressed();
			assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
			assertFalse(a.isFinishing());
		}
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void ratingPopupRatesReportsAndExits() {
		// One popup serves every button below. Rate opens the store page for the package, five
		// stars opens a view intent, report starts an email with one recipient, and exit closes
		// the popup and finishes the screen.
		Act_Campaign a = start();
		a.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bdialog_rate).performClick();
		assertEquals("market://details?id=guess.the.shape.quiz", nextStarted(a).getDataString());
		dialog.findViewById(R.id.rate5stars).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted(a).getAction());
		dialog.findViewById(R.id.bdialog_report).performClick();
		Intent mail = nextStarted(a);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		dialog.findViewById(R.id.bdialog_exit).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(a.isFinishing());
	}

	private AlarmManager alarms() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void resumeSetsTheDailyReminderAndTheReceiverPostsIt() {
		Act_Campaign a = start();
		// The first resume schedules the reminder at the default 18:00 and stores the reminder as
		// on.
		long trigger = shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime;
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(trigger);
		assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		assertTrue(prefs.getBoolean("notification", false));

		// With the setting off, starting the screen again leaves no scheduled alarm and keeps the
		// setting off. So the alarm read after the receiver runs can only have been set by the
		// receiver.
		prefs.edit().putBoolean("notification", false).commit();
		Robolectric.buildActivity(Act_Campaign.class).setup();
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
		assertFalse(prefs.getBoolean("notification", true));

		// The receiver posts a notification whose tap opens the level list and schedules a
		// broadcast back to itself for the next day.
		new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(123456);
		assertNotNull(n);
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Act_Campaign.class.getName(), opens.getComponent().getClassName());
		// The next day's alarm comes back to the receiver, so the reminder goes on daily.
		PendingIntent next = shadowOf(alarms()).getNextScheduledAlarm().operation;
		assertTrue(shadowOf(next).isBroadcastIntent());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(next).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void reminderIsSetForTodayOrTomorrow() {
		// +2 minutes is still ahead of now, so the alarm is for today; -2 has passed, so it is for
		// tomorrow, 24 hours later. For example, at 09:30 a setting of 09:32 fires today at 09:32,
		// and a setting of 09:28 fires tomorrow at 09:28.
		for (int minutes : new int[] { 2, -2 }) {
			Calendar time = Calendar.getInstance();
			time.add(Calendar.MINUTE, minutes);
			// Seconds and milliseconds are zeroed because the stored time has only hour and
			// minute, and the check compares whole seconds.
			time.set(Calendar.SECOND, 0);
			time.set(Calendar.MILLISECOND, 0);
			prefs.edit().putInt("notifhour", time.get(Calendar.HOUR_OF_DAY)).putInt("notifmin", time.get(Calendar.MINUTE)).commit();
			Robolectric.buildActivity(Act_Campaign.class).setup();
			long expected = minutes > 0 ? time.getTimeInMillis() : time.getTimeInMillis() + 24L * 60 * 60 * 1000;
			long trigger = shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime;
			assertEquals(expected / 1000, trigger / 1000);
		}
	}

	@Test
	public void bannerAndInterstitialWhileAdsAreOn() {
		// With ads on, the banner shows and the content wrapper is laid out above it.
		Act_Campaign a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) a.findViewById(R.id.wrapp1).getLayoutParams();
		assertEquals(R.id.adView, params.getRules()[RelativeLayout.ABOVE]);
		// The first resume uses the first turn; the interstitial is loaded again for the next one.
		assertEquals(0, prefs.getInt("intershown", -1));
		assertTrue(Interstitial.mInterstitialAd.isLoaded());
		// A second screen's resume uses the next turn, moving the counter from 0 to 1.
		Robolectric.buildActivity(Act_Campaign.class).setup();
		assertEquals(1, prefs.getInt("intershown", -1));
	}

	@Test
	public void noAdsAndNoRatingPopupOnceBought() {
		// isp set to true turns ads off: the banner is gone, and the interstitial counter is never
		// written, since -1 is only the read default. Back then finishes at once without the
		// rating popup.
		prefs.edit().putBoolean("isp", true).commit();
		Act_Campaign a = start();
		assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
		assertEquals(-1, prefs.getInt("intershown", -1));
		int before = ShadowDialog.getShownDialogs().size();
		a.onBackPressed();
		assertEquals(before, ShadowDialog.getShownDialogs().size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void interstitialShowsOnceEveryFourthCall() {
		// The static ad is swapped for a stub that is always loaded and counts show() calls. The
		// original is put back at the end because every test shares the field.
		final int[] shown = { 0 };
		new Interstitial().initInter(context);
		final InterstitialAd ad = Interstitial.mInterstitialAd;
		Interstitial.mInterstitialAd = new InterstitialAd(context) {
			@Override
			public boolean isLoaded() {
				return true;
			}

			@Override
			public void show() {
				shown[0]++;
			}
		};
		StringBuilder turns = new StringBuilder();
		// Nine calls give 100010001: the ad shows on calls 1, 5 and 9, with three calls between
		// shows.
		for (int call = 1; call <= 9; call++) {
			int before = shown[0];
			Interstitial.checkLaunchInterstitial(context, 3);
			turns.append(shown[0] - before);
		}
		assertEquals("100010001", turns.toString());
		Interstitial.mInterstitialAd = ad;
	}

	@Test
	public void coinsStayBetweenZeroAnd9999() {
		// A fresh store holds 10. Adding 10 to 9995 would give 10005 and stops at 9999; taking 8
		// from 5 would give -3 and stops at 0. Starting from that 0, +7 then -3 gives 4.
		Hlp_Monnaie coins = new Hlp_Monnaie(context);
		assertEquals(10, coins.getMonnaie());
		coins.setMonnaie(9995);
		coins.ajoutMonnaie(10);
		assertEquals(9999, coins.getMonnaie());
		coins.setMonnaie(5);
		coins.retraitMonnaie(8);
		assertEquals(0, coins.getMonnaie());
		coins.ajoutMonnaie(7);
		coins.retraitMonnaie(3);
		assertEquals(4, coins.getMonnaie());
	}
}
