package com.pelmelix.m2batterywidget.report.carrier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TrendingWebViewClient extends WebViewClient {
	final TrendingAppsFragment owner;

	TrendingWebViewClient(TrendingAppsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Page finished in the webview, update status
		owner.pendingPages--;

		if (owner.pendingPages == 0) {
			if (!owner.hasError) {
				owner.webView.setVisibility(View.VISIBLE);
				owner.webViewHolder.setVisibility(View.GONE);
				owner.noConnectionHolder.setVisibility(View.GONE);
			}
			owner.hasError = false;
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Page started in the webview
		owner.pendingPages++;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		owner.hasError = true;
		owner.noConnectionHolder.setVisibility(View.VISIBLE);
		owner.webViewHolder.setVisibility(View.GONE);
	}

	/**
	 * Hands the url to an external viewer instead of loading it in the web view.
	 *
	 * @param view
	 * @param url
	 * @return always true, so the web view does not load the url itself
	 */

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Attempts to load the specified url in the system browser, rather than a webview.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		owner.startActivity(intent);
		return true;
	}
}
