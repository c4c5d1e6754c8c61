package com.pelmelix.m2appinsight.sdk.receiver;

/**
 * One battery level step: the change in percent and the milliseconds it took.
 */
class RateEntry
{
	final BatteryChangedReceiver receiver;
	final int delta;
	final long elapsed;

	RateEntry(BatteryChangedReceiver receiver, int delta, long elapsed)
	{
		this.receiver = receiver;
		this.delta = delta;
		this.elapsed = elapsed;
	}
}
