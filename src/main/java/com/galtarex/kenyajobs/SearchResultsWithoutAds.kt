/*
 * Shows the jobs that match a search: onCreate reads the key word and work location from the
 * intent extras and starts fetchJobPosts. fetchJobPosts calls the Retrofit service on an IO
 * coroutine, then hands the reply to handleResponse on the main thread, or opens a dialog.
 * handleResponse turns each result into a FinalMenuItem, lets SearchResults.addBannerAds add
 * entries to the same list, rebuilds the adapter and starts ad loading. Clicks are counted so an
 * interstitial can come before some job summaries. The lifecycle callbacks keep counters in the
 * "MyPrefs" preferences that onResume uses to decide whether to request an app-open ad.
 */
package com.galtarex.kenyajobs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * Acts as the click listener for its own adapter, so taps on rows come back to onItemClick with
 * the adapter position.
 */
open class SearchResultsWithoutAds : Activity(), SearchResultsRecyclerViewAdapterWithoutAds.ItemClickListener {
   private lateinit var mBaseUrl: String
    private var webView: WebView? = null
    /** Owns the fetches, so that closing the screen cancels a reply still on its way. */
    private val fetchScope = CoroutineScope(Dispatchers.IO)
    private var mFinalRecyclerView: RecyclerView? = null
    private var mSwipeLayout: SwipeRefreshLayout? = null
    /**
     * Holds FinalMenuItem rows mixed with whatever addBannerAds inserts, so readers must check the
     * type; the adapter, onItemClick and loadBannerAd all index into this one list.
     */
    protected val finalRecyclerViewItems: MutableList<Any> = ArrayList()
    private lateinit var adapter: SearchResultsRecyclerViewAdapterWithoutAds
    /**
     * Never goes back to zero; resetClickCount lowers it to initialAdThreshold after an
     * interstitial is dismissed.
     */
    private var clickCount = 0
    /**
     * Together with subsequentAdThreshold this puts interstitials on clicks 3, 8, 13 and so on; a
     * dismissed ad at click 8 resets the count to 3, so the next one falls again at 8.
     */
    private val initialAdThreshold = 3
    private val subsequentAdThreshold = 5
    private var searchResultsAlertDialog: AlertDialog? = null
    /**
     * Assigned only in onRestart; onResume reads it only after stateCounter == 1 passes, and on a
     * first launch the counter is 3, so the && stops before the read.
     */
    private var mJobSummaryTransition: Int by Delegates.notNull()
    private lateinit var workLocation: String
    private lateinit var cCountryName: String
    private lateinit var keyWord: String

    companion object {
         /**
          * Kept in the companion, so one preloaded interstitial is shared by every instance of
          * this screen.
          */
         var mInterstitialAd: InterstitialAd? = null
        /**
         * Spacing of banner slots: loadBannerAd starts at index 8 and moves on in steps of 8.
         */
        const val ITEMS_PER_AD = 8

        private const val TAG = "MyActivity at Ads:"
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_results_without_ads)
        // Resets the lifecycle counters on each fresh start, so the decrements in onPause and
        // onStop count from a known value of 3.
        val sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("jobSummary_open", 0)
        editor.putInt("search_results_withoutAds_state_counter", 3)
        editor.apply()
        mBaseUrl = GeneralUtility.getBaseUrl(this)
        webView = WebView(this)

        val mSearchResultsRecyclerView = findViewById<RecyclerView>(R.id.recyclerView_Search_results)
        mSearchResultsRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        mSearchResultsRecyclerView.layoutManager = layoutManager
        mFinalRecyclerView = mSearchResultsRecyclerView

        mSwipeLayout = findViewById(R.id.swipeRefreshLayout)
        // Pulling down only clears the spinner; it does not fetch the list again.
        mSwipeLayout?.setOnRefreshListener {
            mSwipeLayout?.isRefreshing = false
        }

