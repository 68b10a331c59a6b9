package com.galtarex.kenyajobs

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView

/**
 * The current jobs: the newest jobs of the app's country, which the job API answers to a search
 * with no keyword and no location. Fetching, rows, banners, clicks and dialogs are SearchResults'.
 */
class CurrentJobsList : SearchResults(), RecyclerViewAdapter.ItemClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("key_word", "").putExtra("work_location", "")
        super.onCreate(savedInstanceState)
    }

    override fun assignAdapter() {
        val adapter = RecyclerViewAdapter(this, finalRecyclerViewItems)
        adapter.setClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView_Search_results).adapter = adapter
    }
}
