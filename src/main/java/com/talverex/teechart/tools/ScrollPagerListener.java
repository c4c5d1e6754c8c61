package com.talverex.teechart.tools;

import com.talverex.teechart.events.ChartAdapter;
import com.talverex.teechart.events.ChartEvent;

/**
 * Chart listener attached to the scroll pager's sub chart that redraws the pager's two range lines
 * on every chart event it receives.
 */
class ScrollPagerListener extends ChartAdapter 
{
	final ScrollPagerTool tool;

	ScrollPagerListener(ScrollPagerTool scrollPagerTool)
	{
		super();
		tool = scrollPagerTool;
	}

	@Override
	public void onChartEvent(ChartEvent c)
	{		
		tool.refreshLines();			
	}
}
