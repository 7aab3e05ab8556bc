// Stand-in for the AppLovin SDK (not served here): init settings with the terms and privacy flow.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

public class AppLovinSdkSettings {
    private final TermsAndPrivacyPolicyFlowSettings flowSettings = new TermsAndPrivacyPolicyFlowSettings();

    public AppLovinSdkSettings(Context context) { }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() { return flowSettings; }

    /**
     * These values are only stored here, whereas in the AppLovin SDK enabling this flow makes
     * initialization show the terms and privacy prompt.
     */
    public static class TermsAndPrivacyPolicyFlowSettings {
        private boolean enabled;
        private Uri privacyPolicyUri, termsOfServiceUri;

        public boolean isEnabled() { return enabled; }

        public void setEnabled(boolean enabled) { this.enabled = enabled; }

        public Uri getPrivacyPolicyUri() { return privacyPolicyUri; }

        public void setPrivacyPolicyUri(Uri uri) { privacyPolicyUri = uri; }

        public Uri getTermsOfServiceUri() { return termsOfServiceUri; }

        public void setTermsOfServiceUri(Uri uri) { termsOfServiceUri = uri; }
    }
}
