/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * Every ad load answers "no fill" through its failure callback, on the main looper.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
