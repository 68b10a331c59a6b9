/*
 * Opens the web page whose address arrives as the "webPageLink" intent extra, with JavaScript and
 * zoom controls on, and keeps followed links inside the same WebView.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebpageViewLoader : Activity() {

    private class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // Loading the link here and returning true keeps navigation in this view instead of
            // handing it to another app.
            view.loadUrl(request.url.toString())
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webpageview)
        val webView: WebView = findViewById(R.id.webView)
        webView.webViewClient = CustomWebViewClient()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.displayZoomControls = true
        val extras = intent.extras
        // A missing extras bundle or missing key throws NullPointerException here.
        val webPage: String = extras!!.getString("webPageLink")!!
        webView.loadUrl(webPage)
    }
}
