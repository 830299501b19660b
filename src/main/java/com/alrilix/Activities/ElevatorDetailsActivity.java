/*
 * Loads and shows one service provider's details. onCreate sets the title from BUSINESS_NAME and,
 * when online, requests the details for BUSINESS_ID. The reply reaches showDetails through a
 * VolleyCallback, which fills in the description, a joined address, the working-day range and the
 * contact number, then loads the business image. Offline, only a snackbar appears and the fields
 * stay empty.
 */
package com.alrilix.Activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilix.R;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service provider's details: the provider BUSINESS_ID names, BUSINESS_NAME as the title.
 */
public class ElevatorDetailsActivity extends AppCompatActivity {

    private ImageView imgBusiness;
    private TextView tvDescription, tvAddress, tvWorkingDays, tvContactNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevator_details);
        setTitle(getIntent().getStringExtra("BUSINESS_NAME"));

        imgBusiness = findViewById(R.id.imgBusiness);
        tvDescription = findViewById(R.id.tvDescription);
        tvAddress = findViewById(R.id.tvAddress);
        tvWorkingDays = findViewById(R.id.tvWorkingDays);
        tvContactNumber = findViewById(R.id.tvContactNumber);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        if (AppUtils.isOnline(this)) {
            AppUtils.getBusinessDetails(AppUrls.ELEVATORS_DETAILS_URL, progressBar, this, getIntent().getStringExtra("BUSINESS_ID"), new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    showDetails(result);
                }
            });
        } else {
            AppUtils.showSnackBar((CoordinatorLayout) findViewById(R.id.coordinatorLayout));
        }
    }

    private void showDetails(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("error").equals("false")) {
                tvDescription.setText(jsonObject.getString("service_des"));
                // The address is joined in a fixed order: flat_no 12, locality Park Road, city
                // Pune, state Maharashtra and pincode 411001 give "12, Park Road, Pune,
                // Maharashtra - 411001".
                tvAddress.setText(jsonObject.getString("flat_no") + ", " + jsonObject.getString("locality") + ", "
                        + jsonObject.getString("city") + ", " + jsonObject.getString("state") + " - " + jsonObject.getString("pincode"));
                // The two day fields form a range, so Mon and Sat give "Mon - Sat".
                tvWorkingDays.setText(jsonObject.getString("working_days") + " - " + jsonObject.getString("working_days2"));
                tvContactNumber.setText(jsonObject.getString("contact_no"));

                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_img_business).error(R.drawable.ic_img_business);
                // image holds a path relative to BASE_URL. The placeholder shows while loading,
                // and the same drawable replaces a failed load.
                Glide.with(this).load(AppUrls.BASE_URL + jsonObject.getString("image")).apply(requestOptions).into(imgBusiness);
            } else {
                // A reported error shows the server's message and leaves every field blank.
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing key stops the filling at that point: fields set earlier keep their text,
            // while later ones and the image stay unset.
            e.printStackTrace();
        }
    }
}
