/*
 * Adapts an Axis to the AxisHandler interface by forwarding each pixel or value conversion to the
 * axis given at construction; bind does nothing.
 */
package com.talverex.teechart.axis;

class AxisMapper implements AxisHandler
{
	final Axis axis;

	AxisMapper(Axis axis)
	{
		this.axis = axis;
	}

	public double valueAt(int pixels)
	{
		return axis.pixelToValue(pixels);
	}

	public int indexOf(double value)
	{
		return axis.valueToPosition(value);
	}

	public void bind(Axis axis, AxisContext context)
	{

	}

	public int positionOf(double value)
	{
		return axis.valueToPixelRaw(value);
	}
}
