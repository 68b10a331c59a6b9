package com.galtarex.kenyajobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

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

open class SearchResults : Activity(),
    SearchResultsRecyclerViewAdapter.ItemClickListener {
    /**
     * Click on which the first full-screen ad is offered.
     */
    private val initialAdThreshold = 1
    /**
     * Number of clicks between full-screen ads after the first.
     */
    private val subsequentAdThreshold = 3

    private var mAdView: AdView? = null
    private var mAdViewBottom: AdView? = null
    /**
     * Holds FinalMenuItem entries and AdView entries in one list, in display order.
     */
    protected val finalRecyclerViewItems: MutableList<Any> =
        ArrayList<Any>()
    private var mFinalRecyclerView: RecyclerView? = null
    private lateinit var adapter: SearchResultsRecyclerViewAdapter
    private lateinit var mBaseUrl: String
    private lateinit var keyWord: String
    private lateinit var workLocation: String
    private lateinit var cCountryName: String
    var mSwipeLayout: SwipeRefreshLayout? = null
    private var clickCount: Int = 0
    private lateinit var searchResultsAlertDialog: AlertDialog
    private var webView: WebView? = null
    /** Owns the fetches, so that closing the screen cancels a reply still on its way. */
    private val fetchScope = CoroutineScope(Dispatchers.IO)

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
        private val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(8L, TimeUnit.SECONDS) // 8 seconds connection timeout
            .readTimeout(8L, TimeUnit.SECONDS)    // 8 seconds read timeout
            .writeTimeout(8L, TimeUnit.SECONDS)   // 8 seconds write timeout
            .retryOnConnectionFailure(true)     // Retry on failure
            .build()

        /** This is the creation of retrofit instance */
        fun create(mBaseUrl: String): ApiService = Retrofit.Builder()
            .baseUrl(mBaseUrl)                             // Base URL for the API
            .client(client)                                // Custom OkHttpClient in Retrofit
            .addConverterFactory(GsonConverterFactory.create()) // Converts JSON to Kotlin Object
            .build()                                         // Build the retrofit instance
            .create(ApiService::class.java)             // Generate the implementation of the ApiService interface
    }

    /** A single job post as returned by the API */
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

    data class JobResponse(val searchedResults: List<JobPostRetrofit>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_results)

        createDialog()

        val context: Context = this@SearchResults

        // Get the base url
        mBaseUrl = GeneralUtility.getBaseUrl(context)

        webView = WebView(context)

        /** Google admob invocation -- started */
        // Find the RelativeLayout
        val adLayout = findViewById<RelativeLayout>(R.id.gAd_placement)

        // Create an AdView
        mAdView = AdView(context)

        // Set the ad size
        val adSize = AdSizeUtility.getAdSizeAnchoredAdaptive(context)
        mAdView!!.setAdSize(adSize)

        // Set the ad unit ID from the constant object
        mAdView!!.setAdUnitId(AdsUnitsUtility.mAdTopBannerSearchResults(context))

        adLayout.addView(mAdView)

        // Load the ad
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)

        // Find the RelativeLayout at Bottom
        val adLayoutBottom = findViewById<RelativeLayout>(R.id.gAd_placement_bottom)

        // Create an AdView
        mAdViewBottom = AdView(context)

        // Set the ad size
        val adSizeBottom = AdSizeUtility.getAdSizeAnchoredAdaptive(context)
        mAdViewBottom!!.setAdSize(adSizeBottom)

        // Set the ad unit ID from the constant object
        mAdViewBottom!!.setAdUnitId(AdsUnitsUtility.mAdBottomBannerSearchResults(context))

        adLayoutBottom.addView(mAdViewBottom)

        // Load the Bottom ad
        val adRequestBottom = AdRequest.Builder().build()
        mAdViewBottom!!.loadAd(adRequestBottom)

        /** Google invocation -- ended */
        // initiate a RecyclerView for search results
        val mFinalRecyclerView = findViewById<RecyclerView>(R.id.recyclerView_Search_results)
        /**
         * The RecyclerView's own size does not depend on how many items the adapter holds.
         */
        mFinalRecyclerView.setHasFixedSize(true)
        mFinalRecyclerView.setLayoutManager(LinearLayoutManager(context))
        this.mFinalRecyclerView = mFinalRecyclerView

        this.mSwipeLayout = findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)
        if (mSwipeLayout != null) {
            // Pulling down only clears the spinner; it does not fetch again.
            mSwipeLayout!!.setOnRefreshListener {
                if (mSwipeLayout != null) {
                    mSwipeLayout!!.setRefreshing(false)
                }
            }
        }

        val intent = getIntent()
        val extras = intent.getExtras()

        // Retrieve the passed key word and work location
        keyWord = extras?.getString("key_word").toString()
        workLocation = extras?.getString("work_location").toString()

        cCountryName =
            GeneralUtility.getCountryNameCapitalized(context)

        // call to a function that will complete the operation
        if (mSwipeLayout != null) {
            mSwipeLayout!!.setRefreshing(true)
        }
        fetchJobPosts()
    }

    private fun fetchJobPosts() {
        // First check internet connection
        if (!this.isNetworkConnected) {
            // Retry in this dialog calls fetchJobPosts again, so the network check repeats.
            showErrorDialog("No internet connection.")
            return
        }

        // Call the function from the retrofit asynchronously
        fetchScope.launch {
            try {
                // A new Retrofit is built for each fetch, but they all share the one OkHttpClient
                // with its 8-second timeouts.
                val request = RetrofitInstance.create(mBaseUrl)

                // limit and offset keep their defaults, so at most the first 20 matches are
                // requested.
                val response = request.getJobPosts(
                    keyword = keyWord,
                    location = workLocation,
                    countryName = cCountryName
                )
                // The spinner is stopped before the body is read, on every successful call,
                // whether or not results came back.
                withContext(Dispatchers.Main) {
                    if (mSwipeLayout != null) {
                        mSwipeLayout!!.setRefreshing(false)
                    }
                }

                if (response.isSuccessful) {
                    val jobResponse = response.body()
                    val searchResults = jobResponse?.searchedResults
                    withContext(Dispatchers.Main) {
                        // A non-empty searchResults implies jobResponse is non-null, which the !!
                        // below relies on. A null body counts as no results.
                        if (!searchResults.isNullOrEmpty()) {
                            // Assign the data to a recyclerview adapter
                            handleResponse(jobResponse!!)
                        } else {
                            // Show a dialog indicating no results were found
                            getDialogSearchResults()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showErrorDialog("Server error: ${response.code()} ${response.message()}")
                    }
                }

            } catch (e: Exception) {
                // Handle exceptions (e.g., network issues) on the main thread
                withContext(Dispatchers.Main) {
                    when (e) {
                        is HttpException -> showErrorDialog("HTTP error: ${e.code()}")
                        is SocketTimeoutException -> showErrorDialog("Request timed out. Please try again.")
                        is UnknownHostException -> showErrorDialog("Network error: Unable to resolve host.")
                        else -> showUnexpectedErrorDialog("Unexpected error: ${e.localizedMessage}")
                    }
                }
            }
        }
    }

    fun handleResponse(response: JobResponse) {
        val jobPostRetrofits = response.searchedResults

        if (jobPostRetrofits.isEmpty()) {
            getDialogSearchResults()
            return
        }

        // Items are appended, and the list isn't cleared here, so each call adds to what is
        // already shown.
        for (jobPostRetrofit in jobPostRetrofits) {
            // Process each JobPostRetrofit object
            // Carets in the text fields are shown as apostrophes. The same swap is made on agency,
            // location, description and type, but not on salary or open/close.
            val jobName = jobPostRetrofit.job_name.replace("^", "'")
            val cleanApplyLink = cleanUrl(jobPostRetrofit.apply_job_link)
            // A non-numeric _ID throws here. This runs inside the try in fetchJobPosts, so it ends
            // in the unexpected-error dialog and no items are added.
            val jobId = jobPostRetrofit._ID.toInt()
            val jobAgency = jobPostRetrofit.job_agency.replace("^", "'")
            val jobLocation = jobPostRetrofit.job_location.replace("^", "'")
            val readMore = this.getString(R.string.read_more).trim()
            val jobDescription = jobPostRetrofit.job_short_description.replace("^", "'") + " " + readMore
            val jobType = jobPostRetrofit.job_type.replace("^", "'")
            val jobSalary = jobPostRetrofit.job_salary
            val jobOpenClose = jobPostRetrofit.job_open_close
            val finalMenuItem = FinalMenuItem(
                jobName, jobId,
                jobAgency, jobLocation, jobDescription, jobType,
                jobSalary,
                jobOpenClose, cleanApplyLink
            )

            // Add the item to the list
            this.finalRecyclerViewItems.add(finalMenuItem)
        }

        // Now deal with the adapter
        addBannerAds(this, finalRecyclerViewItems)
        this.assignAdapter()
        this.loadInterstitialAd()
        this.loadBannerAds()

        // Stop the swipe refresh
        if (mSwipeLayout != null) {
            this.mSwipeLayout!!.setRefreshing(false)
        }
    }

    /** Reduces a link to its host name, dropping the scheme and a leading "www." */
    private fun cleanUrl(urlLink: String): String {
        return if (urlLink.startsWith("https://www.")) {
            urlLink.substring(12).substringBefore("/")
        } else if (urlLink.startsWith("http://www.")) {
            urlLink.substring(11).substringBefore("/")
        } else if (urlLink.startsWith("https://")) {
            urlLink.substring(8).substringBefore("/")
        } else if (urlLink.startsWith("http://")) {
            urlLink.substring(7).substringBefore("/")
        } else {
            urlLink
        }
    }

    private fun loadBannerAds() {
        // Load the first banner ad in the items list
        this.loadBannerAd(ITEMS_PER_AD)
    }

    private fun loadBannerAd(index: Int) {
        try {
            // Call the recursive function when we found an index
            if (index < finalRecyclerViewItems.size) {
                val adView = finalRecyclerViewItems[index] as? AdView
                if (adView != null) {
                    // Ads load one at a time: the next index is tried only after this one loads. A
                    // failed load ends the chain for all later ads.
                    adView.setAdListener(object : AdListener() {
                        override fun onAdLoaded() {
                            // The previous banner ad loaded successfully, call this method again.
                            loadBannerAd(index + ITEMS_PER_AD)
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {}
                    })
                    // Load the banner ad.
                    adView.loadAd(AdRequest.Builder().build())
                }
            }
        } catch (e: RuntimeException) {
        }
    }

    protected open fun assignAdapter() {
        adapter = SearchResultsRecyclerViewAdapter(this, this.finalRecyclerViewItems)
        adapter.setClickListener(this)
        mFinalRecyclerView?.setAdapter(adapter)
    }

    override fun onItemClick(view: View?, position: Int) {
        clickCount++

        // Method to handle item clicks from your RecyclerView adapter

        // Retrieve the clicked data item
        val finalMenuItem = finalRecyclerViewItems[position] as FinalMenuItem

        // Show a full screen ad on qualifying clicks
        if (this.shouldShowAd()) {

            if (mInterstitialAd != null) {
                // The callback is set after show(), and the job summary opens only when the ad is
                // dismissed or fails to show.
                mInterstitialAd?.show(this)

                // handle when the ad is dismissed
                mInterstitialAd?.setFullScreenContentCallback(object :
                    FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Perform reset functions when fullscreen advertisement is dismissed
                        this@SearchResults.resetClickCount()
                        // load the next fullscreen ad
                        loadInterstitialAd()
                        // now launch the job summary
                        launchJobSummary(finalMenuItem)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        launchJobSummary(finalMenuItem)
                    }
                })
            } else {
                // No interstitial is loaded yet, so the job opens without an ad. The click still
                // counts toward the pattern.
                launchJobSummary(finalMenuItem)
            }
        } else {
            launchJobSummary(finalMenuItem)
        }
    }

    private fun shouldShowAd(): Boolean {
        // Ads fall on clicks 1, 4, 7 and so on: (1-1)%3, (4-1)%3 and (7-1)%3 are all 0. The check
        // on ContentTypeToShow comes first, so the click count alone never triggers an ad.
        return ContentTypeToShow.isTimeToShowFullScreenAds(this) && (clickCount == initialAdThreshold ||
                (clickCount - initialAdThreshold) % subsequentAdThreshold == 0)
    }

    /** This functions will be called when full screen ad is dismissed */
    private fun resetClickCount() {
        // Reset clickCount after showing ad on the Nth click and subsequent clicks
        if (clickCount >= (initialAdThreshold + subsequentAdThreshold)) {
            // With thresholds 1 and 3, an ad dismissed at click 4 or later sets the count back to
            // 1, so the next ad falls three clicks later, at count 4 again. After the first ad, at
            // click 1, the count stays 1.
            clickCount = initialAdThreshold // Reset clickCount to continue the pattern
        }

        // For saving preferences like the opening times among others
        val preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        // Get Edit object
        val editor = preferences.edit()

        // Saving values to editor
        val fullScreenAdShown = 3
        // The exit button in createDialog writes the same two keys, with 1 instead of 3.
        editor.putInt("fullScreenAdShown", fullScreenAdShown)

        // Value stored as total milliseconds since 1970 January 1st
        val timeWhenFullScreenAdShown = System.currentTimeMillis()
        // Saving values to editor
        editor.putLong("timeWhenFullScreenAdShown", timeWhenFullScreenAdShown)

        // Commit the editor
        editor.apply()
    }

    private fun launchJobSummary(finalMenuItem: FinalMenuItem) {
        val intent = Intent(this@SearchResults, JobSummary::class.java)
        // Pass the id of the clicked job
        intent.putExtra("webPageLink", finalMenuItem.job_id)
        // Pass the link host of the clicked job
        intent.putExtra("via_web", finalMenuItem.job_via_web)
        startActivity(intent)
    }

    private fun loadInterstitialAd() {
        // load the interstitial ads in the search results page
        val adRequest = AdRequest.Builder().build()

        val context: Context = this

        InterstitialAd.load(
            context, AdsUnitsUtility.mAdRecyclerviewInterstitialSearch(
                context
            ), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // This replaces any ad already held. Clicks use whatever ad was loaded last.
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
            })
    }

    /**
     * Constants used for ad properties and the shared interstitial ad
     */
    companion object {
        private const val TAG = "MyActivity at Ads:"
        /**
         * Step between inline banner positions. Shared by addBannerAds and loadBannerAd, and equal
         * to the adapters' ITEMS_PER_AD, so each inserted banner stands at a banner slot.
         */
        const val ITEMS_PER_AD = 8

        /***
         * Insert banner ad views into the list, the first at position 8 and then every ITEMS_PER_AD items
         */
        fun addBannerAds(context: Context, finalRecyclerViewItems: MutableList<Any>) {
            // Load the banner ads in the list
            var i = ITEMS_PER_AD
            // The size grows with every insert, so the bound is checked again each pass. With 20 jobs
            // ads go in at indexes 8 and 16 (size 22), and the next index, 24, stops the loop.
            while (i <= finalRecyclerViewItems.size) {
                val adView = AdView(context)
                adView.setAdSize(AdSizeUtility.getAdSizeInlineAdaptive(context))
                // Set the ad unit ID from the constant object.
                adView.setAdUnitId(
                    AdsUnitsUtility.mAdRecyclerviewLargeBannerSearchResultsPage(
                        context
                    )
                )
                // Inserting at i pushes later jobs down, so each step of ITEMS_PER_AD (8) leaves 7 jobs
                // between ads, and the ads stand at the adapters' banner slots 8, 16, 24...
                finalRecyclerViewItems.add(i, adView)
                i += ITEMS_PER_AD
            }
            Log.d(TAG, finalRecyclerViewItems.size.toString())
        }

        /**
         * The interstitial ad that will be shown when user has viewed a job search recyclerview
         */
        private var mInterstitialAd: InterstitialAd? = null
    }

    private fun createDialog() {
        val context: Context = this@SearchResults

        val builder = AlertDialog.Builder(context)
        val inflater = this.getLayoutInflater()

        val dialogView = inflater.inflate(R.layout.search_dialogue_with_nativead, null)
        // Find the views
        val exit = dialogView.findViewById<TextView>(R.id.ans_exit)
        // Exit stays hidden until a native ad arrives. The dialog can't be cancelled, so exit is
        // its only way out.
        exit.setVisibility(View.GONE)
        val color = ColorDrawable()

        val builderNative = AdLoader.Builder(context, AdsUnitsUtility.mAdSearchJobsNativeAds(context))
            .forNativeAd { nativeAd: NativeAd ->
                // Show the ad.

                val background = NativeTemplateStyle.Builder().withMainBackgroundColor(color).build()

                val findNativeAdPlacement =
                    dialogView.findViewById<TemplateView>(R.id.search_native_ad_placement)
                findNativeAdPlacement.setStyles(background)
                findNativeAdPlacement.setNativeAd(nativeAd)
                findNativeAdPlacement.setVisibility(View.VISIBLE)

                exit.setVisibility(View.VISIBLE)

                // Assign the Native ad to the adObj
                this.adObj = nativeAd
                // Release the ad if the activity is already gone
                if (this.isDestroyed()) {
                    nativeAd.destroy()
                }
            }
            .build()

        // load the ad
        builderNative.loadAd(AdRequest.Builder().build())

        builder.setView(dialogView)
        // nobody should cancel this dialog
        this.searchResultsAlertDialog = builder.create()
        this.searchResultsAlertDialog.setCancelable(false)
        this.searchResultsAlertDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        exit.setOnClickListener { view: View? ->
            // Update ad variables in shared preferences
            val preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)
            // Get Edit object
            val editor = preferences.edit()

            // Saving values to editor
            val timeWhenFullScreenAdShown = System.currentTimeMillis()
            editor.putLong("timeWhenFullScreenAdShown", timeWhenFullScreenAdShown)
            // Also pretend like we have viewed a full screen ad so its not activated on the Nth click
            val fullScreenAdShown = 1
            // Writes 1, while resetClickCount writes 3 for a full-screen ad that was really shown.
            editor.putInt("fullScreenAdShown", fullScreenAdShown)

            // Commit the edits
            editor.apply()

            this.searchResultsAlertDialog.dismiss()
            // on exiting the activity
            this.onBackPressed()
        }
    }

    private var adObj: NativeAd? = null

    /***
     * The collection of other two helper functions
     */
    fun showErrorDialog(errTxt: String) {
        DialogUtility.showAlertDialog(
            this,
            "Connection Problem",
            errTxt,
            "Retry",
            "Cancel", {
                // Retry connection
                fetchJobPosts()
            }, {
                // Finish the activity
                this.onBackPressed()
            })
    }

    fun showUnexpectedErrorDialog(err: String) {
        DialogUtility.showAlertDialogOkayOnly(this, "Error", err, "Ok") {
            // Finish the activity
            this.onBackPressed()
        }
    }

    private fun getDialogSearchResults() {
        // Without a native ad, the custom dialog would have no visible way out, so the plain error
        // dialog is used instead.
        if (adObj != null) {
            // Show the dialog
            this.searchResultsAlertDialog.show()
        } else {
            // Fallback to a plain search cancellation dialog
            showErrorDialog("No matching jobs found.")
        }
    }

    private val isNetworkConnected: Boolean
        /** Quick check for internet connection */
        get() {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.getActiveNetworkInfo()

            // Only checks that some network is active, not that the server can be reached.
            // Failures past this point end in the catch of fetchJobPosts.
            return networkInfo != null // Returns true if there is an active network
        }

    override fun onPause() {
        // signify that we are not in that page
        var preferences: SharedPreferences = this.getSharedPreferences("MyPrefs", MODE_PRIVATE)
        var editor: SharedPreferences.Editor = preferences.edit()

        val performSearch_closed = 3
        // The same value, 3, is written in onPause, onStop and onDestroy, so whichever runs last
        // leaves the same state.
        editor.putInt("performSearch_open", performSearch_closed)

        // Commit the edits
        editor.apply()

        super.onPause()
    }

    override fun onStop() {
        // signify that we are not in that page
        var preferences = this.getSharedPreferences("MyPrefs", MODE_PRIVATE)
        var editor = preferences.edit()

        val performSearch_closed = 3
        editor.putInt("performSearch_open", performSearch_closed)

        // Commit the edits
        editor.apply()

        super.onStop()
    }

    override fun onDestroy() {
        // Dispose of the Ad when the activity is destroyed

        mAdView!!.destroy()
        mAdViewBottom!!.destroy()
        mAdViewBottom = null
        adObj?.destroy()
        webView?.destroy()
        webView = null
        fetchScope.cancel()

        var preferences: SharedPreferences = this.getSharedPreferences("MyPrefs", MODE_PRIVATE)

        var editor: SharedPreferences.Editor = preferences.edit()

        val performSearch_closed = 3
        editor.putInt("performSearch_open", performSearch_closed)

        // Commit the edits
        editor.apply()


        super.onDestroy()
    }
}
