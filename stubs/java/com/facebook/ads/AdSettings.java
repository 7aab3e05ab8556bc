// Stand-in for Meta's Audience Network AdSettings (the served 5.8.0 lacks setDataProcessingOptions):
// takes the Limited Data Use options the app sets; no ad is served here, so none is used.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) { }

    public static void setDataProcessingOptions(String[] options, int country, int state) { }
}
