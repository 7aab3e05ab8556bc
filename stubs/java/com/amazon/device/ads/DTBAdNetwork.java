// Stand-in for Amazon's APS SDK (not served here; no ad network can be reached): mediation networks.
package com.amazon.device.ads;

public enum DTBAdNetwork { MAX }
