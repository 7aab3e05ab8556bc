// Stand-in for the rate-me dialog library (not served here): counts launches and the days since
// the first one in SharedPreferences, and tells when the rate dialog is due.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {
    private static final String PREFS = "rateme_timer";
    private static final String FIRST_LAUNCH = "first_launch", LAUNCHES = "launches", OPT_OUT = "opt_out";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void onStart(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor editor = p.edit();
        if (!p.contains(FIRST_LAUNCH)) editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        editor.putInt(LAUNCHES, p.getInt(LAUNCHES, 0) + 1).apply();
    }

    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences p = prefs(context);
        if (p.getBoolean(OPT_OUT, false)) return false;
        long days = (System.currentTimeMillis() - p.getLong(FIRST_LAUNCH, System.currentTimeMillis())) / 86400000L;
        return p.getInt(LAUNCHES, 0) >= launchTimes && days >= installDays;
    }

    public static void clearSharedPreferences(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void setOptOut(Context context, boolean optOut) {
        prefs(context).edit().putBoolean(OPT_OUT, optOut).apply();
    }
}
