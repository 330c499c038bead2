/*
 * Robolectric tests of the shop screen, reached each time by tapping the coin bar on the level
 * list, checking its labels, coin balance and the "isp" preference after taps. By default the
 * billing helper fails every purchase flow, so taps credit nothing. A test that needs a paid
 * purchase replaces shop.mHelper with PaidStore after the shop is set up. Balances are read back
 * through Hlp_Monnaie and start at 10 in each test.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

import guess.the.shape.quiz.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private Context context;
	/**
	 * Default preferences, where the tests check the "isp" flag that a bundle purchase sets.
	 */
	private SharedPreferences prefs;

	/** A store that takes the payment: for the tests only. */
	static class PaidStore extends IabHelper {
		/**
		 * Records each product id passed to launchPurchaseFlow, so a test can prove that no
		 * purchase flow was started.
		 */
		final List<String> bought = new ArrayList<String>();

		PaidStore(Context context) {
			// The base constructor shown ignores both arguments, so the key passed here has no
			// effect.
			super(context, "");
		}

		@Override
		public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
				String extraData) {
			bought.add(sku);
			// Reports success (response 0) with a Purchase for the same id before returning, so
			// the credit is in place when performClick returns.
			listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(sku));
		}

		@Override
		public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
			// Succeeds at once, whereas the base helper answers item-not-owned.
			listener.onConsumeFinished(purchase, new IabResult(0, "consumed"));
		}
	}

	@Before
	public void setUp() {
		// Robolectric builds a fresh application and preferences for each test, so every test
		// starts from the same 10-coin balance.
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The shop as the level list's coins open it. */
	private ActivityController<Act_Shop> openShop() {
		// Opens the shop with the intent the level list actually starts, not a bare one.
		Act_Campaign list = Robolectric.buildActivity(Act_Campaign.class).setup().get();
		list.findViewById(R.id.rvMonnaie_title).performClick();
		return Robolectric.buildActivity(Act_Shop.class, shadowOf(list).getNextStartedActivity()).setup();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private int coins() {
		// Reads the stored balance on each call, independent of what the screen shows.
		return new Hlp_Monnaie(context).getMonnaie();
	}

	private void offline() {
		// With no active network, any connectivity check in the shop sees the device offline; it
		// must run before the taps.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void shopListsTheBundleAndFourPacks() {
		Act_Shop shop = openShop().get();
		assertEquals("Shop", text(shop.findViewById(R.id.tvTitle_title)));
		assertEquals("10", text(shop.findViewById(R.id.tvMonnaie_title)));
		assertEquals("100 hints and no more ads", text(shop.findViewById(R.id.tvShop_itembundle)));
		int[] titles = { R.id.tvShop_item1title, R.id.tvShop_item2title, R.id.tvShop_item3title, R.id.tvShop_item4title };
		String[] packs = { "50", "100", "200", "500" };
		for (int i = 0; i < 4; i++) {
			assertEquals(packs[i] + "\nHints", text(shop.findViewById(titles[i])));
		}
		assertEquals("90% free", text(shop.findViewById(R.id.tvShop_item4imperativeforchange)));
		assertEquals("10 free Hints:", text(shop.findViewById(R.id.tvShop_itemfb)));
	}

	@Test
	public void unpaidStoreCreditsNothing() {
		Act_Shop shop = openShop().get();
		int[] items = { R.id.bordure_bundle, R.id.bordure_item1, R.id.bordure_item2, R.id.bordure_item3, R.id.bordure_item4 };
		for (int item : items) {
			// The base helper ends each flow in failure, so all five taps leave the balance at 10
			// and the flag unset.
			shop.findViewById(item).performClick();
		}
		assertEquals(10, coins());
		assertFalse(prefs.getBoolean("isp", false));
		assertEquals("10", text(shop.findViewById(R.id.tvMonnaie_title)));
	}

	@Test
	public void offlineTapShowsTheConnectionDialogAndStartsNoPurchase() {
		offline();
		Act_Shop shop = openShop().get();
		PaidStore store = new PaidStore(context);
		// Swapped in after setup, so the tap would succeed if a purchase flow were started at all.
		shop.mHelper = store;
		shop.findViewById(R.id.bordure_item1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("No connection", text(dialog.findViewById(R.id.tvtitle)));
		// The offline dialog has no OK button.
		assertNull(dialog.findViewById(R.id.bdialog_ok));
		shop.findViewById(R.id.fbshare).performClick();
		assertEquals("No connection", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvtitle)));
		assertTrue(store.bought.isEmpty());
		assertEquals(10, coins());
	}

	@Test
	public void paidPackCreditsItsHints() {
		Act_Shop shop = openShop().get();
		shop.mHelper = new PaidStore(context);
		shop.findViewById(R.id.bordure_item1).performClick();
		// The first pack adds 50 to the starting 10, giving 60.
		assertEquals(60, coins());
		assertEquals("60", text(shop.findViewById(R.id.tvMonnaie_title)));
		assertEquals("+ 50", text(shop.findViewById(R.id.floating_hints)));
		assertFalse(prefs.getBoolean("isp", false));
	}

	@Test
	public void paidBundleCreditsHintsAndEndsTheAds() {
		Act_Shop shop = openShop().get();
		shop.mHelper = new PaidStore(context);
		shop.findViewById(R.id.bordure_bundle).performClick();
		// The bundle adds 100 (10 + 100 = 110) and sets "isp".
		assertEquals(110, coins());
		assertTrue(prefs.getBoolean("isp", false));

		// A freshly built level list reads the flag: its banner is gone, and back finishes it
		// without showing another dialog.
		Act_Campaign list = Robolectric.buildActivity(Act_Campaign.class).setup().get();
		assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
		int before = ShadowDialog.getShownDialogs().size();
		list.onBackPressed();
		assertEquals(before, ShadowDialog.getShownDialogs().size());
		assertTrue(list.isFinishing());
	}

	@Test
	public void firstShareOnEachNetworkCreditsTenHintsOnce() {
		ActivityController<Act_Shop> controller = openShop();
		Act_Shop shop = controller.get();
		shop.findViewById(R.id.fbshare).performClick();
		Intent share = shadowOf(shop).getNextStartedActivity();
		assertEquals("com.facebook.katana", share.getPackage());
		// The share credit lands on resume after returning from the share, taking 10 to 20; the
		// repeat share at the next resume adds nothing.
		controller.pause().resume();
		assertEquals(20, coins());
		assertEquals(R.drawable.icon_facebookshared, shadowOf(shop.findViewById(R.id.fbshare).getBackground()).getCreatedFromResId());
		shop.findViewById(R.id.fbshare).performClick();
		controller.pause().resume();
		assertEquals(20, coins());

		shop.findViewById(R.id.twittershare).performClick();
		assertTrue(shadowOf(shop).getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet"));
		controller.pause().resume();
		// The first Twitter share takes 20 to 30.
		assertEquals(30, coins());
		shop.findViewById(R.id.twittershare).performClick();
		controller.pause().resume();
		assertEquals(30, coins());

		Act_Shop again = openShop().get();
		// The shared state persists, so a new shop shows the Twitter-shared icon.
		assertEquals(R.drawable.icon_twittershared, shadowOf(again.findViewById(R.id.twittershare).getBackground()).getCreatedFromResId());
		again.findViewById(R.id.fbshare).performClick();
		// A shop started without the list's intent still credits nothing more, and the balance
		// stays at 30.
		Robolectric.buildActivity(Act_Shop.class).setup();
		assertEquals(30, coins());
	}
}
