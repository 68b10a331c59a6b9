/*
 * Hosts an AdMob AdView inside Compose, sized as an anchored adaptive banner across the full
 * screen width and requested with the home banner's unit id.
 */
package com.galtarex.kenyajobs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/** The home screen's anchored adaptive banner. */
@Composable
fun AdmobAdaptiveBanner() {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            AdView(context).apply {
                setAdSize(AdSizeUtility.getAdSizeAnchoredAdaptive(context))
                setAdUnitId(AdsUnitsUtility.mAdHomeBanner(context))
                // The size and unit id are set first because AdView needs both before loadAd.
                loadAd(AdRequest.Builder().build())
            }
        }
    )
}
