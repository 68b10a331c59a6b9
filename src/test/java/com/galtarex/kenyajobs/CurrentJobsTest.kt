/*
 * Starts both current-jobs lists with no extras and checks that they list all twenty jobs of an
 * empty search, and that tapping a card starts JobSummary with that job's id and host.
 */
package com.galtarex.kenyajobs

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CurrentJobsTest {
    @get:Rule
    val api = JobApiRule()

    @Test
    fun listsTheNewestJobsOfTheCountryAndACardOpensItsSummary() {
        val jobs = standInJobs("", "")
        assertEquals(20, jobs.size)
        for (screen in listOf(CurrentJobsList::class.java, CurrentJobsListWithoutAds::class.java)) {
            // Started without extras, as the home screen starts it.
            val activity = Robolectric.buildActivity(screen).setup().get()
            val rows = awaitRows(activity)
            assertListsEveryJob(rows, jobs)
            // Both lists, with or without ads, start JobSummary here; the id goes as an int under
            // "webPageLink" and the host under "via_web", the extras the summary reads.
            rows.first { it.text(R.id.titleText) == "Android Developer" }.performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(JobSummary::class.java.name, started.component!!.className)
            assertEquals(128, started.getIntExtra("webPageLink", 0))
            assertEquals("careers.chuitech.example.com", started.getStringExtra("via_web"))
        }
    }
}
