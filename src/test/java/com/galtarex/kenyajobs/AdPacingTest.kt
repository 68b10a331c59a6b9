/*
 * Checks ad pacing under Robolectric: how ContentTypeToShow reads the adShown and
 * fullScreenAdShown states with their timestamps, when MyApplication shows an app-open ad and what
 * it writes afterwards, and on which clicks the results screens show an interstitial. Fake ads
 * record where they were shown and let a test fire callbacks by hand. Prefs are written with
 * commit so the code under test reads them at once.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An app-open ad that records where it was shown. */
class FakeAppOpenAd : AppOpenAd() {
    private var callback: FullScreenContentCallback? = null
    var shownOn: Activity? = null

    override fun getFullScreenContentCallback() = callback

    override fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    override fun show(activity: Activity) {
        shownOn = activity
        // The callback is read with !!, so the code under test must set it before calling show;
        // the showed event fires at once.
        callback!!.onAdShowedFullScreenContent()
    }
}

/** An interstitial ad that counts its shows. */
class FakeInterstitialAd : InterstitialAd() {
    private var callback: FullScreenContentCallback? = null
    var shown = false

    override fun getFullScreenContentCallback() = callback

    override fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    override fun show(activity: Activity) {
        shown = true
    }
}

/** Puts a loaded app-open ad into MyApplication, as a filled load would, loaded at loadTime. */
fun giveAppOpenAd(loadTime: Long = System.currentTimeMillis()): FakeAppOpenAd {
    val ad = FakeAppOpenAd()
    val app = appContext as MyApplication
    // Both fields are private, hence reflection; loadTime lets a test make the ad look older, e.g.
    // four hours.
    MyApplication::class.java.getDeclaredField("appOpenAd").apply { isAccessible = true }.set(app, ad)
    MyApplication::class.java.getDeclaredField("loadTime").apply { isAccessible = true }.setLong(app, loadTime)
    return ad
}

@RunWith(RobolectricTestRunner::class)
class AdPacingTest {
    @get:Rule
    val api = JobApiRule()

    private val now get() = System.currentTimeMillis()

    private fun adsContent(adShown: Int, sinceMillis: Long): Boolean {
        // The timestamp is now minus sinceMillis, so sinceMillis is how long ago the ad was shown.
        prefs().edit().putInt("adShown", adShown).putLong("timeWhenAdShown", now - sinceMillis).commit()
        return ContentTypeToShow.isOkayToShowAdsContent(appContext)
    }

    private fun fullScreenAds(shown: Int, sinceMillis: Long): Boolean {
        prefs().edit().putInt("fullScreenAdShown", shown).putLong("timeWhenFullScreenAdShown", now - sinceMillis)
            .commit()
        return ContentTypeToShow.isTimeToShowFullScreenAds(appContext)
    }

    @Test
    fun adScreensWaitTwentyFourSecondsAfterAnAppOpenAd() {
        assertEquals(true, adsContent(0, 0))
        // State 1 holds ads back for 24 seconds: 23 000 ms gives false, 24 000 gives true; states
        // 0 and 2 allow ads at once, and state 3 still refuses after 100 seconds.
        assertEquals(false, adsContent(1, 23_000))
        assertEquals(true, adsContent(1, 24_000))
        assertEquals(true, adsContent(2, 0))
        assertEquals(false, adsContent(3, 100_000))
    }

    @Test
    fun fullScreenAdsWaitThirtySecondsAfterTheLast() {
        assertEquals(true, fullScreenAds(0, 0))
        // States 1 and 3 both wait 30 seconds after the last full-screen ad; 0 and 2 allow one at
        // once, and 4 refuses even after 100 seconds.
        for (state in listOf(1, 3)) {
            assertEquals(false, fullScreenAds(state, 29_000))
            assertEquals(true, fullScreenAds(state, 30_000))
        }
        assertEquals(true, fullScreenAds(2, 0))
        assertEquals(false, fullScreenAds(4, 100_000))
    }

    @Test
    fun processStartResetsTheAdCounters() {
        // The -1 defaults tell a written 0 from a missing key, so the process start must store
        // both values.
        assertEquals(0, prefs().getInt("adShown", -1))
        assertEquals(0L, prefs().getLong("timeWhenAdShown", -1))
    }

    private fun offerAppOpenAd(): Boolean {
        var completed = false
        (appContext as MyApplication).showAppOpenAdIfAvailable { completed = true }
        // True when the completion ran before the call returned; false means an ad is on screen
        // and the completion waits for its callback.
        return completed
    }

