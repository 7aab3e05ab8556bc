/*
 * Shows banner and interstitial ads through the Google Mobile Ads SDK, keeping interstitial state
 * in static fields shared across the app. A banner is added hidden to a given layout and revealed
 * once it loads. initialInterstitial must run before showInterstitial or showDailyInterstitial; it
 * creates the interstitial and reloads it after each close. showInterstitial shows either on any
 * call or on every interstitialFrequency-th counted call, and showDailyInterstitial attempts a
 * show at most once per 24 hours.
 */
package idiomas.mundo.traductor.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import idiomas.mundo.traductor.R;

public class Admob {

    //variables requeridas para los anuncios
    public static InterstitialAd mInterstitialAd;
    /**
     * Counted calls since the last counted show; reset to 0 after a show.
     */
    public static int mCount;
    public static int interstitialFrequency = 2;

    public static void admobBannerCall(Activity activity, final LinearLayout linearLayout) {

        // Create an ad.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.SMART_BANNER);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1C4CFE22525F16CD0A7BC5F1D0FBC339")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // Hidden so the empty container takes no space until onAdLoaded makes it visible.
        linearLayout.setVisibility(LinearLayout.GONE);

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        linearLayout.addView(adView);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                linearLayout.setVisibility(LinearLayout.VISIBLE);

            }

        });


    }


    public static void initialInterstitial(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);

        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so a fresh one is loaded as soon as
                // it closes.
                requestNewInterstitial();

            }
        });


        requestNewInterstitial();

    }

    private static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1C4CFE22525F16CD0A7BC5F1D0FBC339")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public static void showInterstitial(boolean counts) {

        if (counts) {
            mCount++;
            // With frequency 2, the first counted call makes mCount 1 and shows nothing; the
            // second makes it 2 and shows if loaded.
            if (interstitialFrequency == mCount) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mCount = 0;
                } else {
                    // Steps back so the next counted call retries; otherwise mCount would pass the
                    // frequency and the equality would never match again.
                    mCount--;
                }

            }
        } else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Returns true when the day window has passed, even if no ad was loaded to show.
     */
    public static boolean showDailyInterstitial(Activity activity) {


        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        long lastShown = preferences.getLong("onceADay", 0);
        long now = System.currentTimeMillis();
        // The window is 86,400,000 ms; with the default of 0 the first call passes, and the time
        // is stored even when nothing is shown.
        if (now - lastShown >= 1000 * 60 * 60 * 24) {
            editor.putLong("onceADay", now);
            editor.apply();
            showInterstitial(false);
            return true;
        }

        return false;
    }

}
