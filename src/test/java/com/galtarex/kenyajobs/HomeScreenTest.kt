/*
 * Drives MainActivity's Compose home screen: after the splash its three buttons are clickable, and
 * each click starts the screen ContentTypeToShow picks and updates the shared prefs flags.
 */
package com.galtarex.kenyajobs

import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Each entry is a button label, the prefs flag its click sets, and its screen with ads paired
     * with the one without.
     */
    private val buttons = listOf(
        Triple("View Current Jobs", "currentJobList_open", CurrentJobsList::class.java to CurrentJobsListWithoutAds::class.java),
        Triple("Search Jobs", "searchJobs_open", SearchJobs::class.java to SearchJobsWithoutAds::class.java),
        Triple("Job Interview Tips", "jobInterviewTips_open", JobInterviewTips::class.java to JobInterviewTipsWithoutAds::class.java)
    )

    @Test
    fun startShowsTheHomeScreenAfterTheSplash() {
        composeRule.onNodeWithText("Job Opportunities").assertExists()
        composeRule.onNodeWithText("Kenya Jobs Portal").assertDoesNotExist()
        buttons.forEach { composeRule.onNodeWithText(it.first).assertHasClickAction() }
    }

    @Test
    fun eachButtonStartsTheScreenContentTypeToShowPicksAndWritesItsFlags() {
        for (showAds in listOf(true, false)) {
            // An app-open ad dismissed just now makes ContentTypeToShow pick the screens without ads.
            prefs().edit().putInt("adShown", if (showAds) 0 else 1)
                .putLong("timeWhenAdShown", System.currentTimeMillis()).commit()
            // The ad state is written once per round, so all three clicks of a round see the same
            // pick.
            for ((label, flag, screens) in buttons) {
                composeRule.onNodeWithText(label).performClick()
                val started = shadowOf(composeRule.activity).nextStartedActivity
                assertEquals(if (showAds) screens.first.name else screens.second.name, started.component!!.className)
                // mainActivity_open reads 2 after every click, in both rounds.
                assertEquals(2, prefs().getInt("mainActivity_open", 0))
                // The -1 default shows every flag was written: the clicked button's flag is 1, and
                // both others are reset to 0 on each click.
                buttons.forEach { assertEquals(if (it.second == flag) 1 else 0, prefs().getInt(it.second, -1)) }
            }
        }
    }
}
