/*
 * Static helpers used by the screens: a connectivity check, a mobile-number pattern, offline
 * messages, and one wrapper per backend call. Each wrapper only builds its parameter map and
 * passes it to send. send shows and hides an optional progress bar and queues a Volley string
 * request on one shared queue that is created when first needed. Replies go to the caller's
 * VolleyCallback, while failures only show a toast. getAppUsersDetails and loginServiceProvider
 * parse their own replies and, on success, save the details to SharedPreferences and to the static
 * AppConstants fields that other screens read.
 */
package com.alrilix.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alrilix.Activities.ServiceProviderActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network checks, messages and every backend call. An endpoint whose URL ends with "?" takes its
 * parameters in the query string (GET); the others are posted as a form.
 */
public class AppUtils {

    /**
     * Created on the first send from the application context and kept for the process, so every
     * request shares one queue.
     */
    private static RequestQueue requestQueue;

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means there is no active network. A network that exists but is not
        // connected also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /** A ten-digit Indian mobile number, starting with 6, 7, 8 or 9. */
    public static boolean isMobileNumberVerified(String strNumber) {
        // matches needs the whole string to fit: "9876543210" passes, "5876543210" fails on the
        // first digit, and "+919876543210" fails on its first character.
        return strNumber.matches("[6-9][0-9]{9}");
    }

    public static void showSnackBar(CoordinatorLayout coordinatorLayout) {
        Snackbar.make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
    }

