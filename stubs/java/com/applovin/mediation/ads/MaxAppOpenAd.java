// Stand-in for the AppLovin SDK (not served here): a MAX app-open ad.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd {
    private final StubAdSlot slot;

    public MaxAppOpenAd(String adUnitId, Context context) {
        slot = new StubAdSlot(adUnitId, MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) { slot.listener = listener; }

    public void loadAd() { slot.load(); }

    public boolean isReady() { return slot.ready; }

    public void showAd() { slot.show(); }
}
