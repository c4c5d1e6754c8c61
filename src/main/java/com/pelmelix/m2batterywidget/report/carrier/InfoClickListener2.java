package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class InfoClickListener2 implements View.OnClickListener {
	final TrendingAppsFragment owner;

	InfoClickListener2(TrendingAppsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showInfoDialog();
	}
}