    public static void showInternetDialogBox(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Sends name, mobile and check unchanged, with no progress bar. On success, the name and
     * number go to the UserDetails preferences and, with the returned id, to AppConstants. On a
     * reported error, the message is shown and the given dialog, if any, opens again so the user
     * can re-enter the details.
     */
    public static void getAppUsersDetails(String url, final Activity activity, final String strName, final String strNumber,
                                          String strCheck, final AlertDialog dialog) {
        Map<String, String> params = new HashMap<>();
        params.put("name", strName);
        params.put("mobile", strNumber);
        params.put("check", strCheck);
        send(url, null, activity, params, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit()
                                .putString("UserName", strName)
                                .putString("UserNumber", strNumber)
                                .apply();
                        // The preferences are already saved by this point, so a reply without an
                        // id still leaves the name and number stored but the three AppConstants
                        // fields unchanged.
                        AppConstants.USER_ID = jsonObject.getString("id");
                        AppConstants.USER_NAME = strName;
                        AppConstants.USER_CONTACT_NUMBER = strNumber;
                    } else {
                        Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts mobile and password. On success, it stores both in the LoginDetails preferences,
     * copies the returned id, business name and contact number into AppConstants, opens
     * ServiceProviderActivity and finishes the calling activity.
     */
    public static void loginServiceProvider(String url, ProgressBar progressBar, final Activity activity,
                                            final String strMobileNumber, final String strPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", strMobileNumber);
        params.put("password", strPassword);
        send(url, progressBar, activity, params, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        activity.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit()
                                .putString("LoginNumber", strMobileNumber)
                                .putString("LoginPswrd", strPassword)
                                .apply();
                        // These static values are what later screens send, such as the provider id
                        // for the contacted list. A reply missing any of the three keys throws
                        // before startActivity, so the login form stays open.
                        AppConstants.SERVICE_PROVIDER_ID = jsonObject.getString("id");
                        AppConstants.BUSINESS_NAME = jsonObject.getString("business_name");
                        AppConstants.CONTACT_NUMBER = jsonObject.getString("contact_no");
                        activity.startActivity(new Intent(activity, ServiceProviderActivity.class));
                        activity.finish();
                    } else {
                        Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The four list getters send no parameters, so a URL ending in "?" becomes a bare GET and any
     * other URL becomes a POST with an empty form.
     */
    public static void getWelcomeAddImages(String url, ProgressBar progressBar, Context context, VolleyCallback callback) {
        send(url, progressBar, context, new HashMap<String, String>(), callback);
    }

    public static void getGoldPackageList(String url, ProgressBar progressBar, Context context, VolleyCallback callback) {
        send(url, progressBar, context, new HashMap<String, String>(), callback);
    }

    public static void getSilverPackageList(String url, ProgressBar progressBar, Context context, VolleyCallback callback) {
        send(url, progressBar, context, new HashMap<String, String>(), callback);
    }

    public static void getSubScriptions(String url, ProgressBar progressBar, Context context, VolleyCallback callback) {
        send(url, progressBar, context, new HashMap<String, String>(), callback);
    }

    /**
     * All four values are passed as given. send drops null values only when it builds a query
     * string.
     */
    public static void getNearByListOfElevators(String url, ProgressBar progressBar, Context context, String strLatitude,
                                                String strLongitude, String strLocality, String strMore, VolleyCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("latitude", strLatitude);
        params.put("longitude", strLongitude);
        params.put("locality", strLocality);
        params.put("more", strMore);
        send(url, progressBar, context, params, callback);
    }

    /**
     * Sends the user's details to the provider named by strBusinessId, with no progress bar; the
     * reply goes straight to the callback.
     */
    public static void sendUsersDetailsToServiceProvider(String url, Activity activity, String strBusinessId, String strUserName,
                                                         String strUserNumber, String strAddress, VolleyCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", strBusinessId);
        params.put("name", strUserName);
        params.put("mobile", strUserNumber);
        params.put("address", strAddress);
        send(url, null, activity, params, callback);
    }

    public static void getBusinessDetails(String url, ProgressBar progressBar, Context context, String strBusinessId, VolleyCallback callback) {
        send(url, progressBar, context, idParams(strBusinessId), callback);
    }

    public static void getContactedListCount(String url, ProgressBar progressBar, Context context, String strServiceProviderId, VolleyCallback callback) {
        send(url, progressBar, context, idParams(strServiceProviderId), callback);
    }

    /**
     * The map gets two keys: provider 12 and user 40 become id=12 and uid=40.
     */
    public static void getContactedPersonsList(String url, ProgressBar progressBar, Context context, String strServiceProviderId,
                                               String strUserId, VolleyCallback callback) {
        Map<String, String> params = idParams(strServiceProviderId);
        params.put("uid", strUserId);
        send(url, progressBar, context, params, callback);
    }

    public static void getMySubscriptionsList(String url, Context context, String strServiceProviderId, VolleyCallback callback) {
        send(url, null, context, idParams(strServiceProviderId), callback);
    }

    /**
     * The calls from here on share the id-and-price form and show no progress bar, leaving all
     * feedback to the callback.
     */
    public static void userPackage(String url, Context context, String strServiceProviderId, String strPrice, VolleyCallback callback) {
        send(url, null, context, priceParams(strServiceProviderId, strPrice), callback);
    }

    public static void getGoldAddListStatus(String url, Context context, String strServiceProviderId, String strPrice, VolleyCallback callback) {
        send(url, null, context, priceParams(strServiceProviderId, strPrice), callback);
    }

    public static void getSilverAddListStatus(String url, Context context, String strServiceProviderId, String strPrice, VolleyCallback callback) {
        send(url, null, context, priceParams(strServiceProviderId, strPrice), callback);
    }

    public static void getListingBannersListStatus(String url, Context context, String strServiceProviderId, String strPrice, VolleyCallback callback) {
        send(url, null, context, priceParams(strServiceProviderId, strPrice), callback);
    }

    /**
     * Adds package_name to the id and price pair, for three fields in all.
     */
    public static void getWelcomeAddListStatus(String url, Context context, String strServiceProviderId, String strPackageName,
                                               String strPrice, VolleyCallback callback) {
        Map<String, String> params = priceParams(strServiceProviderId, strPrice);
        params.put("package_name", strPackageName);
        send(url, null, context, params, callback);
    }

    /**
     * Every call builds a new map, so a caller can add keys without touching another request's
     * parameters.
     */
    private static Map<String, String> idParams(String strId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", strId);
        return params;
    }

    private static Map<String, String> priceParams(String strId, String strPrice) {
        Map<String, String> params = idParams(strId);
        params.put("price", strPrice);
        return params;
    }

    private static void send(String url, final ProgressBar progressBar, final Context context, final Map<String, String> params,
                             final VolleyCallback callback) {
        int method = Request.Method.POST;
        if (url.endsWith("?")) {
            method = Request.Method.GET;
            // Each non-null pair is appended as an encoded query parameter, so a price of 500
            // becomes price=500 in the query.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
            // For a GET, the parameters travel in this rebuilt URL rather than in a form body.
            url = builder.build().toString();
        }
        // A null bar is allowed for calls that show no progress. The bar is made visible before
        // queuing, so it covers the whole request.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Both listeners hide the bar first. Only a reply reaches the callback; on an
                // error, the callback is not called and a toast is shown instead.
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the captured map, which is the form body of a POST.
                return params;
            }
        };
        // With caching off, each call goes to the server instead of reusing an earlier reply.
        stringRequest.setShouldCache(false);
        if (requestQueue == null) {
            // The queue uses the application context, not the calling one, so this long-lived
            // queue does not hold on to a finished activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }
}
