/*
 * Loads one app open ad when the process starts and, when asked, shows it over whichever activity
 * was last created, started or resumed, then loads the next one once that ad closes. The lifecycle
 * callbacks keep currentActivity up to date, loadAppOpenAd fills appOpenAd and loadTime, and
 * showAppOpenAdIfAvailable reads all of these plus isAdShowing before it calls show. When the ad
 * is skipped, onComplete runs at once; when the ad is shown, onComplete runs from the dismiss or
 * failure callback. Both outcomes record flags and timestamps in the "MyPrefs" shared preferences,
 * which onCreate resets on every process start.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class MyApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * The loaded ad, null until a load succeeds and set back to null after each showing is
     * dismissed or fails to start.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * True from onAdShowedFullScreenContent until dismissal or failure, which stops a second show
     * while one is on screen.
     */
    private var isAdShowing: Boolean = false
    /**
     * Epoch milliseconds of the last successful load, which isAdAvailable compares against the
     * current time.
     */
    private var loadTime: Long = 0
    /**
     * Set on create, start and resume, and cleared only when that same activity is destroyed.
     */
    private var currentActivity: Activity? = null
    private var isAppInBackground: Boolean = true

    /**
     * Resolved on first use, which is the load started from onCreate.
     */
    private val adUnitId: String by lazy { AdsUnitsUtility.mAdAppOpen(this) }
    /**
     * Matched against the simple class name of currentActivity, so each entry must equal a class
     * name exactly.
     */
    private val excludedActivities = listOf("SearchJobs", "JobInterviewTips", "CurrentJobsList", "SearchResults")

    override fun onCreate() {
        super.onCreate()
        // MobileAds is initialized before the first request, and the lifecycle callbacks are
        // registered before any activity exists, so the first activity already sets
        // currentActivity.
        MobileAds.initialize(this)
        AdsUnitsUtility.registerTestDevice(this)
        registerActivityLifecycleCallbacks(this)
        loadAppOpenAd()

        // Each process start resets adShown and timeWhenAdShown to 0, so values from an earlier
        // run do not carry over.
        val sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("adShown", 0)
        editor.putLong("timeWhenAdShown", 0)
        editor.apply()
    }

    private fun loadAppOpenAd() {
        // While a fresh ad is held, no new request is made.
        if (isAdAvailable()) return

        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            this,
            adUnitId,
            request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    // Date().time is epoch milliseconds, the same clock that isAdAvailable reads.
                    loadTime = Date().time
                    Log.d("MyApplication", "App Open Ad Loaded")
                }

                // On failure appOpenAd keeps its previous value.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("MyApplication", "App Open Ad Failed to Load: ${loadAdError.message}")
                }
            }
        )
    }

    private fun isAdAvailable(): Boolean {
        // Fresh means loaded less than 4 * 3600 * 1000 = 14,400,000 ms (four hours) ago; for
        // example, an ad loaded 3 h 59 min ago counts and one loaded 4 h ago does not.
        return appOpenAd != null && (Date().time - loadTime) < (4 * 3600 * 1000)
    }

    fun showAppOpenAdIfAvailable(onComplete: () -> Unit) {
        // Taken once, so the null check and show below use the same activity.
        val activityToShowAt = currentActivity
        val activityName = currentActivity?.javaClass?.simpleName ?: ""

        // Check if the current activity is in the exclusion list
        if (activityName in excludedActivities) {
            Log.d("MyApplication", "Ad skipped for activity: $activityName")
            onComplete()
            return
        }

        // Any one of three conditions skips the ad: no fresh ad, an ad already on screen, or
        // ContentTypeToShow.isTimeToShowFullScreenAds returning false.
        if (!isAdAvailable() || isAdShowing || !ContentTypeToShow.isTimeToShowFullScreenAds(this)) {
            Log.d("MyApplication", "Ad not available or already showing")
            onComplete()
            return
        }
        // The callback is set before show, so the show, dismiss and failure events reach it.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                val sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // Dismissal writes adShown 1, both show timestamps and mainActivity_open 7, while
                // the failure path writes 2 and 8, so readers of MyPrefs can tell the two outcomes
                // apart.
                editor.putInt("adShown", 1)

                editor.putLong("timeWhenAdShown", System.currentTimeMillis())

                editor.putInt("mainActivity_open", 7)

                editor.putInt("fullScreenAdShown", 1)
                editor.putLong("timeWhenFullScreenAdShown", System.currentTimeMillis())
                editor.apply()
                // The flag and the ad are cleared before loadAppOpenAd, because it returns early
                // while appOpenAd still holds a fresh ad.
                isAdShowing = false
                appOpenAd = null
                loadAppOpenAd() // Load the next ad
                onComplete()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                val sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putInt("adShown", 2)
                editor.putInt("mainActivity_open", 8)
                editor.apply()
                isAdShowing = false
                // The failed ad is dropped as a dismissed one is, so that a new one loads.
                appOpenAd = null
                loadAppOpenAd() // Load the next ad
                onComplete()
            }

            override fun onAdShowedFullScreenContent() {
                isAdShowing = true
            }
        }
        // Nothing is shown when no activity that is still alive has been created, started or resumed.
        if (activityToShowAt != null) {
            appOpenAd?.show(activityToShowAt)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        isAppInBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps a newer activity that has already replaced currentActivity from
        // being cleared when an older one is destroyed.
        if (currentActivity === activity) currentActivity = null
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStopped(activity: Activity) {}

}
