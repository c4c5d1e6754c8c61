package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.events.AnimationMode;
import com.talverex.teechart.events.Animator;
import com.talverex.teechart.localization.Messages;

/**
 * Mouse tool that stores an animator together with a step count and flags for animating values and
 * colors. initialize sets the animator to AnimationMode.DEFAULT and then lets the base class
 * create the listener list.
 */
public class SeriesAnimTool extends MouseTool
{
	protected transient Animator animator;

	private int animationSteps = 100;
	private boolean animateValues = true;
	private boolean animateColors = true;

	@Override
	protected Object initialize() 
	{
		animator = AnimationMode.DEFAULT;
		return super.initialize();
	}

	public SeriesAnimTool()
	{
		this((Chart)null);
	}

	public SeriesAnimTool(Chart chart)
	{
		super(chart);
	}

	@Override
	public String getToolName()
	{
		return Messages.translate("SeriesAnimTool");
	}

}
