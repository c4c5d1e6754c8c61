/*
 * Holds a profile's id, name, package, category, weight, priority and threshold; both constructors
 * give priority 3 and an empty category.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public class ProfileInfo {

    public int     id;
    public String  name;
    public String  packageName;
    public String  category;

    public double  weight;
    public int     priority;

    public double threshold;

    public ProfileInfo() {
        this.id = 0;
        this.priority = 3;
        this.name = "";
        this.packageName = "";
        this.category = "";
        this.weight = 0.0;
        this.threshold = 0.0;
    }

    /**
     * weight and threshold are not assigned here, so they keep Java's default 0.0.
     */
    public ProfileInfo(int theId, String theName, String thePackage) {
        priority = 3;
        category = "";
        id = theId;
        name = theName;
        packageName = thePackage;
    }
}
