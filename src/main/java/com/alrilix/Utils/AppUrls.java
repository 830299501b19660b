/*
 * Builds each backend endpoint address by appending a script name to one base address, so all
 * requests share a single host and path prefix.
 */
package com.alrilix.Utils;

public class AppUrls {

    /**
     * Ends with a slash, so each script name below is appended directly; changing the host or
     * folder here moves every endpoint at once, e.g. LOGIN_URL becomes this base followed by
     * login.php.
     */
    public static final String BASE_URL = "https://backend.example/Elevators/";
    /**
     * The trailing question mark marks endpoints whose callers append query parameters directly
     * with no extra separator, as also holds for the other entries ending in "?".
     */
    public static final String APP_LOGINS_URL = BASE_URL + "app_logins.php?";
    /**
     * No trailing question mark, so a caller adding query parameters must supply the separator
     * itself.
     */
    public static final String REGISTER_URL = BASE_URL + "Register.php";
    public static final String LOGIN_URL = BASE_URL + "login.php";
    public static final String UPDATE_DETAILS_URL = BASE_URL + "Update_user.php";
    public static final String NEAR_BY_ELEVATORS_URL = BASE_URL + "Get_Details.php";
    public static final String ELEVATORS_DETAILS_URL = BASE_URL + "Details_View.php";
    public static final String SEND_USER_DETAILS_TO_SERVICE_PROVIDER_URL = BASE_URL + "contactInsert.php?";
    public static final String CONTACTED_LIST_COUNT = BASE_URL + "getConCount.php";
    public static final String CONTACTED_LIST = BASE_URL + "getContact.php";
    public static final String GET_SUBSCRIPTIONS_LIST_URL = BASE_URL + "GetSubscriptionList.php";
    public static final String USER_PACKAGE_URL = BASE_URL + "userpackage.php?";
    public static final String PAYMENT_COMPLETE_URL = BASE_URL + "PaymentDone.php?";
    public static final String WELCOME_ADDS_LIST_URL = BASE_URL + "welcome_adds_list.php?";
    public static final String SILVER_ADDS_LIST_URL = BASE_URL + "Silver_adds_list.php?";
    public static final String GOLD_ADDS_LIST_URL = BASE_URL + "Gold_adds_list.php?";
    public static final String NORMAL_SUBSCRIPTIONS = BASE_URL + "Get_list.php";
    public static final String TOP_LISTING_SUBSCRIPTIONS = BASE_URL + "Get_packages.php";
    public static final String LISTING_AD_SUBSCRIPTIONS = BASE_URL + "Get_Listing_banner.php";
    public static final String WELCOME_AD_SUBSCRIPTIONS = BASE_URL + "Get_Welcome_add.php";
    public static final String PAYMENT_WELCOME_ADDS_URL = BASE_URL + "payment_for_welcomeads.php?";
    public static final String SEND_WELCOME_AD_DETAILS_TO_SERVICE_PROVIDER_URL = BASE_URL + "BannerDetails.php?";
    public static final String PAYMENT_LISTING_BANNERS_URL = BASE_URL + "Payment_for_BetweenAds.php?";
    public static final String PAYMENT_GOLD_ADDS_URL = BASE_URL + "payment_for_goldpack.php?";
    public static final String PAYMENT_SILVER_ADDS_URL = BASE_URL + "payment_for_silverpack.php?";

}