        val extras = intent.extras
        // If the extra is missing, toString on the null gives the text "null", and that text is
        // sent as the query value.
        keyWord = extras?.getString("key_word").toString()
        workLocation = extras?.getString("work_location").toString()
        cCountryName = GeneralUtility.getCountryNameCapitalized(this)
        // The spinner stays on until handleResponse clears it after a successful load.
        mSwipeLayout?.isRefreshing = true
        fetchJobPosts()
    }

    /**
     * Sends a GET with the search terms as query parameters; fetchJobPosts keeps the defaults, so
     * it always asks for limit 20 and offset 0.
     */
    interface ApiService {
        @Headers("Content-Type: application/json", "Accept: application/json")
        @GET("get_all_searched_jobs_v2.php")
        suspend fun getJobPosts(
            @Query("key_word") keyword: String,
            @Query("work_location") location: String,
            @Query("country_name") countryName: String,
            @Query("limit") limit: Int = 20,
            @Query("offset") offset: Int = 0
        ): Response<JobResponse>
    }

    object RetrofitInstance {
        /**
         * One client is shared by every service that create builds, with 8-second connect, read
         * and write timeouts.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        /**
         * Builds a new Retrofit instance and service on each call, with Gson parsing the JSON
         * body.
         */
        fun create(mBaseUrl: String) = Retrofit.Builder()
            .baseUrl(mBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Gson fills this from a JSON object whose "searchedResults" key holds the array of posts.
     */
    data class JobResponse(
        val searchedResults: List<JobPostRetrofit>
    )

    /**
     * Property names match the JSON keys one to one, since Gson binds by field name here.
     */
    data class JobPostRetrofit(
        val _ID: String,
        val job_name: String,
        val job_agency: String,
        val job_salary: String,
        val job_location: String,
        val job_type: String,
        val job_open_close: String,
        val key_words: String,
        val job_tag: String,
        val job_short_description: String,
        val apply_job_link: String,
        val job_cate: String
    )

    /**
     * Data goes from a network check to the HTTP call on IO, then back to the main thread for
     * every UI step: results, "no results" or an error dialog.
     */
    private fun fetchJobPosts() {
        /**
         * With no active network the error dialog opens at once, and its Retry button calls this
         * method again.
         */
        if (isNetworkConnected()) {
            fetchScope.launch {
                try {
                    val response = RetrofitInstance.create(mBaseUrl).getJobPosts(
                        keyword = keyWord,
                        location = workLocation,
                        countryName = cCountryName
                    )
                    // Three outcomes: a non-2xx code is shown in the error dialog, a null or empty
                    // list gives the "no results" dialog, and a filled list goes to
                    // handleResponse.
                    if (response.isSuccessful) {
                        val jobResponse = response.body()
                        if (jobResponse != null && jobResponse.searchedResults.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                handleResponse(jobResponse)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                getDialogSearchResults()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            showErrorDialog("Failed to load data. Error: ${response.code()}")
                        }
                    }
                } catch (e: HttpException) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        showErrorDialog("Network error: ${e.message}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        showUnexpectedErrorDialog("Unexpected error occurred: ${e.message}")
                    }
                }
            }
        } else {
            showErrorDialog("No internet connection.")
        }
    }

    /**
     * Adds the new rows to the end of finalRecyclerViewItems rather than replacing its contents,
     * then rebuilds the adapter over the whole list.
     */
    fun handleResponse(jobResponse: JobResponse) {
        val jobPosts = jobResponse.searchedResults
        if (jobPosts.isEmpty()) {
            getDialogSearchResults()
            return
        }

        // Job posts to menu items
        for (item in jobPosts) {
            // Every "^" in the text fields becomes an apostrophe before display.
            val jobName = item.job_name.replace("^", "'")
            val jobViaWeb = cleanUrl(item.apply_job_link)
            // _ID must be a decimal integer string, because toInt throws NumberFormatException on
            // anything else.
            val jobId = item._ID.toInt()
            val agency = item.job_agency.replace("^", "'")
            val location = item.job_location.replace("^", "'")
            val description = item.job_short_description.replace("^", "'")
            val readMore = getString(R.string.read_more)
            // The localized "read more" label is trimmed and added after one space, e.g. "Apply
            // now" + "Read more" gives "Apply now Read more".
            val descriptionWithReadMore = "$description ${readMore.trim()}"
            val jobType = item.job_type.replace("^", "'")
            val salary = item.job_salary
            val openClose = item.job_open_close

            val menuItem = FinalMenuItem(jobName, jobId, agency, location, descriptionWithReadMore, jobType, salary, openClose, jobViaWeb)
            finalRecyclerViewItems.add(menuItem)
        }
        // Banners go in at the adapter's banner slots, the adapter is rebuilt over the whole list,
        // and the next interstitial is preloaded for later clicks.
        SearchResults.addBannerAds(this, finalRecyclerViewItems)
        assignAdapter()
        loadInterstitialAd()
        // Starts the banner chain at the first banner slot, index 8.
        loadBannerAd(ITEMS_PER_AD)
        mSwipeLayout?.isRefreshing = false
    }

    // Host part of the link, without scheme and "www."
    private fun cleanUrl(url: String): String {
        return when {
            url.startsWith("https://www.") -> url.substring(12, url.indexOf("/", 12).takeIf { it >= 0 } ?: url.length)
            url.startsWith("http://www.") -> url.substring(11, url.indexOf("/", 11).takeIf { it >= 0 } ?: url.length)
            url.startsWith("https://") -> url.substring(8, url.indexOf("/", 8).takeIf { it >= 0 } ?: url.length)
            url.startsWith("http://") -> url.substring(7, url.indexOf("/", 7).takeIf { it >= 0 } ?: url.length)
            else -> url
        }
    }

    /**
     * Loads one banner at a time: each success asks for the banner ITEMS_PER_AD slots further on
     * (8, 16, 24...). A failed load, an index past the end or a non-AdView entry ends the chain.
     */
    private fun loadBannerAd(index: Int) {
        try {
            if (index < finalRecyclerViewItems.size) {
                val adView = finalRecyclerViewItems[index] as? AdView
                adView?.apply {
                    adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            loadBannerAd(index + ITEMS_PER_AD)
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                        }
                    }
                    loadAd(AdRequest.Builder().build())
                }
            }
        } catch (e: RuntimeException) {
        }
    }

    /**
     * Makes a new adapter over the current list each time; it is open so subclasses can supply
     * their own adapter.
     */
    protected open fun assignAdapter() {
        adapter = SearchResultsRecyclerViewAdapterWithoutAds(this, finalRecyclerViewItems)
        adapter.setClickListener(this)
        mFinalRecyclerView?.adapter = adapter
    }

    /**
     * The position must hold a FinalMenuItem, since the cast throws on any other entry.
     */
    override fun onItemClick(view: View?, position: Int) {
        clickCount++

        val finalMenuItem = finalRecyclerViewItems[position] as FinalMenuItem

        if (shouldShowAd()) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this)
                // The job summary opens only after the ad is dismissed or fails to show, so it
                // shows once the ad closes, not behind it.
                mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        resetClickCount()
                        loadInterstitialAd()
                        launchJobSummary(finalMenuItem)
                    }

                    // A failed show opens the summary but leaves clickCount as it is and loads no
                    // new ad.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        launchJobSummary(finalMenuItem)
                    }
                }
            } else {
                launchJobSummary(finalMenuItem)
            }
        } else {
            launchJobSummary(finalMenuItem)
        }
    }

    /**
     * Gives no ad unless ContentTypeToShow allows full-screen ads now. Example: count 8 gives
     * (8-3)%5 == 0, so true; count 6 gives 3, so false; count 1 gives -2, so false.
     */
    private fun shouldShowAd(): Boolean {
        if (ContentTypeToShow.isTimeToShowFullScreenAds(this)) {

            return clickCount == initialAdThreshold ||
                    ((clickCount - initialAdThreshold) % subsequentAdThreshold == 0)
        }
        return false
    }

    /**
     * Example: at count 8 the check 8 >= 3 + 5 holds and the count drops to 3; at count 3 it stays
     * 3. The preferences also record fullScreenAdShown = 3 and the time of the ad.
     */
    private fun resetClickCount() {
        if (clickCount >= initialAdThreshold + subsequentAdThreshold) {
            clickCount = initialAdThreshold
        }
        val sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("fullScreenAdShown", 3)
        editor.putLong(
            "timeWhenFullScreenAdShown",
            System.currentTimeMillis()
        )

        editor.apply()
    }

    /**
     * Both targets get the same extras; the job id goes under the key "webPageLink" and the
     * cleaned host under "via_web".
     */
    private fun launchJobSummary(finalMenuItem: FinalMenuItem) {
        if (ContentTypeToShow.isOkayToShowAdsContent(this)) {
            val intent = Intent(this, JobSummary::class.java)
            intent.putExtra("webPageLink", finalMenuItem.job_id)
            intent.putExtra("via_web", finalMenuItem.job_via_web)
            startActivity(intent)
        } else {
            val intent = Intent(this, JobSummaryWithoutAds::class.java)
            intent.putExtra("webPageLink", finalMenuItem.job_id)
            intent.putExtra("via_web", finalMenuItem.job_via_web)
            startActivity(intent)
        }
    }

    /**
     * A loaded ad is stored in the shared companion field; a failure clears it, so onItemClick
     * then opens the summary with no ad.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this,
            AdsUnitsUtility.mAdRecyclerviewInterstitialSearch(this),
            adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd

            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                mInterstitialAd = null
            }
        })
    }

    /**
     * Retry runs the whole fetch again, while Cancel leaves the screen through onBackPressed.
     */
    fun showErrorDialog(message: String) {
        DialogUtility.showAlertDialog(
            this,
            "Connection Problem",
            message,
            "Retry",
            "Cancel",
            { fetchJobPosts() },
            { onBackPressed() }
        )
    }

    /**
     * Offers no retry; its single button leaves the screen.
     */
    fun showUnexpectedErrorDialog(message: String) {
        DialogUtility.showAlertDialogOkayOnly(
            this,
            "Error",
            message,
            "Ok"
        ) { onBackPressed() }
    }

    /**
     * A single Ok button closes the screen, since there is nothing to list.
     */
    private fun getDialogSearchResults() {
        DialogUtility.showAlertDialog(
            this,
            "Search Results",
            getString(R.string.no_results),
            "Ok",
            null,
            { onBackPressed() })
    }


    /**
     * Only checks that some active network exists, not that the server can be reached; reach
     * failures surface in fetchJobPosts' catch blocks instead.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null
    }

    /**
     * Lowers jobSummary_open and the state counter by one each; onStop lowers them again, so
     * leaving for another screen takes the counter from 3 to 1.
     */
    override fun onPause() {
        val sharedPreferences = getSharedPreferences("MyPrefs",
            MODE_PRIVATE
        )
        val jobSummaryOpen =
            sharedPreferences.getInt("jobSummary_open", 0)
        val stateCounter = sharedPreferences.getInt("search_results_withoutAds_state_counter",0)
        val editor = getSharedPreferences(
            "MyPrefs",
            MODE_PRIVATE
        ).edit()
        editor.putInt("jobSummary_open", jobSummaryOpen - 1)
        editor.putInt("performSearch_open", 3)
        editor.putInt("search_results_withoutAds_state_counter",stateCounter - 1)


        editor.apply()
        super.onPause()
    }


    /**
     * Runs the same decrements as onPause, so onRestart sees the counter at 1 after one full pause
     * and stop.
     */
    override fun onStop() {
        val sharedPreferences = getSharedPreferences("MyPrefs",
            MODE_PRIVATE
        )
        val jobSummaryOpen =
            sharedPreferences.getInt("jobSummary_open", 0)
        val stateCounter = sharedPreferences.getInt("search_results_withoutAds_state_counter",0)
        val editor = getSharedPreferences(
            "MyPrefs",
            MODE_PRIVATE
        ).edit()
        editor.putInt("jobSummary_open", jobSummaryOpen - 1)
        editor.putInt("performSearch_open", 3)
        editor.putInt("search_results_withoutAds_state_counter",stateCounter - 1)


        editor.apply()
        super.onStop()
    }

    /**
     * A jobSummary_open value of exactly 3 is taken as a return from a job summary (transition 1);
     * any other value gives 2. Only counter 1 with transition 2 marks mainActivity_open as 1.
     */
    override fun onRestart() {
        val sharedPreferences = getSharedPreferences("MyPrefs",
            MODE_PRIVATE
        )
        val jobSummaryOpen =
            sharedPreferences.getInt("jobSummary_open", 0)
        val stateCounter = sharedPreferences.getInt("search_results_withoutAds_state_counter",0)
        mJobSummaryTransition = if (jobSummaryOpen == 3){
            1
        }else{2}

        val editor = getSharedPreferences(
            "MyPrefs",
            MODE_PRIVATE
        ).edit()
        if (stateCounter == 1 && mJobSummaryTransition == 2){
            editor.putInt("mainActivity_open", 1)
            editor.apply()

        }else{
            editor.putInt("mainActivity_open", 9)
            editor.apply()
        }
        super.onRestart()

    }


    /**
     * Repeats the onRestart decision, then resets the counter to 3 so the next pause and stop
     * count from the same start.
     */
    override fun onResume() {
        val sharedPreferences = getSharedPreferences("MyPrefs",
            MODE_PRIVATE
        )
        val stateCounter = sharedPreferences.getInt("search_results_withoutAds_state_counter",0)
        val editor = getSharedPreferences(
            "MyPrefs",
            MODE_PRIVATE
        ).edit()
        if (stateCounter == 1 && mJobSummaryTransition == 2) {
            editor.putInt("mainActivity_open", 1)
            editor.putInt("search_results_withoutAds_state_counter",3)

            editor.apply()
        } else {
            editor.putInt("mainActivity_open", 9)
            editor.putInt("search_results_withoutAds_state_counter",3)

            editor.apply()
        }

        // apply updates the in-memory preferences at once, so this read sees the value written
        // just above.
        val mainActivityOpen = sharedPreferences.getInt("mainActivity_open", 0)

        if (mainActivityOpen == 1) {
            if (ContentTypeToShow.isTimeToShowFullScreenAds(this)) {
                val myApplication =
                    application as MyApplication
                // Asks the application object for an app-open ad only when the flag is 1 and
                // full-screen ads are allowed now; nothing follows the callback.
                myApplication.showAppOpenAdIfAvailable {
                }
            }
        }

        super.onResume()
    }

    /**
     * Cancelling fetchScope stops a fetch still running, so no dialog or adapter work runs after
     * the screen is gone.
     */
    override fun onDestroy() {
        val editor = getSharedPreferences(
            "MyPrefs",
            MODE_PRIVATE
        ).edit()
        editor.putInt("performSearch_open", 3)
        editor.apply()
        webView?.destroy()
        fetchScope.cancel()

        super.onDestroy()
    }


}
