// Stand-in for Amazon's APS SDK (not served here; no ad network can be reached): a slot and its size.
package com.amazon.device.ads;

public class DTBAdSize {
    public DTBAdSize(int width, int height, String slotUuid) { }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUuid) { super(0, 0, slotUuid); }
    }
}
