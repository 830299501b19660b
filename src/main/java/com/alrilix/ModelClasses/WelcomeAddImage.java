/*
 * Mutable record for one welcome ad, holding user id, price, url, validity, type, business name,
 * status and three date-time values as unchecked strings.
 */
package com.alrilix.ModelClasses;

public class WelcomeAddImage {

    /**
     * The fields are public and start as null, so a caller may set them directly or through the
     * setters, which only assign.
     */
    public WelcomeAddImage(){

    }
    /**
     * The expiry, payment and reopen date-times are plain strings, so comparing them in time
     * requires parsing into a date type first.
     */
    public String strUserId, strPrice, strUrl, strExpireDateTime, strValidity, strType, strPayDateTime,
            strBusinessName, strReopenDateTime, strStatus;

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getStrReopenDateTime() {
        return strReopenDateTime;
    }

    public void setStrReopenDateTime(String strReopenDateTime) {
        this.strReopenDateTime = strReopenDateTime;
    }

    public String getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public String getStrExpireDateTime() {
        return strExpireDateTime;
    }

    public void setStrExpireDateTime(String strExpireDateTime) {
        this.strExpireDateTime = strExpireDateTime;
    }

    public String getStrValidity() {
        return strValidity;
    }

    public void setStrValidity(String strValidity) {
        this.strValidity = strValidity;
    }

    public String getStrPayDateTime() {
        return strPayDateTime;
    }

    public void setStrPayDateTime(String strPayDateTime) {
        this.strPayDateTime = strPayDateTime;
    }

    public String getStrBusinessName() {
        return strBusinessName;
    }

    public void setStrBusinessName(String strBusinessName) {
        this.strBusinessName = strBusinessName;
    }
}
