package com.galtarex.kenyajobs

import android.content.Context

object ContentTypeToShow {
    // Function to check if banner ads are allowed to be shown
    fun isOkayToShowAdsContent(context: Context): Boolean {
        val sharedPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val adShown = sharedPrefs.getInt("adShown", 0)
        val timeWhenAdShown = sharedPrefs.getLong("timeWhenAdShown", 0)
        val currentTime = System.currentTimeMillis()
        // If no time was stored, the default 0 makes the delta the whole epoch time, so state 1
        // passes. Example: stored 1000, now 20000 gives 19000, below 24000, so no ad.
        val deltaMillis = currentTime - timeWhenAdShown

        return when (adShown) {
            0 -> true // First time showing ads
            1 -> deltaMillis >= 24000 // Show ads only if 24 seconds have passed since the last ad
            2 -> true // Continue showing ads indefinitely
            else -> false // Invalid state, don't show ads
        }
    }

    // Function to check if it's time to show full screen ads
    fun isTimeToShowFullScreenAds(context: Context): Boolean {
        val sharedPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val fullScreenAdShown = sharedPrefs.getInt("fullScreenAdShown", 0)
        val timeWhenFullScreenAdShown = sharedPrefs.getLong("timeWhenFullScreenAdShown", 0)
        val currentTime = System.currentTimeMillis()
        val deltaMillis = currentTime - timeWhenFullScreenAdShown

        // States 1 and 3 share the 30-second gate; any value below 0 or above 3 blocks the ad.
        return when (fullScreenAdShown) {
            0 -> true // First time showing full screen ads
            1 -> deltaMillis >= 30000 // Show full screen ads only if 30 seconds have passed since the last ad
            2 -> true // Continue showing full screen ads indefinitely
            3 -> deltaMillis >= 30000 // Show full screen ads only if 30 seconds have passed since the last ad
            else -> false // Invalid state, don't show full screen ads
        }
    }
}
