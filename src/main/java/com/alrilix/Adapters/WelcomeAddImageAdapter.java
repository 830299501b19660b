/*
 * Feeds a list-style view with welcome-ad images; each row shows a user id, a business name and an
 * image loaded through Glide. getView inflates a fresh row on every call and binds it from the
 * list entry at that position. Tapping a row opens ElevatorDetailsActivity with that row's id and
 * business name as extras.
 */
package com.alrilix.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrilix.Activities.ElevatorDetailsActivity;
import com.alrilix.ModelClasses.WelcomeAddImage;
import com.alrilix.R;

import java.util.ArrayList;

public class WelcomeAddImageAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * These view fields are overwritten on every getView call, so they point at the last row
     * built, not at any particular row.
     */
    public TextView tvId, tvBusinessName;
    public ArrayList<WelcomeAddImage> welcomeAddImageList;
    public ImageView imgViewWelcomeAdd;

    public WelcomeAddImageAdapter(Context context, ArrayList<WelcomeAddImage> welcomeAddImageList) {
        this.context = context;
        this.welcomeAddImageList = welcomeAddImageList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return welcomeAddImageList.size();
    }

    /**
     * getItem and getItemId return null and 0 for every position; rows are bound from
     * welcomeAddImageList directly in getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row. Inflating with a null parent
        // means the root layout params in the row XML are not applied.
        View view = inflater.inflate(R.layout.item_list_welcome_adds_images, null);
        tvId = view.findViewById(R.id.tvId);
        tvBusinessName = view.findViewById(R.id.tvBusinessName);
        imgViewWelcomeAdd = view.findViewById(R.id.imgViewWelcomeAdd);

        final WelcomeAddImage welcomeAddImage = welcomeAddImageList.get(position);
        tvId.setText(welcomeAddImage.getStrUserId());
        tvBusinessName.setText(welcomeAddImage.getStrBusinessName());
        // thumbnail(0.5f) first shows the image at half its target size while the full load
        // finishes.
        Glide.with(context).load(welcomeAddImage.getStrUrl()).thumbnail(0.5f).into(imgViewWelcomeAdd);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read the clicked row's own views; the shared fields hold the last bound row
                TextView rowId = v.findViewById(R.id.tvId);
                TextView rowBusinessName = v.findViewById(R.id.tvBusinessName);
                Intent intent = new Intent(context, ElevatorDetailsActivity.class);
                // Both extras come from the tapped row's displayed text, so they match what the
                // user sees.
                intent.putExtra("BUSINESS_ID", rowId.getText().toString());
                intent.putExtra("BUSINESS_NAME", rowBusinessName.getText().toString());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
