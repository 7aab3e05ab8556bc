// Stand-in for the AppLovin SDK (not served here): the configuration handed to the init callback.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    private final ConsentFlowUserGeography geography;

    AppLovinSdkConfiguration(ConsentFlowUserGeography geography) { this.geography = geography; }

    public ConsentFlowUserGeography getConsentFlowUserGeography() { return geography; }
}
