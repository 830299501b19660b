/*
 * Shows a list of service businesses near the user, with two rotating banners of gold and silver
 * promoted listings above it. On start it loads both banner lists and asks for fine location
 * permission. The last known fix is turned into a locality with the Geocoder and used to request
 * nearby businesses, and showResults fills the RecyclerView from that JSON. The coordinate and
 * locality fields, the shared AppConstants values and strMore are kept between calls, so the
 * search box, the area dialog and the View More button can run the same request again. Pressing a
 * row's call button first reports the user's stored details to the business, then places a phone
 * call, asking for the call permission first if it is missing.
 */
package com.alrilix.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alrilix.Adapters.GoldPackageAdapter;
import com.alrilix.Adapters.SilverPackageAdapter;
import com.alrilix.ModelClasses.GoldAddsListImages;
import com.alrilix.ModelClasses.NearByElevatorsModelClass;
import com.alrilix.ModelClasses.SilverAddsListImages;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields because the network, geocoder and permission callbacks all finish later
 * and must find the latest coordinates, locality and contact number.
 */
public class HomeActivity  extends AppCompatActivity{
    private RecyclerView rvHome;
    private EditText etSearch;
    private Button btnViewMore;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced each time showResults parses a reply. It stays null until the first nearby list
     * arrives, which is why the search watcher checks it before filtering.
     */
    private ElevatorsListAdapter elevatorsListAdapter;
    private GoldPackageAdapter goldPackageAdapter;
    private SilverPackageAdapter silverPackageAdapter;
    /**
     * Sent with the nearby-search request as the more flag. It is empty until the first reply,
     * becomes "false" when a reply has no error, and becomes "true" when View More is pressed.
     */
    private String strMore = "";

    // Location
    private static final int REQUEST_LOCATION = 1;
    private TextView tvLocation;
    /**
     * Coordinates are decimal strings. They start null, and getAreaLatitudeLongitude resets them
     * to null when a typed area cannot be placed, so callers test them before requesting.
     */
    private String strLongitude, strLatitude, strLocality;
    private ImageButton imgBtnCurrentLocation;
    /**
     * Created only when the area dialog opens, so it is null before that; code outside the dialog
     * checks it before use.
     */
    private AutoCompleteTextView aCTVLocation;
    /**
     * Kept so the current-location button and a successful area search can close the dialog they
     * belong to.
     */
    private android.app.AlertDialog alertAreasDialog;
    /**
     * Obtained anew on each getCurrentLocation call.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;

    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * Set to "1" by View More; the search watcher reads it when the box is emptied.
     */
    private String strStatus;
    private TextView tvEmptyText;
    /**
     * Banner flippers, filled by the gold and silver requests and hidden when their request
     * reports an error.
     */
    private AdapterViewFlipper aVFGoldPackage, aVFSilverPackage;

    // Permission
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 112;
    /**
     * Number of the row whose call button was pressed last. It is held in a field because the call
     * may have to wait for onRequestPermissionsResult.
     */
    private String strContactNo;

