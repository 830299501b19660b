/*
 * Shows listing subscription packages in a RecyclerView and runs the subscribe flow for one of
 * them. Each bound row fills its id, name, price and validity, and its subscribe button opens a
 * confirm dialog. Submit sends the service provider id and the row's displayed price to the
 * payment endpoint through AppUtils.getListingBannersListStatus. On success a non-cancelable
 * confirmation dialog replaces the subscribe dialog. Both dialogs live in adapter fields that the
 * button handlers read at click time, so they rely on those fields being assigned by then.
 */
package com.alrilix.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilix.ModelClasses.ListingSubscriptions;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingSubscriptionsAdapter extends RecyclerView.Adapter<ListingSubscriptionsAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Shared by all rows: dialog is the subscribe dialog opened most recently and alertDialog the
     * latest payment confirmation, and each dismiss handler acts on whatever they hold when
     * clicked.
     */
    private AlertDialog dialog, alertDialog;

    /**
     * The backing list is read by position in onBindViewHolder and sized in getItemCount.
     */
    List<ListingSubscriptions> listingSubscriptionsList;

    public ListingSubscriptionsAdapter(Activity activity, List<ListingSubscriptions> listingSubscriptionsList) {
        this.activity = activity;
        this.listingSubscriptionsList = listingSubscriptionsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the row's XML layout params and
        // leaves attaching to the RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_listing_subscriptions, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ListingSubscriptions listingSubscriptions = listingSubscriptionsList.get(position);

        holder.tvSubscriptionId.setText(listingSubscriptions.getStrid());
        holder.tvSubscriptionName.setText(listingSubscriptions.getPackageName());
        // String.valueOf renders the model price, and this displayed text is later read back as
        // the amount sent on Submit.
        holder.tvSubscriptionPrice.setText(String.valueOf(listingSubscriptions.getPrice()));
        // Joins validity and days with a space, so 3 and "Months" give "3 Months".
        holder.tvValidity.setText(listingSubscriptions.getValidity() + " " + listingSubscriptions.getDays());
        holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_subscribe, null);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setTitle("Subscribe....!");
                final Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a connection Submit sends no request and shows no message, and
                        // the dialog stays open.
                        if (AppUtils.isOnline(activity)) {
                            // The amount is read from the holder's price view at the moment Submit
                            // is tapped, together with the provider id from AppConstants.
                            AppUtils.getListingBannersListStatus(AppUrls.PAYMENT_LISTING_BANNERS_URL, activity, AppConstants.SERVICE_PROVIDER_ID, holder.tvSubscriptionPrice.getText().toString(), new VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.getString("error").equals("false")) {
                                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                                            final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_success, null);
                                            dialogBuilder.setView(dialogView);
                                            // The dialog is not cancelable, so only the OK button
                                            // closes the confirmation.
                                            dialogBuilder.setCancelable(false);
                                            Button btnOk = dialogView.findViewById(R.id.btnOk);
                                            btnOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // alertDialog is assigned just below, before show,
                                                    // so it is already set by the time OK can be
                                                    // pressed.
                                                    alertDialog.dismiss();
                                                }
                                            });
                                            alertDialog = dialogBuilder.create();
                                            alertDialog.show();
                                            // The subscribe dialog closes only after the
                                            // confirmation is shown; an error reply shows a toast
                                            // and leaves it open for another try.
                                            dialog.dismiss();
                                        } else if (jsonObject.getString("error").equals("true")) {
                                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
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
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The dialog is created after both buttons' listeners are set; those listeners
                // read the dialog field only when clicked, and by then it holds this dialog.
                dialog = dialogBuilder.create();
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listingSubscriptionsList.size();
    }

    /**
     * Keeps the row views found once at creation, so onBindViewHolder fills them without calling
     * findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSubscriptionId, tvSubscriptionName, tvSubscriptionPrice, tvValidity;
        public Button btnSubscribe;

        public MyViewHolder(View view) {
            super(view);

            tvSubscriptionId = view.findViewById(R.id.tvSubscriptionId);
            tvSubscriptionName = view.findViewById(R.id.tvSubscriptionName);
            tvSubscriptionPrice = view.findViewById(R.id.tvSubscriptionPrice);
            tvValidity = view.findViewById(R.id.tvValidity);
            btnSubscribe = view.findViewById(R.id.btnSubscribe);
        }
    }
}
