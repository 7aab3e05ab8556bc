// Stand-in for the Play Store version checker (not served here): the store can't be reached, so
// it never finds a newer version and shows nothing.
package com.robohorse.gpversionchecker;

import android.app.Activity;

import com.robohorse.gpversionchecker.domain.CheckingStrategy;

public class GPVersionChecker {
    public GPVersionChecker setCheckingStrategy(CheckingStrategy strategy) {
        return this;
    }

    public static class Builder {
        public Builder(Activity activity) { }

        public GPVersionChecker create() { return new GPVersionChecker(); }
    }
}
