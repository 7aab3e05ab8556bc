// Stand-in for the AppLovin SDK (not served here): an error of the consent flow.
package com.applovin.sdk;

public class AppLovinCmpError {
    private final String message;

    public AppLovinCmpError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
