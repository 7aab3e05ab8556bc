// Stand-in for Amazon's APS SDK (not served here; no ad network can be reached): bid results.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
