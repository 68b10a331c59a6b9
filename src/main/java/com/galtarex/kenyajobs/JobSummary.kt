/*
 * Adds an anchored adaptive banner over the job summary: the AdView is created after the summary's
 * own setup, added to the banner container, loaded, and destroyed in onDestroy.
 */
package com.galtarex.kenyajobs

import android.os.Bundle
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/** The job summary of JobSummaryWithoutAds, with an anchored banner above it. */
class JobSummary : JobSummaryWithoutAds() {
    private var mAdView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdView = AdView(this)
        mAdView!!.setAdSize(AdSizeUtility.getAdSizeAnchoredAdaptive(this))
        mAdView!!.setAdUnitId(AdsUnitsUtility.mAdBannerJobSummary(this))
        findViewById<RelativeLayout>(R.id.gAd_placement_banner_summary).addView(mAdView)
        mAdView!!.loadAd(AdRequest.Builder().build())
    }

    override fun onDestroy() {
        // The AdView is released before the activity's own teardown.
        mAdView!!.destroy()
        super.onDestroy()
    }
}
