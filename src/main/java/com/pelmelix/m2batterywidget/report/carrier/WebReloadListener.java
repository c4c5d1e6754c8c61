/*
 * Reloads the trending-apps web view on click. The reload passes through TrendingWebViewClient,
 * which updates pendingPages and the holders.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class WebReloadListener implements View.OnClickListener {
	final TrendingAppsFragment owner;

	WebReloadListener(TrendingAppsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.webView.reload();
	}
}
