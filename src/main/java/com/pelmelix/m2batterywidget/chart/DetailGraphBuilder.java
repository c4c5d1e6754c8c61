package com.pelmelix.m2batterywidget.chart;

import android.content.Context;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.vo.DoublePair;
import com.pelmelix.m2batterywidget.criteria.MetricRange;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.util.ArrayList;

/**
 * Helper class to load data into MetricRanges
 */

public class DetailGraphBuilder
{
    Context context;
    WidgetState dataStore = WidgetState.getInstance();
    ReportsState settings = ReportsState.getInstance();

    double minValue;
    double maxValue;
    double pointCount;
    double currentValue;

    /**
     * Loads an analytics dataset into a MetricRange, one value per point.
     */
    public DetailGraphBuilder()
    {
    }

    /**
     * Load a data set into a MetricRange
     *
     * @param dataType          type of data used to filter the dataset
     * @param timePeriodLabel   label of the time period used to filter the dataset
     * @param context           Context object for any DB connections
     * @param valueConversion   Value that the values will be divided by (for simple conversions)
     */
    public MetricRange loadDataset(int dataType, String timePeriodLabel, Context context, int valueConversion)
    {
        MetricRange metricRange;

        // Get all data
        DatabaseHelper.getInstance(context);
        // The dataset is read in reverse below, so values[0] holds its last entry.
        ArrayList<DoublePair> data = dataStore.insightSdk.dataStore.getAppLogHistory(dataType, timePeriodLabel);

        Log.d("DetailDataGraphHandler", "Chart Dataset Size:" + data.size());

        metricRange = new MetricRange();
        // Sized to the full dataset. When the point count is capped below, the slots after the cap
        // stay 0.0.
        metricRange.values = new double[data.size()];

        this.context = context;

        Log.d("ChartDataSize", String.valueOf(data.size()));

        // Make sure there's enough data
        if (data.size() < 2) {
            // otherwise give up
            metricRange = null;
        } else {
            // Load all of the data, newest entries last in the dataset
            int dsIndex = data.size()-1;
            int numValues = data.size();
            // Screen size 1 keeps at most the last 11 entries. For example, 20 entries give 11
            // values and pointCount 11.
            if(settings.screenSize == 1 && numValues > 11) {
                numValues = 11;

            }
            for (int i = 0; i < numValues; i++) {
                // Zero or negative conversions leave values unscaled, so nothing is divided by
                // zero.
                if(valueConversion > 0) {
                    currentValue = data.get(dsIndex).getSecond() / valueConversion;
                } else {
                    currentValue = data.get(dsIndex).getSecond();
                }
                metricRange.values[i] = currentValue;
                // Seeds the maximum with the first value so that earlier calls do not carry over.
                if (i == 0) {
                    maxValue = currentValue;
                }
                if (currentValue > maxValue)
                    maxValue = currentValue;
                if(currentValue < minValue)
                    minValue = currentValue;

                // set the bounds while we are here!
                pointCount=i+1;
                dsIndex--;
            }

            // We're done!
            metricRange.lowerBound = pointCount;
            metricRange.upperBound = maxValue;
            metricRange.average = 1;
            metricRange.spread = 0;
        }
        return metricRange;
    }

}
