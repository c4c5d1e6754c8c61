package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.table.TableSeries;

/**
 * Grouping of the small slices of a pie into one "other" slice: slices below threshold (a value,
 * or a percent of the total) are added together under otherLabel.
 */
public class PieTotals extends ChartElement {

	private final PieSeries pie;
	public double threshold;
	private PieTotalMode mode = PieTotalMode.NONE;
	private String otherLabel = com.talverex.teechart.localization.Messages.translate("PieOther");
	private TableSeries source;

	public PieTotals(PieSeries pie, Chart chart, PieSeries owner) {
		super(chart);
		this.pie = owner != null ? owner : pie;
	}

	public PieTotalMode getMode() {
		return mode;
	}

	public void setMode(PieTotalMode value) {
		if (mode != value) {
			mode = value;
			notifyChanged();
		}
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double value) {
		threshold = setIfChanged(threshold, value);
	}

	public String getOtherLabel() {
		return otherLabel;
	}

	/** The table the totals are shown in, or null. */
	public TableSeries getSource() {
		return source;
	}
}
