/*
 * Lets a service provider attach an image to a paid welcome ad and upload it. onCreate reads the
 * provider id and the payment reference from the launching intent, then routes taps on both the
 * image view and the submit button to onClick. A tap on the image asks for storage permission and
 * then opens a bottom-sheet picker, whose callback stores the chosen path and shows a preview.
 * Submit is refused until a path exists; after that, SendWelcomeAdDetails posts the image, id and
 * reference as a multipart form off the main thread and closes the screen when the server reports
 * no error.
 */
package com.alrilix.Activities;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alrilix.R;
import com.alrilix.Utils.AppUrls;
import com.bumptech.glide.Glide;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import gun0912.tedbottompicker.TedBottomPicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * After a welcome ad is paid for: the provider picks the ad's image and sends it with the
 * payment's REFERENCE_ID.
 */
public class AfterPaymentWelcomeAdDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgWelcomeAd;
    private ProgressBar progressBar;
    /**
     * The two ids are set once in onCreate. strImagePath is set only by the picker callback and
     * stays null until then, which is what the submit check tests.
     */
    private String strServiceProviderId, strReferenceId, strImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_payment_welcome_ad_details);
        setTitle("Welcome Ad Details");

        // Both extras are read once and reused for every submit, so a retry sends the same
        // provider and reference pair.
        strServiceProviderId = getIntent().getStringExtra("SERVICE_PROVIDER_ID");
        strReferenceId = getIntent().getStringExtra("REFERENCE_ID");

        imgWelcomeAd = findViewById(R.id.imgWelcomeAd);
        progressBar = findViewById(R.id.progressBar);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        imgWelcomeAd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgWelcomeAd:
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The picker opens only when the permission is granted. A denial shows a toast and
                // leaves any image already picked in place.
                Permissions.check(this, permissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        openTedBottomPicker();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        Toast.makeText(context, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.btnSubmit:
                // A null path means nothing has been picked yet, so no upload starts without a
                // file.
                if (strImagePath == null) {
                    Toast.makeText(this, "Choose the image of your ad", Toast.LENGTH_LONG).show();
                } else {
                    // A new task is created on every tap, because an AsyncTask instance can be
                    // executed only once.
                    new SendWelcomeAdDetails().execute();
                }
                break;
        }
    }

    private void openTedBottomPicker() {
        TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(this)
                .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri uri) {
                        // Only the path part of the URI is kept. doInBackground later turns it
                        // into a File for the image part.
                        strImagePath = uri.getPath();
                        Glide.with(AfterPaymentWelcomeAdDetailsActivity.this).load(strImagePath).into(imgWelcomeAd);
                    }
                }).create();
        tedBottomPicker.show(getSupportFragmentManager());
    }

    /**
     * The upload runs on a background thread. onPreExecute and onPostExecute run on the UI thread,
     * so they are the ones that touch the progress bar and the toasts.
     */
    private class SendWelcomeAdDetails extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            File sourceFile = new File(strImagePath);
            AndroidMultiPartEntity androidMultiPartEntity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    // the progress bar is indeterminate: nothing to update
                }
            });
            try {
                // The part names image, id and reference_id are the form fields the upload
                // endpoint receives. The post call blocks this background thread until the reply
                // arrives.
                androidMultiPartEntity.addPart("image", new FileBody(sourceFile));
                androidMultiPartEntity.addPart("id", new StringBody(strServiceProviderId));
                androidMultiPartEntity.addPart("reference_id", new StringBody(strReferenceId));
                return androidMultiPartEntity.post(AppUrls.SEND_WELCOME_AD_DETAILS_TO_SERVICE_PROVIDER_URL);
            } catch (IOException e) {
                e.printStackTrace();
                // null marks a transport failure, and onPostExecute turns it into the retry toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (result == null) {
                Toast.makeText(AfterPaymentWelcomeAdDetailsActivity.this, "Upload failed, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                Toast.makeText(AfterPaymentWelcomeAdDetailsActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                // The server sends error as text, so success is a string compare. Only then does
                // the screen close; otherwise the user stays on it and can submit again.
                if (jsonObject.getString("error").equals("false")) {
                    finish();
                }
            } catch (JSONException e) {
                // Reached when the reply is not JSON, for example the status text that post
                // returns on a non-200 reply; only a stack trace is printed.
                e.printStackTrace();
            }
        }
    }
}
