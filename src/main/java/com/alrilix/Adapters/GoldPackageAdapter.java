/*
 * Renders gold-package business listings through a BaseAdapter. Each row shows id, name,
 * description and location, with a logo loaded by Glide. Tapping a row opens
 * ElevatorDetailsActivity with that row's business id and name. Tapping the call button first
 * posts the current user's stored name and number for the listed business through
 * AppUtils.sendUsersDetailsToServiceProvider. Only after the server answers with error "false"
 * does askPermissions request CALL_PHONE, and on grant callIntent dials the number, which passes
 * between these steps in the strContactNo field rather than as an argument.
 */
package com.alrilix.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alrilix.Activities.ElevatorDetailsActivity;
import com.alrilix.ModelClasses.GoldAddsListImages;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldPackageAdapter extends BaseAdapter {

    public ArrayList<GoldAddsListImages> goldAddsListImages;
    /**
     * The call-button handler casts this to Activity, so the adapter has to be built with an
     * Activity context.
     */
    public Context context;
    public LayoutInflater inflater;
    /**
     * These view fields are reassigned on every getView call, so they refer to the most recently
     * built row, not to any given position.
     */
    public TextView tvId, tvBusinessName, tvDescription, tvLocation, tvDistance, tvWorkingDays;
    public ImageView imgBusinessLogo;
    public ImageButton fabCall;
    public CoordinatorLayout coordinatorLayout;
    public RequestOptions requestOptions;
    /**
     * Holds the number from the most recent call-button tap; askPermissions dials whatever it
     * holds when the server reply and permission grant arrive.
     */
    public String strContactNo;

    public GoldPackageAdapter(Context context, ArrayList<GoldAddsListImages> goldAddsListImages) {
        this.context = context;
        this.goldAddsListImages = goldAddsListImages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is the size of the backing list; getItem and getItemId return fixed
        // values, so row data is reached only through goldAddsListImages by position.
        return goldAddsListImages.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed-in view is not reused; with a null
        // parent the root's XML layout params are not applied.
        view = inflater.inflate(R.layout.list_item_gold_package, null);
        tvId = view.findViewById(R.id.tvId);
        tvBusinessName = view.findViewById(R.id.tvBusinessName);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvLocation = view.findViewById(R.id.tvLocation);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        imgBusinessLogo = view.findViewById(R.id.imgBusinessLogo);
        fabCall = view.findViewById(R.id.fabCall);
        ImageView imgAdTag = view.findViewById(R.id.imgAdTag);
        // Each row starts its own blinking animation on the ad tag, and it restarts whenever the
        // row is rebuilt.
        Animation blinkingAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking_animation);
        imgAdTag.startAnimation(blinkingAnimation);
        final GoldAddsListImages listImages = goldAddsListImages.get(position);
        tvId.setText(listImages.getStrId());
        tvBusinessName.setText(listImages.getStrBusinessName());
        tvDescription.setText(listImages.getStrServiceDes());
        // Joins locality, city and pin code with ", " and then appends a run of spaces.
        tvLocation.setText(listImages.getStrLocality() + ", " + listImages.getStrCity() + ", " + listImages.getStrPinCode() + "                      ");
        fabCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strContactNo = listImages.getStrContactNo();
                // Name and number come from the "UserDetails" preferences and are null when those
                // keys were never saved; they are passed on as they are.
                SharedPreferences sharedPreferences = context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                final String strNumber = sharedPreferences.getString("UserNumber", null);
                final String strname = sharedPreferences.getString("UserName", null);
                if (AppUtils.isOnline(context)) {
                    AppUtils.sendUsersDetailsToServiceProvider(AppUrls.SEND_USER_DETAILS_TO_SERVICE_PROVIDER_URL, (Activity) context, listImages.getStrId(), strname, strNumber, AppConstants.CURRENT_LOCALITY, new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only an "error" of "false" leads to the permission request and
                                // the call; "true" shows the server message, and any other value
                                // does nothing.
                                if (jsonObject.getString("error").equals("false")) {
                                    askPermissions();

                                } else if (jsonObject.getString("error").equals("true")) {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else AppUtils.showSnackBar(coordinatorLayout);
            }
        });
        // Placeholder and error use the same drawable, so a missing or failed logo shows the
        // default business icon, while thumbnail(0.5f) first loads a half-size preview.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_img_business);
        requestOptions.error(R.drawable.ic_img_business);
        Glide.with(context).load(listImages.getStrImage()).thumbnail(0.5f).apply(requestOptions).into(imgBusinessLogo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // read from the clicked row, the fields hold the last bound row
                Intent intent = new Intent(context, ElevatorDetailsActivity.class);
                intent.putExtra("BUSINESS_ID", ((TextView) view.findViewById(R.id.tvId)).getText().toString());
                intent.putExtra("BUSINESS_NAME", ((TextView) view.findViewById(R.id.tvBusinessName)).getText().toString());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Uses the Permissions library with no rationale or options; on grant it dials strContactNo,
     * and on denial it only shows a toast.
     */
    private void askPermissions() {
        String[] permissions = {android.Manifest.permission.CALL_PHONE};

        Permissions.check(context, permissions, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                callIntent(strContactNo);
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(context, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void callIntent(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        // The permission is checked again before starting ACTION_CALL, which throws
        // SecurityException without it; if it is not granted the method returns silently.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // NEW_TASK lets the call activity start from whatever context the adapter holds.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }
}
