package com.talverex.teechart;

import java.io.Serializable;

/**
 * Paging of a chart: how many points a page shows (0 shows all) and which page (from 1) is
 * current.
 */
public class Page implements Serializable {
	public int maxPointsPerPage;

	public int current = 1;

	private final transient Chart chart;

	public Page(Chart chart) {
		this.chart = chart;
	}

	public int getMaxPointsPerPage() {
		return maxPointsPerPage;
	}

	public int getMaxPoints() {
		return maxPointsPerPage;
	}

	public void setMaxPointsPerPage(int value) {
		maxPointsPerPage = value;
		chart.invalidate();
	}

	public int getCurrent() {
		return current;
	}

	public int getCurrentPage() {
		return current;
	}

	public void setCurrent(int value) {
		current = Math.max(1, Math.min(value, getTotalPages()));
		chart.invalidate();
	}

	/**
	 * Pages needed to show the longest series; 1 when paging is off.
	 */
	public int getTotalPages() {
		if (maxPointsPerPage <= 0) {
			return 1;
		}
		int count = 0;
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			count = Math.max(count, chart.getSeries(t).getCount());
		}
		return Math.max(1, (count + maxPointsPerPage - 1) / maxPointsPerPage);
	}
}
