// Stand-in for the Play Store version checker (not served here): how often it would check.
package com.robohorse.gpversionchecker.domain;

public enum CheckingStrategy { ONE_PER_DAY }
