/*
 * Binds the user's subscriptions into RecyclerView rows showing plan name, activation date and
 * expiry date. A row whose name is exactly "WelcomeAd" also shows an image that Glide loads from
 * the subscription's URL; every other row hides that image.
 */
package com.alrilix.Adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrilix.ModelClasses.MySubscriptionsList;
import com.alrilix.R;

import java.util.List;

public class MySubscriptionsListAdapter extends RecyclerView.Adapter<MySubscriptionsListAdapter.MyViewHolder> {

    private Activity activity;
    private List<MySubscriptionsList> mySubscriptionsListList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCurrentPlan, tvActivatedOn, tvExpiresOn;
        public CardView cVListingSubscriptions, cVWelcomeAddSubscriptions, cVTop2ListingSubscriptions, cVBannerListingSubscriptions;
        public ImageView imgWelcomeAd;
        public View view;

        public MyViewHolder(View view) {
            super(view);

            this.view = view;
            cVListingSubscriptions = this.view.findViewById(R.id.cVListingSubscriptions);
            cVWelcomeAddSubscriptions = this.view.findViewById(R.id.cVWelcomeAddSubscriptions);
            cVTop2ListingSubscriptions = this.view.findViewById(R.id.cVTop2ListingSubscriptions);
            cVBannerListingSubscriptions = this.view.findViewById(R.id.cVBannerListingSubscriptions);

            tvCurrentPlan = this.view.findViewById(R.id.tvCurrentPlan);
            tvActivatedOn = this.view.findViewById(R.id.tvActivatedOn);
            tvExpiresOn = this.view.findViewById(R.id.tvExpiresOn);
            imgWelcomeAd = this.view.findViewById(R.id.imgWelcomeAd);
        }
    }

    /**
     * Accepts a FragmentActivity but keeps it as a plain Activity, used for inflating rows and as
     * the Glide context. The list is kept by reference.
     */
    public MySubscriptionsListAdapter(FragmentActivity activity, List<MySubscriptionsList> mySubscriptionsListList) {
        this.activity = activity;
        this.mySubscriptionsListList = mySubscriptionsListList;
    }

    @Override
    public MySubscriptionsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_my_subscriptions_list, parent, false);
        return new MySubscriptionsListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MySubscriptionsListAdapter.MyViewHolder holder, int position) {
        final MySubscriptionsList mySubscriptionsList = mySubscriptionsListList.get(position);

        // The comparison is case-sensitive, and getStrName must not be null or equals throws. Both
        // branches set visibility because holders are recycled: without the GONE branch, a row
        // that once showed the ad image would keep it after rebinding to another plan.
        if (mySubscriptionsList.getStrName().equals("WelcomeAd")) {
            holder.imgWelcomeAd.setVisibility(View.VISIBLE);
            // thumbnail(0.5f) has Glide load the same image at half size first and show it until
            // the full image arrives.
            Glide.with(activity).load(mySubscriptionsList.getStrUrl()).thumbnail(0.5f).into(holder.imgWelcomeAd);
        } else {
            holder.imgWelcomeAd.setVisibility(View.GONE);
        }
        // Text fields are set for every row, including the WelcomeAd one.
        holder.tvCurrentPlan.setText(mySubscriptionsList.getStrName());
        holder.tvActivatedOn.setText(mySubscriptionsList.getStrSubscribedDate());
        holder.tvExpiresOn.setText(mySubscriptionsList.getStrExpiry());
    }

    @Override
    public int getItemCount() {
        return mySubscriptionsListList.size();
    }

}