    @Test
    fun appOpenAdIsShownOnlyFreshAndOutsideTheExcludedScreens() {
        Robolectric.buildActivity(SearchJobsWithoutAds::class.java).setup()
        assertEquals(true, offerAppOpenAd())

        // An ad loaded four hours ago is treated as expired: the offer completes without showing
        // it.
        val stale = giveAppOpenAd(now - 4 * 3600 * 1000)
        assertEquals(true, offerAppOpenAd())
        assertNull(stale.shownOn)

        // While either of these is the screen set up last, even a fresh ad is not shown.
        for (excluded in listOf(SearchJobs::class.java, JobInterviewTips::class.java)) {
            Robolectric.buildActivity(excluded).setup()
            val ad = giveAppOpenAd()
            assertEquals(true, offerAppOpenAd())
            assertNull(ad.shownOn)
        }

        val screen = Robolectric.buildActivity(SearchJobsWithoutAds::class.java).setup().get()
        val fresh = giveAppOpenAd()
        // A fresh ad over an allowed screen is shown on the activity set up last, and the
        // completion waits.
        assertEquals(false, offerAppOpenAd())
        assertSame(screen, fresh.shownOn)
        // While it shows, no other offer shows it again.
        assertEquals(true, offerAppOpenAd())
    }

    @Test
    fun appOpenAdDismissalAndFailureWriteTheirPrefs() {
        Robolectric.buildActivity(SearchJobsWithoutAds::class.java).setup()
        var completed = false
        val ad = giveAppOpenAd()
        (appContext as MyApplication).showAppOpenAdIfAvailable { completed = true }
        ad.fullScreenContentCallback!!.onAdDismissedFullScreenContent()
        assertEquals(true, completed)
        // On dismissal adShown becomes 1, mainActivity_open 7 and fullScreenAdShown 1, which then
        // blocks full-screen ads.
        assertEquals(listOf(1, 7, 1), listOf("adShown", "mainActivity_open", "fullScreenAdShown").map { prefs().getInt(it, 0) })
        assertEquals(false, ContentTypeToShow.isTimeToShowFullScreenAds(appContext))

        prefs().edit().putInt("fullScreenAdShown", 0).commit()
        val failing = giveAppOpenAd()
        completed = false
        (appContext as MyApplication).showAppOpenAdIfAvailable { completed = true }
        failing.fullScreenContentCallback!!.onAdFailedToShowFullScreenContent(AdError("internal"))
        assertEquals(true, completed)
        assertEquals(listOf(2, 8), listOf("adShown", "mainActivity_open").map { prefs().getInt(it, 0) })
        // The failed ad is dropped, not offered again.
        failing.shownOn = null
        offerAppOpenAd()
        assertNull(failing.shownOn)
    }

    /** Clicks the first job again and again, an interstitial loaded each time; returns the clicks that showed it. */
    private fun clicksThatShowAnInterstitial(screen: Class<out Activity>, load: (InterstitialAd) -> Unit): List<Int> {
        val intent = Intent(appContext, screen).putExtra("key_word", "").putExtra("work_location", "")
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        val firstJob = awaitRows(activity)[0]
        val shownAt = mutableListOf<Int>()
        for (click in 1..9) {
            shadowOf(Looper.getMainLooper()).idle()
            val ad = FakeInterstitialAd()
            // Each click gets a freshly loaded interstitial, so only the screen's own click
            // counting decides whether it shows.
            load(ad)
            firstJob.performClick()
            if (ad.shown) {
                shownAt += click
                // The summary opens only once the ad is dismissed.
                assertNull(shadowOf(activity).nextStartedActivity)
                ad.fullScreenContentCallback!!.onAdDismissedFullScreenContent()
                // A dismissed interstitial leaves fullScreenAdShown at 3, a state that waits 30
                // seconds.
                assertEquals(3, prefs().getInt("fullScreenAdShown", 0))
                // Let the 30 seconds between full-screen ads pass.
                prefs().edit().putLong("timeWhenFullScreenAdShown", 0).commit()
            }
            // nextStartedActivity consumes the intent, so every click, with or without an ad, must
            // start an activity.
            assertNotNull(shadowOf(activity).nextStartedActivity)
        }
        return shownAt
    }

    @Test
    fun resultsScreensShowInterstitialsOnTheirClickThresholds() {
        // mInterstitialAd is a static field of SearchResults, hence set with a null receiver
        // through reflection.
        val field = SearchResults::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }
        // Over nine clicks SearchResults shows an interstitial on clicks 1, 4 and 7, and
        // SearchResultsWithoutAds on 3 and 8.
        assertEquals(listOf(1, 4, 7), clicksThatShowAnInterstitial(SearchResults::class.java) { field.set(null, it) })
        assertEquals(listOf(3, 8), clicksThatShowAnInterstitial(SearchResultsWithoutAds::class.java) {
            SearchResultsWithoutAds.mInterstitialAd = it
        })
    }
}
