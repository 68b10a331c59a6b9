package com.galtarex.kenyajobs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import jobapi.JobApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL

val appContext: Context get() = ApplicationProvider.getApplicationContext()

fun prefs() = appContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

/** Runs the job API stand-in at the app's base URL, or a server that answers every call as told. */
class JobApiRule : ExternalResource() {
    private var api: JobApiServer? = null
    private var other: HttpServer? = null

    override fun before() = serveJobs()

    override fun after() {
        api?.stop()
        other?.stop(0)
        api = null
        other = null
    }

    fun serveJobs() {
        after()
        api = JobApiServer.start(GeneralUtility.getBaseUrl(appContext))
    }

    fun answerEverything(status: Int, body: String, delayMillis: Long = 0) {
        after()
        val url = URI.create(GeneralUtility.getBaseUrl(appContext))
        other = HttpServer.create(InetSocketAddress(url.host, url.port), 0).apply {
            createContext("/") { exchange ->
                Thread.sleep(delayMillis)
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }
}

/** Runs the main looper until the condition holds: the app's fetches end on the main thread. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/** The title and message of the next DialogUtility dialog, which is then dismissed. */
fun awaitDialogText(): Pair<String, String> {
    waitUntil { latestDialog()?.isShowing == true }
    val dialog = latestDialog()!!
    dialog.dismiss()
    return dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString() to
        dialog.findViewById<TextView>(android.R.id.message).text.toString()
}

/** The jobs the stand-in answers to a search from the app's country. */
fun standInJobs(keyWord: String, location: String): List<SearchResults.JobPostRetrofit> {
    val url = GeneralUtility.getBaseUrl(appContext) + "get_all_searched_jobs_v2.php?key_word=$keyWord" +
        "&work_location=$location&country_name=Kenya&limit=20&offset=0"
    return Gson().fromJson(URL(url).readText(), SearchResults.JobResponse::class.java).searchedResults
}

/** Waits for the list, then binds every position as the RecyclerView would and returns the rows. */
fun awaitRows(activity: Activity): List<View> {
    val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView_Search_results)
    waitUntil { recycler.adapter != null }
    @Suppress("UNCHECKED_CAST")
    val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { position ->
        adapter.createViewHolder(recycler, adapter.getItemViewType(position))
            .also { adapter.bindViewHolder(it, position) }.itemView
    }
}

fun View.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

/** Every row shows a job or holds a banner, and the jobs are the stand-in's, in its order. */
fun assertListsEveryJob(rows: List<View>, jobs: List<SearchResults.JobPostRetrofit>) {
    assertTrue(rows.all { it.text(R.id.titleText) != null || (it as ViewGroup).getChildAt(0) is AdView })
    assertEquals(jobs.map { it.job_name.replace("^", "'") }, rows.mapNotNull { it.text(R.id.titleText) })
}
