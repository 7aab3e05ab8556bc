// Stand-in for the AppLovin SDK (not served here): the MAX banner view, left blank.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final String NAMESPACE = "http://schemas.applovin.com/android/1.0";
    private final StubAdSlot slot;
    private boolean autoRefresh = true;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue(NAMESPACE, "adUnitId", 0);
        String adUnitId = id != 0 ? context.getString(id) : attrs.getAttributeValue(NAMESPACE, "adUnitId");
        slot = new StubAdSlot(adUnitId == null ? "" : adUnitId, MaxAdFormat.BANNER);
    }

    public void setListener(MaxAdViewAdListener listener) { slot.listener = listener; }

    public void loadAd() { slot.load(); }

    /**
     * Only a flag is kept here. No refresh is ever scheduled, whereas the AppLovin SDK reloads a
     * running banner on a timer.
     */
    public void startAutoRefresh() { autoRefresh = true; }

    public void stopAutoRefresh() { autoRefresh = false; }

    public boolean isAutoRefreshStarted() { return autoRefresh; }

    /**
     * The value is dropped here, whereas the AppLovin SDK hands local extra parameters to the
     * mediated network adapters.
     */
    public void setLocalExtraParameter(String key, Object value) { }
}
