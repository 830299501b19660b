/*
 * Holds one listing banner plan as plain strings: an id, validity, price, day count and package
 * name, each with a simple getter and setter.
 */
package com.alrilix.ModelClasses;

/**
 * One listing banner plan.
 */
public class ListingSubscriptions {

    /**
     * Every value is stored as a string, so price and days must be parsed before any arithmetic or
     * comparison.
     */
    private String strid, validity, price, days, packageName;

    public String getStrid() {
        return strid;
    }

    public void setStrid(String strid) {
        this.strid = strid;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
