/*
 * Lists welcome-ad subscription packages in a RecyclerView and lets the user pay for one from its
 * row. Binding fills each row from the list and attaches a Subscribe listener that opens a dialog.
 * The dialog's pay button sends the row's package name and price as displayed and then parses the
 * JSON reply. On success, the reply's id is stored in strReferenceID and passed with the
 * service-provider id to AfterPaymentWelcomeAdDetailsActivity, and the hosting activity finishes;
 * on failure the message is shown and the dialog closes. The dialog field is shared by all rows
 * and holds the last dialog built.
 */
package com.alrilix.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilix.Activities.AfterPaymentWelcomeAdDetailsActivity;
import com.alrilix.ModelClasses.WelcomerAdSubscriptions;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeAdSubscriptionsAdapter extends RecyclerView.Adapter<WelcomeAdSubscriptionsAdapter.MyViewHolder> {
    List<WelcomerAdSubscriptions> welcomerAdSubscriptionsList;
    /**
     * Set from the "id" of a successful payment reply; it stays null until one arrives.
     */
    public String strReferenceID;
    private Activity activity;
    /**
     * Subscribe dialog from the most recent click; Cancel and the failure branch of the reply
     * dismiss it through this field.
     */
    private AlertDialog dialog;

    public WelcomeAdSubscriptionsAdapter(Activity activity, List<WelcomerAdSubscriptions> welcomerAdSubscriptionsList) {
        this.activity = activity;
        this.welcomerAdSubscriptionsList = welcomerAdSubscriptionsList;
    }

    /**
     * Leaves activity and the list null, and onCreateViewHolder and getItemCount both read them.
     */
    public WelcomeAdSubscriptionsAdapter() {
    }

    @Override
    public WelcomeAdSubscriptionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.list_item_welcome_ad_subscriptions, parent, false);

        return new WelcomeAdSubscriptionsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WelcomeAdSubscriptionsAdapter.MyViewHolder holder, int position) {
        WelcomerAdSubscriptions welcomerAdSubscriptions = welcomerAdSubscriptionsList.get(position);

        holder.tvSubscriptionId.setText(welcomerAdSubscriptions.getId());
        holder.tvSubscriptionName.setText(welcomerAdSubscriptions.getPackage_name());
        holder.tvSubscriptionPrice.setText(welcomerAdSubscriptions.getPrice());
        // Unlike the top-listing rows, the months value is set as it is, with no unit suffix.
        holder.tvValidity.setText(welcomerAdSubscriptions.getMonths());

        // Case-sensitive match against "open" and "closed"; a null status throws
        // NullPointerException.
        if (welcomerAdSubscriptions.getStrStatus().equals("open")) {
            holder.tvStatus.setText(welcomerAdSubscriptions.getStrStatus());
            holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        } else if (welcomerAdSubscriptions.getStrStatus().equals("closed")) {
            holder.tvStatus.setText(welcomerAdSubscriptions.getStrStatus());
            holder.tvStatus.setTextColor(Color.RED);
            // The reopen value is shown in full, with no time part split off.
            holder.tvReopenDate.setText(" (Next Available Date: " + welcomerAdSubscriptions.getStrReopenDate() + ")");
            holder.tvReopenDate.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        }

        holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_subscribe, null);
                builder.setView(view);
                builder.setTitle("Subscribe....!");

                Button btnCancel = view.findViewById(R.id.btnCancel);
                Button btnPayNow = view.findViewById(R.id.btnSubmit);

                btnPayNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When offline, the click does nothing and the dialog stays open.
                        if (AppUtils.isOnline(activity)) {
                            String URL = AppUrls.PAYMENT_WELCOME_ADDS_URL;

                            // Unlike the top-listing flow, there is no id check: every row posts
                            // to the same welcome-ad endpoint, and rows differ only by the package
                            // name and price texts.
                            AppUtils.getWelcomeAddListStatus(URL, activity,
                                    AppConstants.SERVICE_PROVIDER_ID, holder.tvSubscriptionName.getText().toString(),
                                    holder.tvSubscriptionPrice.getText().toString(), new VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        String strStatus = jsonObject.getString("error");
                                        if (strStatus.equals("false")) {
                                            // Read before the message, so a missing "id" throws
                                            // into the catch and no activity is started.
                                            strReferenceID = jsonObject.getString("id");
                                            String strMsg = jsonObject.getString("message");
                                            Toast.makeText(activity, strMsg, Toast.LENGTH_LONG).show();

                                            // Carries both ids to the next screen under the keys
                                            // SERVICE_PROVIDER_ID and REFERENCE_ID.
                                            Intent intent = new Intent(activity, AfterPaymentWelcomeAdDetailsActivity.class);
                                            intent.putExtra("SERVICE_PROVIDER_ID",AppConstants.SERVICE_PROVIDER_ID);
                                            intent.putExtra("REFERENCE_ID",strReferenceID);
                                            activity.startActivity(intent);
                                            // Finishing the host removes this list from the back
                                            // stack, so Back from the details screen does not
                                            // return here.
                                            activity.finish();

                                        } else if (strStatus.equals("true")) {
                                            String strMsg = jsonObject.getString("message");
                                            Toast.makeText(activity, strMsg, Toast.LENGTH_LONG).show();
                                            // Only the failure branch dismisses the dialog; the
                                            // success branch finishes the activity instead.
                                            dialog.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Assigned before show so that Cancel and the reply handler can reach this dialog.
                dialog = builder.create();
                dialog.show();
            }
        });
    }


    @Override
    public int getItemCount() {
        return welcomerAdSubscriptionsList.size();
    }

    /**
     * Same view lookups as the top-listing holder, done once per created row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSubscriptionId;
        public TextView tvSubscriptionName;
        public TextView tvSubscriptionPrice, tvValidity, tvStatus, tvReopenDate;
        public Button btnSubscribe;

        public MyViewHolder(View view) {
            super(view);
            tvSubscriptionId = view.findViewById(R.id.tvSubscriptionId);
            tvSubscriptionName = view.findViewById(R.id.tvSubscriptionName);
            tvSubscriptionPrice = view.findViewById(R.id.tvSubscriptionPrice);
            tvValidity = view.findViewById(R.id.tvValidity);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvReopenDate = view.findViewById(R.id.tvReopenDate);
            btnSubscribe = view.findViewById(R.id.btnSubscribe);
        }
    }
}
