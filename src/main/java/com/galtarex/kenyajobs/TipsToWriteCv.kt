/*
 * Shows the CV tips layout with an adaptive banner ad in its top placement view. onCreate builds
 * the AdView, sizes it, sets its unit id, adds it to the layout and starts loading; onResume,
 * onPause and onDestroy then pass each lifecycle step on to that same AdView. Those calls use
 * non-null assertions and so rely on onCreate having run first.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.webkit.WebView
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class TipsToWriteCv : Activity()  {


    private var mAdView: AdView?  = null
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.tips_to_write_cv)


        val context: Context = this
        webView = WebView(context)
        // The placement view must be a RelativeLayout.
        val layout = findViewById<RelativeLayout>(R.id.gAd_placement_banner_cv)


        // Create a new ad view.
        mAdView = AdView(context)
        // Size and unit id have to be set before loadAd is called.
        mAdView!!.setAdSize(AdSizeUtility.getAdSizeAnchoredAdaptive(context))

        mAdView!!.setAdUnitId(AdsUnitsUtility.mAdTopBannerCvTips(context))

        layout.addView(mAdView)


        // Start loading the ad in the background.
        mAdView!!.loadAd(AdRequest.Builder().build())

    }



    override fun onResume() {
        mAdView!!.resume()
        super.onResume()
    }

    override fun onPause() {
        mAdView!!.pause()
        super.onPause()
    }

    override fun onDestroy() {
        mAdView!!.destroy()
        webView = null
        super.onDestroy()
    }

    private val adSize: AdSize
        get() {
            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize( this, adWidth())
        }
    private fun adWidth(): Int {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        // Converts the screen width from pixels to density-independent pixels, e.g. 1080 px at
        // density 2.625 gives 411 dp after truncation.
        return (widthPixels / density).toInt()
    }
}
