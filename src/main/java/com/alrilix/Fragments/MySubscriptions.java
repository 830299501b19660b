/*
 * Shows the service provider's current subscriptions in a RecyclerView and offers four cards that
 * open subscription purchase screens. onCreateView inflates the layout, init binds views and
 * registers click handling, and then getMySubscriptionsList fetches the list through AppUtils
 * using AppConstants.SERVICE_PROVIDER_ID. The callback either fills the shared row list from the
 * JSON "subscriptions" array or, when "error" is "true", shows the server's message with the plan
 * panel. Button clicks swap the current-subscriptions panel and the plan-choice panel, and
 * onResume writes the shared AppConstants.FRAGMENT_NAME and sets the activity title.
 */
package com.alrilix.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrilix.Activities.ListingBannersSubscriptionsActivity;
import com.alrilix.Activities.NormalSubscriptionsActivity;
import com.alrilix.Activities.TopListingSubscriptionsActivity;
import com.alrilix.Activities.WelcomeAdSubscriptionsActivity;
import com.alrilix.Adapters.MySubscriptionsListAdapter;
import com.alrilix.ModelClasses.MySubscriptionsList;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener, so the single onClick method tells the six registered
 * views apart by id.
 */
public class MySubscriptions extends Fragment implements View.OnClickListener {

    private ViewGroup root;
    private CardView cVListingSubscriptions, cVWelcomeAddSubscriptions,
            cVTop2ListingSubscriptions, cVBannerListingSubscriptions;
    private Button btnActiveAnotherPLan, btnBack;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rvMySubscriptionsList;
    private MySubscriptionsListAdapter mySubscriptionsListAdapter;
    private TextView tvEmptyText;
    private RelativeLayout footer;
    /**
     * Two panels that onClick swaps: btnActiveAnotherPLan shows llSubscriptionslist and hides
     * llCurrentSubscriptions, and btnBack does the reverse.
     */
    private LinearLayout llSubscriptionslist, llCurrentSubscriptions;
    /**
     * Created once per fragment instance; each successful fetch replaces its rows, so a recreated
     * view does not show them twice.
     */
    private ArrayList<MySubscriptionsList> mySubscriptionsListArrayList = new ArrayList<>();

