// Stand-in for the AppLovin SDK (not served here): keeps the privacy flags the app sets.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent, ageRestrictedUser, doNotSell;

    public static void setHasUserConsent(boolean value, Context context) { hasUserConsent = value; }

    public static void setIsAgeRestrictedUser(boolean value, Context context) { ageRestrictedUser = value; }

    public static void setDoNotSell(boolean value, Context context) { doNotSell = value; }
}
