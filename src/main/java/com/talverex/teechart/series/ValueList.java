package com.talverex.teechart.series;

import com.talverex.teechart.ChartElement;

/**
 * One dimension of the values of a series (X, Y, Z, high, low, ...): a growable array of doubles
 * with a sort order. The statistics (minimum, maximum, total) are recalculated on first read after
 * a change. A list registers itself in its series' extra values, so every list of a series is
 * inserted, removed and swapped together.
 */
public class ValueList extends ChartElement {

	public static final int DEFAULT_CAPACITY = 100;

	/** Series that owns the list. */
	public transient Series2 series;

	/** Name of the dimension, e.g. "X" or "Y". */
	public String name;

	/** The values; only the first count entries are used. */
	public double[] value;

	/** Number of values in use. */
	public int count;

	/** True when the values are dates (milliseconds). */
	public boolean dateTime;

	/** Name of the data field this list is loaded from; empty when none. */
	public String dataMember = "";

	/** Value inserted into this list when a point is added through another list. */
	public double tempValue;

	private FillStyle order = FillStyle.NONE;

	private transient boolean statsValid;
	private transient double maximum;
	private transient double minimum;
	private transient double total;
	private transient double totalAbs;

	/** A list that belongs to no series. */
	public ValueList() {
		this(null, "");
	}

	public ValueList(Series2 series, String name) {
		super(series == null ? null : series.chart);
		this.series = series;
		this.name = name;
		this.value = new double[DEFAULT_CAPACITY];
		if (series != null) {
			series.applyFormat(this);
		}
	}

	private void grow(int size) {
		if (size > value.length) {
			double[] tmp = new double[Math.max(size, value.length * 2)];
			System.arraycopy(value, 0, tmp, 0, count);
			value = tmp;
		}
	}

	private void recalcStats() {
		if (!statsValid) {
			total = 0;
			totalAbs = 0;
			if (count > 0) {
				minimum = value[0];
				maximum = value[0];
				for (int t = 0; t < count; t++) {
					double v = value[t];
					if (v < minimum) {
						minimum = v;
					} else if (v > maximum) {
						maximum = v;
					}
					total += v;
					totalAbs += Math.abs(v);
				}
			} else {
				minimum = 0;
				maximum = 0;
			}
			statsValid = true;
		}
	}

	/**
	 * Adds a value where the order puts it: at the end when unordered, else at the first place
	 * that keeps the list sorted (after equal values).
	 * 
	 * @return the index of the new value
	 */
	public int addChartValue(double v) {
		int t = count;
		if (order == FillStyle.ASCENDING) {
			while (t > 0 && value[t - 1] > v) {
				t--;
			}
		} else if (order == FillStyle.DESCENDING) {
			while (t > 0 && value[t - 1] < v) {
				t--;
			}
		}
		insertChartValue(t, v);
		return t;
	}

	/** Inserts a value at index, moving the later values up. */
	public void insertChartValue(int index, double v) {
		grow(count + 1);
		if (index < count) {
			System.arraycopy(value, index, value, index + 1, count - index);
		}
		value[index] = v;
		count++;
		statsValid = false;
	}

	public double getValue(int index) {
		return value[index];
	}

	public double getValueAt(int index) {
		return value[index];
	}

	public void setValue(int index, double v) {
		value[index] = v;
		statsValid = false;
		notifyChanged();
	}

	public void removeAt(int index) {
		if (index < count - 1) {
			System.arraycopy(value, index + 1, value, index, count - index - 1);
		}
		count--;
		statsValid = false;
	}

	public void clear() {
		count = 0;
		statsValid = false;
	}

	public int getCount() {
		return count;
	}

	/** Sets the number of values in use, growing the array when needed. */
	public void setCount(int value) {
		grow(value);
		count = value;
		statsValid = false;
	}

	/** Swaps the values at the two indexes. */
	public void exchange(int index1, int index2) {
		double tmp = value[index1];
		value[index1] = value[index2];
		value[index2] = tmp;
		statsValid = false;
	}

	/** Sets every value to its index: 0, 1, 2, ... */
	public void fillSequence() {
		for (int t = 0; t < count; t++) {
			value[t] = t;
		}
		statsValid = false;
	}

	/**
	 * Sorts the values in the list order. The swaps go through the series, so the other lists,
	 * colours and labels of each point move with it.
	 */
	public void sort() {
		if (order == FillStyle.NONE) {
			return;
		}
		boolean ascending = order == FillStyle.ASCENDING;
		for (int i = 1; i < count; i++) {
			for (int j = i; j > 0 && (ascending ? value[j - 1] > value[j] : value[j - 1] < value[j]); j--) {
				if (series != null) {
					series.shiftBy(j - 1, j);
				} else {
					exchange(j - 1, j);
				}
			}
		}
	}

	/** Returns a copy of the values in use. */
	public double[] toArray() {
		double[] result = new double[count];
		System.arraycopy(value, 0, result, 0, count);
		return result;
	}

	/** Replaces all values with the given ones. */
	public void setValues(double[] values) {
		value = new double[Math.max(values.length, DEFAULT_CAPACITY)];
		System.arraycopy(values, 0, value, 0, values.length);
		count = values.length;
		statsValid = false;
		notifyChanged();
	}

	public double getFirst() {
		return value[0];
	}

	public double getLast() {
		return value[count - 1];
	}

	public double getMaximum() {
		recalcStats();
		return maximum;
	}

	public double getMinimum() {
		recalcStats();
		return minimum;
	}

	public double getTotal() {
		recalcStats();
		return total;
	}

	/** Sum of the absolute values. */
	public double getTotalAbs() {
		recalcStats();
		return totalAbs;
	}

	/**
	 * Replaces the sum of absolute values until the list next changes, as a pie does to leave out
	 * the values it aggregates into its "other" slice.
	 */
	public void setTotalAbs(double value) {
		recalcStats();
		totalAbs = value;
	}

	/** Index of the first value equal to v, or -1. */
	public int indexOf(double v) {
		for (int t = 0; t < count; t++) {
			if (value[t] == v) {
				return t;
			}
		}
		return -1;
	}

	/** Maximum minus minimum. */
	public double getRange() {
		return getMaximum() - getMinimum();
	}

	public FillStyle getOrder() {
		return order;
	}

	public void setOrder(FillStyle value) {
		if (order != value) {
			order = value;
			notifyChanged();
		}
	}

	public boolean isDateTime() {
		return dateTime;
	}

	public void setDateTime(boolean value) {
		dateTime = setIfChanged(dateTime, value);
	}
}
