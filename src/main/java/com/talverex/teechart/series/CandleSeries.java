package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartDate;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.localization.Messages;

/**
 * A series that displays open, high, low and close stock data. The x values
 * are dates.
 */
public class CandleSeries extends AreaSeries {
	

	protected ValueList openValues;

	protected ValueList highValues;

	protected ValueList lowValues;

	/**
	 * Default constructor for the CandleSeries class. This constructor does not
	 * create an association to a specific chart.
	 */

	public CandleSeries() {
		this (null);
	}

	/**
	 * Constructor to create a candle series associated with the specified
	 * chart.
	 * 
	 */

	public CandleSeries(Chart chart) {
		super(chart);

		// The x values are flagged as dates, which matches setValuesFrom converting a ChartDate to
		// milliseconds.
		getXValues().setDateTime(true);
		getXValues().name = Messages.translate("ValuesDate");
		
		getYValues().name = Messages.translate("ValuesClose");
		
		highValues = new ValueList(this, Messages.translate("ValuesHigh"));
		lowValues = new ValueList(this, Messages.translate("ValuesLow"));
		openValues = new ValueList(this, Messages.translate("ValuesOpen"));
	}
	
	/**
	 * Builds one synthetic candle that opens at start. The high sits above both open and close,
	 * and the low sits below both. Example with scale 1, size 800 and start 100: Low is 2, center
	 * is 32 + 100 - 16 = 116 and minHeight is 2 * 3 = 6. That gives high 124 and low 92.
	 */
	private static CandleValues calcCandle(AnimationState st, double start, double size) {

		CandleValues result = new CandleValues();

		int Low = Math.abs(ChartUtils.roundToInt(size / (double) 400));
		result.center = ChartUtils.roundToInt(size / (double) 25) * st.random() + start- (size / 50);

		double minHeight = (double)ChartUtils.roundToInt(Math.abs(result.center - start)/10) * 3;
		
		
		if(result.center > start) {
			result.high = result.center  + minHeight + Low * st.random();
			result.low = start - minHeight - Low * st.random();;
		}
		else {
			result.high = start  + minHeight + Low * st.random();
			result.low = result.center - minHeight  - Low * st.random();;
		}
		
		return result;
	}
	
	
	
	/**
	 * Returns a ValueList object representing the "x" (horizontal) values.
	 */
	public ValueList getDates() {
		return getXValues();
	}

	/**
	 * Returns a ValueList object representing the "y" (vertical) values.
	 */

	public ValueList getCloses() {
		return getYValues();
	}

	/**
	 * Returns a ValueList object representing the "y" (open) value of each
	 * point.
	 */

	public ValueList getOpen() {
		return openValues;
	}

	/**
	 * Returns a ValueList object representing the "y" (High) value of each
	 * point.
	 */

	public ValueList getHigh() {
		return highValues;
	}

	/**
	 * Returns a ValueList object representing the "y" (Low) value of each
	 * point.
	 */

	public ValueList getLow() {
		return lowValues;
	}

	/**
	 * Takes the min or max of close, high, low and open for each point, then across points.
	 * Missing points are skipped unless the fill mode includes them. With no points counted, the
	 * result is 0.
	 */
	protected double getExtremeValue(boolean findMinimum) {
		double result = 0;
		boolean init = true;
		for (int i = 0; i < getItemCount(); i++)
			if (!isNull(i) || getFillMode() == NullStyle.IGNORE) {
				double value = 0;
				
				if(findMinimum)
					value = Math.min(Math.min(Math.min(getCloses().getValueAt(i), getHigh().getValueAt(i)), getLow().getValueAt(i)), getOpen().getValueAt(i));
				else
					value = Math.max(Math.max(Math.max(getCloses().getValueAt(i), getHigh().getValueAt(i)), getLow().getValueAt(i)), getOpen().getValueAt(i));
				if (init) {
					result = value;
					init = false;
				} else if (findMinimum)
					result = Math.min(result, value);
				else
					result = Math.max(result, value);
			}
		return result;
	}
	

	/**
	 * Adds a new candle point with the given open, high, low and close
	 * values.
	 * 
	 */
	
	public int setValues(double x, double open, double high, double low, double close) {
		// High, low and open are staged before addPointValues is called; close goes to addPointValues
		// directly.
		highValues.tempValue = high;
		lowValues.tempValue = low;
		openValues.tempValue = open;
		return addPointValues(x, close);
	}

	
	public int setValuesFrom(ChartDate x, double open, double high, double low, double close) {
		return setValues(x.toMillisDouble(), open, high, low, close);
	}
	
	@Override
	protected void animateItems(int value) {
		AnimationState st = computeAnimation(value);

		double start = st.startY+ ChartUtils.roundToInt(st.rangeY * st.random());

		// Adds value candles. Each one opens at the previous center shifted by 10 * scale - 5, one
		// step further along x.
		for (int i = 1; i <= value; ++i) {
			CandleValues candle = calcCandle(st, start, st.rangeY);
			setValues(st.x, start, candle.high, candle.low, candle.center);
			st.x += st.stepX;
			start = candle.center + ((double) 10 * st.random()) - 5;
		}
	}

	@Override
	public double getYMax() {
		return getExtremeValue(false);
	}

	@Override
	public double getYMin() {
		return getExtremeValue(true);
	}
	
	@Override
	protected int getDefaultSize() {
		return 40;
	}

}
