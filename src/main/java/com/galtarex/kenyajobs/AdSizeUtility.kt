package com.galtarex.kenyajobs

import android.content.Context
import com.google.android.gms.ads.AdSize

/** Adaptive banner sizes for the full screen width. */
object AdSizeUtility {
    fun getAdSizeAnchoredAdaptive(context: Context): AdSize {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth(context))
    }

    fun getAdSizeInlineAdaptive(context: Context): AdSize {
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth(context))
    }

    // The screen width in dp, e.g. 1080 px at density 3.0 gives 360 dp.
    private fun adWidth(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return (metrics.widthPixels / metrics.density).toInt()
    }
}
