/*
 * Holds one subscription package with id, package name, validity, days and price as strings.
 */
package com.alrilix.ModelClasses;

public class NormalSubscriptions {

    /**
     * The fields have no modifier, so they are package-private and other classes in ModelClasses
     * can read them directly. Nothing links strValidity to strDays, so each keeps whatever value
     * it was given.
     */
    String strId, strPackageName, strValidity, strPrice;
    String strDays;

    public NormalSubscriptions() {

    }

    public String getStrPackageName() {
        return strPackageName;
    }

    public void setStrPackageName(String strPackageName) {
        this.strPackageName = strPackageName;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrValidity() {
        return strValidity;
    }

    public void setStrValidity(String strValidity) {
        this.strValidity = strValidity;
    }

    public String getStrDays() {
        return strDays;
    }

    public void setStrDays(String strDays) {
        this.strDays = strDays;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }
}
