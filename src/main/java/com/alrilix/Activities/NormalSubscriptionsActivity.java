/*
 * Shows the normal listing subscription packages in a vertical list. onCreate sets up the toolbar
 * with a back arrow that finishes the activity, binds views through init, sets a linear layout
 * manager, and then starts the fetch. The request goes out only when AppUtils.isOnline reports a
 * connection; otherwise a snackbar appears. Each element of the response's list array becomes a
 * NormalSubscriptions object, and the list is shown through NormalSubscriptionsAdapter.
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

import com.alrilix.Adapters.NormalSubscriptionsAdapter;
import com.alrilix.ModelClasses.NormalSubscriptions;
import com.alrilix.R;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalSubscriptionsActivity extends AppCompatActivity {

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rvSubscriptions;
    private NormalSubscriptionsAdapter normalSubscriptionsAdapter;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_subscriptions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Listing Subscriptions");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // init must run first because it assigns rvSubscriptions, which the next lines use.
        init();
        linearLayoutManager = new LinearLayoutManager(this);
        rvSubscriptions.setLayoutManager(linearLayoutManager);

        getNormalSubscriptions();
    }

    /**
     * Looks up the three views in activity_normal_subscriptions; findViewById returns null for any
     * ID that layout lacks.
     */
    private void init() {
        rvSubscriptions = findViewById(R.id.rvSubscriptions);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    }

    /**
     * Requests packages asynchronously through AppUtils.getSubScriptions, which also receives the
     * progress bar. The list is filled later in onSuccess, after onCreate has returned.
     */
    private void getNormalSubscriptions() {
        // Final so the anonymous callback can capture it; each call begins with an empty list.
        final ArrayList<NormalSubscriptions> normalSubscriptionsArrayList = new ArrayList<>();

        if (AppUtils.isOnline(this)){
            String url = AppUrls.NORMAL_SUBSCRIPTIONS;
            AppUtils.getSubScriptions(url,progressBar, this, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONArray throws if list is missing or not an array, and nothing is
                        // shown.
                        JSONArray subscriptionJsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < subscriptionJsonArray.length(); i++){
                            JSONObject subscriptionObject = subscriptionJsonArray.getJSONObject(i);

                            NormalSubscriptions normalSubscriptions = new NormalSubscriptions();

                            // Every key is read with getString, so a missing key in any item stops
                            // parsing there. Items added earlier stay visible through the adapter
                            // from the previous pass.
                            String strId = subscriptionObject.getString("id");
                            normalSubscriptions.setStrId(strId);

                            String strValidity = subscriptionObject.getString("validity");
                            normalSubscriptions.setStrValidity(strValidity);

                            String strPackageName = subscriptionObject.getString("package_name");
                            normalSubscriptions.setStrPackageName(strPackageName);

                            String strPrice = subscriptionObject.getString("price");
                            normalSubscriptions.setStrPrice(strPrice);

                            String strDays = subscriptionObject.getString("days");
                            normalSubscriptions.setStrDays(strDays);

                            normalSubscriptionsArrayList.add(normalSubscriptions);

                            // A new adapter is built and attached after each item, so after the
                            // last pass it covers all of them; two items mean two adapters, with
                            // the second showing both rows. An empty array never sets one.
                            normalSubscriptionsAdapter = new NormalSubscriptionsAdapter(NormalSubscriptionsActivity.this, normalSubscriptionsArrayList);
                            rvSubscriptions.setAdapter(normalSubscriptionsAdapter);

                        }
                    } catch (JSONException e) {
                        // Failures only reach the log; the user gets no message.
                        e.printStackTrace();
                    }
                }
            });
        }else {
            AppUtils.showSnackBar(coordinatorLayout);
        }
    }
}
