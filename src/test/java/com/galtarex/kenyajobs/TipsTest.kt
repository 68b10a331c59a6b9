/*
 * Checks both interview tips screens, with and without ads: the tips text shows, a banner sits in
 * the tips slot only on the ad screen, and the CV tips button opens the CV tips screen, which has
 * its own text and banner. Robolectric records the started intent instead of launching it.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TipsTest {
    /**
     * Collects every TextView's text, buttons included, depth first and joined by newlines; other
     * leaf views add empty strings.
     */
    private fun shownText(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("\n") { shownText(view.getChildAt(it)) }
        else -> ""
    }

    private fun shownText(activity: Activity) = shownText(activity.window.decorView)

    @Test
    fun interviewTipsShowAndTheirButtonOpensTheCvTipsWithTheirBanner() {
        for (screen in listOf(JobInterviewTips::class.java, JobInterviewTipsWithoutAds::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            assertTrue(shownText(activity).contains("Arrive ten minutes early"))
            val banner = activity.findViewById<ViewGroup>(R.id.gAd_placement_banner_tips)
            // An empty slot gives a null first child, which is not an AdView, so the screen
            // without ads passes.
            assertEquals(screen == JobInterviewTips::class.java, banner.getChildAt(0) is AdView)

            activity.findViewById<Button>(R.id.cvTipsButton).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(TipsToWriteCv::class.java.name, started.component!!.className)
            val cvTips = Robolectric.buildActivity(TipsToWriteCv::class.java, started).setup().get()
            assertTrue(shownText(cvTips).contains("Keep it to two pages"))
            assertTrue(cvTips.findViewById<ViewGroup>(R.id.gAd_placement_banner_cv).getChildAt(0) is AdView)
        }
    }
}
