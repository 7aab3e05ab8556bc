// Stand-in for Amazon's APS SDK (not served here; no ad network can be reached): a failed bid.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
