/*
 * Lists subscription packages in RecyclerView rows and lets the user subscribe to one. A package
 * priced exactly "Free" is subscribed at once through AppUtils.userPackage when online; otherwise
 * the no-internet dialog is shown. Any other price first opens a confirm dialog. Submit replaces
 * it with a non-cancelable success dialog, and that dialog's Ok button sends the same userPackage
 * request. Both paths send the service provider id constant and the price text shown in the row,
 * then show the server's "message" as a toast when "error" is "false" or "true".
 */
package com.alrilix.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilix.ModelClasses.NormalSubscriptions;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalSubscriptionsAdapter extends RecyclerView.Adapter<NormalSubscriptionsAdapter.MyViewHolder> {

    private Activity activity;
    ArrayList<NormalSubscriptions> normalSubscriptionsList;
    /**
     * Refer to the most recently created confirm dialog and success dialog. All rows share them,
     * each tap on a paid package's button reassigns them, and the click listeners reach the
     * dialogs through these fields.
     */
    private AlertDialog dialog, alertDialog;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSubscriptionId, tvSubscriptionName, tvSubscriptionPrice, tvValidity, tvIncludingGST, tvRupees;
        public Button btnSubscribe;
        public CoordinatorLayout coordinatorLayout;

        public MyViewHolder(View view) {
            super(view);

            tvSubscriptionId = view.findViewById(R.id.tvSubscriptionId);
            tvSubscriptionName = view.findViewById(R.id.tvSubscriptionName);
            tvSubscriptionPrice = view.findViewById(R.id.tvSubscriptionPrice);
            tvValidity = view.findViewById(R.id.tvValidity);
            tvIncludingGST = view.findViewById(R.id.tvIncludingGST);
            tvRupees = view.findViewById(R.id.tvRupees);
            btnSubscribe = view.findViewById(R.id.btnSubscribe);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        }
    }

    public NormalSubscriptionsAdapter(Activity activity, ArrayList<NormalSubscriptions> normalSubscriptionsList) {
        this.activity = activity;
        this.normalSubscriptionsList = normalSubscriptionsList;
    }

    @Override
    public NormalSubscriptionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_listing_subscriptions, parent, false);
        return new NormalSubscriptionsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NormalSubscriptionsAdapter.MyViewHolder holder, int position) {
        final NormalSubscriptions normalSubscriptions = normalSubscriptionsList.get(position);

        // The price check is exact and case-sensitive, and a null price would throw. The GST note
        // and rupee sign are hidden for free packages and shown again otherwise; recycled holders
        // need this so a row does not keep the previous package's visibility.
        if (normalSubscriptions.getStrPrice().equals("Free")) {
            holder.tvIncludingGST.setVisibility(View.GONE);
            holder.tvRupees.setVisibility(View.GONE);
            holder.tvSubscriptionPrice.setText(normalSubscriptions.getStrPrice());
        } else {
            holder.tvIncludingGST.setVisibility(View.VISIBLE);
            holder.tvRupees.setVisibility(View.VISIBLE);
            holder.tvSubscriptionPrice.setText(normalSubscriptions.getStrPrice());
        }
        holder.tvSubscriptionId.setText(normalSubscriptions.getStrId());
        holder.tvSubscriptionName.setText(normalSubscriptions.getStrPackageName());
        // Joins validity and days with one space, so "30" and "Days" give "30 Days".
        holder.tvValidity.setText(normalSubscriptions.getStrValidity() + " " + normalSubscriptions.getStrDays());

        holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (normalSubscriptions.getStrPrice().equals("Free")) {

                    if (AppUtils.isOnline(activity)) {

                        // Sends the row's displayed price text as the package argument; in this
                        // branch that text is "Free".
                        AppUtils.userPackage(AppUrls.USER_PACKAGE_URL, activity, AppConstants.SERVICE_PROVIDER_ID, holder.tvSubscriptionPrice.getText().toString(), new VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {

                                // Resets the price label to "Free" on every successful response,
                                // before the body is parsed.
                                holder.tvSubscriptionPrice.setText("Free");

                                try {
                                    JSONObject reader = new JSONObject(result);

                                    // getString throws JSONException if "error" or "message" is
                                    // missing; that exception is caught below and only logged, so
                                    // no toast appears. Any "error" value other than the strings
                                    // "false" and "true" also shows nothing.
                                    if (reader.getString("error").equals("false")) {
                                        Toast.makeText(activity, reader.getString("message"), Toast.LENGTH_LONG).show();

                                    } else if (reader.getString("error").equals("true")) {
                                        Toast.makeText(activity, reader.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        AppUtils.showInternetDialogBox(activity);
                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);

                    // Inflated with a null root, so the layout root's own layout params are not
                    // applied.
                    View mView = layoutInflater.inflate(R.layout.dialog_subscribe, null);
                    builder.setView(mView);
                    builder.setTitle("Subscribe....!");

                    Button btnCancel = mView.findViewById(R.id.btnCancel);
                    Button btnSubmit = mView.findViewById(R.id.btnSubmit);

                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            LayoutInflater layoutInflater = LayoutInflater.from(activity);

                            View mView = layoutInflater.inflate(R.layout.dialog_payment_success, null);
                            builder.setView(mView);
                            // setCancelable(false) keeps the success dialog open on back press or
                            // an outside touch, so Ok is the only way out and the only place the
                            // request below is sent from.
                            builder.setCancelable(false);

                            Button btnOkay = mView.findViewById(R.id.btnOk);

                            btnOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The success dialog is dismissed right after this request is
                                    // started, without waiting for the response.
                                    AppUtils.userPackage(AppUrls.USER_PACKAGE_URL, activity, AppConstants.SERVICE_PROVIDER_ID, holder.tvSubscriptionPrice.getText().toString(), new VolleyCallback() {
                                        @Override
                                        public void onSuccess(String response) {

                                            // Restores the label to the package's own price once
                                            // the server answers.
                                            holder.tvSubscriptionPrice.setText(normalSubscriptions.getStrPrice());

                                            try {
                                                JSONObject reader = new JSONObject(response);

                                                if (reader.getString("error").equals("false")) {
                                                    Toast.makeText(activity, reader.getString("message"), Toast.LENGTH_LONG).show();

                                                } else if (reader.getString("error").equals("true")) {
                                                    Toast.makeText(activity, reader.getString("message"), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // alertDialog is already set when this runs, because it is
                                    // assigned below before the dialog is shown and before Ok can
                                    // be tapped.
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog = builder.create();
                            alertDialog.show();
                            dialog.dismiss();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // The field is assigned before show, and both listeners above can only run
                    // after the dialog is shown, so Cancel and Submit find it set.
                    dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return normalSubscriptionsList.size();
    }
}
