/*
 * Shows the people who have contacted the current service provider, as a list fetched from the
 * server each time the view is created. onCreateView inflates the layout, looks up the views,
 * gives the RecyclerView a vertical layout manager and starts the request. The request goes
 * through AppUtils.getContactedListCount with the provider id from AppConstants. Its callback
 * parses the JSON reply into ContactedUsers items for MyContactedListAdapter, or shows the
 * server's message in the empty-text view. onResume writes the screen name into the shared
 * AppConstants.FRAGMENT_NAME and the activity title.
 */
package com.alrilix.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilix.Adapters.MyContactedListAdapter;
import com.alrilix.ModelClasses.ContactedUsers;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContactedList extends Fragment {
    private RecyclerView rvContactedList;
    private ProgressBar progressBar;
    private MyContactedListAdapter myContactedListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvEmptyText;
    /**
     * Inflated layout, kept so init can look up the child views from it.
     */
    private ViewGroup root;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_my_contacted_list, container, false);

        // Must run before the layout manager is set, because rvContactedList stays null until init
        // finds it.
        init();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvContactedList.setLayoutManager(linearLayoutManager);

        getContactedList();
        return root;
    }

    private void getContactedList() {
        // Local and final so the anonymous callback can fill it; every fetch starts from an empty
        // list.
        final ArrayList<ContactedUsers> contactedUsersArrayList = new ArrayList<>();
        if (AppUtils.isOnline(getActivity())) {
            String strServiceProviderUrl = AppUrls.CONTACTED_LIST_COUNT;
            String strServiceProviderId = AppConstants.SERVICE_PROVIDER_ID;
            AppUtils.getContactedListCount(strServiceProviderUrl, progressBar, getActivity(), strServiceProviderId,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The error flag is compared as text; a missing "error" key throws
                                // JSONException, which is only logged, so nothing is shown.
                                if (jsonObject.getString("error").equals("false")) {
                                    JSONArray jsonArrayInfo = jsonObject.getJSONArray("info");
                                    // Each entry needs all five keys. If the second of three
                                    // entries lacks "count", getString throws after the first is
                                    // added and attached, so the list shows one row.
                                    for (int i = 0; i < jsonArrayInfo.length(); i++) {
                                        JSONObject infoArrayObject = jsonArrayInfo.getJSONObject(i);
                                        ContactedUsers contactedUsers = new ContactedUsers();
                                        contactedUsers.setName(infoArrayObject.getString("name"));
                                        contactedUsers.setUid(infoArrayObject.getString("uid"));
                                        contactedUsers.setCurdate(infoArrayObject.getString("curdate"));
                                        contactedUsers.setMobile(infoArrayObject.getString("mobile"));
                                        contactedUsers.setStrCount(infoArrayObject.getString("count"));
                                        contactedUsersArrayList.add(contactedUsers);
                                        // A new adapter is built and attached after each added
                                        // item, so after the loop the attached adapter holds every
                                        // item. An empty "info" array attaches no adapter and
                                        // leaves the empty text untouched.
                                        myContactedListAdapter = new MyContactedListAdapter(getActivity(), contactedUsersArrayList);
                                        rvContactedList.setAdapter(myContactedListAdapter);
                                    }
                                } else if (jsonObject.getString("error").equalsIgnoreCase("true")) {
                                    tvEmptyText.setVisibility(View.VISIBLE);
                                    tvEmptyText.setText(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Offline, no request is made and the list stays empty.
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void init() {
        progressBar = root.findViewById(R.id.progressBar);
        tvEmptyText = root.findViewById(R.id.tvEmptyText);
        rvContactedList = root.findViewById(R.id.rvContactedList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static field shared across the app, overwritten on every resume.
        AppConstants.FRAGMENT_NAME = "My Contacted List";
        getActivity().setTitle("My Contacted List");
    }
}
