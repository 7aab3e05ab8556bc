// Stand-in for Amazon's APS SDK (not served here; no ad network can be reached): a slot and its size.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width, height;
    private final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUuid) { super(0, 0, slotUuid); }
    }
}
