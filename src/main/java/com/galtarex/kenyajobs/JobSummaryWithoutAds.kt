package com.galtarex.kenyajobs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

/**
 * A job's page from the job API, for the job id under "webPageLink", with the apply link's host
 * under "via_web" shown above it. A link followed in the page opens in WebpageViewLoader.
 */
open class JobSummaryWithoutAds : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.job_summary)
        findViewById<TextView>(R.id.viaWebText).text = getString(R.string.via, intent.getStringExtra("via_web"))
        val webView = findViewById<WebView>(R.id.jobSummaryWebView)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val intent = Intent(this@JobSummaryWithoutAds, WebpageViewLoader::class.java)
                startActivity(intent.putExtra("webPageLink", request.url.toString()))
                return true
            }
        }
        val jobId = intent.getIntExtra("webPageLink", 0)
        webView.loadUrl(GeneralUtility.getBaseUrl(this) + "job_summary.php?job_id=" + jobId)
    }

    // "jobSummary_open" = 3 tells SearchResultsWithoutAds, on its return, that it comes back from
    // the summary and not from the background.
    private fun markClosed() {
        getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().putInt("jobSummary_open", 3).apply()
    }

    override fun onPause() {
        markClosed()
        super.onPause()
    }

    override fun onStop() {
        markClosed()
        super.onStop()
    }

    override fun onDestroy() {
        markClosed()
        super.onDestroy()
    }
}
