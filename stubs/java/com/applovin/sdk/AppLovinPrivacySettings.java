// Stand-in for the AppLovin SDK (not served here): takes the privacy flags the app sets; no ad is served here, so none is used.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean value, Context context) { }

    public static void setIsAgeRestrictedUser(boolean value, Context context) { }

    public static void setDoNotSell(boolean value, Context context) { }
}
