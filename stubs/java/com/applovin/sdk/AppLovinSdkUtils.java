// Stand-in for the AppLovin SDK (not served here): an ad format's size in dp.
package com.applovin.sdk;

public class AppLovinSdkUtils {
    public static class Size {
        private final int width, height;

        public Size(int width, int height) { this.width = width; this.height = height; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }
}
