/*
 * Collects a search keyword and a work location, refuses the search when both are empty, and
 * otherwise opens a results screen with both values as extras under "key_word" and
 * "work_location". ContentTypeToShow.isOkayToShowAdsContent decides whether that screen is
 * SearchResults or SearchResultsWithoutAds. The activity also writes flags into the "MyPrefs"
 * shared preferences: one when a search starts, and one on pause, stop and destroy.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

class SearchJobs : Activity() {

    private var mSearchKeyword: EditText? = null
    private var mSearchLocation: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.searchjobs)

        // get reference to all the view
        mSearchKeyword = findViewById<EditText>(R.id.keyWordSearchText)
        mSearchLocation = findViewById<EditText>(R.id.locationSearchText)
        val searchButton = findViewById<Button>(R.id.search_button)
        // Making the text All CAPS to false
        searchButton.transformationMethod = null
        /** start search jobs  */
        searchButton.setOnClickListener {
            // getting all user inputed text
            val xKeyWord = mSearchKeyword?.text.toString()
            val xWorkLocation = mSearchLocation?.text.toString()
            // Both fields empty shows the dialog. In the later branches Regex("") matches only the
            // empty string, because matches needs the whole input, so each .not() test means "not
            // empty"; a field holding only spaces counts as filled.
            if ((xKeyWord == "") and (xWorkLocation == "")) {
                showDialog()
            } else if ((xKeyWord.matches(Regex("")).not() and
                                xWorkLocation.matches(Regex("")).not())){
                runPostSearch(xKeyWord, xWorkLocation)
            } else if (xKeyWord.matches(Regex("")).not()) {
                // Example: keyword "nurse" with an empty location fails the both-filled branch and
                // searches with "nurse" and "".
                runPostSearch(xKeyWord,"")
            } else if  (xWorkLocation.matches(Regex("")).not()) {
                runPostSearch("",xWorkLocation)
            }
        }
    }

    private fun runPostSearch(xKeyWord: String, xWorkLocation: String) {
        // Initialize Shared Preferences
        val prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = prefs.edit()
        // Stored with apply, which writes asynchronously, before the results screen starts.
        editor.putInt("performSearch_open", 1)
        editor.apply()

        // get reference to this activity
        val context = this
        //check whether to display ads or not.
        val showAds = ContentTypeToShow.isOkayToShowAdsContent(context)
        if (showAds) {
            // Both branches build the same bundle; only the target activity differs.
            val intent = Intent(context, SearchResults::class.java)
            val bundle = Bundle()
            bundle.putString("key_word", xKeyWord)
            bundle.putString("work_location", xWorkLocation)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            val intent = Intent(context, SearchResultsWithoutAds::class.java)
            val bundle = Bundle()
            bundle.putString("key_word", xKeyWord)
            bundle.putString("work_location", xWorkLocation)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun showDialog() {
        // The trailing lambda is empty, so pressing Ok does nothing beyond what the dialog itself
        // does.
        DialogUtility.showAlertDialogOkayOnly(
            this,
            "Wrong Inputs",
            "You should search either by keyword only " + "or location only or both keyword and location, so you need to fill in",
            "Ok"
        ) {
        }
    }

    override fun onPause() {
        // onPause, onStop and onDestroy each store 3 under "backToMainActivity_transition" before
        // calling super, so the value is written again at every step of leaving the screen.
        val prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onPause()
    }
    override fun onStop() {
        val prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onStop()
    }
    override fun onDestroy() {
        val prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt("backToMainActivity_transition", 3)
        editor.apply()
        super.onDestroy()
    }
}
