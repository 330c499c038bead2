/*
 * Runs the hint shop screen: players can earn a one-time hint bonus from the fb and twitter share
 * buttons, and buy hint packs through in-app billing with IabHelper. Each purchase follows one
 * chain: a pack row click calls buyItem, the store result comes back through onActivityResult to
 * mPurchaseFinishedListener, that listener consumes the purchase, and mConsumeFinishedListener
 * then credits the pack's amount through pese and animates it. At start, setUpIAP queries the
 * inventory and consumes packs still owned, so they are credited through that same consume
 * callback. Share rewards happen in two steps: a click stores a "...justclicked" preference, and
 * the next onResume turns it into hints and sets "...alreadyclicked", so each button pays once.
 * mHelper is shared by every billing step; onCreate creates it and onDestroy disposes of it.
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
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.google.android.gms.analytics.GoogleAnalytics;

import guess.the.shape.quiz.R;

public class Act_Shop extends Activity {
	/**
	 * Billing helper created in setUpIAP, then disposed and set to null in onDestroy. buyItem,
	 * onActivityResult and all three listeners go through it, so none of them can work before
	 * onCreate has called setUpIAP.
	 */
	IabHelper mHelper;
	/**
	 * Hint balance helper, built with this activity when the field is initialised. Every reward
	 * path calls ajoutMonnaie with an amount and then afficheMonnaie with the tvMonnaie_title
	 * view, so the shown total is refreshed after each credit.
	 */
	Hlp_Monnaie pese = new Hlp_Monnaie(this);

	/**
	 * Product ids sent to the store by buyItem and matched back in all three billing listeners.
	 * SKU5 belongs to the bundle row and SKU1 to SKU4 to the numbered pack rows.
	 */
	static final String SKU1 = "pack1";
	static final String SKU2 = "pack2";
	static final String SKU3 = "pack3";
	static final String SKU4 = "pack4";
	static final String SKU5 = "packbundle1";

	/**
	 * Hints credited per product once its consumption succeeds, and also printed in the row
	 * titles. For example, montantsku3 gives the title "200" over "Hints" and a floating "+ 200".
	 * montantfb and montanttwitter are the one-time share rewards paid in onResume.
	 */
	static final int montantsku1 = 50;
	static final int montantsku2 = 100;
	static final int montantsku3 = 200;
	static final int montantsku4 = 500;
	static final int montantsku5 = 100;
	static final int montantfb = 10;
	static final int montanttwitter = 10;

	/**
	 * Caption texts set under pack rows 1 to 4 through the tvShop_item*imperativeforchange views.
	 */
	static final String benef1 = "";
	static final String benef2 = "40% free";
	static final String benef3 = "60% free";
	static final String benef4 = "90% free";
	static final String benef5 = "most popular";

	static final String TAG = "iap_testing";
	/**
	 * Request code handed to launchPurchaseFlow. IabHelper.handleActivityResult in
	 * onActivityResult uses it to pick the purchase result out from other activity results.
	 */
	static final int RC_REQUEST = 101;

	/**
	 * Builds the screen once. It styles the titles, wires the two share buttons according to
	 * connectivity and the saved flags, starts billing setup, and gives each pack row a click
	 * handler that checks connectivity again at click time before buying.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop);

		// ---> <Preferences
		final SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// ---> \Preferences

		// --> Test if Device have Internet Connexion
		final ConnectivityManager conMgr;

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the only offline test here. It is read once, so the share
		// buttons keep the wiring chosen now even if connectivity changes while the screen is
		// open; the pack rows instead re-check on every click.
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		// Block at top
		TextView tvShop_itemfb = (TextView) findViewById(R.id.tvShop_itemfb);
		tvShop_itemfb.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		tvShop_itemfb.setText("10 free Hints:");

		if (activeNetwork != null) { // --> have internet connexion
			// This piece of code will handle if SHARE buttons are clicked or
			// not
			// If the user have already get it's Hint, buttons image and
			// listener
			// will reflect it
			if (sPrefs.getBoolean("fbsharealreadyclicked", false) == false
					&& sPrefs.getBoolean("fbsharejustclicked", false) == false) {
				// Both flags false means no fb share has been started or rewarded yet. The button
				// shows the unshared icon, and its click records the share.
				Button fbshare = (Button) findViewById(R.id.fbshare);
				fbshare.setBackgroundResource(R.drawable.icon_facebookshare);
				fbshare.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							Intent sharingIntent = new Intent(
									Intent.ACTION_SEND);
							// set the type
							sharingIntent.setType("text/plain");
							// add the message
							sharingIntent.putExtra(
									android.content.Intent.EXTRA_TEXT,
									getString(R.string.WebUrl));
							// Restricting the intent to this package makes startActivity throw
							// when that app is absent. Control then jumps to the catch before the
							// flag below is written, so a share that never opened earns nothing.
							sharingIntent.setPackage("com.facebook.katana");
							startActivity(sharingIntent);

							// Writing fbsharejustclicked only after startActivity returns is what
							// lets the next onResume pay montantfb. The alreadyclicked flag is
							// left for onResume to set.
							SharedPreferences.Editor editor = sPrefs.edit();
							editor.putBoolean("fbsharejustclicked", true);
							editor.commit();
						} catch (Exception e) {
							Toast.makeText(Act_Shop.this,
									"Facebook app not found on your device",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			} else {
				// Either flag set means the share is done or its reward is pending. The shared
				// icon is shown, and the click only reopens the share without writing a flag, so a
				// second reward cannot be queued from here.
				Button fbshare = (Button) findViewById(R.id.fbshare);
				fbshare.setBackgroundResource(R.drawable.icon_facebookshared);
				fbshare.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							Intent sharingIntent = new Intent(
									Intent.ACTION_SEND);
							// set the type
							sharingIntent.setType("text/plain");
							// add the message
							sharingIntent.putExtra(
									android.content.Intent.EXTRA_TEXT,
									getString(R.string.WebUrl));
							sharingIntent.setPackage("com.facebook.katana");
							startActivity(sharingIntent);
						} catch (Exception e) {
							Toast.makeText(Act_Shop.this,
									"Facebook app not found on your device",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		} else { // --> DO NOT have internet connexion
			// Offline, the button keeps its layout background, and any click only shows the
			// connection dialog. No flag is written, so no reward can start while offline.
			Button fbshare = (Button) findViewById(R.id.fbshare);
			fbshare.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final Dialog dialog = new Dialog(Act_Shop.this,
							R.style.BasicDialog);

					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);

					TextView tvTitle = (TextView) dialog
							.findViewById(R.id.tvtitle);
					tvTitle.setText(getResources().getString(
							R.string.needconnexiontitle));
					TextView tvSubTitle = (TextView) dialog
							.findViewById(R.id.tvsubtitle);
					tvSubTitle.setTypeface(Typeface.createFromAsset(
							getAssets(), "fonts/BubblegumSans-Regular.otf"));
					tvSubTitle.setText(getResources().getString(
							R.string.needconnexionbody));

					// The basic dialog layout carries an ok button. Removing it from its parent
					// leaves close as the only button, and close just dismisses the dialog; every
					// connection dialog in this screen uses the same trick.
					Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
					ViewGroup vg = (ViewGroup) ok.getParent();
					vg.removeView(ok);
					Button close = (Button) dialog
							.findViewById(R.id.bDialogClose);
					close.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.show();
				}
			});
		}

		TextView tvShop_itemtwitter = (TextView) findViewById(R.id.tvShop_itemtwitter);
		tvShop_itemtwitter.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		tvShop_itemtwitter.setText("10 free Hints:");
		if (activeNetwork != null) { // --> have internet connexion
			// This piece of code will handle if SHARE buttons are clicked or
			// not
			// If the user have already get it's Hint, buttons image and
			// listener
			// will reflect it
			if (sPrefs.getBoolean("twittersharealreadyclicked", false) == false
					&& sPrefs.getBoolean("twittersharejustclicked", false) == false) {
				// Same two-flag rule as the fb button, keyed on the twitter preferences.
				Button twittershare = (Button) findViewById(R.id.twittershare);
				twittershare.setBackgroundResource(R.drawable.icon_twittershare);
				twittershare.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Marking this button as clicked
						SharedPreferences.Editor editor = sPrefs.edit();
						// Here the flag is committed before startActivity, so it is already stored
						// whatever happens to the launch.
						editor.putBoolean("twittersharejustclicked", true);
						editor.commit();
						// The message and the WebUrl string become the text parameter of the tweet
						// intent URL, which ACTION_VIEW opens in whatever app handles it.
						String url = "https://twitter.com/intent/tweet?source=webclient&text=Fun quiz game with mysterious silhouettes "
								+ getString(R.string.WebUrl);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
			} else {
				// Rewarded or pending state: the shared icon is shown and the click opens the same
				// URL without touching any flag.
				Button twittershare = (Button) findViewById(R.id.twittershare);
				twittershare
						.setBackgroundResource(R.drawable.icon_twittershared);
				twittershare.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String url = "https://twitter.com/intent/tweet?source=webclient&text=Fun quiz game with mysterious silhouettes "
								+ getString(R.string.WebUrl);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
			}
		} else { // --> DO NOT have internet connexion
			// Offline twitter button: same single-button connection dialog as the fb one, and no
			// flag is written.
			Button twittershare = (Button) findViewById(R.id.twittershare);
			twittershare.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final Dialog dialog = new Dialog(Act_Shop.this,
							R.style.BasicDialog);

					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);

					TextView tvTitle = (TextView) dialog
							.findViewById(R.id.tvtitle);
					tvTitle.setText(getResources().getString(
							R.string.needconnexiontitle));
					TextView tvSubTitle = (TextView) dialog
							.findViewById(R.id.tvsubtitle);
					tvSubTitle.setTypeface(Typeface.createFromAsset(
							getAssets(), "fonts/BubblegumSans-Regular.otf"));
					tvSubTitle.setText(getResources().getString(
							R.string.needconnexionbody));

					Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
					ViewGroup vg = (ViewGroup) ok.getParent();
					vg.removeView(ok);
					Button close = (Button) dialog
							.findViewById(R.id.bDialogClose);
					close.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.show();
				}
			});
		}

		// Billing processor
		setUpIAP();

		// Billing setup has already been started asynchronously by now. The rest of onCreate only
		// styles labels and wires the pack rows, which can run before setup finishes.
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
		tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		tvTitle.setText(R.string.ScreenTitleShop);

		TextView tvfreehints = (TextView) findViewById(R.id.tvShop_Freehints);
		tvfreehints.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		TextView tvhintsbundle = (TextView) findViewById(R.id.tvShop_hintsbundle);
		tvhintsbundle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));
		TextView tvhintspack = (TextView) findViewById(R.id.tvShop_hintspacks);
		tvhintspack.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BD_Cartoon_Shout.ttf"));

		TextView tvShop_itembundle = (TextView) findViewById(R.id.tvShop_itembundle);
		tvShop_itembundle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		// The bundle row buys SKU5. Like every pack row, it re-reads the active network on each
		// click, so a purchase is launched only while a network is reported; otherwise the
		// connection dialog appears.
		ViewGroup itembundle = (ViewGroup) findViewById(R.id.bordure_bundle);
		itembundle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager conMgr;

				conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				// --> test if internet connexion is alive
				if (activeNetwork != null) {
					// buyItem only opens the store screen. The hints are credited later in
					// mConsumeFinishedListener, not here.
					buyItem(SKU5);

				}else{
					// Connection dialog for pack rows: the title uses BubblegumSans and the body
					// BD_Cartoon_Shout, and the ok button is removed as in the share dialogs.
					final Dialog dialog = new Dialog(Act_Shop.this, R.style.BasicDialog);

					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);

					TextView tvTitle = (TextView) dialog
							.findViewById(R.id.tvtitle);
					tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BubblegumSans-Regular.otf"));
					tvTitle.setText(getResources().getString(
							R.string.needconnexiontitle));
					TextView tvSubTitle = (TextView) dialog
							.findViewById(R.id.tvsubtitle);
					tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf"));
					tvSubTitle.setText(getResources().getString(
							R.string.needconnexionbody));

					Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
					ViewGroup vg = (ViewGroup) ok.getParent();
					vg.removeView(ok);
					Button close = (Button) dialog
							.findViewById(R.id.bDialogClose);
					close.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.show();
				}

			}
		});

		TextView tvShop_item1title = (TextView) findViewById(R.id.tvShop_item1title);
		tvShop_item1title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		// Title is the amount above the word Hints, for example "50\nHints" for pack1.
		tvShop_item1title.setText(String.valueOf(montantsku1) + "\n"+"Hints");
		TextView tvShop_item1imperativeforchange = (TextView) findViewById(R.id.tvShop_item1imperativeforchange);
		tvShop_item1imperativeforchange.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/BD_Cartoon_Shout.ttf"));
		tvShop_item1imperativeforchange.setText(benef1);
		// Rows 1 to 4 repeat the bundle row's handler with SKU1 to SKU4.
		ViewGroup item1 = (ViewGroup) findViewById(R.id.bordure_item1);
		item1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager conMgr;

				conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				// --> test if internet connexion is alive
				if (activeNetwork != null) {
					// Row 1 purchase, credited montantsku1 = 50 once consumed.
					buyItem(SKU1);

				}else{
					final Dialog dialog = new Dialog(Act_Shop.this, R.style.BasicDialog);

					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);

					TextView tvTitle = (TextView) dialog
							.findViewById(R.id.tvtitle);
					tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BubblegumSans-Regular.otf"));
					tvTitle.setText(getResources().getString(
							R.string.needconnexiontitle));
					TextView tvSubTitle = (TextView) dialog
							.findViewById(R.id.tvsubtitle);
					tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf"));
					tvSubTitle.setText(getResources().getString(
							R.string.needconnexionbody));

					Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
					ViewGroup vg = (ViewGroup) ok.getParent();
					vg.removeView(ok);
					Button close = (Button) dialog
							.findViewById(R.id.bDialogClose);
					close.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.show();
				}

			}
		});

		TextView tvShop_item2title = (TextView) findViewById(R.id.tvShop_item2title);
		tvShop_item2title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		tvShop_item2title.setText(String.valueOf(montantsku2) + "\n"+"Hints");
		TextView tvShop_item2imperativeforchange = (TextView) findViewById(R.id.tvShop_item2imperativeforchange);
		tvShop_item2imperativeforchange.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/BD_Cartoon_Shout.ttf"));
		tvShop_item2imperativeforchange.setText(benef2);
		ViewGroup item2 = (ViewGroup) findViewById(R.id.bordure_item2);
		item2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager conMgr;

				conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				// --> test if internet connexion is alive
				if (activeNetwork != null) {
					// Row 2 purchase, credited montantsku2 = 100 once consumed.
					buyItem(SKU2);

				}else{
					final Dialog dialog = new Dialog(Act_Shop.this, R.style.BasicDialog);

					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);

					TextView tvTitle = (TextView) dialog
							.findViewById(R.id.tvtitle);
					tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BubblegumSans-Regular.otf"));
					tvTitle.setText(getResources().getString(
							R.string.needconnexiontitle));
					TextView tvSubTitle = (TextView) dialog
							.findViewById(R.id.tvsubtitle);
					tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf"));
					tvSubTitle.setText(getResources().getString(
							R.string.needconnexionbody));

					Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
					ViewGroup vg = (ViewGroup) ok.getParent();
					vg.removeView(ok);
					Button close = (Button) dialog
							.findViewById(R.id.bDialogClose);
					close.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.show();
				}

			}
		});

		TextView tvShop_item3title = (TextView) findViewById(R.id.tvShop_item3title);
		tvShop_item3title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		tvShop_item3title.setText(String.valueOf(montantsku3) + "\n"+"Hints");
		TextView tvShop_item3imperativeforchange = (TextView) findViewById(R.id.tvShop_item3imperativeforchange);
		tvShop_item3imperativeforchange.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/BD_Cartoon_Shout.ttf"));
		tvShop_item3imperativeforchange.setText(benef3);
		ViewGroup item3 = (ViewGroup) findViewById(R.id.bordure_item3);
		item3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager conMgr;

				conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				// --> test if internet connexion is alive
				if (activeNetwork != null) {
					// Row 3 purchase, credited montantsku3 = 200 once consumed.
					buyItem(SKU3);

				}else{
					final Dialog dialog = new Dialog(Act_Shop.this, R.style.BasicDialog);

					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);

					TextView tvTitle = (TextView) dialog
							.findViewById(R.id.tvtitle);
					tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BubblegumSans-Regular.otf"));
					tvTitle.setText(getResources().getString(
							R.string.needconnexiontitle));
					TextView tvSubTitle = (TextView) dialog
							.findViewById(R.id.tvsubtitle);
					tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf"));
					tvSubTitle.setText(getResources().getString(
							R.string.needconnexionbody));

					Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
					ViewGroup vg = (ViewGroup) ok.getParent();
					vg.removeView(ok);
					Button close = (Button) dialog
							.findViewById(R.id.bDialogClose);
					close.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.show();
				}

			}
		});

		TextView tvShop_item4title = (TextView) findViewById(R.id.tvShop_item4title);
		tvShop_item4title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		tvShop_item4title.setText(String.valueOf(montantsku4) + "\n"+"Hints");
		TextView tvShop_item4imperativeforchange = (TextView) findViewById(R.id.tvShop_item4imperativeforchange);
		tvShop_item4imperativeforchange.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/BD_Cartoon_Shout.ttf"));
		tvShop_item4imperativeforchange.setText(benef4);
		ViewGroup item4 = (ViewGroup) findViewById(R.id.bordure_item4);
		item4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager conMgr;

				conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				// --> test if internet connexion is alive
				if (activeNetwork != null) {
					// Row 4 purchase, credited montantsku4 = 500 once consumed.
					buyItem(SKU4);

				}else{
					final Dialog dialog = new Dialog(Act_Shop.this, R.style.BasicDialog);

					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);

					TextView tvTitle = (TextView) dialog
							.findViewById(R.id.tvtitle);
					tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BubblegumSans-Regular.otf"));
					tvTitle.setText(getResources().getString(
							R.string.needconnexiontitle));
					TextView tvSubTitle = (TextView) dialog
							.findViewById(R.id.tvsubtitle);
					tvSubTitle.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf"));
					tvSubTitle.setText(getResources().getString(
							R.string.needconnexionbody));

					Button ok = (Button) dialog.findViewById(R.id.bdialog_ok);
					ViewGroup vg = (ViewGroup) ok.getParent();
					vg.removeView(ok);
					Button close = (Button) dialog
							.findViewById(R.id.bDialogClose);
					close.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.show();
				}

			}
		});

	}

	/**
	 * Opens the store purchase screen for the given product id with RC_REQUEST. The result returns
	 * through onActivityResult and ends in mPurchaseFinishedListener, which must consume it before
	 * any hints are added.
	 */
	public void buyItem(String item) {
		mHelper.launchPurchaseFlow(this, item, RC_REQUEST,
				mPurchaseFinishedListener, "");
	}

	/**
	 * Creates mHelper with the public key used to check purchase signatures and starts its
	 * asynchronous setup. Only when setup succeeds does it query the inventory, whose listener
	 * consumes owned packs; on failure it logs and stops, and no inventory query runs.
	 */
	public void setUpIAP() {
		// App-specific public key from the Google Play developer console
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d(TAG, "Problem setting up In-app Billing: " + result);
					return;
				}
				// IAB is set up. Now, let's get an inventory of
				// stuff we own.
				Log.d(TAG, "In-app Billing properly set up");
				// Querying right after setup lets a pack that was bought but never consumed, for
				// example when the screen closed before consumption finished, be consumed and
				// credited now.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs once after a successful setup, and a failed query consumes nothing. SKU1 is checked
		// on its own. SKU2 to SKU5 are then tried in that order, and only the first one owned is
		// consumed in this pass, each through mConsumeFinishedListener, which does the crediting.
		// With none of SKU2 to SKU5 owned, it only logs.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				Log.d(TAG, "QueryInventory: failed"+result);
				return;
			}

			// Consume any hint pack still owned
			Purchase hintPurchase = inventory.getPurchase(SKU1);
			if (hintPurchase != null) {
				Log.d(TAG, "We have SKU1. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(SKU1),
						mConsumeFinishedListener);
			}
			Purchase hintPurchase2 = inventory.getPurchase(SKU2);
			if (hintPurchase2 != null) {
				Log.d(TAG, "We have SKU2. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(SKU2),
						mConsumeFinishedListener);
			} else {
				Purchase hintPurchase3 = inventory.getPurchase(SKU3);
				if (hintPurchase3 != null) {
					Log.d(TAG, "We have SKU3. Consuming it.");
					mHelper.consumeAsync(inventory.getPurchase(SKU3),
							mConsumeFinishedListener);
				} else {
					Purchase hintPurchase4 = inventory.getPurchase(SKU4);
					if (hintPurchase4 != null) {
						Log.d(TAG, "We have SKU4. Consuming it.");
						mHelper.consumeAsync(inventory.getPurchase(SKU4),
								mConsumeFinishedListener);
					} else {
						Purchase hintPurchase5 = inventory
								.getPurchase(SKU5);
						if (hintPurchase5 != null) {
							Log.d(TAG, "We have SKU5. Consuming it.");
							mHelper.consumeAsync(
									inventory.getPurchase(SKU5),
									mConsumeFinishedListener);
						} else {
							Log.d(TAG,
									"Initial inventory query finished; enabling main UI.");
						}
					}
				}
			}

		}
	};
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Reached through handleActivityResult after the store screen closes. A failed or
		// cancelled purchase returns before purchase is touched, because it may then be null. On
		// success the SKU is compared with all five products and a match is consumed. No credit is
		// given at this point, and an unknown SKU is left unconsumed.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);

				return;
			} else {
				Log.d(TAG, "Purchase successful.");

				// These are separate ifs, but a SKU equals at most one of the five distinct
				// constants, so at most one consumeAsync starts per purchase.
				if (purchase.getSku().equals(SKU1)) {
					Log.d(TAG, "Purchase is SKU1. Starting consumption.");

					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				if (purchase.getSku().equals(SKU2)) {
					Log.d(TAG, "Purchase is SKU2. Starting consumption.");

					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				if (purchase.getSku().equals(SKU3)) {
					Log.d(TAG, "Purchase is SKU3. Starting consumption.");

					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				if (purchase.getSku().equals(SKU4)) {
					Log.d(TAG, "Purchase is SKU4. Starting consumption.");

					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				if (purchase.getSku().equals(SKU5)) {
					Log.d(TAG, "Purchase is SKU5. Starting consumption.");

					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}

	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Credits hints only when consumption succeeded. On failure it logs and grants nothing,
		// and a pack still owned is picked up again by the inventory query in a later setUpIAP.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				// successfully consumed, so credit the hints of the pack
				if (purchase.getSku().equals(SKU1)) {
					Log.d(TAG,
							"Consumption of SKU1 successful. Now updating monnaie.");

					
					// Panoramique of HINTS +XX
					SharedPreferences sPrefs = PreferenceManager
							.getDefaultSharedPreferences(Act_Shop.this);
					Animation animation;
					// The floatinghints animation on the floating_hints view shows the gain, for
					// example "+ 50" for pack1, before the balance is changed.
					animation = AnimationUtils.loadAnimation(Act_Shop.this,
							R.anim.floatinghints);
					TextView floathints;
					floathints = (TextView) findViewById(R.id.floating_hints);
					floathints.setText("+ "
							+ String.valueOf(montantsku1));
					// Set type face
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf");
					floathints.setTypeface(font);

					floathints.startAnimation(animation);

					// For SKU1 the balance is changed only here. The toast text is
					// start_consumesku, the amount and end_consumesku, joined by spaces.
					pese.ajoutMonnaie(montantsku1);
					TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
					pese.afficheMonnaie(tvMonnaie);
					Toast.makeText(
							Act_Shop.this,
							getResources().getString(R.string.start_consumesku)
									+ " " + montantsku1 + " "
									+ getResources().getString(R.string.end_consumesku), Toast.LENGTH_LONG)
							.show();
				}

				// SKU2 to SKU4 repeat the SKU1 steps with their own amounts; for example, SKU4
				// floats "+ 500" and adds 500.
				if (purchase.getSku().equals(SKU2)) {
					Log.d(TAG,
							"Consumption of SKU2 successful. Now updating monnaie.");

					// Panoramique of HINTS +XX
					Animation animation;
					animation = AnimationUtils.loadAnimation(Act_Shop.this,
							R.anim.floatinghints);
					TextView floathints;
					floathints = (TextView) findViewById(R.id.floating_hints);
					floathints.setText("+ "
							+ String.valueOf(montantsku2));
					// Set type face
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf");
					floathints.setTypeface(font);

					floathints.startAnimation(animation);

					pese.ajoutMonnaie(montantsku2);
					TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
					pese.afficheMonnaie(tvMonnaie);
					Toast.makeText(
							Act_Shop.this,
							getResources().getString(R.string.start_consumesku)
									+ " " + montantsku2 + " "
									+ getResources().getString(R.string.end_consumesku), Toast.LENGTH_LONG)
							.show();
				}

				if (purchase.getSku().equals(SKU3)) {
					Log.d(TAG,
							"Consumption of SKU3 successful. Now updating monnaie.");

					// Panoramique of HINTS +XX
					Animation animation;
					animation = AnimationUtils.loadAnimation(Act_Shop.this,
							R.anim.floatinghints);
					TextView floathints;
					floathints = (TextView) findViewById(R.id.floating_hints);
					floathints.setText("+ "
							+ String.valueOf(montantsku3));
					// Set type face
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf");
					floathints.setTypeface(font);

					floathints.startAnimation(animation);

					pese.ajoutMonnaie(montantsku3);
					TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
					pese.afficheMonnaie(tvMonnaie);
					Toast.makeText(
							Act_Shop.this,
							getResources().getString(R.string.start_consumesku)
									+ " " + montantsku3 + " "
									+ getResources().getString(R.string.end_consumesku), Toast.LENGTH_LONG)
							.show();
				}

				if (purchase.getSku().equals(SKU4)) {
					Log.d(TAG,
							"Consumption of SKU4 successful. Now updating monnaie.");

					// Panoramique of HINTS +XX
					Animation animation;
					animation = AnimationUtils.loadAnimation(Act_Shop.this,
							R.anim.floatinghints);
					TextView floathints;
					floathints = (TextView) findViewById(R.id.floating_hints);
					floathints.setText("+ "
							+ String.valueOf(montantsku4));
					// Set type face
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf");
					floathints.setTypeface(font);

					floathints.startAnimation(animation);

					pese.ajoutMonnaie(montantsku4);
					TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
					pese.afficheMonnaie(tvMonnaie);
					Toast.makeText(
							Act_Shop.this,
							getResources().getString(R.string.start_consumesku)
									+ " " + montantsku4 + " "
									+ getResources().getString(R.string.end_consumesku), Toast.LENGTH_LONG)
							.show();
				}
				
				if (purchase.getSku().equals(SKU5)) {
					Log.d(TAG,
							"Consumption of SKU5 successful. Now updating monnaie + isp");

					// The bundle also stores isp = true, committed before the hints are added, so
					// the flag is saved even if a later step in this branch throws.
					final SharedPreferences sPrefs = PreferenceManager
							.getDefaultSharedPreferences(Act_Shop.this);
					SharedPreferences.Editor editor = sPrefs.edit();

					editor.putBoolean("isp", true);
					editor.commit();

					// Panoramique of HINTS +XX
					Animation animation;
					animation = AnimationUtils.loadAnimation(Act_Shop.this,
							R.anim.floatinghints);
					TextView floathints;
					floathints = (TextView) findViewById(R.id.floating_hints);
					floathints.setText("+ "
							+ String.valueOf(montantsku5));
					// Set type face
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/BD_Cartoon_Shout.ttf");
					floathints.setTypeface(font);

					floathints.startAnimation(animation);

					// The bundle adds montantsku5 = 100, the same as SKU2, and its toast is
					// prefixed with the alladsremoved string.
					pese.ajoutMonnaie(montantsku5);
					TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);
					pese.afficheMonnaie(tvMonnaie);
					Toast.makeText(
							Act_Shop.this,
							getResources().getString(R.string.alladsremoved)+getResources().getString(R.string.start_consumesku)
									+ " " + montantsku5 + " "
									+ getResources().getString(R.string.end_consumesku), Toast.LENGTH_LONG)
							.show();

					// ispjustbought is committed last, through the same editor, after the toast
					// has been queued.
					editor.putBoolean("ispjustbought", true);
					editor.commit();
					
				}

			} else {
				Log.d(TAG, "Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Every activity result is offered to mHelper first. The helper returns true when it
	 * recognises the RC_REQUEST purchase result and has passed it to mPurchaseFinishedListener, so
	 * purchases complete only because this override reaches the helper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	void setWaitScreen(boolean set) {

	}

	/**
	 * Runs on every return to the screen, including right after a share intent, which is why the
	 * share rewards are paid here. Each reward needs justclicked true and alreadyclicked false. It
	 * adds the amount, animates it and then sets alreadyclicked. After that it refreshes the hint
	 * total and the found-shapes counter.
	 */
	@Override
	public void onResume() {
		final SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// If FB share button have been clicked, time to give the automatic
		// reward
		if (sPrefs.getBoolean("fbsharealreadyclicked", false) == false
				&& sPrefs.getBoolean("fbsharejustclicked", false) == true) {
			// Give Hints to user
			pese.ajoutMonnaie(montantfb);

			// The balance has already been increased above, so redisplaying it below shows the
			// total including the 10 new hints.
			TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);

			// Panoramique of HINTS +XX
			Animation animation;
			animation = AnimationUtils.loadAnimation(this, R.anim.floatinghints);
			TextView floathints;
			floathints = (TextView) findViewById(R.id.floating_hints);
			floathints.setText("+ " + String.valueOf(montantfb));
			floathints.startAnimation(animation);

			pese.afficheMonnaie(tvMonnaie);

			Toast.makeText(Act_Shop.this, "You received " + montantfb + " Hints", Toast.LENGTH_LONG).show();

			// Marking this button as clicked
			SharedPreferences.Editor editor = sPrefs.edit();
			// Setting alreadyclicked closes the reward: the condition above is false on every
			// later resume. justclicked stays true, which also makes onCreate show the shared icon
			// next time.
			editor.putBoolean("fbsharealreadyclicked", true);
			editor.commit();

			// retrieving the Fb share button and modifying image and listener
			Button fbshare = (Button) findViewById(R.id.fbshare);
			fbshare.setBackgroundResource(R.drawable.icon_facebookshared);
			// Replaces the listener set in onCreate, so further clicks only share and the rewarded
			// icon shows without rebuilding the screen. This listener writes no flag.
			fbshare.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					// set the type
					sharingIntent.setType("text/plain");
					// add the message
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							getString(R.string.WebUrl));
					sharingIntent.setPackage("com.facebook.katana");
					startActivity(sharingIntent);
				}
			});
		}

		// If Twitter share button have been clicked, time to give the automatic
		// reward
		if (sPrefs.getBoolean("twittersharealreadyclicked", false) == false
				&& sPrefs.getBoolean("twittersharejustclicked", false) == true) {
			// Give Hints to user
			pese.ajoutMonnaie(montanttwitter);

			// The twitter reward mirrors the fb one, using montanttwitter = 10 and the twitter
			// keys.
			TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);

			// Panoramique of HINTS +XX
			Animation animation;
			animation = AnimationUtils.loadAnimation(this, R.anim.floatinghints);
			TextView floathints;
			floathints = (TextView) findViewById(R.id.floating_hints);
			floathints.setText("+ " + String.valueOf(montanttwitter));
			floathints.startAnimation(animation);

			pese.afficheMonnaie(tvMonnaie);
			Toast.makeText(Act_Shop.this, "You received " + montanttwitter + " Hints", Toast.LENGTH_LONG).show();

			// Marking this button as clicked
			SharedPreferences.Editor editor = sPrefs.edit();
			// After this commit, later resumes skip the twitter reward for good.
			editor.putBoolean("twittersharealreadyclicked", true);
			editor.commit();

			// retrieving the twitter button and modifying image and listener
			Button twittershare = (Button) findViewById(R.id.twittershare);
			twittershare.setBackgroundResource(R.drawable.icon_twittershared);
			// Rewarded-state listener: it only reopens the tweet URL and writes nothing.
			twittershare.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String url = "https://twitter.com/intent/tweet?source=webclient&text=Fun quiz game with mysterious silhouettes "
							+ getString(R.string.WebUrl);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
		}

		// Redisplayed on every resume, so the total is current after any credit made above.
		TextView tvMonnaie = (TextView) findViewById(R.id.tvMonnaie_title);

		// ---> Fetching and displaying user's HINTS (named "pese" in the code)
		pese.afficheMonnaie(tvMonnaie);

		TextView tvTotalshapes;
		// globalshpsfound falls back to 0 when it has never been stored.
		tvTotalshapes = (TextView) findViewById(R.id.tvTitle_totalshapes);
		// Fetch amount of shapes found
		tvTotalshapes.setText(String.valueOf((sPrefs.getInt("globalshpsfound",
				0))));
		tvTotalshapes.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/BubblegumSans-Regular.otf"));
		ViewGroup ts = (ViewGroup) tvTotalshapes.getParent();
		// Tapping the counter's parent opens a dialog that reads globalshpsfound again at click
		// time, so the title shows TotalShapesTitle, a space and the count at that moment.
		ts.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final SharedPreferences sPrefs = PreferenceManager
						.getDefaultSharedPreferences(Act_Shop.this);

				final Dialog dialog = new Dialog(Act_Shop.this,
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
				vg.removeView(ok);
				Button close = (Button) dialog.findViewById(R.id.bDialogClose);
				close.setOnClickListener(new OnClickListener() {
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
	public void onDestroy() {
		Log.d(TAG, "Destroying helper.");
		// The null check skips disposal when mHelper was never created. dispose releases the
		// helper's connection to the billing service.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the start to the analytics tracker; it is paired with reportActivityStop in
		// onStop so the screen's visible time is counted.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the analytics period opened in onStart, after super.onStop has run.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
