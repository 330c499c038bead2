package tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import guess.the.shape.quiz.R;

public class Interstitial {

    /**
     * Static, so initInter must run before checkLaunchInterstitial or requestNewInterstitial.
     */
    public static InterstitialAd mInterstitialAd;


    public void initInter(final Context ctx) {
        mInterstitialAd = new InterstitialAd(ctx);

        mInterstitialAd.setAdUnitId(ctx.getResources().getString(R.string.interstitialid));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                //when we open the interstitial, we need to request for a new one so it loads during the interstitial so its ready later
                requestNewInterstitial(ctx);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                //when we check out of the interstitial we need to request for a new one so it loads during the next check
                requestNewInterstitial(ctx);
            }

        });

        requestNewInterstitial(ctx);
    }

    /**
     * With oneinterevery 3 and no stored count, the first call matches the default and shows the
     * ad. The count then goes 0, 1, 2, 3, so every fourth call shows one.
     */
    public static void checkLaunchInterstitial(Context ctx, int oneinterevery) {
        int intershown = oneinterevery;

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sPrefs.edit();

        //Every call counts up by one; once the count reaches oneinterevery, show the ad and reset the count
        if (sPrefs.getInt("intershown", intershown) == intershown) {
            // If no ad is loaded, the turn is still used up, because the count is reset anyway.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            editor.putInt("intershown", 0);
            editor.commit();

        }else{
            editor.putInt("intershown", sPrefs.getInt("intershown", 0) + 1);
            editor.commit();
        }

    }


    public void requestNewInterstitial(Context ctx) {
        // Skipping when an ad is already loaded keeps a ready ad from being replaced.
        if (!mInterstitialAd.isLoaded()) {

            //Add Test Devices
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("7373696D37B3D63E78BA5B0A4CF9306F")
                    .addTestDevice("AF0869D5272DC4B49AC7AFF7FE3C095D")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

}
