/*
 * Keeps SubChartHolder items for a parent ChartTool; addTitledItem appends a holder made with this
 * list and the stored Android Context (null unless the two-argument constructor ran), sets its
 * header text and returns its sub-chart.
 */
package com.talverex.teechart.tools;

import android.content.Context;

import java.util.ArrayList;

public final class HeaderList extends ArrayList {
  private ChartTool parent;
  private Context context;

  public HeaderList() {
    this((ChartTool) null);
  }

  public HeaderList(ChartTool tool, Context context) {
    this(tool);
    this.context = context;
  }

  public ChartView addTitledItem(String title) {
    add(new SubChartHolder(this, context));
    SubChartHolder tmp = (SubChartHolder) get(size() - 1);
    tmp.getSubChart().getHeader().setText(title);
    return tmp.getSubChart();
  }

  public ChartTool getParent() {
    return parent;
  }

  public HeaderList(ChartTool tool) {
    this.parent = tool;
  }
  
}
