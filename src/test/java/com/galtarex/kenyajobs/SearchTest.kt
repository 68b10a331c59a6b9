/*
 * Tests the search form and both results screens, with JobApiRule set per test. It checks which
 * results screen a search starts, the listed rows, and the dialogs for empty input, no results, a
 * server error, a non-JSON reply, a retry and a reply that arrives after the screen closed. search
 * drives the form through its fields and button; results starts a results screen directly with the
 * two extras the form passes.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val api = JobApiRule()

    private fun search(form: Class<out Activity>, keyWord: String, location: String): Activity {
        val activity = Robolectric.buildActivity(form).setup().get()
        activity.findViewById<EditText>(R.id.keyWordSearchText).setText(keyWord)
        activity.findViewById<EditText>(R.id.locationSearchText).setText(location)
        activity.findViewById<Button>(R.id.search_button).performClick()
        return activity
    }

    private fun results(screen: Class<out Activity>, keyWord: String, location: String): Activity {
        val intent = Intent(appContext, screen).putExtra("key_word", keyWord).putExtra("work_location", location)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun searchFormStartsTheResultsScreenWithItsExtras() {
        for (form in listOf(SearchJobs::class.java, SearchJobsWithoutAds::class.java)) {
            // One empty field is accepted; with the counters as the process start leaves them ads
            // are allowed, so both forms start SearchResults.
            val started = shadowOf(search(form, "", "Nairobi")).nextStartedActivity
            assertEquals(SearchResults::class.java.name, started.component!!.className)
            assertEquals("" to "Nairobi", started.getStringExtra("key_word") to started.getStringExtra("work_location"))
        }
        // adShown 1 written now falls inside the 24-second wait, so SearchJobs starts the results
        // screen without ads and sets performSearch_open to 1.
        prefs().edit().putInt("adShown", 1).putLong("timeWhenAdShown", System.currentTimeMillis()).commit()
        val started = shadowOf(search(SearchJobs::class.java, "nurse", "")).nextStartedActivity
        assertEquals(SearchResultsWithoutAds::class.java.name, started.component!!.className)
        assertEquals("nurse" to "", started.getStringExtra("key_word") to started.getStringExtra("work_location"))
        assertEquals(1, prefs().getInt("performSearch_open", 0))
    }

    @Test
    fun bothFieldsEmptyGiveWrongInputs() {
        for (form in listOf(SearchJobs::class.java, SearchJobsWithoutAds::class.java)) {
            val activity = search(form, "", "")
            assertEquals("Wrong Inputs", awaitDialogText().first)
            // The form starts no results screen while the dialog shows.
            assertEquals(null, shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun resultsListEveryJobTheStandInReturns() {
        val jobs = standInJobs("", "nairobi")
        assertEquals(10, jobs.size)
        for (screen in listOf(SearchResults::class.java, SearchResultsWithoutAds::class.java)) {
            val rows = awaitRows(results(screen, "", "nairobi"))
            assertListsEveryJob(rows, jobs)
            val row = rows.first { it.text(R.id.titleText) == "Communications Officer" }
            // The description ends with " read more" appended, and ViaText shows the host alone.
            assertEquals("Write stories and run the foundation's social media. read more", row.text(R.id.descriptionText))
            assertEquals("nurufoundation.example.org", row.text(R.id.ViaText))
        }
    }

    @Test
    fun noResultsServerErrorAndBadReplyEachGiveTheirDialog() {
        results(SearchResults::class.java, "astronaut", "")
        // The two screens word their messages differently: with no jobs, SearchResults titles its
        // dialog "Connection Problem" while the version without ads titles it "Search Results"
        // with the no_results string.
        assertEquals("Connection Problem" to "No matching jobs found.", awaitDialogText())
        results(SearchResultsWithoutAds::class.java, "astronaut", "")
        assertEquals("Search Results" to appContext.getString(R.string.no_results), awaitDialogText())

        api.answerEverything(500, "down")
        results(SearchResults::class.java, "nurse", "")
        val (title, message) = awaitDialogText()
        assertEquals("Connection Problem", title)
        // For a 500 the screen with ads starts its message with the status, while the other gives
        // a fixed message ending in it.
        assertTrue(message, message.startsWith("Server error: 500"))
        results(SearchResultsWithoutAds::class.java, "nurse", "")
        assertEquals("Connection Problem" to "Failed to load data. Error: 500", awaitDialogText())

        api.answerEverything(200, "<html>not json</html>")
        // A 200 whose body is not JSON gives the same "Error" dialog on both screens.
        for (screen in listOf(SearchResults::class.java, SearchResultsWithoutAds::class.java)) {
            results(screen, "nurse", "")
            val (title, message) = awaitDialogText()
            assertEquals("Error", title)
            assertTrue(message, message.startsWith("Unexpected error"))
        }
    }

    @Test
    fun retryFetchesAgain() {
        api.answerEverything(500, "down")
        val activity = results(SearchResultsWithoutAds::class.java, "nurse", "")
        // The answer changes only once the dialog shows, so the positive button must fetch again
        // rather than reuse the first reply.
        waitUntil { latestDialog()?.isShowing == true }
        api.serveJobs()
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertListsEveryJob(awaitRows(activity), standInJobs("nurse", ""))
    }

    @Test
    fun aJobWithNoAgencyIsListedOnEveryList() {
        // An empty job_agency must not drop a job: each of the four lists still shows the single
        // job served.
        val job = standInJobs("", "nairobi")[0].copy(job_agency = "")
        api.answerEverything(200, Gson().toJson(SearchResults.JobResponse(listOf(job))))
        for (screen in listOf(SearchResults::class.java, SearchResultsWithoutAds::class.java,
                CurrentJobsList::class.java, CurrentJobsListWithoutAds::class.java)) {
            assertListsEveryJob(awaitRows(results(screen, "", "")), listOf(job))
        }
    }

    @Test
    fun aReplyAfterTheScreenIsClosedShowsNothing() {
        api.answerEverything(500, "down", delayMillis = 300)
        for (screen in listOf(SearchResults::class.java, SearchResultsWithoutAds::class.java)) {
            val intent = Intent(appContext, screen).putExtra("key_word", "nurse").putExtra("work_location", "")
            // Each screen is destroyed before the failure, delayed 300 ms, arrives.
            Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy()
        }
        val end = System.currentTimeMillis() + 2_000
        // The wait ends at the first dialog or after two seconds, whichever comes first; no dialog
        // may appear.
        waitUntil { latestDialog() != null || System.currentTimeMillis() > end }
        assertNull(latestDialog())
    }
}
