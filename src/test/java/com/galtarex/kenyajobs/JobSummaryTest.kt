/*
 * Runs both job summary screens for job 114 and checks the header line, whether a banner is
 * present, the page the WebView loads and how links in it are followed. A second test plays out
 * the lifecycle order of opening and closing a summary over SearchResultsWithoutAds, so that
 * coming back is not taken for a return from the background.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class JobSummaryTest {
    @get:Rule
    val api = JobApiRule()

    private fun summaryIntent(screen: Class<out Activity>) =
        Intent(appContext, screen).putExtra("webPageLink", 114).putExtra("via_web", "nurufoundation.example.org")

    /** A WebView's request to follow a link, as a click in the page makes it. */
    private fun follow(webView: WebView, link: String): Boolean {
        // Only the URL matters to the client under test; the rest describes a main-frame GET made
        // by a user tap.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client is called directly, as WebView would on a click; true means the client took
        // the link and the WebView does not load it.
        return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
    }

    @Test
    fun summaryShowsTheJobsPageAndItsHostAndOpensTheApplyLinkInWebpageViewLoader() {
        for (screen in listOf(JobSummary::class.java, JobSummaryWithoutAds::class.java)) {
            val activity = Robolectric.buildActivity(screen, summaryIntent(screen)).setup().get()
            assertEquals("Via nurufoundation.example.org", activity.findViewById<android.widget.TextView>(R.id.viaWebText).text.toString())
            val banner = activity.findViewById<ViewGroup>(R.id.gAd_placement_banner_summary)
            // Only JobSummary has an AdView as the container's first child.
            assertEquals(screen == JobSummary::class.java, banner.getChildAt(0) is AdView)

            val webView = activity.findViewById<WebView>(R.id.jobSummaryWebView)
            // The page is read from the URL the WebView loaded, which ends in job_summary.php with
            // the job id; its first href is the apply link.
            val page = URL(shadowOf(webView).lastLoadedUrl).readText()
            assertTrue(page, page.contains("<h1>Communications Officer</h1>"))
            val applyLink = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
            assertEquals("http://www.nurufoundation.example.org/jobs", applyLink)

            assertTrue(follow(webView, applyLink))
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(WebpageViewLoader::class.java.name, started.component!!.className)
            // The started intent is reused to build WebpageViewLoader, so it gets the link under
            // the same "webPageLink" extra.
            val loader = Robolectric.buildActivity(WebpageViewLoader::class.java, started).setup().get()
            val loaderView = loader.findViewById<WebView>(R.id.webView)
            assertEquals(applyLink, shadowOf(loaderView).lastLoadedUrl)
            // Links followed there stay in its own WebView.
            assertTrue(follow(loaderView, "https://www.example.org/next"))
            assertEquals("https://www.example.org/next", shadowOf(loaderView).lastLoadedUrl)
            assertNull(shadowOf(loader).nextStartedActivity)
        }
    }

    @Test
    fun aReturnFromTheSummaryIsNotTakenForAReturnFromTheBackground() {
        val intent = Intent(appContext, SearchResultsWithoutAds::class.java).putExtra("key_word", "nurse")
            .putExtra("work_location", "")
        val results = Robolectric.buildActivity(SearchResultsWithoutAds::class.java, intent).setup()
        awaitRows(results.get())
        val ad = giveAppOpenAd()

        // The calls follow an activity switch: results pause, the summary starts, results stop; on
        // the way back the summary pauses, writing jobSummary_open, before results resume.
        results.pause()
        val summary = Robolectric.buildActivity(JobSummaryWithoutAds::class.java, summaryIntent(JobSummaryWithoutAds::class.java)).setup()
        results.stop()
        summary.pause()
        results.restart().resume()
        summary.stop().destroy()
        // After a return from the summary, mainActivity_open is 9 and the ad stays unshown; the
        // plain background round trip below gives 1 and shows the ad on the results screen.
        assertEquals(9, prefs().getInt("mainActivity_open", 0))
        assertNull(ad.shownOn)

        results.pause().stop().restart().resume()
        assertEquals(1, prefs().getInt("mainActivity_open", 0))
        assertSame(results.get(), ad.shownOn)
    }
}
