/*
 * Plays a level the way the level list opens it and checks the shape grid, the answer check, the
 * three paid hints, skipping, the result box, level-unlock dialogs, the large picture and the
 * letter-tile helper. Each screen is reached by building the one before, clicking, and building
 * the next from the intent it recorded, so the extras checked are the ones real navigation passes.
 * Level 1 holds bear, camel, elephant and kangaroo as ids 10001 to 10004 in grid order. Coins and
 * found flags live in the default shared preferences, which each test seeds with commit() before
 * opening a screen. The guess helper detects a find by the input box leaving the layout.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import guess.the.shape.quiz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The level grid, the guess, hints, skip, the unlocked level and the big picture. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Fetched again in setUp; prefs is the store every screen reads, so keys written here shape
	 * what opens next.
	 */
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The level grid as the level list opens it. */
	private Act_Lvl openLevel(int index) {
		// The click at position index + 1 skips the top spacer row, so index 0 is level 1.
		Act_Campaign list = Robolectric.buildActivity(Act_Campaign.class).setup().get();
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.listView);
		((android.widget.ListView) rows).performItemClick(null, index + 1, index);
		// Building from the recorded intent passes the same extras the list put on it.
		return Robolectric.buildActivity(Act_Lvl.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Shape index (0 to 3) of level 1, opened from its grid cell. */
	private Act_Shape openShape(int index) {
		return openShape(0, index);
	}

	private Act_Shape openShape(int level, int index) {
		Act_Lvl grid = openLevel(level);
		((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, index, index);
		// The grid click at position index starts the guess screen, which is then built from that
		// intent.
		return Robolectric.buildActivity(Act_Shape.class, shadowOf(grid).getNextStartedActivity()).setup().get();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Returns true only when etInput is gone after the check button, which is how a right answer
	 * shows; a wrong answer leaves the box in place.
	 */
	private static boolean guess(Act_Shape a, String answer) {
		((EditText) a.findViewById(R.id.etInput)).setText(answer);
		a.findViewById(R.id.bCheck_input).performClick();
		return a.findViewById(R.id.etInput) == null;
	}

	/**
	 * Gives the drawable resource a view's background came from, so a picture or mark can be
	 * checked by id.
	 */
	private static int resId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Joins the text of each tile in the dialog's letter row in order, so the shown hint letters
	 * read as one word, such as "BEAR".
	 */
	private static String letters(Dialog dialog) {
		ViewGroup tiles = (ViewGroup) dialog.findViewById(R.id.rvHintLetters_letters);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tiles.getChildCount(); i++) {
			s.append(text(tiles.getChildAt(i)));
		}
		return s.toString();
	}

	private int coins() {
		return new Hlp_Monnaie(context).getMonnaie();
	}

	@Test
	public void gridShowsEachShapeAndOpensTheGuess() {
		// Camel (10002) is found, the level count is 1, and elephant (10003) is marked not new.
		// The bear has no key, so it keeps the new ribbon.
		prefs.edit().putBoolean("foundshp_10002", true).putInt("foundshps_lvl_1", 1).putBoolean("newshp_10003", false).commit();
		Act_Lvl grid = openLevel(0);
		assertEquals("Level 1", text(grid.findViewById(R.id.tvTitle_title)));
		assertEquals("Shapes found: 1/4", text(grid.findViewById(R.id.tvLevel_intro)));
		GridView gridView = (GridView) grid.findViewById(R.id.gridView);
		assertEquals(4, gridView.getAdapter().getCount());
		View bear = gridView.getAdapter().getView(0, null, gridView);
		// Cell 0 gets its picture and the new ribbon, cell 1 the check mark and no ribbon, and
		// cell 2 no ribbon.
		assertEquals(R.drawable.s_animals1_bear, resId(bear.findViewById(R.id.ivGridshape_pic)));
		assertEquals(R.drawable.icon_ribbonnew, resId(bear.findViewById(R.id.ivShape_ribbon)));
		View camel = gridView.getAdapter().getView(1, null, gridView);
		assertEquals(R.drawable.icon_smallcheck, resId(camel.findViewById(R.id.ivShape_check)));
		assertNull(camel.findViewById(R.id.ivShape_ribbon).getBackground());
		View elephant = gridView.getAdapter().getView(2, null, gridView);
		assertNull(elephant.findViewById(R.id.ivShape_ribbon).getBackground());
		// A recycled cell drops the marks of the shape it showed before.
		View recycled = gridView.getAdapter().getView(0, camel, gridView);
		assertNull(recycled.findViewById(R.id.ivShape_check).getBackground());
		// Binding the same cell again at position 2 clears the ribbon it got as the bear.
		assertNull(gridView.getAdapter().getView(2, recycled, gridView).findViewById(R.id.ivShape_ribbon).getBackground());

		// Cell 3 opens the kangaroo with its id 10004, its answer and the level's 4 shapes.
		gridView.performItemClick(null, 3, 3);
		Intent i = shadowOf(grid).getNextStartedActivity();
		assertEquals(Act_Shape.class.getName(), i.getComponent().getClassName());
		assertEquals(10004, i.getIntExtra("shpid", 0));
		assertEquals("kangaroo", i.getStringExtra("shpguessstring"));
		assertEquals(4, i.getIntExtra("shpamount", 0));
	}

	@Test
	public void starsFollowTheRewardAndTheFind() {
		// Position i earns i + 1 stars: bear 1, camel 2, elephant 3, kangaroo 4. The empty art for
		// the same count shows until the shape is found.
		int[] empty = { R.drawable.icon_stars0of1, R.drawable.icon_stars0of2, R.drawable.icon_stars0of3, R.drawable.icon_stars0of4 };
		int[] earned = { R.drawable.icon_stars1of1, R.drawable.icon_stars2of2, R.drawable.icon_stars3of3, R.drawable.icon_stars4of4 };
		prefs.edit().putBoolean("foundshp_10001", true).putBoolean("foundshp_10002", true).putBoolean("foundshp_10003", true)
				.putBoolean("foundshp_10004", true).commit();
		GridView grid = (GridView) openLevel(0).findViewById(R.id.gridView);
		for (int i = 0; i < 4; i++) {
			assertEquals(earned[i], resId(grid.getAdapter().getView(i, null, grid).findViewById(R.id.ivGridshape_stars)));
		}
		// The same adapter shows empty stars once preferences are cleared, so it reads the found
		// flags at each getView.
		prefs.edit().clear().commit();
		for (int i = 0; i < 4; i++) {
			assertEquals(empty[i], resId(grid.getAdapter().getView(i, null, grid).findViewById(R.id.ivGridshape_stars)));
		}
	}

	@Test
	public void rightAnswerRecordsThePayAndShowsTheResult() {
		Act_Shape a = openShape(2);
		// The counter shows the letters still to type: 8 for "elephant", and 8 - 3 = 5 after
		// "ele".
		assertEquals("8", text(a.findViewById(R.id.letterCount)));
		((EditText) a.findViewById(R.id.etInput)).setText("ele");
		assertEquals("5", text(a.findViewById(R.id.letterCount)));
		assertTrue(guess(a, "elephant"));
		// A find sets the shape's flag and adds one both to the level's count and to the total.
		assertTrue(prefs.getBoolean("foundshp_10003", false));
		assertEquals(1, prefs.getInt("foundshps_lvl_1", 0));
		assertEquals(1, prefs.getInt("globalshpsfound", 0));
		// In integer arithmetic 10 + 60 * 4 / 100 + 1 is 10 + 2 + 1 = 13, the same number the
		// header shows.
		assertEquals(10 + 60 * 4 / 100 + 1, coins());
		assertEquals("13", text(a.findViewById(R.id.tvMonnaie_title)));
		assertEquals("\"elephant\"", text(a.findViewById(R.id.tvResult_shapename)));
		// 4 - 1 = 3 shapes are left, and the hint row hides once the shape is found.
		assertEquals("3 shape(s) left!", text(a.findViewById(R.id.tvResult_pbtext)));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.hints_wrapper).getVisibility());
	}

	@Test
	public void answersMatchWithoutSpacesOrCapitalsAndBySecondAnswer() {
		// Each case is {grid cell, typed text, expected}. Spaces and capitals are ignored, so "B E
		// A R" and "BEAR" match the bear. The camel also takes "dromedary", and an empty box is
		// never right.
		String[][] cases = { { "0", "B E A R", "true" }, { "0", "BEAR", "true" }, { "0", "wolf", "false" }, { "0", "", "false" },
				{ "1", "dromedary", "true" }, { "1", "Dromedary", "true" }, { "1", "llama", "false" } };
		for (String[] c : cases) {
			// Clearing before each case stops a find in one case from opening the next case's
			// shape already solved.
			prefs.edit().clear().commit();
			assertEquals(c[1], Boolean.parseBoolean(c[2]), guess(openShape(Integer.parseInt(c[0])), c[1]));
		}
		// Buying level 2 opens it without reaching its threshold, so its cell 2 can be played;
		// that shape accepts "waterpolo".
		prefs.edit().clear().putBoolean("bought_lvl_2", true).commit();
		assertTrue(guess(openShape(1, 2), "waterpolo"));
	}

	@Test
	public void wrongAnswerShakesAndHelpsOnTheSecondFifthNinthAndTwentyFirstMiss() {
		Act_Shape a = openShape(0);
		StringBuilder helped = new StringBuilder();
		// Twenty-one wrong guesses in a row at the bear. The 2nd, 5th, 9th and 21st open the
		// "Stuck?" dialog instead of the toast; every other miss shows the toast and shakes the
		// shape.
		for (int miss = 1; miss <= 21; miss++) {
			int before = ShadowDialog.getShownDialogs().size();
			// The reset makes getTextOfLatestToast report only this miss's toast.
			ShadowToast.reset();
			assertFalse(guess(a, "wolf"));
			if (ShadowDialog.getShownDialogs().size() > before) {
				helped.append(miss).append(' ');
				assertEquals("Stuck?", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvtitle)));
			} else {
				assertEquals("Not quite, try again!", ShadowToast.getTextOfLatestToast());
				assertTrue(a.findViewById(R.id.shape_wrapper).getAnimation() != null);
			}
		}
		assertEquals("2 5 9 21 ", helped.toString());
		// Every miss is counted, with or without the dialog, and none marks the shape found.
		assertEquals(21, prefs.getInt("totaltriesagain", 0));
		assertFalse(prefs.getBoolean("foundshp_10001", false));
	}

	@Test
	public void allLettersHintIsPaidOnce() {
		// With 30 coins the all-letters hint costs 12, leaving 18.
		prefs.edit().putInt("monnaie", 30).commit();
		Act_Shape a = openShape(0);
		a.findViewById(R.id.ivHint_revealall).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bHintLetters_body).performClick();
		assertEquals(18, coins());
		assertEquals("BEAR", letters(dialog));
		assertTrue(prefs.getBoolean("boughthint_all_10001", false));
		// Closing the dialog copies the revealed word into the input in lower case.
		dialog.findViewById(R.id.bDialogClose).performClick();
		assertEquals("bear", ((EditText) a.findViewById(R.id.etInput)).getText().toString());

		// A second open shows the bought word without a buy button and charges nothing, because
		// boughthint_all_10001 is set.
		a.findViewById(R.id.ivHint_revealall).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertNull(dialog.findViewById(R.id.bHintLetters_body));
		assertEquals("BEAR", letters(dialog));
		assertEquals(18, coins());
	}

	@Test
	public void scrambledHintIsPaidOnceAndShowsEveryLetter() {
		// The camel on 10 coins: the scrambled hint costs 8, leaving 2. Sorting the tiles shows
		// they hold each letter of CAMEL once, in whatever order they came.
		Act_Shape a = openShape(1);
		a.findViewById(R.id.ivHint_revealscrambled).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bHintLetters_body).performClick();
		assertEquals(2, coins());
		char[] shown = letters(dialog).toCharArray();
		java.util.Arrays.sort(shown);
		assertEquals("ACELM", new String(shown));
		// Reopening finds the hint already bought: no buy button, still 2 coins.
		a.findViewById(R.id.ivHint_revealscrambled).performClick();
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.bHintLetters_body));
		assertEquals(2, coins());
	}

	@Test
	public void letterHintGoesLetterByLetterUntilTheWordIsWhole() {
		// 20 coins, and each letter costs 3. The first buy shows B, and closing the dialog puts
		// "b" in the input.
		prefs.edit().putInt("monnaie", 20).commit();
		Act_Shape a = openShape(0);
		a.findViewById(R.id.ivHint_reveal1letter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View body = dialog.findViewById(R.id.bHintLetters_body);
		body.performClick();
		assertEquals("B", letters(dialog));
		dialog.findViewById(R.id.bDialogClose).performClick();
		assertEquals("b", ((EditText) a.findViewById(R.id.etInput)).getText().toString());

		// Reopening keeps the bought B, and three more buys complete BEAR, after which the buy
		// button is removed. Four letters cost 4 * 3 = 12, leaving 8, and the stored count is 4.
		a.findViewById(R.id.ivHint_reveal1letter).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("B", letters(dialog));
		for (int i = 0; i < 3; i++) {
			dialog.findViewById(R.id.bHintLetters_body).performClick();
		}
		assertEquals("BEAR", letters(dialog));
		assertNull(dialog.findViewById(R.id.bHintLetters_body));
		assertEquals(20 - 4 * 3, coins());
		assertEquals(4, prefs.getInt("boughthint_letter_10001", 0));

		// A third open shows the whole word, offers no buy and charges nothing.
		a.findViewById(R.id.ivHint_reveal1letter).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertNull(dialog.findViewById(R.id.bHintLetters_body));
		assertEquals("BEAR", letters(dialog));
		assertEquals(8, coins());
	}

	@Test
	public void tooFewCoinsForAHintSendsToTheShop() {
		// 2 coins is below each hint's price: 12, 8 and 3.
		prefs.edit().putInt("monnaie", 2).commit();
		int[] hints = { R.id.ivHint_revealall, R.id.ivHint_revealscrambled, R.id.ivHint_reveal1letter };
		for (int hint : hints) {
			// Each hint gets a new guess screen, so the shop intent checked is the one from that
			// hint. Each refusal shows the toast, opens the shop and charges nothing.
			Act_Shape a = openShape(0);
			a.findViewById(hint).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.bHintLetters_body).performClick();
			assertEquals("You need more hints", ShadowToast.getTextOfLatestToast());
			assertEquals(Act_Shop.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertEquals(2, coins());
		}
		// No refused hint is recorded as bought.
		assertFalse(prefs.getBoolean("boughthint_all_10001", false));
		assertFalse(prefs.getBoolean("boughthint_scrambled_10001", false));
		assertEquals(0, prefs.getInt("boughthint_letter_10001", 0));
	}

	@Test
	public void skipOpensAnotherUnfoundShapeUntilTheLastOne() {
		// With the camel found, skipping from the bear starts one of the two other unfound shapes,
		// elephant or kangaroo, and finishes the bear's screen.
		prefs.edit().putBoolean("foundshp_10002", true).commit();
		Act_Shape a = openShape(0);
		a.findViewById(R.id.bSkip).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertTrue(next.getIntExtra("shpid", 0) == 10003 || next.getIntExtra("shpid", 0) == 10004);
		assertTrue(a.isFinishing());

		// Once every other shape is found there is nothing to skip to: no screen starts, a "Last
		// shape" dialog opens, and its OK finishes the screen.
		prefs.edit().putBoolean("foundshp_10003", true).putBoolean("foundshp_10004", true).commit();
		a = openShape(0);
		a.findViewById(R.id.bSkip).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Last shape", text(dialog.findViewById(R.id.tvtitle)));
		dialog.findViewById(R.id.bdialog_ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void resultBoxGoesToTheNextShapeOrBackToTheLevels() {
		Act_Shape a = openShape(0);
		// After the bear is found, Next starts a guess screen for a different shape.
		guess(a, "bear");
		a.findViewById(R.id.bNext).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Act_Shape.class.getName(), next.getComponent().getClassName());
		assertNotEquals(10001, next.getIntExtra("shpid", 0));

		// Camel and elephant are found with a level count of 3. Finding the kangaroo makes 4 of 4,
		// so the result calls the level complete, and Next, now labelled Levels, returns to the
		// level list.
		prefs.edit().putBoolean("foundshp_10002", true).putBoolean("foundshp_10003", true).putInt("foundshps_lvl_1", 3).commit();
		a = openShape(3);
		guess(a, "kangaroo");
		assertEquals("Level 1 complete, you killed it!", text(a.findViewById(R.id.tvResult_pbtext)));
		assertEquals("Levels", text(a.findViewById(R.id.bNext)));
		a.findViewById(R.id.bNext).performClick();
		assertEquals(Act_Campaign.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// On a cleared store, the close button finishes the screen of a shape just found.
		prefs.edit().clear().commit();
		a = openShape(1);
		assertTrue(guess(a, "camel"));
		a.findViewById(R.id.bClose_shape).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void foundShapeOpensOnItsResult() {
		// An already found bear opens straight on its result, without input or skip, pays no coins
		// again and leaves the total at 1.
		prefs.edit().putBoolean("foundshp_10001", true).putInt("foundshps_lvl_1", 1).putInt("globalshpsfound", 1).commit();
		Act_Shape a = openShape(0);
		assertNull(a.findViewById(R.id.etInput));
		assertNull(a.findViewById(R.id.bSkip));
		assertEquals("\"bear\"", text(a.findViewById(R.id.tvResult_shapename)));
		assertEquals(10, coins());
		assertEquals(1, prefs.getInt("globalshpsfound", 0));
	}

	@Test
	public void levelIsAnnouncedWhenTheTotalReachesItsThreshold() {
		// A total of 2 plus the bear makes 3, level 2's threshold, so the find opens one unlock
		// dialog. Its go button opens level 2's grid and finishes this screen.
		prefs.edit().putInt("globalshpsfound", 2).commit();
		Act_Shape a = openShape(0);
		int before = ShadowDialog.getShownDialogs().size();
		guess(a, "bear");
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("New level unlocked!", text(dialog.findViewById(R.id.tvtitle)));
		assertEquals("Go to level 2", text(dialog.findViewById(R.id.bdialog_gotonewlvl)));
		dialog.findViewById(R.id.bdialog_gotonewlvl).performClick();
		Intent level = shadowOf(a).getNextStartedActivity();
		assertEquals(Act_Lvl.class.getName(), level.getComponent().getClassName());
		assertEquals(2, level.getIntExtra("lvlid", 0));
		assertTrue(a.isFinishing());

		// Finding the camel then takes the total to 4. The latest dialog offers to continue level
		// 1, and its button dismisses it.
		a = openShape(1);
		guess(a, "camel");
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Continue level 1", text(dialog.findViewById(R.id.bdialog_continuelvl)));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.bdialog_continuelvl).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noLevelIsAnnouncedPastItsThresholdOrWhenBought() {
		// Each row is {total before the find, level 2 bought}. 3 becomes 4, already past the
		// threshold; 2 becomes 3, but level 2 is bought; 0 becomes 1, still short. No row opens a
		// dialog.
		int[][] foundBought = { { 3, 0 }, { 2, 1 }, { 0, 0 } };
		for (int[] c : foundBought) {
			prefs.edit().clear().putInt("globalshpsfound", c[0]).putBoolean("bought_lvl_2", c[1] == 1).commit();
			Act_Shape a = openShape(0);
			int before = ShadowDialog.getShownDialogs().size();
			guess(a, "bear");
			assertEquals(before, ShadowDialog.getShownDialogs().size());
		}
	}

	@Test
	public void bigPictureOpensAndCloses() {
		// Tapping the elephant opens a dialog with its picture, and OK closes it.
		Act_Shape a = openShape(2);
		a.findViewById(R.id.ivShape).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.s_animals1_elephant, resId(dialog.findViewById(R.id.ivCheer)));
		dialog.findViewById(R.id.bdialog_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void letterTilesOfHlpHint() {
		// Hlp_Hint needs only an activity, so a bare one hosts it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Hlp_Hint hint = new Hlp_Hint(host);
		LinearLayout grid = new LinearLayout(host);
		// Calling showAllLetters twice still leaves 3 tiles, so it clears the layout first, and
		// each tile shows a capital on the letter background. showScrambledLetters adds its 3
		// tiles without clearing, giving 6.
		hint.showAllLetters(grid, "cat");
		hint.showAllLetters(grid, "cat");
		assertEquals(3, grid.getChildCount());
		assertEquals("C", text(grid.getChildAt(0)));
		assertEquals(R.drawable.letter, resId(grid.getChildAt(0)));
		hint.showScrambledLetters(grid, "cat");
		assertEquals(6, grid.getChildCount());

		LinearLayout next = new LinearLayout(host);
		// With arguments 1 and 2, an empty layout gets three tiles, the third being 'T'. Calling
		// again with 1 and 0 adds one more tile to the 3.
		hint.showNextLetter(next, 1, 2, "cat");
		assertEquals(3, next.getChildCount());
		assertEquals("T", text(next.getChildAt(2)));
		hint.showNextLetter(next, 1, 0, "cat");
		assertEquals(4, next.getChildCount());

		LinearLayout bought = new LinearLayout(host);
		// With 1 and 0 no tile is added; with 1 and 2 two tiles are added, the second being 'A'.
		hint.showBoughtLetters(bought, 1, 0, "cat");
		assertEquals(0, bought.getChildCount());
		hint.showBoughtLetters(bought, 1, 2, "cat");
		assertEquals("A", text(bought.getChildAt(1)));
		assertEquals(2, bought.getChildCount());
	}
}
