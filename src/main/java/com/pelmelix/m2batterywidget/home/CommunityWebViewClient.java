/*
 * WebView client that swaps a failed page load for a short message asking for an internet
 * connection.
 */
package com.pelmelix.m2batterywidget.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CommunityWebViewClient extends WebViewClient {
    private final OverviewFragment overview;

    CommunityWebViewClient(OverviewFragment overview) {
        this.overview = overview;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Loading stops first so the failed request does not go on after the message replaces it.
        webView.stopLoading();
        webView.loadData("<p></p><center><h2>Community reports require internet connection</h2></center>", "text/html", "utf-8");
    }
}
