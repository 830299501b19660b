/*
 * Shows the contact records between the logged-in service provider and one customer. onCreate uses
 * the customer's name as the title, takes the customer id from the intent and, when online,
 * requests the list with the provider id held in AppConstants. The reply comes back through a
 * VolleyCallback to showContacts. showContacts parses the JSON into model objects and hands them
 * to a RecyclerView adapter, or puts the server's message into the empty-text view.
 */
package com.alrilix.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrilix.ModelClasses.ContactedPersonsListModelClass;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every contact one customer (USER_ID) made with the logged-in service provider.
 */
public class ContactedPersonsListActivity extends AppCompatActivity {

    private RecyclerView rvContactedPersons;
    private TextView tvEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacted_persons_list);
        // USER_NAME only sets the title; the request itself uses USER_ID.
        setTitle(getIntent().getStringExtra("USER_NAME"));

        rvContactedPersons = findViewById(R.id.rvContactedPersons);
        tvEmptyText = findViewById(R.id.tvEmptyText);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        // The layout manager is set before any adapter arrives, because a RecyclerView without one
        // lays out no rows.
        rvContactedPersons.setLayoutManager(new LinearLayoutManager(this));

        if (AppUtils.isOnline(this)) {
            // The provider id is the static value stored by loginServiceProvider, so a login must
            // have run in this process first. A failed request only produces the generic toast
            // from AppUtils and leaves the list empty.
            AppUtils.getContactedPersonsList(AppUrls.CONTACTED_LIST, progressBar, this, AppConstants.SERVICE_PROVIDER_ID,
                    getIntent().getStringExtra("USER_ID"), new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            showContacts(result);
                        }
                    });
        } else {
            AppUtils.showInternetDialogBox(this);
        }
    }

    private void showContacts(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // error is compared as text. Any value other than "false" shows the server's message
            // instead of a list.
            if (jsonObject.getString("error").equals("false")) {
                List<ContactedPersonsListModelClass> contacts = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("info");
                // Each entry must carry name, uid, mobile and curdate. getString throws on a
                // missing key, so one incomplete entry skips the rest of the loop and no adapter
                // is set.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject info = jsonArray.getJSONObject(i);
                    ContactedPersonsListModelClass contact = new ContactedPersonsListModelClass();
                    contact.setStrName(info.getString("name"));
                    contact.setStrUid(info.getString("uid"));
                    contact.setStrMobile(info.getString("mobile"));
                    contact.setStrCurDate(info.getString("curdate"));
                    contacts.add(contact);
                }
                // A fresh adapter takes this list. An empty info array gives an empty list and
                // leaves the empty-text view hidden.
                rvContactedPersons.setAdapter(new ContactedPersonsAdapter(contacts));
            } else {
                tvEmptyText.setVisibility(View.VISIBLE);
                tvEmptyText.setText(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ContactedPersonsAdapter extends RecyclerView.Adapter<ContactedPersonsAdapter.MyViewHolder> {

        private final List<ContactedPersonsListModelClass> contacts;

        ContactedPersonsAdapter(List<ContactedPersonsListModelClass> contacts) {
            this.contacts = contacts;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvMobileNumber, tvDate;

            MyViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tvName);
                tvMobileNumber = view.findViewById(R.id.tvMobileNumber);
                tvDate = view.findViewById(R.id.tvDate);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contacted_persons, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Rows bind name, mobile and the curdate string exactly as received, with no date
            // formatting.
            ContactedPersonsListModelClass contact = contacts.get(position);
            holder.tvName.setText(contact.getStrName());
            holder.tvMobileNumber.setText(contact.getStrMobile());
            holder.tvDate.setText(contact.getStrCurDate());
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
