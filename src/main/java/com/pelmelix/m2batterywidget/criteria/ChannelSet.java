package com.pelmelix.m2batterywidget.criteria;

/**
 * The crowd figures by report type: first the user, second the same device type, third the same OS
 * (SDK level), fourth all devices.
 */
public class ChannelSet
{
	public static final int[] channelIds = {0,1,2,3};
	
	public Channel first;
	public Channel second;
	public Channel third;
	public Channel fourth;
	
	public ChannelSet()
	{
		first = new Channel(0);
		second = new Channel(1);
		third = new Channel(2);
		fourth = new Channel(3);
	}
	
	/**
	 * Places the channel by its channelId. Ids outside 0 to 3 are ignored, and the current slot
	 * keeps its channel.
	 */
	public void setChannel(Channel chan)
	{
		switch(chan.channelId){
		case 0:
			first = chan;
			break;
		case 1:
			second = chan;
			break;
		case 2:
			third = chan;
			break;
		case 3:
			fourth = chan;
			break;
		}
	}
	
	public Channel[] getChannels()
	{
		// Builds a new array on each call, in id order, holding the same Channel references rather
		// than copies.
		Channel[] channels = {first,second,third,fourth};
		return channels;
	}
}
