package com.galtarex.kenyajobs

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView

/**
 * The current jobs without ads, as CurrentJobsList: a search with no keyword and no location,
 * fetched, listed and opened as SearchResultsWithoutAds does.
 */
class CurrentJobsListWithoutAds : SearchResultsWithoutAds(), RecyclerViewAdapterWithoutAds.ItemClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("key_word", "").putExtra("work_location", "")
        super.onCreate(savedInstanceState)
    }

    override fun assignAdapter() {
        val adapter = RecyclerViewAdapterWithoutAds(this, finalRecyclerViewItems)
        adapter.setClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView_Search_results).adapter = adapter
    }
}
