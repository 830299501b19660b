/*
 * Shows top-listing subscription packages in a RecyclerView and runs a subscribe-and-pay flow from
 * each row. onBindViewHolder fills a row from the list entry and attaches a click listener that
 * opens a subscribe dialog. That dialog's pay button picks a payment request by the id text shown
 * in the row: "1" goes to the gold request and "2" to the silver one. The server reply is parsed
 * as JSON, and on success getDialogPaymentSuccess replaces the subscribe dialog with a
 * confirmation dialog. The dialog and alertDialog fields are shared by all rows and hold the
 * dialogs most recently created, so every dismissal acts on whichever one the field holds at that
 * moment.
 */
package com.alrilix.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilix.ModelClasses.TopListingSubscriptions;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopListingSubscriptionsAdapter extends RecyclerView.Adapter<TopListingSubscriptionsAdapter.MyViewHolder> {
    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount; the adapter
     * keeps the caller's list reference as given.
     */
    List<TopListingSubscriptions> topListingSubscriptionsList;
    private Activity activity;
    /**
     * Subscribe dialog from the latest Subscribe click; it is assigned before it is shown, and
     * Cancel or getDialogPaymentSuccess dismisses it.
     */
    private AlertDialog dialog;
    /**
     * Payment confirmation dialog; its Ok button dismisses whichever dialog this field holds.
     */
    private AlertDialog alertDialog;

    public TopListingSubscriptionsAdapter(Activity activity, List<TopListingSubscriptions> topListingSubscriptionsList) {
        this.activity = activity;
        this.topListingSubscriptionsList = topListingSubscriptionsList;
    }

    /**
     * Leaves activity and the list null, and onCreateViewHolder and getItemCount both read them.
     */
    public TopListingSubscriptionsAdapter() {
    }

    @Override
    public TopListingSubscriptionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.list_item_top_listing_subscriptions, parent, false);

        return new TopListingSubscriptionsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TopListingSubscriptionsAdapter.MyViewHolder holder, int position) {
        TopListingSubscriptions topListingSubscriptions = topListingSubscriptionsList.get(position);

        // This id text is what the pay handler later compares with "1" and "2", so the displayed
        // id also selects the payment request.
        holder.tvSubscriptionId.setText(topListingSubscriptions.getStrid());
        holder.tvSubscriptionName.setText(topListingSubscriptions.getPackage_name());
        holder.tvSubscriptionPrice.setText(topListingSubscriptions.getPrice());
        // The months value gets a unit suffix, e.g. a value of 6 shows as "6 Months".
        holder.tvValidity.setText(topListingSubscriptions.getMonths() + " Months");
        // Status is matched case-sensitively with equals, so "Open" matches neither branch, and a
        // null status throws NullPointerException.
        if (topListingSubscriptions.getStrStatus().equals("open")) {
            holder.tvStatus.setText(topListingSubscriptions.getStrStatus());
            holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            // The reopen text is cleared because a recycled holder may still show the date from a
            // closed row it displayed before.
            holder.tvReopenDate.setText("");
        } else if (topListingSubscriptions.getStrStatus().equals("closed")) {
            holder.tvStatus.setText(topListingSubscriptions.getStrStatus());
            holder.tvStatus.setTextColor(Color.RED);

            // Only the date part of the reopen timestamp is shown
            String strReopenDate = topListingSubscriptions.getStrReopenDate().split(" ")[0];

            // split(" ")[0] keeps everything before the first space, so a timestamp with a time
            // part shows only its date, and a value with no space is kept whole.
            holder.tvReopenDate.setText(" (Next Available Date: " + strReopenDate + ")");
            holder.tvReopenDate.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        }


        // A new listener is set on every bind and replaces the one from the holder's previous
        // position, so the click always reads this row's views.
        holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click inflates a fresh dialog view, so the button listeners below belong to
                // that dialog's own buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_subscribe, null);
                builder.setView(view);
                builder.setTitle("Subscribe....!");

                Button btnCancel = view.findViewById(R.id.btnCancel);
                Button btnPayNow = view.findViewById(R.id.btnSubmit);

                btnPayNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id comes from the row's TextView, not the model. Any id other than
                        // "1" or "2", or being offline, makes the click do nothing and shows no
                        // message.
                        if (holder.tvSubscriptionId.getText().toString().equals("1")) {
                            if (AppUtils.isOnline(activity)) {
                                String URL = AppUrls.PAYMENT_GOLD_ADDS_URL;
                                // Sends the service-provider id and the price text exactly as
                                // shown in the row; the callback receives the raw response body.
                                AppUtils.getGoldAddListStatus(URL, activity, AppConstants.SERVICE_PROVIDER_ID, holder.tvSubscriptionPrice.getText().toString(), new VolleyCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(result);
                                            // getString returns "false" or "true" whether the
                                            // server sends a string or a JSON boolean, so both
                                            // forms reach the branches below. Any other value is
                                            // ignored, and a missing key throws JSONException,
                                            // which is only printed.
                                            String strStatus = jsonObject.getString("error");
                                            if (strStatus.equals("false")) {
                                                String strMsg = jsonObject.getString("message");
                                                Toast.makeText(activity, strMsg, Toast.LENGTH_LONG).show();
                                                // Shows the confirmation and closes the subscribe
                                                // dialog; on the "true" branch the subscribe dialog
                                                // stays open, so the user can retry or cancel.
                                                getDialogPaymentSuccess();

                                            } else if (strStatus.equals("true")) {
                                                String strMsg = jsonObject.getString("message");
                                                Toast.makeText(activity, strMsg, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else if (holder.tvSubscriptionId.getText().toString().equals("2")) {
                            if (AppUtils.isOnline(activity)) {
                                String URL = AppUrls.PAYMENT_SILVER_ADDS_URL;
                                // Same request shape as the gold branch, sent through the silver
                                // endpoint and helper.
                                AppUtils.getSilverAddListStatus(URL, activity, AppConstants.SERVICE_PROVIDER_ID, holder.tvSubscriptionPrice.getText().toString(), new VolleyCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(result);
                                            String strStatus = jsonObject.getString("error");
                                            if (strStatus.equals("false")) {
                                                String strMsg = jsonObject.getString("message");
                                                Toast.makeText(activity, strMsg, Toast.LENGTH_LONG).show();
                                                getDialogPaymentSuccess();


                                            } else if (strStatus.equals("true")) {
                                                String strMsg = jsonObject.getString("message");
                                                Toast.makeText(activity, strMsg, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog through the shared field, which is assigned just below
                        // before the dialog is shown.
                        dialog.dismiss();
                    }
                });

                // Assigned before show so that Cancel and getDialogPaymentSuccess can reach this
                // dialog.
                dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Called only from a successful payment reply. The confirmation is not cancelable, so Back and
     * outside touches cannot close it and only Ok does.
     */
    private void getDialogPaymentSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_success, null);
        builder.setView(view);
        builder.setCancelable(false);

        Button btnOk = view.findViewById(R.id.btnOk);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Stored in the field because the Ok listener runs later and dismisses through it.
        alertDialog = builder.create();
        alertDialog.show();
        // The subscribe dialog closes after the confirmation is shown, leaving only the
        // confirmation on screen.
        dialog.dismiss();

    }

    @Override
    public int getItemCount() {
        return topListingSubscriptionsList.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so binding does not repeat
     * findViewById.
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
