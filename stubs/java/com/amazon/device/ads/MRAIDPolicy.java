// Stand-in for Amazon's APS SDK (not served here; no ad network can be reached): MRAID policies.
package com.amazon.device.ads;

public enum MRAIDPolicy { CUSTOM }
