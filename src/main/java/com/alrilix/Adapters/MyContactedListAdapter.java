/*
 * Binds a list of users who made contact into RecyclerView rows, showing each user's id, name,
 * contact count, contact date and an underlined green phone number. Tapping the number stores it
 * in a shared field, asks for the CALL_PHONE permission through the Permissions library and, once
 * granted, places a direct call. Tapping anywhere else on the row opens
 * ContactedPersonsListActivity with that user's id, name and mobile as extras. The number must be
 * stored before askPermissions runs, because the grant callback reads it from the field rather
 * than from a parameter.
 */
package com.alrilix.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilix.Activities.ContactedPersonsListActivity;
import com.alrilix.ModelClasses.ContactedUsers;
import com.alrilix.R;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;
import java.util.List;

public class MyContactedListAdapter extends RecyclerView.Adapter<MyContactedListAdapter.MyViewHolder> {

    private Activity activity;
    List<ContactedUsers> contactedUsersList;
    /**
     * Number from the most recently tapped row. The number's click listener writes it, and the
     * permission callback reads it later.
     */
    private String strContactNo;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvMobileNumber, tvMessage, tvCount, tvUserId;
        public View view;

        public MyViewHolder(final View view) {
            super(view);

            this.view = view;
            tvName = view.findViewById(R.id.tvName);
            tvMobileNumber = view.findViewById(R.id.tvMobileNumber);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvCount = view.findViewById(R.id.tvCount);
            tvUserId = view.findViewById(R.id.tvUserId);
        }
    }

    public MyContactedListAdapter(Activity activity, List<ContactedUsers> contactedUsersList) {
        this.activity = activity;
        this.contactedUsersList = contactedUsersList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is still passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_contacted_users, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ContactedUsers contactedUsers = contactedUsersList.get(position);

        holder.tvUserId.setText(contactedUsers.getUid());
        holder.tvName.setText(contactedUsers.getName());
        // A count of 3 shows as "(3)", and the next line reads "( Contacted you on <date> )".
        holder.tvCount.setText("(" + contactedUsers.getStrCount() + ")");
        holder.tvMessage.setText("( Contacted you on " + contactedUsers.getCurdate() + " )");

        SpannableString spannableString = new SpannableString(contactedUsers.getMobile());
        // Underlines the whole number, from index 0 to its length, so it reads as a tappable link.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        holder.tvMobileNumber.setText(spannableString);
        holder.tvMobileNumber.setTextColor(activity.getResources().getColor(R.color.colorGreen));

        holder.tvMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the number back from the view. It holds the same characters as getMobile,
                // because the span adds only styling.
                strContactNo = holder.tvMobileNumber.getText().toString();
                askPermissions();
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ContactedPersonsListActivity.class);
                intent.putExtra("USER_ID", contactedUsers.getUid());
                intent.putExtra("USER_NAME", contactedUsers.getName());
                intent.putExtra("USER_CONTACT_NUMBER", contactedUsers.getMobile());
                activity.startActivity(intent);
            }
        });
    }

    private void askPermissions() {
        String[] permissions = {
                Manifest.permission.CALL_PHONE
        };

        Permissions.check(activity/*context*/, permissions, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {

                callIntent(strContactNo);
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {

                Toast.makeText(activity, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void callIntent(String strContactNo) {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + strContactNo));
        // The permission is checked again before ACTION_CALL is started; if it is not held, the
        // method returns silently with no call and no message.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(callIntent);
    }

    @Override
    public int getItemCount() {
        return contactedUsersList.size();
    }
}
