// Stand-in for the AppLovin SDK (not served here; no ad network can be reached). Initialization
// calls back on the main thread with a configuration whose consent geography is UNKNOWN, unless a
// test sets stubGeography; ad loads report no fill unless a test sets stubFill.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public static AppLovinSdkConfiguration.ConsentFlowUserGeography stubGeography =
            AppLovinSdkConfiguration.ConsentFlowUserGeography.UNKNOWN;
    public static boolean stubFill;
    private static AppLovinSdk instance;

    private final AppLovinCmpService cmpService = new AppLovinCmpService();
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public static AppLovinSdk getInstance(Context context) {
        return getInstance(new AppLovinSdkSettings(context), context);
    }

    public String getMediationProvider() { return mediationProvider; }

    public void setMediationProvider(String provider) { mediationProvider = provider; }

    public AppLovinCmpService getCmpService() { return cmpService; }

    public void initializeSdk(SdkInitializationListener listener) {
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(stubGeography);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public void showMediationDebugger() { }
}
