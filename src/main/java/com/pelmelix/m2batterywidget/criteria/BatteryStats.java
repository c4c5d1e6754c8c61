/*
 * Holds one battery reading as public fields, each starting at zero, empty or false, so the
 * no-argument constructor yields a blank reading for callers to fill.
 */
package com.pelmelix.m2batterywidget.criteria;

public class BatteryStats
{
    public int level = 0;
    public int scale = 0;
    public int status = 0;
    public String technology = "";
    public int health = 0;
    public int plugged = 0;

    public double voltage = 0.f;
    public double temperature = 0.f;
    public double capacity = 0;
    public String source = "";
    public boolean charging = false;
    
    /**
     * Leaves status and capacity at 0.
     */
    public BatteryStats(int charge, int max, int charging, String tech, int health, double voltage, double temp, boolean isCharging, String sourceName)
    {
    	this.health = charge;
        this.level = max;
        this.scale = charging;
        this.status = 0;
        this.technology = tech;
        this.plugged = health;
        this.voltage = voltage;
        this.temperature = temp;
        this.capacity = 0;
        this.charging = isCharging;
        this.source = sourceName;
    }
    
    /**
     * Copies each argument into the field of the same name, except that temp goes into
     * temperature, isCharging into charging and sourceName into source.
     */
    public BatteryStats(int health, int level, int scale, int status, String technology, int plugged, double voltage, double temp, double capacity, boolean isCharging, String sourceName)
    {
    	this.health = health;
        this.level = level;
        this.scale = scale;
        this.status = status;
        this.technology = technology;
        this.plugged = plugged;
        this.voltage = voltage;
        this.temperature = temp;
        this.capacity = capacity;
        this.charging = isCharging;
        this.source = sourceName;
    }
    
    /**
     * Keeps every field at its declared default: 0, 0.0, an empty string or false.
     */
    public BatteryStats()
    {    	
    }

}
