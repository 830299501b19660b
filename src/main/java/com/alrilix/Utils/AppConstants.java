/*
 * Holds session-wide values as mutable static strings that any class can read or overwrite; each
 * stays null until some code assigns it.
 */
package com.alrilix.Utils;

public class AppConstants {


    public static String SERVICE_PROVIDER_ID;
    public static String BUSINESS_NAME;
    public static String CONTACT_NUMBER;
    public static String USER_NAME;
    public static String USER_ID;
    public static String USER_CONTACT_NUMBER;
    public static String FRAGMENT_NAME;
    public static String CURRENT_LATITUDE;
    public static String CURRENT_LONGITUDE;
    public static String CURRENT_LOCALITY;

}
