/*
 * Shows the normal banner listing subscription packages in a vertical list. onCreate sets up the
 * toolbar with a back arrow that finishes the activity, binds views through init, attaches a
 * linear layout manager, and then starts the fetch. The fetch runs only when AppUtils.isOnline
 * reports a connection; otherwise a snackbar appears on the coordinator layout. Each element of
 * the response's listing_banner array becomes a ListingSubscriptions object, and the list is shown
 * through ListingSubscriptionsAdapter in the RecyclerView.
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

import com.alrilix.Adapters.ListingSubscriptionsAdapter;
import com.alrilix.ModelClasses.ListingSubscriptions;
import com.alrilix.R;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingBannersSubscriptionsActivity extends AppCompatActivity {

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rvSubscriptions;
    private ListingSubscriptionsAdapter listingSubscriptionsAdapter;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_listing_subscriptions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Banner Listing Subscriptions");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // init must run before the layout manager is set because it assigns rvSubscriptions;
        // setting the manager first would use a null field.
        init();
        linearLayoutManager = new LinearLayoutManager(this);
        rvSubscriptions.setLayoutManager(linearLayoutManager);

        getListingSubsciptions();
    }

    /**
     * Fetches packages asynchronously through AppUtils.getSubScriptions, which also receives the
     * progress bar. Results arrive later in onSuccess, so the list is filled after onCreate has
     * returned.
     */
    private void getListingSubsciptions() {
        // Final so the anonymous callback can capture it; each call starts from an empty list.
        final ArrayList<ListingSubscriptions> listingSubscriptionsArrayList = new ArrayList<>();

        if (AppUtils.isOnline(this)){
            String url = AppUrls.LISTING_AD_SUBSCRIPTIONS;
            AppUtils.getSubScriptions(url,progressBar, this,  new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONArray throws JSONException if listing_banner is missing or not an
                        // array, which skips the whole list and leaves the RecyclerView with no
                        // adapter.
                        JSONArray subscriptionJsonArray = jsonObject.getJSONArray("listing_banner");
                        for (int i = 0; i < subscriptionJsonArray.length(); i++){
                            JSONObject subscriptionObject = subscriptionJsonArray.getJSONObject(i);
                            ListingSubscriptions listingSubscriptions = new ListingSubscriptions();

                            // Every field is read with getString, so a missing key in any item
                            // stops parsing at that item. Items already added stay, and the
                            // adapter attached on the previous pass keeps showing them.
                            String strId = subscriptionObject.getString("id");
                            listingSubscriptions.setStrid(strId);

                            String strValidity = subscriptionObject.getString("validity");
                            listingSubscriptions.setValidity(strValidity);

                            String strPrice = subscriptionObject.getString("price");
                            listingSubscriptions.setPrice(strPrice);

                            String strDays = subscriptionObject.getString("days");
                            listingSubscriptions.setDays(strDays);

                            String strPackageName = subscriptionObject.getString("package_name");
                            listingSubscriptions.setPackageName(strPackageName);

                            listingSubscriptionsArrayList.add(listingSubscriptions);

                            // The adapter is rebuilt and reattached after each item, so after the
                            // last pass it covers all items. With three items it is created three
                            // times, and the last one shows three rows. An empty array never
                            // creates one.
                            listingSubscriptionsAdapter = new ListingSubscriptionsAdapter(ListingBannersSubscriptionsActivity.this, listingSubscriptionsArrayList);
                            rvSubscriptions.setAdapter(listingSubscriptionsAdapter);
                        }
                    } catch (JSONException e) {
                        // Parse errors only go to the log; the user sees no message.
                        e.printStackTrace();
                    }
                }
            });
        }else {
            AppUtils.showSnackBar(coordinatorLayout);
        }
    }

    /**
     * Looks up the three views in activity_banner_listing_subscriptions; findViewById returns null
     * for any ID that layout lacks.
     */
    private void init() {
        rvSubscriptions = findViewById(R.id.rvSubscriptions);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout) ;
    }

}
