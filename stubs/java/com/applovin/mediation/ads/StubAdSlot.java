// Stand-in for the AppLovin SDK (not served here): what the MAX ad classes share. A load reports
// no fill on the main thread unless AppLovinSdk.stubFill is set, when it reports a blank ad
// loaded; showing a loaded ad reports it displayed, then hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

class StubAdSlot implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    boolean ready;

    StubAdSlot(String adUnitId, MaxAdFormat format) { this.adUnitId = adUnitId; this.format = format; }

    @Override
    public String getAdUnitId() { return adUnitId; }

    @Override
    public MaxAdFormat getFormat() { return format; }

    void load() {
        post(() -> {
            if (AppLovinSdk.stubFill) {
                ready = true;
                if (listener != null) listener.onAdLoaded(this);
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
            }
        });
    }

    void show() {
        if (!ready) return;
        ready = false;
        post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(this);
            listener.onAdHidden(this);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
