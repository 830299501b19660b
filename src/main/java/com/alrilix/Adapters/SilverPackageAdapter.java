/*
 * Supplies rows of business listings to a BaseAdapter. Each row shows the business name,
 * description, location, a logo loaded with Glide and a blinking ad tag. Tapping the row opens
 * ElevatorDetailsActivity with the business id and name. When online, tapping the call button
 * first reports the saved user's name and number plus AppConstants.CURRENT_LOCALITY to the server
 * for that business. Only if the reply's "error" is "false" does it ask for CALL_PHONE and dial
 * the business number, which passes through the strContactNo field.
 */
package com.alrilix.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.alrilix.ModelClasses.SilverAddsListImages;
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

public class SilverPackageAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<SilverAddsListImages> silverAddsListImages;
    /**
     * Each getView call overwrites these view fields, so they point to the views of the row built
     * last. The listeners capture their own row's item instead of reading these fields.
     */
    public TextView tvId, tvBusinessName, tvDescription, tvWorkingDays, tvDistance, tvLocation;
    public RequestOptions requestOptions;
    public ImageView imgBusinessLogo;
    public ImageButton fabCall;
    public String strContactNo;

    public SilverPackageAdapter(Context context, ArrayList<SilverAddsListImages> silverAddsListImages) {
        this.context = context;
        this.silverAddsListImages = silverAddsListImages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return silverAddsListImages.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call in place of the view argument, and inflating with a
        // null parent leaves the layout root's layout params unapplied.
        view = inflater.inflate(R.layout.list_item_silver_package, null);

        tvId = view.findViewById(R.id.tvId);
        tvBusinessName = view.findViewById(R.id.tvBusinessName);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvLocation = view.findViewById(R.id.tvLocation);
        imgBusinessLogo = view.findViewById(R.id.imgBusinessLogo);
        fabCall = view.findViewById(R.id.fabCall);
        ImageView imgAdTag = view.findViewById(R.id.imgAdTag);

        // Load blinking animation
        Animation blinking_animation = AnimationUtils.loadAnimation(context, R.anim.blinking_animation);
        // start animation
        imgAdTag.startAnimation(blinking_animation);

        // The local shadows the list field; the click listeners below capture this one item.
        final SilverAddsListImages silverAddsListImages = this.silverAddsListImages.get(i);

        tvId.setText(silverAddsListImages.getStrId());
        tvBusinessName.setText(silverAddsListImages.getStrBusinessName());
        tvDescription.setText(silverAddsListImages.getStrServiceDes());
        // Locality "L", city "C" and pin "P" give "L, C, P" followed by a run of trailing spaces.
        tvLocation.setText(silverAddsListImages.getStrLocality() + ", " + silverAddsListImages.getStrCity() + ", " + silverAddsListImages.getStrPinCode() + "                      ");

        fabCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored in the field before the request, because the permission callback later
                // reads the field rather than this item.
                strContactNo = silverAddsListImages.getStrContactNo();

                // Name and number come from the "UserDetails" preferences and are null if never
                // saved; they are passed on unchanged.
                SharedPreferences sp = context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                String strNumber = sp.getString("UserNumber", null);
                String strUserName = sp.getString("UserName", null);

                // When offline the tap does nothing, since there is no else branch.
                if (AppUtils.isOnline(context)) {

                    // The cast requires the context to be an Activity; any other context throws
                    // ClassCastException on tap.
                    AppUtils.sendUsersDetailsToServiceProvider(AppUrls.SEND_USER_DETAILS_TO_SERVICE_PROVIDER_URL, (Activity) context, silverAddsListImages.getStrId(),
                            strUserName, strNumber,
                            AppConstants.CURRENT_LOCALITY/*strAddress*/, new VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {

                                    try {
                                        JSONObject reader = new JSONObject(result);

                                        // Only the string "false" leads to the call. "true" shows
                                        // the server message, and a missing field is caught as
                                        // JSONException and only logged.
                                        if (reader.getString("error").equals("false")) {

                                            askPermissions();

                                        } else if (reader.getString("error").equals("true")) {

                                            Toast.makeText(context, reader.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });

        // A new RequestOptions is built for each row, showing ic_img_business while loading and
        // when loading fails.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_img_business);
        requestOptions.error(R.drawable.ic_img_business);

        Glide.with(context).load(silverAddsListImages.getStrImage()).thumbnail(0.5f).apply(requestOptions).into(imgBusinessLogo);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ElevatorDetailsActivity.class);
                intent.putExtra("BUSINESS_ID", silverAddsListImages.getStrId());
                intent.putExtra("BUSINESS_NAME", silverAddsListImages.getStrBusinessName());
                context.startActivity(intent);
            }
        });
        return view;
    }

    private void askPermissions() {

        String[] permissions = {
                Manifest.permission.CALL_PHONE
        };

        Permissions.check(context, permissions, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {

                callIntent(strContactNo);
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {

                // Uses the context passed to the callback, which shadows the adapter's field.
                Toast.makeText(context, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void callIntent(String strContactNo) {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + strContactNo));
        // Rechecks the permission and returns without calling or telling the user if it is not
        // held. FLAG_ACTIVITY_NEW_TASK lets the call start even when the context is not an
        // Activity.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }
}
