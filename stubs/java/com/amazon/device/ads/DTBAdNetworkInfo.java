// Stand-in for Amazon's APS SDK (not served here; no ad network can be reached): the mediation network APS runs under.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) { }
}