    public MySubscriptions() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. init must run after this, since every lookup goes through root.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_my_subscriptions, container, false);
        init();

        // The layout manager is set before the fetch starts, so the adapter that the callback
        // attaches later can lay out its rows straight away.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvMySubscriptionsList.setLayoutManager(linearLayoutManager);
        getMySubscriptionsList();

        return root;
    }

    /**
     * Does nothing when AppUtils.isOnline reports no connection: no message appears and the list
     * stays empty. Otherwise the response arrives as a raw string in onSuccess and is parsed
     * there.
     */
    private void getMySubscriptionsList() {

        if (AppUtils.isOnline(getActivity())) {
            String url = AppUrls.GET_SUBSCRIPTIONS_LIST_URL;
            AppUtils.getMySubscriptionsList(url, getActivity(), AppConstants.SERVICE_PROVIDER_ID, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "error" is absent, which the catch
                        // below handles. A value other than "false" or "true" matches neither
                        // branch and leaves the views unchanged.
                        if (jsonObject.getString("error").equals("false")) {
                            footer.setVisibility(View.VISIBLE);
                            // Clearing first makes a repeated fetch replace the rows rather than
                            // append to them.
                            mySubscriptionsListArrayList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("subscriptions");
                            // When the array is empty the loop body never runs, so no adapter is
                            // attached and the list stays blank while the footer is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                MySubscriptionsList mySubscriptionsList = new MySubscriptionsList();
                                // Each getString throws if its key is missing, which ends the loop
                                // early. For example, if the third entry lacks "expiry", the two
                                // rows already added remain shown.
                                mySubscriptionsList.setStrName(json.getString("name"));
                                mySubscriptionsList.setStrPrice(json.getString("price"));
                                mySubscriptionsList.setStrSubscribedDate(json.getString("subscribed_date"));
                                mySubscriptionsList.setStrExpiry(json.getString("expiry"));
                                mySubscriptionsList.setStrUrl(json.getString("url"));

                                mySubscriptionsListArrayList.add(mySubscriptionsList);
                                // The adapter is rebuilt over the same list after each row, so
                                // after the last row it shows every parsed entry.
                                mySubscriptionsListAdapter = new MySubscriptionsListAdapter(getActivity(), mySubscriptionsListArrayList);
                                rvMySubscriptionsList.setAdapter(mySubscriptionsListAdapter);

                            }

                        } else if (jsonObject.getString("error").equals("true")) {
                            // Puts the server's "message" text in tvEmptyText, hides btnBack and
                            // the footer, and shows the plan panel.
                            tvEmptyText.setText(jsonObject.getString("message"));
                            btnBack.setVisibility(View.GONE);
                            llSubscriptionslist.setVisibility(View.VISIBLE);
                            tvEmptyText.setVisibility(View.VISIBLE);
                            footer.setVisibility(View.GONE);

                        }

                    } catch (JSONException e) {
                        // A parse failure is only logged, and the views keep whatever state the
                        // parse reached before the exception.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each field's type must match its view in fragment_my_subscriptions, or the assignment from
     * findViewById throws ClassCastException. The fragment becomes the click listener for all six views.
     */
    private void init() {
        rvMySubscriptionsList = root.findViewById(R.id.rvMySubscriptionsList);
        tvEmptyText = root.findViewById(R.id.tvEmptyText);
        cVListingSubscriptions = root.findViewById(R.id.cVListingSubscriptions);
        cVWelcomeAddSubscriptions = root.findViewById(R.id.cVWelcomeAddSubscriptions);
        cVTop2ListingSubscriptions = root.findViewById(R.id.cVTop2ListingSubscriptions);
        cVBannerListingSubscriptions = root.findViewById(R.id.cVBannerListingSubscriptions);
        llSubscriptionslist = root.findViewById(R.id.llSubscriptionslist);
        llCurrentSubscriptions = root.findViewById(R.id.llCurrentSubscriptions);
        footer = root.findViewById(R.id.footer);
        btnActiveAnotherPLan = root.findViewById(R.id.btnActiveAnotherPLan);
        btnBack = root.findViewById(R.id.btnBack);
        cVListingSubscriptions.setOnClickListener(this);
        cVWelcomeAddSubscriptions.setOnClickListener(this);
        cVTop2ListingSubscriptions.setOnClickListener(this);
        cVBannerListingSubscriptions.setOnClickListener(this);
        btnActiveAnotherPLan.setOnClickListener(this);
        btnBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each card starts its activity with no extras. The two buttons only change visibility and
        // fetch nothing.
        switch (v.getId()) {
            case R.id.cVListingSubscriptions:
                startActivity(new Intent(getActivity(), NormalSubscriptionsActivity.class));
                break;
            case R.id.cVWelcomeAddSubscriptions:
                startActivity(new Intent(getActivity(), WelcomeAdSubscriptionsActivity.class));
                break;
            case R.id.cVTop2ListingSubscriptions:
                startActivity(new Intent(getActivity(), TopListingSubscriptionsActivity.class));
                break;
            case R.id.cVBannerListingSubscriptions:
                startActivity(new Intent(getActivity(), ListingBannersSubscriptionsActivity.class));
                break;
            case R.id.btnActiveAnotherPLan:
                llSubscriptionslist.setVisibility(View.VISIBLE);
                llCurrentSubscriptions.setVisibility(View.GONE);
                // INVISIBLE hides the empty text but keeps its space in the layout, whereas the
                // other views here use GONE and give up theirs.
                tvEmptyText.setVisibility(View.INVISIBLE);
                footer.setVisibility(View.GONE);
                break;
            case R.id.btnBack:
                llCurrentSubscriptions.setVisibility(View.VISIBLE);
                llSubscriptionslist.setVisibility(View.GONE);
                // btnBack does not touch tvEmptyText, so the text keeps the visibility it had
                // before.
                footer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // FRAGMENT_NAME is static shared state that is rewritten on every resume, so it names this
        // screen whenever the fragment returns to the foreground.
        AppConstants.FRAGMENT_NAME = "My Subscriptions";
        getActivity().setTitle("My Subscriptions");
    }
}
