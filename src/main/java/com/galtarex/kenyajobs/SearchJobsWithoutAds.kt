/*
 * Runs a job search form that sends a keyword and a location to a results screen, and keeps state
 * counters in the "MyPrefs" SharedPreferences file across the activity's lifecycle. onCreate seeds
 * the counters and wires the search button to runPostSearch, which picks a results activity with
 * or without ads. onPause and onStop each lower the counters. onRestart and onResume read them
 * back to set "mainActivity_open", which decides whether an app-open ad may show. Other screens
 * can read and write the same keys, so values read here depend on what ran before.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import kotlin.properties.Delegates

class SearchJobsWithoutAds : Activity() {

    private var mSearchKeyword: EditText? = null
    private var mSearchLocation: EditText? = null

    /**
     * Delegates.notNull throws if this is read before it is set, and only onRestart sets it.
     */
    private var mSearchResultsTransition by Delegates.notNull<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.searchjobs)

        // Seeds the counters every time the activity is created: performSearch_open starts at 0
        // and search_withoutAds_state_counter starts at 3, and onPause and onStop count down from
        // these values.
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val myPrefsEditor: SharedPreferences.Editor = myPrefs.edit()
        myPrefsEditor.putInt("performSearch_open", 0)
        myPrefsEditor.putInt("search_withoutAds_state_counter", 3)
        myPrefsEditor.apply()

        val searchKeyword = findViewById<EditText>(R.id.keyWordSearchText)
        val searchLocation = findViewById<EditText>(R.id.locationSearchText)

        val locateJobs = findViewById<Button>(R.id.search_button)

        mSearchKeyword = searchKeyword
        mSearchLocation = searchLocation

        // Clearing the transformation method stops the button from forcing its label to all caps.
        locateJobs.transformationMethod = null
        locateJobs.setOnClickListener {
            val xSearchKeyword = mSearchKeyword?.text.toString()
            val xSearchLocation = mSearchLocation?.text.toString()

            if (xSearchKeyword == "" && xSearchLocation == "") {
                showDialog()
            } else if (!Regex("""""").matches(xSearchKeyword) and
                !Regex("""""").matches(xSearchLocation)) {
                runPostSearch(xSearchKeyword, xSearchLocation)
            } else if (!Regex("""""").matches(xSearchKeyword)) {
                runPostSearch(xSearchKeyword,"")
            } else if (!Regex("""""").matches(xSearchLocation)) {
                runPostSearch("", xSearchLocation)
            }
        }
    }

    /**
     * Both branches put the same "key_word" and "work_location" extras into the intent. Only the
     * target activity changes, and ContentTypeToShow decides which one is used.
     */
    private fun runPostSearch(xKeyWord: String, xWorkLocation: String) {
        if(ContentTypeToShow.isOkayToShowAdsContent(this)){
            val searchIntent = Intent(this, SearchResults::class.java)
            val bundle = Bundle()
            // Put keys into the bundle:
            bundle.putString("key_word", xKeyWord)
            bundle.putString("work_location", xWorkLocation)
            // Put bundle with key-val pairs into intent...
            searchIntent.putExtras(bundle)
            startActivity(searchIntent)
        } else {
            val searchIntent = Intent(this, SearchResultsWithoutAds::class.java)
            val bundle = Bundle()
            // Put keys into the bundle:
            bundle.putString("key_word", xKeyWord)
            bundle.putString("work_location", xWorkLocation)
            // Put bundle with key-val pairs into intent...
            searchIntent.putExtras(bundle)
            startActivity(searchIntent)
        }
    }

    private fun showDialog() {
        val title = "Wrong Inputs"
        val message = "You should search either by keyword only or location only or both keyword and location, " +
                "so you need to fill in"
        val posButtonTitle = "Ok"
        DialogUtility.showAlertDialogOkayOnly(this, title, message, posButtonTitle) {
        }
    }

    /**
     * Lowers both counters by one. onStop does the same, so a pause followed by a stop lowers them
     * by two, taking the counter from 3 to 1.
     */
    override fun onPause() {
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)

        val xPerformSearchOpenState = myPrefs.getInt("performSearch_open", 0)
        val xSearchStateCounter = myPrefs.getInt("search_withoutAds_state_counter", 0)

        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        myPrefsEditor.putInt("performSearch_open", xPerformSearchOpenState - 1)
        myPrefsEditor.putInt("search_withoutAds_state_counter", xSearchStateCounter - 1)
        myPrefsEditor.putInt("backToMainActivity_transition", 3)

        myPrefsEditor.apply()
        super.onPause()
    }

    /**
     * This is the second decrement. The counter is left at 1 only if nothing else has written it
     * since onCreate seeded it with 3.
     */
    override fun onStop() {
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)

        val xPerformSearchOpenState = myPrefs.getInt("performSearch_open", 0)
        val xSearchStateCounter = myPrefs.getInt("search_withoutAds_state_counter", 0)

        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
        myPrefsEditor.putInt("performSearch_open", xPerformSearchOpenState - 1)
        myPrefsEditor.putInt("search_withoutAds_state_counter", xSearchStateCounter - 1)
        myPrefsEditor.putInt("backToMainActivity_transition", 3)

        myPrefsEditor.apply()
        super.onStop()
    }

    override fun onRestart() {
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)

        val xPerformSearchOpenState = myPrefs.getInt("performSearch_open", 0)
        val xSearchStateCounter = myPrefs.getInt("search_withoutAds_state_counter", 0)

        // A performSearch_open value of exactly 3 gives 1, and any other value gives 2. For
        // example, after onCreate stored 0 and two decrements ran, -2 gives 2.
        mSearchResultsTransition = if (xPerformSearchOpenState.equals(3)) {
            1
        } else {
            2
        }

        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        // With the counter at 1 and the transition at 2, mainActivity_open becomes 1, which makes
        // an ad possible. Any other combination stores 4.
        if (xSearchStateCounter.equals(1) && mSearchResultsTransition.equals(2)) {
            myPrefsEditor.putInt("mainActivity_open", 1)
            myPrefsEditor.apply()
        } else {
            myPrefsEditor.putInt("mainActivity_open", 4)
            myPrefsEditor.apply()
        }
        super.onRestart()
    }

    override fun onResume() {
        val myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)

        val xSearchStateCounter = myPrefs.getInt("search_withoutAds_state_counter", 0)

        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        // The && stops at the counter test, so mSearchResultsTransition is read only when the
        // counter is 1. After a fresh onCreate the counter is 3, so the field is never read before
        // onRestart sets it. Both branches reset the counter to 3.
        if (xSearchStateCounter.equals(1) && mSearchResultsTransition.equals(2)) {
            myPrefsEditor.putInt("mainActivity_open", 1)
            myPrefsEditor.putInt("search_withoutAds_state_counter", 3)
            myPrefsEditor.apply()
        } else {
            myPrefsEditor.putInt("mainActivity_open", 4)
            myPrefsEditor.putInt("search_withoutAds_state_counter", 3)
            myPrefsEditor.apply()
        }
        // apply() updates the in-memory preferences at once, so this read sees the 1 or 4 just
        // stored.
        val xMainActivityOpen = myPrefs.getInt("mainActivity_open", 0)

        //Show Ads only if mainActivity_open equals 1
        if (xMainActivityOpen.equals(1)) {
            val timeToShowFullScreenAds = ContentTypeToShow.isTimeToShowFullScreenAds(this)
            if(timeToShowFullScreenAds) {
                // The cast throws ClassCastException unless the app's Application class is
                // MyApplication.
                val application = application as MyApplication
                application.showAppOpenAdIfAvailable {
                }
            }
        }
        super.onResume()
    }

    /**
     * Resets the counter to 3 so the next onCreate and onResume start from the same value.
     */
    override fun onDestroy() {
        val myPrefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()

        myPrefsEditor.putInt("search_withoutAds_state_counter", 3)
        myPrefsEditor.putInt("backToMainActivity_transition", 3)

        myPrefsEditor.apply()

        super.onDestroy()
    }
}
