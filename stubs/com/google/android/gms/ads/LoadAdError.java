/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * Every ad load answers "no fill" through its failure callback, on the main looper.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /** Hands a "no fill" answer to a load's failure callback, posted to the main looper. */
    public static void postNoFill(Consumer<LoadAdError> onAdFailedToLoad) {
        new Handler(Looper.getMainLooper()).post(
                () -> onAdFailedToLoad.accept(new LoadAdError("No fill.")));
    }
}
