/*
 * Lists welcome-ad subscription packages from the server, or a message from the server when there
 * are none to show. onCreate wires the toolbar back arrow to finish, binds views in init, sets a
 * vertical layout manager and starts getWelcomeAddSubscriptions. The request goes through
 * AppUtils.getSubScriptions. Its callback parses the response into WelcomerAdSubscriptions models
 * held in the field list that the adapter displays. Without a connection only a snackbar is shown.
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
import android.widget.TextView;

import com.alrilix.Adapters.WelcomeAdSubscriptionsAdapter;
import com.alrilix.ModelClasses.WelcomerAdSubscriptions;
import com.alrilix.R;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeAdSubscriptionsActivity extends AppCompatActivity {

    private RecyclerView rvSubscriptions;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private TextView tvEmptyText;
    private LinearLayoutManager linearLayoutManager;
    private WelcomeAdSubscriptionsAdapter welcomeAdSubscriptionsAdapter;
    /**
     * The list is held as a field, so items would pile up across fetches; onCreate fetches once,
     * so it holds the packages of one response.
     */
    final ArrayList<WelcomerAdSubscriptions> welcomerAdSubscriptionsArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_ad_subscriptions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Welcome Ad Subscription");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // init must come before the layout manager and the fetch, since both use rvSubscriptions
        // and the callback writes to tvEmptyText.
        init();
        linearLayoutManager = new LinearLayoutManager(this);
        rvSubscriptions.setLayoutManager(linearLayoutManager);
        getWelcomeAddSubscriptions();

    }

    private void init() {
        rvSubscriptions = findViewById(R.id.rvSubscriptions);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // tvEmptyText is made visible only by the error branch of the response callback.
        tvEmptyText = findViewById(R.id.tvEmptyText);
    }

    private void getWelcomeAddSubscriptions() {

        if (AppUtils.isOnline(this)) {
            AppUtils.getSubScriptions(AppUrls.WELCOME_AD_SUBSCRIPTIONS, progressBar, this, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A "false" error string means packages follow; a missing "error" key
                        // throws and is caught below, leaving the screen empty.
                        if (jsonObject.getString("error").equals("false")) {
                            // status and ReopenDate sit at the top level of the response, not
                            // inside each package, so the same pair is copied onto every model
                            // below.
                            String strStatus = jsonObject.getString("status");
                            // Keeps only the text before the first space, so a value "A B" becomes
                            // "A", and a value with no space is kept whole.
                            String strReopenDate = jsonObject.getString("ReopenDate").split(" ")[0];
                            JSONArray jsonArray = jsonObject.getJSONArray("welcomeads");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                WelcomerAdSubscriptions welcomerAdSubscriptions = new WelcomerAdSubscriptions();
                                welcomerAdSubscriptions.setStrStatus(strStatus);
                                welcomerAdSubscriptions.setStrReopenDate(strReopenDate);
                                // getString throws on a missing key and ends the loop; packages
                                // added before that remain in the list and on screen.
                                welcomerAdSubscriptions.setId(object.getString("id"));
                                welcomerAdSubscriptions.setPackage_name(object.getString("package_name"));
                                welcomerAdSubscriptions.setPrice(object.getString("price"));
                                welcomerAdSubscriptions.setGst(object.getString("gst"));
                                welcomerAdSubscriptions.setMonths(object.getString("months"));
                                welcomerAdSubscriptions.setAds(object.getString("ads"));
                                welcomerAdSubscriptionsArrayList.add(welcomerAdSubscriptions);
                                // The adapter is rebuilt over the same list on each pass, so after
                                // the last package every parsed item is shown; an empty array
                                // attaches no adapter.
                                welcomeAdSubscriptionsAdapter = new WelcomeAdSubscriptionsAdapter(WelcomeAdSubscriptionsActivity.this, welcomerAdSubscriptionsArrayList);

                                rvSubscriptions.setAdapter(welcomeAdSubscriptionsAdapter);
                            }
                        } else if (jsonObject.getString("error").equals("true")) {
                            tvEmptyText.setVisibility(View.VISIBLE);
                            tvEmptyText.setText(jsonObject.getString("welcomeads"));
                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged; any adapter already attached stays in
                        // place.
                        e.printStackTrace();
                    }

                }
            });
        } else AppUtils.showSnackBar(coordinatorLayout);

    }
}
