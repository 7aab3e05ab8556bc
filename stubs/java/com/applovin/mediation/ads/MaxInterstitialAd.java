// Stand-in for the AppLovin SDK (not served here): a MAX interstitial.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final StubAdSlot slot;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        slot = new StubAdSlot(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) { slot.listener = listener; }

    public void loadAd() { slot.load(); }

    public boolean isReady() { return slot.ready; }

    public void showAd() { slot.show(); }

    /**
     * The value is dropped here, whereas the AppLovin SDK hands it to the mediated network
     * adapters.
     */
    public void setLocalExtraParameter(String key, Object value) { }
}
