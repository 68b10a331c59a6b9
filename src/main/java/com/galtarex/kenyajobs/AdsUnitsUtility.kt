/*
 * Looks up each ad placement's unit id by reading one string resource per placement, so the ids
 * come from resources rather than code. Screens pass their Context: AdmobAdaptiveBanner uses
 * mAdHomeBanner, JobInterviewTips mAdBannerInterviewTips and JobSummary mAdBannerJobSummary.
 * registerTestDevice marks the running device as a test device with the Mobile Ads SDK.
 */
package com.galtarex.kenyajobs

import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import java.security.MessageDigest

/** Each ad placement's unit id, from the string resources. */
object AdsUnitsUtility {
    fun mAdAppOpen(context: Context): String = context.getString(R.string.ad_unit_app_open)

    fun mAdHomeBanner(context: Context): String = context.getString(R.string.ad_unit_home_banner)

    fun mAdTopBannerSearchResults(context: Context): String =
        context.getString(R.string.ad_unit_search_results_top_banner)

    fun mAdBottomBannerSearchResults(context: Context): String =
        context.getString(R.string.ad_unit_search_results_bottom_banner)

    fun mAdRecyclerviewLargeBannerSearchResultsPage(context: Context): String =
        context.getString(R.string.ad_unit_search_results_list_banner)

    fun mAdRecyclerviewInterstitialSearch(context: Context): String =
        context.getString(R.string.ad_unit_search_results_interstitial)

    fun mAdSearchJobsNativeAds(context: Context): String =
        context.getString(R.string.ad_unit_search_jobs_native)

    fun mAdBannerJobSummary(context: Context): String = context.getString(R.string.ad_unit_job_summary_banner)

    fun mAdBannerInterviewTips(context: Context): String =
        context.getString(R.string.ad_unit_interview_tips_banner)

    fun mAdTopBannerCvTips(context: Context): String = context.getString(R.string.ad_unit_cv_tips_banner)

    /**
     * Registers this device as a test device with the ads SDK, under the id the SDK gives a device:
     * the MD5 of its ANDROID_ID in upper-case hex.
     */
    fun registerTestDevice(context: Context) {
        // A null ANDROID_ID falls back to an empty string, so a digest is still computed.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // MD5 gives 16 bytes and "%02X" turns each into two upper-case hex digits, negative bytes
        // included, so the id is always 32 characters.
        val deviceId = MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
            .joinToString("") { "%02X".format(it) }
        // The configuration holds only this id and applies to ad requests made after the call, so
        // earlier loads are not affected.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(listOf(deviceId)).build()
        )
    }
}
