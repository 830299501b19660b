/*
 * One row of the subscriptions list, built by MySubscriptions from the JSON keys "name", "price",
 * "subscribed_date", "expiry" and "url".
 */
package com.alrilix.ModelClasses;

public class MySubscriptionsList {

    /**
     * The fields are public, and the values are kept exactly as the server's strings, so price and
     * dates are not parsed here.
     */
    public String strName, strPrice, strSubscribedDate, strExpiry, strUrl;

    public MySubscriptionsList() {

    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }

    public String getStrSubscribedDate() {
        return strSubscribedDate;
    }

    public void setStrSubscribedDate(String strSubscribedDate) {
        this.strSubscribedDate = strSubscribedDate;
    }

    public String getStrExpiry() {
        return strExpiry;
    }

    public void setStrExpiry(String strExpiry) {
        this.strExpiry = strExpiry;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }
}
