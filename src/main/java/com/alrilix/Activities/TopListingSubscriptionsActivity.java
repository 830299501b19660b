/*
 * Shows a scrolling list of top-listing subscription packages fetched from the server. onCreate
 * sets up the toolbar with a back arrow that closes the screen, binds the views through init,
 * gives the RecyclerView a vertical LinearLayoutManager and then calls getTopListingSubscriptions.
 * That method checks connectivity and requests the packages through AppUtils.getSubScriptions. In
 * the callback it turns each JSON package into a TopListingSubscriptions model, which the adapter
 * renders. When offline, a snackbar appears on the coordinator layout instead and the list stays
 * empty.
 */
package com.alrilix.Activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.alrilix.Adapters.TopListingSubscriptionsAdapter;
import com.alrilix.ModelClasses.TopListingSubscriptions;
import com.alrilix.R;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopListingSubscriptionsActivity extends AppCompatActivity {

    private RecyclerView rvSubscriptions;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private TopListingSubscriptionsAdapter topListingSubscriptionsAdapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_listing_subscriptions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Top Listing Subscriptions");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // init must run first because it fills rvSubscriptions, which the next two lines and the
        // request callback use; without it they would hit null.
        init();
        linearLayoutManager = new LinearLayoutManager(this);
        rvSubscriptions.setLayoutManager(linearLayoutManager);
        getTopListingSubscriptions();

    }

    private void getTopListingSubscriptions() {
        // The list is local to this call, so each fetch starts empty, and the callback below fills
        // it after this method has already returned.
        final ArrayList<TopListingSubscriptions> topListingSubscriptionsArrayList = new ArrayList<>();

        if (AppUtils.isOnline(this)) {
            // The progress bar goes to the helper along with the URL; the parsed data only arrives
            // later in onSuccess, after onCreate has finished.
            AppUtils.getSubScriptions(AppUrls.TOP_LISTING_SUBSCRIPTIONS, progressBar, this, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Failure is reported in an "error" field compared as the string "false";
                        // any other value leaves the list unset, and a missing key throws and is
                        // caught below.
                        if (jsonObject.getString("error").equals("false")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("packages");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject packagesObject = jsonArray.getJSONObject(i);
                                TopListingSubscriptions topListingSubscriptions = new TopListingSubscriptions();
                                // Every field is read with getString, so a package missing any of
                                // these keys throws JSONException and ends the loop, keeping only
                                // the packages parsed before it.
                                topListingSubscriptions.setStrid(packagesObject.getString("id"));
                                topListingSubscriptions.setPackage_name(packagesObject.getString("package_name"));
                                topListingSubscriptions.setPrice(packagesObject.getString("price"));
                                topListingSubscriptions.setGst(packagesObject.getString("gst"));
                                topListingSubscriptions.setMonths(packagesObject.getString("months"));
                                topListingSubscriptions.setAds(packagesObject.getString("ads"));
                                topListingSubscriptions.setStrStatus(packagesObject.getString("status"));
                                topListingSubscriptions.setStrReopenDate(packagesObject.getString("ReopenDate"));
                                topListingSubscriptionsArrayList.add(topListingSubscriptions);
                                // A new adapter over the same growing list is attached on each
                                // pass, so after the last package the RecyclerView shows them all;
                                // an empty array sets no adapter.
                                topListingSubscriptionsAdapter = new TopListingSubscriptionsAdapter(TopListingSubscriptionsActivity.this, topListingSubscriptionsArrayList);
                                rvSubscriptions.setAdapter(topListingSubscriptionsAdapter);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged, and the screen keeps whatever adapter
                        // was already attached.
                        e.printStackTrace();
                    }
                }
            });
        } else AppUtils.showSnackBar(coordinatorLayout);
    }

    /**
     * Looks up the views this screen writes to; it must be called after setContentView, since
     * before that findViewById returns null.
     */
    private void init() {
        rvSubscriptions = findViewById(R.id.rvSubscriptions);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    }
}
