// Stand-in for Amazon's APS SDK (not served here; no ad network can be reached): a bid (never made here).
package com.amazon.device.ads;

public class DTBAdResponse {
}