    /**
     * init must run before the layout manager is attached, because it is what looks up rvHome; the
     * permission check at the end is what eventually loads the nearby list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Toolbar back behaves like onBackPressed: it returns to LogoScreenActivity with CLEAR_TOP
        // and finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, LogoScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        init();

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHome.setLayoutManager(linearLayoutManager);

        // The banner requests do not depend on location, so the flippers can fill before the
        // nearby list does.
        getGoldPackagesList();

        getSilverPackagesList();

        // Location
        askPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Typing filters the loaded rows by business name. Clearing the box requests the full
        // nearby list again instead of restoring it from the adapter's copy.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Lowercased with the default locale, so "Lift" and "LIFT" both become "lift" and
                // the match in filter ignores case.
                String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                if(text.isEmpty()){
                    tvEmptyText.setVisibility(View.GONE);
                    if(strStatus!=null && strStatus.equals("1")) {
                        // Reloads with the stored coordinates, the shared locality and the current
                        // strMore flag, so the fresh server list replaces the filtered rows.
                        getNearByListOfElevators(strLatitude, strLongitude);
                    } else {
                        getNearByListOfElevators(strLatitude, strLongitude);
                    }
                }else if (elevatorsListAdapter != null) {
                    elevatorsListAdapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Fetches the silver promoted listings and loads them into their flipper. When offline,
     * nothing is requested and no message is shown, unlike the nearby list.
     */
    private void getSilverPackagesList() {
        // Local to this call and captured by the callback, so every request builds its own list.
        final ArrayList<SilverAddsListImages> silverAddsListImagesArrayList = new ArrayList<>();
        if (AppUtils.isOnline(HomeActivity.this)) {
            String url = AppUrls.SILVER_ADDS_LIST_URL;
            AppUtils.getSilverPackageList(url, progressBar, HomeActivity.this, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // The server reports success as the string "false" in the error field; any
                        // other value hides this flipper.
                        if (jsonObject.getString("error").equals("false")) {
                            JSONArray jsonArrayDetails = jsonObject.getJSONArray("Details");

                            for (int i = 0; i < jsonArrayDetails.length(); i++) {
                                JSONObject object = jsonArrayDetails.getJSONObject(i);
                                SilverAddsListImages silverAddsListImages = new SilverAddsListImages();

                                silverAddsListImages.setStrId(object.getString("id"));
                                silverAddsListImages.setStrBusinessName(object.getString("business_name"));
                                silverAddsListImages.setStrFlatNo(object.getString("flat_no"));
                                silverAddsListImages.setStrLocality(object.getString("locality"));
                                silverAddsListImages.setStrCity(object.getString("city"));
                                silverAddsListImages.setStrState(object.getString("state"));
                                silverAddsListImages.setStrPinCode(object.getString("pincode"));
                                silverAddsListImages.setStrImage(object.getString("image"));
                                silverAddsListImages.setStrContactNo(object.getString("contact_no"));
                                silverAddsListImages.setStrServiceDes(object.getString("service_des"));
                                // Working days are joined as a range, e.g. "Mon" and "Sat" become
                                // "Mon - Sat".
                                silverAddsListImages.setStrWorkingDays(object.getString("working_days") + " - " + object.getString("working_days2"));
                                silverAddsListImages.setStrUserLatitude(object.getString("latitude"));
                                silverAddsListImages.setStrUserLongitude(object.getString("longitude"));

                                silverAddsListImagesArrayList.add(silverAddsListImages);
                                // A new adapter is set after each row is added, so once the loop
                                // ends the flipper's adapter holds every parsed row. With an empty
                                // Details array no adapter is set.
                                silverPackageAdapter = new SilverPackageAdapter(HomeActivity.this, silverAddsListImagesArrayList);
                                aVFSilverPackage.setAdapter(silverPackageAdapter);
                            }

                            // The flipper moves to the next banner every 30000 ms, that is every
                            // 30 seconds. setAutoStart makes it start flipping again by itself
                            // whenever it is attached to a window.
                            aVFSilverPackage.startFlipping();
                            aVFSilverPackage.setFlipInterval(30000);
                            aVFSilverPackage.setAutoStart(true);

                        } else {
                            aVFSilverPackage.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // A malformed reply or a missing key stops parsing; rows already added
                        // stay shown because the adapter was set after each one.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same flow as getSilverPackagesList with the gold endpoint and flipper. The two requests are
     * separate, so one flipper can hide while the other still shows.
     */
    private void getGoldPackagesList() {
        final ArrayList<GoldAddsListImages> goldAddsListImagesArrayList = new ArrayList<>();
        if (AppUtils.isOnline(HomeActivity.this)) {
            String url = AppUrls.GOLD_ADDS_LIST_URL;
            AppUtils.getGoldPackageList(url, progressBar, HomeActivity.this, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // As with the silver list, only the string "false" counts as success.
                        if (jsonObject.getString("error").equals("false")) {
                            JSONArray jsonArrayDetails = jsonObject.getJSONArray("Details");

                            for (int i = 0; i < jsonArrayDetails.length(); i++) {
                                JSONObject object = jsonArrayDetails.getJSONObject(i);
                                GoldAddsListImages goldAddsListImages = new GoldAddsListImages();

                                goldAddsListImages.setStrId(object.getString("id"));
                                goldAddsListImages.setStrBusinessName(object.getString("business_name"));
                                goldAddsListImages.setStrFlatNo(object.getString("flat_no"));
                                goldAddsListImages.setStrLocality(object.getString("locality"));
                                goldAddsListImages.setStrCity(object.getString("city"));
                                goldAddsListImages.setStrState(object.getString("state"));
                                goldAddsListImages.setStrPinCode(object.getString("pincode"));
                                goldAddsListImages.setStrImage(object.getString("image"));
                                goldAddsListImages.setStrContactNo(object.getString("contact_no"));
                                goldAddsListImages.setStrServiceDes(object.getString("service_des"));
                                goldAddsListImages.setStrWorkingDays(object.getString("working_days") + " - " + object.getString("working_days2"));
                                goldAddsListImages.setStrUserLatitude(object.getString("latitude"));
                                goldAddsListImages.setStrUserLongitude(object.getString("longitude"));

                                goldAddsListImagesArrayList.add(goldAddsListImages);
                                // The adapter is rebuilt per row, so after the loop it shows all
                                // gold rows.
                                goldPackageAdapter = new GoldPackageAdapter(HomeActivity.this, goldAddsListImagesArrayList);
                                aVFGoldPackage.setAdapter(goldPackageAdapter);
                            }

                            aVFGoldPackage.startFlipping();
                            aVFGoldPackage.setFlipInterval(30000);
                            aVFGoldPackage.setAutoStart(true);

                        } else {
                            // An error reply hides only the gold flipper.
                            aVFGoldPackage.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Looks up only the views in the activity layout; row views are found in MyViewHolder and the
     * dialog's views in openLocationDialog.
     */
    private void init() {
        progressBar = findViewById(R.id.progressBar);
        tvEmptyText = findViewById(R.id.tvEmptyText);
        tvLocation = findViewById(R.id.tvLocation);
        rvHome = findViewById(R.id.rvHome);
        etSearch = findViewById(R.id.etSearch);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        btnViewMore = findViewById(R.id.btnViewMore);
        aVFGoldPackage = findViewById(R.id.aVFGoldPackage);
        aVFSilverPackage = findViewById(R.id.aVFSilverPackage);
    }

    /**
     * Requests businesses around the given coordinates, sending the shared locality and strMore
     * with them, and hands the JSON to showResults. Offline it shows the internet dialog, while
     * filterElevatorAreas shows a snackbar instead.
     */
    private void getNearByListOfElevators(String strLatitude, String strLongitude) {
        if (AppUtils.isOnline(HomeActivity.this)) {
            String strUrl = AppUrls.NEAR_BY_ELEVATORS_URL;
            AppUtils.getNearByListOfElevators(strUrl, progressBar, HomeActivity.this, strLatitude, strLongitude, AppConstants.CURRENT_LOCALITY, strMore, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    showResults(result);
                }
            });
        }  else {
            AppUtils.showInternetDialogBox(HomeActivity.this);
        }
    }

    /**
     * Builds the area search dialog. Typing fetches place suggestions, choosing one geocodes it
     * and reloads the list, and the location button goes back to the device position. Each call
     * inflates a new view and replaces aCTVLocation and alertAreasDialog.
     */
    private void openLocationDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomeActivity.this);
        LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_areas_location, null);

        builder.setView(view);
        // The title is the only text on the dialog; it has no buttons, and it closes through the
        // listeners below.
        builder.setTitle("Search Elevator's by location");

        aCTVLocation = view.findViewById(R.id.aCTVLocation);
        imgBtnCurrentLocation = view.findViewById(R.id.imgBtnCurrentLocation);

        // Suggestions may show from the first typed character.
        aCTVLocation.setThreshold(1);
        aCTVLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke starts its own background request. Replies set the adapter in the
                // order they finish, so a later reply replaces the suggestions of an earlier one.
                AreaLocationTask areaLocationTask = new AreaLocationTask();
                areaLocationTask.execute(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Switches back from a typed area to the device's own position.
        imgBtnCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // When GPS is off, the user is offered the system location settings instead of a
                // fix.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // notify user
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this);
                    builder.setTitle("GPS Setting");
                    builder.setMessage("GPS is not enabled.. Do you want to go to settings menu..?");
                    builder.setPositiveButton("Settings",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                } else {
                    // With GPS on, the startup path runs again: permission check, then the last
                    // known location, then a fresh list.
                    askPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                // The dialog closes in both cases, including when the GPS settings prompt is
                // shown.
                alertAreasDialog.dismiss();
            }
        });

        aCTVLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen suggestion is read from the field's text, which the item click has
                // just filled.
                strLocality = aCTVLocation.getText().toString();
                // Geocodes synchronously and writes strLatitude and strLongitude, which the next
                // line tests.
                getAreaLatitudeLongitude(strLocality);
                if (strLatitude != null && strLongitude != null) {
                    // The shared locality is updated before the request because
                    // filterElevatorAreas sends AppConstants.CURRENT_LOCALITY, not the local
                    // value.
                    AppConstants.CURRENT_LOCALITY = strLocality;
                    filterElevatorAreas(strLatitude, strLongitude, strMore);
                    tvLocation.setText(AppConstants.CURRENT_LOCALITY);
                } else {
                    // Shown when the chosen text could not be placed; the dialog stays open so
                    // another area can be picked.
                    aCTVLocation.setError("Enter Area Name !");
                }
            }
        });

        // Stored before showing so the listeners above can dismiss it later.
        alertAreasDialog = builder.create();
        alertAreasDialog.show();
    }

    /**
     * Asks for the permission if it is missing, and the answer arrives in
     * onRequestPermissionsResult under REQUEST_LOCATION. If it is already granted, it goes
     * straight to getCurrentLocation when online.
     */
    private void askPermissions(String fineLoc) {
        if (ActivityCompat.checkSelfPermission(this, fineLoc) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[] {fineLoc}, REQUEST_LOCATION);
        } else {
            if (AppUtils.isOnline(this)) {
                getCurrentLocation();
            } else {
                AppUtils.showInternetDialogBox(HomeActivity.this);
            }
        }
    }

    /**
     * Reads the fused provider's last known fix and reverse-geocodes it to one address. That
     * becomes the current position for this screen and in AppConstants, and the nearby list is
     * then loaded.
     */
    private void getCurrentLocation() {
        // Proceeds if either fine or coarse location is granted; with neither it returns silently.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Tied to the activity, so the listener is removed when the activity stops. A null
        // location, as when the device has no recent fix, only shows a toast.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(HomeActivity.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location)
            {
                if (location != null) {
                    Geocoder geocoder = new Geocoder(HomeActivity.this, Locale.getDefault());

                    try {
                        // At most one address is asked for, and its first address line becomes the
                        // locality text.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        // With no address the coordinates are not stored either, so the previous
                        // values remain.
                        if (addresses.isEmpty()) {
                            Toast.makeText(HomeActivity.this, "Cannot find location", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Also stored in AppConstants, so the request helpers, which read
                        // CURRENT_LOCALITY, see the same position.
                        AppConstants.CURRENT_LATITUDE = String.valueOf(location.getLatitude());
                        AppConstants.CURRENT_LONGITUDE = String.valueOf(location.getLongitude());
                        AppConstants.CURRENT_LOCALITY = addresses.get(0).getAddressLine(0);

                        strLatitude = AppConstants.CURRENT_LATITUDE;
                        strLongitude = AppConstants.CURRENT_LONGITUDE;
                        strLocality = AppConstants.CURRENT_LOCALITY;

                        tvLocation.setText(AppConstants.CURRENT_LOCALITY);
                        // Reads back the displayed text, which equals the address line just set.
                        strLocality = tvLocation.getText().toString();

                        // The area dialog can only be opened from the location label, and only
                        // after a successful fix.
                        tvLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openLocationDialog();
                            }
                        });

                        // Uses the plain request, so strMore keeps whatever value it already has.
                        getNearByListOfElevators(strLatitude, strLongitude);
                    } catch (IOException e) {
                        // A geocoder I/O failure, for example when no network is available, is
                        // only printed; the label and the list stay unchanged.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "Cannot find location", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same nearby request as getNearByListOfElevators, but with an explicit more flag. On a reply
     * it closes the area dialog if one was opened; offline it shows a snackbar on the coordinator
     * layout.
     */
    private void filterElevatorAreas(String strLatitude, String strLongitude, String strMore) {
        if (AppUtils.isOnline(HomeActivity.this)) {
            String strUrl = AppUrls.NEAR_BY_ELEVATORS_URL;
            AppUtils.getNearByListOfElevators(strUrl, progressBar, HomeActivity.this, strLatitude, strLongitude, AppConstants.CURRENT_LOCALITY, strMore, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    // Null when the request comes from View More before the dialog was ever
                    // opened.
                    if (alertAreasDialog != null) {
                        alertAreasDialog.dismiss();
                    }
                    showResults(result);
                }
            });
        } else {
            AppUtils.showSnackBar(coordinatorLayout);
        }
    }

    /**
     * Parses a nearby-search reply. With error "false" all rows are shown, View More is hidden and
     * strMore is reset. With error "true" the server message is shown above any fallback rows, and
     * View More is offered when rows exist. Any other error value changes nothing on screen.
     */
    private void showResults(String result) {
        // A fresh list for each reply. The adapter built below keeps a reference to it, so
        // clearing it later also empties that adapter.
        final ArrayList<NearByElevatorsModelClass> nearByElevatorsArrayList = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(result);

            if (object.getString("error").equals("false")) {
                // After this, reloads from the search box or from the location path ask for the
                // normal result set again.
                strMore = "false";
                nearByElevatorsArrayList.clear();

                rvHome.setVisibility(View.VISIBLE);
                tvEmptyText.setVisibility(View.GONE);
                etSearch.setVisibility(View.VISIBLE);
                btnViewMore.setVisibility(View.GONE);

                JSONArray jsonArray = object.getJSONArray("Details");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    NearByElevatorsModelClass nbemc = new NearByElevatorsModelClass();

                    nbemc.setStrId(jsonObject.getString("id"));
                    nbemc.setStrStatus(jsonObject.getString("status"));
                    nbemc.setStrBusinessName(jsonObject.getString("business_name"));
                    nbemc.setStrFlatNo(jsonObject.getString("flat_no"));
                    nbemc.setStrLocality(jsonObject.getString("locality"));
                    nbemc.setStrCity(jsonObject.getString("city"));
                    nbemc.setStrState(jsonObject.getString("state"));
                    nbemc.setStrDistance(jsonObject.getString("distance"));
                    nbemc.setStrPinCode(jsonObject.getString("pincode"));
                    nbemc.setStrImage(jsonObject.getString("image"));
                    nbemc.setStrContactNo(jsonObject.getString("contact_no"));
                    nbemc.setStrServiceDes(jsonObject.getString("service_des"));
                    nbemc.setStrWorkingDays(jsonObject.getString("working_days") + " - " + jsonObject.getString("working_days2"));
                    nbemc.setStrUserLatitude(jsonObject.getString("latitude"));
                    nbemc.setStrUserLongitude(jsonObject.getString("longitude"));

                    nearByElevatorsArrayList.add(nbemc);
                    // The adapter is rebuilt after each row, so after the loop both its shown list
                    // and its filter copy hold all rows.
                    elevatorsListAdapter =  new ElevatorsListAdapter(HomeActivity.this, nearByElevatorsArrayList);
                    rvHome.setAdapter(elevatorsListAdapter);
                    elevatorsListAdapter.notifyDataSetChanged();
                }
            } else if (object.getString("error").equals("true")){
                nearByElevatorsArrayList.clear();
                tvEmptyText.setVisibility(View.VISIBLE);
                etSearch.setVisibility(View.VISIBLE);

                // The message stays visible together with any rows listed below it.
                tvEmptyText.setText(object.getString("message"));
                JSONArray jsonArray = object.getJSONArray("Details");

                // An empty Details array hides the list and leaves only the message.
                if (jsonArray.length() != 0) {
                    rvHome.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NearByElevatorsModelClass nbemc = new NearByElevatorsModelClass();

                        nbemc.setStrId(jsonObject.getString("id"));
                        nbemc.setStrStatus(jsonObject.getString("status"));
                        nbemc.setStrBusinessName(jsonObject.getString("business_name"));
                        nbemc.setStrFlatNo(jsonObject.getString("flat_no"));
                        nbemc.setStrLocality(jsonObject.getString("locality"));
                        nbemc.setStrCity(jsonObject.getString("city"));
                        nbemc.setStrState(jsonObject.getString("state"));
                        nbemc.setStrDistance(jsonObject.getString("distance"));
                        nbemc.setStrPinCode(jsonObject.getString("pincode"));
                        nbemc.setStrImage(jsonObject.getString("image"));
                        nbemc.setStrContactNo(jsonObject.getString("contact_no"));
                        nbemc.setStrServiceDes(jsonObject.getString("service_des"));
                        nbemc.setStrWorkingDays(jsonObject.getString("working_days") + " - " + jsonObject.getString("working_days2"));
                        nbemc.setStrUserLatitude(jsonObject.getString("latitude"));
                        nbemc.setStrUserLongitude(jsonObject.getString("longitude"));

                        nearByElevatorsArrayList.add(nbemc);
                        elevatorsListAdapter =  new ElevatorsListAdapter(HomeActivity.this, nearByElevatorsArrayList);
                        rvHome.setAdapter(elevatorsListAdapter);
                        elevatorsListAdapter.notifyDataSetChanged();

                        tvEmptyText.setVisibility(View.VISIBLE);
                        btnViewMore.setVisibility(View.VISIBLE);
                        // View More asks for the wider result set. strMore becomes "true", and the
                        // area text is geocoded again: the dialog's text if it was opened,
                        // otherwise the current locality. The list is then requested again through
                        // filterElevatorAreas.
                        btnViewMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                strMore = "true";
                                strStatus = "1";
                                tvEmptyText.setVisibility(View.GONE);
                                rvHome.setVisibility(View.VISIBLE);
                                etSearch.setVisibility(View.VISIBLE);

                                // aCTVLocation is null if the dialog was never opened, so the
                                // locality from the location fix is reused.
                                if (aCTVLocation != null) {
                                    strLocality = aCTVLocation.getText().toString();
                                }
                                AppConstants.CURRENT_LOCALITY = strLocality;
                                tvLocation.setText(strLocality);

                                // Replaces the coordinates with the first match for the name. When
                                // nothing matches they become null and no request is made.
                                getAreaLatitudeLongitude(strLocality);
                                if (strLatitude != null && strLongitude != null) {
                                    // Empties the current adapter's rows at once, since that
                                    // adapter holds this same list.
                                    nearByElevatorsArrayList.clear();
                                    filterElevatorAreas(strLatitude, strLongitude, strMore);
                                    AppConstants.CURRENT_LOCALITY = strLocality;
                                    tvLocation.setText(AppConstants.CURRENT_LOCALITY);
                                } else if (aCTVLocation != null) {
                                    aCTVLocation.setError("Enter Area Name !");
                                }
                            }
                        });
                    }
                } else {
                    rvHome.setVisibility(View.GONE);
                    tvEmptyText.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // A missing key stops parsing; rows added before it remain shown because the adapter
            // is set after each row.
            e.printStackTrace();
        }
    }

    /**
     * Binds nearby businesses to cards. nearByElevatorsList is the caller's list and is what the
     * RecyclerView shows. arraylist is a copy taken at construction and is what filter draws from,
     * so filtering never loses rows.
     */
    public class ElevatorsListAdapter extends RecyclerView.Adapter<ElevatorsListAdapter.MyViewHolder> {
        private Activity activity;
        private RequestOptions requestOptions;
        private List<NearByElevatorsModelClass> nearByElevatorsList;
        private ArrayList<NearByElevatorsModelClass> arraylist;

        public ElevatorsListAdapter(Activity activity, List<NearByElevatorsModelClass> nearByElevatorsList) {
            this.activity = activity;
            this.nearByElevatorsList = nearByElevatorsList;
            // A copy, not the same list, so clearing the shown list in filter keeps the originals.
            this.arraylist = new ArrayList<NearByElevatorsModelClass>();
            this.arraylist.addAll(nearByElevatorsList);
        }

        /**
         * Caches a row's views once per inflated layout, so binding does not search the view tree
         * again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvId, tvBusinessName, tvDescription, tvLocation, tvDistance, tvWorkingDays;
            public CardView cVListingBannerList;
            public ImageView imgAdTag, imgBusinessLogo;
            public LinearLayout ll, llParent;
            public ImageButton fabCall;
            /**
             * The whole row, used as the tap target that opens the details screen.
             */
            public View view;

            public MyViewHolder(View itemView) {
                super(itemView);
                view = itemView;

                tvId = itemView.findViewById(R.id.tvId);
                tvBusinessName = itemView.findViewById(R.id.tvBusinessName);
                tvDescription = itemView.findViewById(R.id.tvDescription);
                tvLocation = itemView.findViewById(R.id.tvLocation);
                tvDistance = itemView.findViewById(R.id.tvDistance);
                tvWorkingDays = itemView.findViewById(R.id.tvWorkingDays);
                cVListingBannerList = itemView.findViewById(R.id.cVListingBannerList);
                imgAdTag = itemView.findViewById(R.id.imgAdTag);
                imgBusinessLogo = itemView.findViewById(R.id.imgBusinessLogo);
                ll = itemView.findViewById(R.id.ll);
                llParent = itemView.findViewById(R.id.llParent);
                fabCall = itemView.findViewById(R.id.fabCall);
            }
        }

        @Override
        public ElevatorsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View listLayout = LayoutInflater.from(activity).inflate(R.layout.list_item_home_activity, parent, false);
            return new ElevatorsListAdapter.MyViewHolder(listLayout);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final NearByElevatorsModelClass nearByElevatorsModelClass = nearByElevatorsList.get(position);
            // The placeholder and the error fallback are the same business icon, so a missing or
            // failing image URL still shows an image.
            requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_img_business);
            requestOptions.error(R.drawable.ic_img_business);

            if (nearByElevatorsModelClass.getStrStatus().equals("list")) {
                holder.tvDistance.setVisibility(View.VISIBLE);
                holder.tvWorkingDays.setVisibility(View.VISIBLE);
                holder.imgAdTag.setVisibility(View.GONE);

                holder.ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Padding is reset because a recycled view may come from an "add" row that set it.
                holder.llParent.setPadding(0, 0, 0, 0);

                holder.tvId.setText(nearByElevatorsModelClass.getStrId());
                holder.tvBusinessName.setText(nearByElevatorsModelClass.getStrBusinessName());
                holder.tvDescription.setText(nearByElevatorsModelClass.getStrServiceDes());
                holder.tvLocation.setText(nearByElevatorsModelClass.getStrLocality() + ", " + nearByElevatorsModelClass.getStrCity() + ", " + nearByElevatorsModelClass.getStrPinCode());
                holder.tvWorkingDays.setText(nearByElevatorsModelClass.getStrWorkingDays());
                // Distance is shown as the server sent it with a unit suffix, e.g. "2.5" becomes
                // "2.5 km".
                holder.tvDistance.setText(nearByElevatorsModelClass.getStrDistance() + " km");

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HomeActivity.this, ElevatorDetailsActivity.class);
                        // The details screen receives the business id and name under these two
                        // keys.
                        intent.putExtra("BUSINESS_ID", nearByElevatorsModelClass.getStrId());
                        intent.putExtra("BUSINESS_NAME", nearByElevatorsModelClass.getStrBusinessName());
                        startActivity(intent);
                    }
                });

                // thumbnail(0.5f) first shows a half-size version of the same image while the full
                // one loads.
                Glide.with(activity).load(nearByElevatorsModelClass.getStrImage()).thumbnail(0.5f).apply(requestOptions).into(holder.imgBusinessLogo);

                // A call first reports the caller's stored name and number, with the locality, to
                // the business; only a successful report leads to dialing.
                holder.fabCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored on the activity so that onRequestPermissionsResult can dial it if
                        // the permission has to be requested first.
                        strContactNo = nearByElevatorsModelClass.getStrContactNo();

                        SharedPreferences sharedPreferences = getSharedPreferences("UserDetails", MODE_PRIVATE);
                        // Both values are null if they were never saved under UserDetails; they
                        // are sent as they are.
                        String strUserNumber = sharedPreferences.getString("UserNumber", null);
                        String strUserName = sharedPreferences.getString("UserName", null);

                        if (AppUtils.isOnline(HomeActivity.this)) {
                            String url = AppUrls.SEND_USER_DETAILS_TO_SERVICE_PROVIDER_URL;
                            AppUtils.sendUsersDetailsToServiceProvider(url, HomeActivity.this, nearByElevatorsModelClass.getStrId(), strUserName, strUserNumber, AppConstants.CURRENT_LOCALITY, new VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);

                                        if (jsonObject.getString("error").equals("false")) {
                                            // activity is this HomeActivity, so the permission
                                            // answer comes back to its onRequestPermissionsResult
                                            // under MY_PERMISSIONS_REQUEST_CALL_PHONE.
                                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                            } else {
                                                callIntent(strContactNo);
                                            }
                                        } else if (jsonObject.getString("error").equals("true")) {
                                            // The server's message explains why the report was
                                            // refused, and no call is made.
                                            Toast.makeText(HomeActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Offline, neither the report nor the call happens.
                            AppUtils.showSnackBar(coordinatorLayout);
                        }
                    }
                });
            } else if (nearByElevatorsModelClass.getStrStatus().equals("add")) {
                holder.tvDistance.setVisibility(View.GONE);
                holder.tvWorkingDays.setVisibility(View.GONE);
                holder.imgAdTag.setVisibility(View.VISIBLE);

                holder.ll.setBackgroundColor(Color.parseColor("#cceeff"));
                // Padding in pixels insets the card for ad rows; the "list" branch sets it back to
                // zero.
                holder.llParent.setPadding(18, 12, 18, 12);

                holder.tvId.setText(nearByElevatorsModelClass.getStrId());
                holder.tvBusinessName.setText(nearByElevatorsModelClass.getStrBusinessName());
                holder.tvDescription.setText(nearByElevatorsModelClass.getStrServiceDes());
                holder.tvLocation.setText(nearByElevatorsModelClass.getStrLocality() + ", " + nearByElevatorsModelClass.getStrCity() + ", " + nearByElevatorsModelClass.getStrPinCode());

                // Unlike "list" rows, ad rows show no distance or working days, so only the image
                // and the text above are bound.
                Glide.with(activity).load(nearByElevatorsModelClass.getStrImage()).thumbnail(0.5f).apply(requestOptions).into(holder.imgBusinessLogo);

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HomeActivity.this, ElevatorDetailsActivity.class);
                        intent.putExtra("BUSINESS_ID", nearByElevatorsModelClass.getStrId());
                        intent.putExtra("BUSINESS_NAME", nearByElevatorsModelClass.getStrBusinessName());
                        startActivity(intent);
                    }
                });

                // Same call flow as for "list" rows: report the caller first, then dial or ask for
                // the call permission.
                holder.fabCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        strContactNo = nearByElevatorsModelClass.getStrContactNo();

                        SharedPreferences sharedPreferences = getSharedPreferences("UserDetails", MODE_PRIVATE);
                        String strUserNumber = sharedPreferences.getString("UserNumber", null);
                        String strUserName = sharedPreferences.getString("UserName", null);

                        if (AppUtils.isOnline(HomeActivity.this)) {
                            String url = AppUrls.SEND_USER_DETAILS_TO_SERVICE_PROVIDER_URL;
                            AppUtils.sendUsersDetailsToServiceProvider(url, HomeActivity.this, nearByElevatorsModelClass.getStrId(), strUserName, strUserNumber, AppConstants.CURRENT_LOCALITY, new VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);

                                        if (jsonObject.getString("error").equals("false")) {
                                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                            } else {
                                                callIntent(strContactNo);
                                            }
                                        } else if (jsonObject.getString("error").equals("true")) {
                                            Toast.makeText(HomeActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            AppUtils.showSnackBar(coordinatorLayout);
                        }
                    }
                });

                // Started on every bind, so a recycled ad row starts blinking again.
                Animation blinkingAnimation = AnimationUtils.loadAnimation(activity, R.anim.blinking_animation);
                holder.imgAdTag.startAnimation(blinkingAnimation);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shown list, which filter rewrites, not the full copy.
            return nearByElevatorsList.size();
        }

        /**
         * Rebuilds the shown list from the copy. Empty text restores every row; otherwise it keeps
         * the rows whose business name contains the text, ignoring case. For example, "lift" keeps
         * "City Lifts" but not "Elevate Co".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            nearByElevatorsList.clear();
            if (charText.length() == 0) {
                nearByElevatorsList.addAll(arraylist);
            } else {
                for (NearByElevatorsModelClass wp : arraylist) {
                    if (wp.getStrBusinessName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        nearByElevatorsList.add(wp);
                    }
                }
            }
            // Any number of rows may have changed, so every row is redrawn.
            notifyDataSetChanged();
        }
    }

    /**
     * Forward-geocodes a place name and stores the first match's coordinates in the strLatitude
     * and strLongitude fields, which callers read right after. Up to five matches are asked for,
     * but only the first is used.
     */
    private void getAreaLatitudeLongitude(String strLocality) {
        Geocoder coder = new Geocoder(HomeActivity.this);
        // Cleared first: a name the geocoder cannot place leaves them null, and the callers then show an error
        strLatitude = null;
        strLongitude = null;

        try {
            List<Address> address = coder.getFromLocationName(strLocality, 5);
            if (address.isEmpty()) {
                return;
            }
            Address firstAddress = address.get(0);

            strLatitude = String.valueOf(firstAddress.getLatitude());
            strLongitude = String.valueOf(firstAddress.getLongitude());
        } catch (IOException e) {
            // On an I/O failure the fields stay null from the reset above, so callers treat it
            // like an unknown place.
            e.printStackTrace();
        }
    }

    /**
     * Performs a plain GET and returns the body as one string with line breaks removed, which does
     * not matter for JSON. Any failure while connecting or reading is logged and returns an empty
     * string; only closing the stream can throw out of this method.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();
            String line = "";
            // Lines are appended without separators, so a body split over several lines comes back
            // joined.
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }

            data = sb.toString();
            br.close();

        } catch(Exception e){
            Log.d("error", e.toString());
        } finally{
            // The stream and the connection are released even when reading failed.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Fetches place autocomplete suggestions for the typed text off the main thread, then puts
     * their descriptions into the area field's dropdown.
     */
    private class AreaLocationTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            // The API key is read from string resources.
            String keyQuery = "key="+getResources().getString(R.string.google_maps_key);
            String inputQuery="";
            try {
                // The typed text is URL-encoded as UTF-8, e.g. a space becomes "+".
                inputQuery = "input="+ URLEncoder.encode(strings[0],"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // types=geocode limits the predictions to geographic places such as areas and
            // addresses.
            String otherQuery = inputQuery+"&types=geocode&sensor=false&"+keyQuery;
            String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?"+otherQuery;
            String data = "";

            try {
                data = downloadUrl(url);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("predictions");
                List<String> areaList = new ArrayList<>();

                for(int i=0;i<jsonArray.length();i++){
                    String descriptionValue = jsonArray.getJSONObject(i).getString("description");
                    areaList.add(descriptionValue);

                    // The adapter is replaced after each description, so after the loop it lists
                    // all of them. With zero predictions no adapter is set and the earlier list
                    // stays.
                    ArrayAdapter<String> areaListAdapter = new ArrayAdapter<>(HomeActivity.this, android.R.layout.select_dialog_item, areaList);
                    aCTVLocation.setAdapter(areaListAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // Exactly one result is expected because only fine location is requested. An empty
                // array, as when the request is interrupted, counts as denied.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.isOnline(HomeActivity.this)) {
                        getCurrentLocation();
                    } else {
                        AppUtils.showInternetDialogBox(HomeActivity.this);
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                }

                break;
            }

            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // strContactNo still holds the number from the last pressed call button.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callIntent(strContactNo);
                } else {
                    Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                }

                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(HomeActivity.this, LogoScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Dials directly with ACTION_CALL. The permission is checked again because starting
     * ACTION_CALL without CALL_PHONE throws a SecurityException; when it is missing, this method
     * returns without calling.
     */
    private void callIntent(String strContactNo) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is used as given, e.g. "12345" becomes tel:12345.
        intent.setData(Uri.parse("tel:" + strContactNo));

        if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
