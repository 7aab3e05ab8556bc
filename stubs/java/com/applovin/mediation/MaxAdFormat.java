// Stand-in for the AppLovin SDK (not served here): ad formats and their sizes in dp.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat(0, 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat(0, 0);

    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(int width, int height) { size = new AppLovinSdkUtils.Size(width, height); }

    public AppLovinSdkUtils.Size getSize() { return size; }
}
