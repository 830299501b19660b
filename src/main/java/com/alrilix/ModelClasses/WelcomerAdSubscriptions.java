/*
 * Holds one welcome ad plan as plain strings: id, package name, price, GST, months and ads. It
 * also holds a status and a reopen date that tell whether the plan is open and when it becomes
 * available again.
 */
package com.alrilix.ModelClasses;

/**
 * One welcome ad plan with the shared open/closed status and next available date.
 */
public class WelcomerAdSubscriptions {

    /**
     * Every value is a string, so price and months need parsing before any calculation. gst and
     * ads can be set but have no getters here.
     */
    private String id, package_name, price, gst, months, ads, strStatus, strReopenDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getStrReopenDate() {
        return strReopenDate;
    }

    public void setStrReopenDate(String strReopenDate) {
        this.strReopenDate = strReopenDate;
    }
}
