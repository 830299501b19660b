/*
 * Lets a service provider view and edit their business profile. On view creation the stored
 * details are fetched with AppUtils.getBusinessDetails and written into the text fields. The two
 * working-day fields open a radio-button dialog, and tapping the image asks for camera and storage
 * permissions before opening a bottom image picker. Update copies the fields into the str*
 * members, checks the required ones in turn, then starts UpdateServiceProvider. That task posts
 * everything, plus the picked image if any, as a multipart request on a background thread and
 * reloads the details on success. The upload reads the str* members and strCurrentPhotoPath set on
 * the UI thread, so they must be filled before the task runs.
 */
package com.alrilix.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alrilix.Activities.AndroidMultiPartEntity;
import com.alrilix.R;
import com.alrilix.Utils.AppConstants;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import gun0912.tedbottompicker.TedBottomPicker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends Fragment implements View.OnClickListener {
    private TextInputLayout tilBusinessName, tilCity, tilLocality, tilFlatNo, tilPinCode,
            tilState, tilLandMark, tilServicesDescription, tilContactNumber,
            tilFromWeekDays, tilToWeekDays;
    private TextInputEditText tieBusinessName, tieCity, tieLocality, tieFlatNo, tiePinCode,
            tieState, tieLandMark, tieServicesDescription, tieContactNumber,
            tieFromWeekDays, tieToWeekDays;
    private ImageView imgBusiness;
    private Button btnUpdate;
    private CoordinatorLayout coordinatorLayout;
    private ProgressBar progressBar;
    private ViewGroup root;
    /**
     * Snapshot of the form taken on Update and read by the background upload; strLandMark is also
     * set when details load, and strDay holds the pending choice in the week-day dialog.
     */
    private String strBusinessId, strCity, strLocality, strFlatNo, strPinCode, strState,
            strLandMark, strServicesDescription, strFromWeekDays, strToWeekDays, strDay, strCurrentPhotoPath;
    /**
     * Size in bytes of the multipart body, zero until the upload has built it.
     */
    private int totalSize = 0;
    /**
     * Most recent week-day dialog; its Cancel and Submit listeners dismiss it through this field.
     */
    private AlertDialog alertDialog;
    private RadioButton radioBtnSun, radioBtnSat, radioBtnMon, radioBtnTue, radioBtnWed, radioBtnThu, radioBtnFri;
    private RadioGroup radioGroupWeekdays;
    private Button btnCancel, btnSubmit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_my_profile, container, false);
        init();

        // The provider id is read from the shared constant once per view creation and reused for
        // the upload and the reload after it.
        strBusinessId = AppConstants.SERVICE_PROVIDER_ID;
        getBusinessDetails(strBusinessId);

        tieFromWeekDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's own text is passed so the dialog opens with that day preselected.
                getWeekDaysDialogBox(tieFromWeekDays, tieFromWeekDays.getText().toString());
            }
        });

        tieToWeekDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWeekDaysDialogBox(tieToWeekDays, tieToWeekDays.getText().toString());
            }
        });
        return root;
    }

    /**
     * Builds and shows a dialog of seven day buttons and, on Submit, writes the chosen
     * three-letter day code into tvDay. Cancel closes it and leaves tvDay as it was.
     */
    private void getWeekDaysDialogBox(final TextView tvDay, String week) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_week_days, null);
        builder.setView(convertView);
        builder.setTitle("Week Days");

        radioGroupWeekdays = convertView.findViewById(R.id.radioGroupWeekdays);
        radioBtnSun = convertView.findViewById(R.id.radioBtnSun);
        radioBtnMon = convertView.findViewById(R.id.radioBtnMon);
        radioBtnTue = convertView.findViewById(R.id.radioBtnTue);
        radioBtnWed = convertView.findViewById(R.id.radioBtnWed);
        radioBtnThu = convertView.findViewById(R.id.radioBtnThu);
        radioBtnFri = convertView.findViewById(R.id.radioBtnFri);
        radioBtnSat = convertView.findViewById(R.id.radioBtnSat);
        btnCancel = convertView.findViewById(R.id.btnCancel);
        btnSubmit = convertView.findViewById(R.id.btnSubmit);

        // Submitting without another pick keeps the day the field shows
        strDay = week;
        // Only the seven codes preselect a button. With any other text, such as an empty field
        // before details load, none is checked, and Submit without a pick writes that same text
        // back.
        switch (week){
            case "SUN":
                radioBtnSun.setChecked(true);
                break;
            case "MON":
                radioBtnMon.setChecked(true);
                break;
            case "TUE":
                radioBtnTue.setChecked(true);
                break;
            case "WED":
                radioBtnWed.setChecked(true);
                break;
            case "THU":
                radioBtnThu.setChecked(true);
                break;
            case "FRI":
                radioBtnFri.setChecked(true);
                break;
            case "SAT":
                radioBtnSat.setChecked(true);
                break;
        }

        // Attached after the preselection above, so those setChecked calls don't reach this
        // listener; strDay already holds the shown day.
        radioGroupWeekdays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioBtnSun:
                        strDay = "SUN";
                        break;
                    case R.id.radioBtnMon:
                        strDay = "MON";
                        break;
                    case R.id.radioBtnTue:
                        strDay = "TUE";
                        break;
                    case R.id.radioBtnWed:
                        strDay = "WED";
                        break;
                    case R.id.radioBtnThu:
                        strDay = "THU";
                        break;
                    case R.id.radioBtnFri:
                        strDay = "FRI";
                        break;
                    case R.id.radioBtnSat:
                        strDay = "SAT";
                        break;
                }
            }
        });

        // alertDialog is assigned below before the dialog is shown, so it is set by the time
        // either button can be pressed.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDay.setText(strDay);
                alertDialog.dismiss();
            }
        });

        // Assigned before show so both button listeners dismiss this dialog rather than an earlier
        // one.
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void init() {
        coordinatorLayout = root.findViewById(R.id.coordinatorLayout);
        progressBar = root.findViewById(R.id.progressBar);

        tilBusinessName = root.findViewById(R.id.tilBusinessName);
        tilCity = root.findViewById(R.id.tilCity);
        tilLocality = root.findViewById(R.id.tilLocality);
        tilFlatNo = root.findViewById(R.id.tilFlatNo);
        tilPinCode = root.findViewById(R.id.tilPinCode);
        tilState = root.findViewById(R.id.tilState);
        tilLandMark = root.findViewById(R.id.tilLandMark);
        tilServicesDescription = root.findViewById(R.id.tilServicesDescription);
        tilContactNumber = root.findViewById(R.id.tilContactNumber);
        tilFromWeekDays = root.findViewById(R.id.tilFromWeekDays);
        tilToWeekDays = root.findViewById(R.id.tilToWeekDays);

        tieBusinessName = root.findViewById(R.id.tieBusinessName);
        tieCity = root.findViewById(R.id.tieCity);
        tieLocality = root.findViewById(R.id.tieLocality);
        tieFlatNo = root.findViewById(R.id.tieFlatNo);
        tiePinCode = root.findViewById(R.id.tiePinCode);
        tieState = root.findViewById(R.id.tieState);
        tieLandMark = root.findViewById(R.id.tieLandMark);
        tieServicesDescription = root.findViewById(R.id.tieServicesDescription);
        tieContactNumber = root.findViewById(R.id.tieContactNumber);
        tieFromWeekDays = root.findViewById(R.id.tieFromWeekDays);
        tieToWeekDays = root.findViewById(R.id.tieToWeekDays);

        imgBusiness = root.findViewById(R.id.imgBusiness);

        btnUpdate = root.findViewById(R.id.btnUpdate);

        // The fragment itself handles both clicks in onClick, told apart by view id.
        imgBusiness.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBusiness:
                askPermissions();
                break;
            case R.id.btnUpdate:
                // Every value is read even if the check below stops early, so the str* members
                // always reflect the current form.
                strCity = tieCity.getText().toString();
                strLocality = tieLocality.getText().toString();
                strFlatNo = tieFlatNo.getText().toString();
                strPinCode = tiePinCode.getText().toString();
                strState = tieState.getText().toString();
                strLandMark = tieLandMark.getText().toString();
                strServicesDescription = tieServicesDescription.getText().toString();
                // The working-day and contact fields are not part of the checks below.
                strFromWeekDays = tieFromWeekDays.getText().toString();
                strToWeekDays = tieToWeekDays.getText().toString();

                // Checks run in order and only the first empty field gets an error. With city and
                // pincode both empty, only the city shows one, and nothing is sent.
                if (strCity.isEmpty()) {
                    tilCity.setError("City Name required");
                } else if (strLocality.isEmpty()) {
                    tilLocality.setError("Locality required");
                } else if (strFlatNo.isEmpty()) {
                    tilFlatNo.setError("Flat No required");
                } else if (strPinCode.isEmpty()) {
                    tilPinCode.setError("PinCode required");
                } else if (strState.isEmpty()) {
                    tilState.setError("State Name required");
                } else if (strLandMark == null) {
                    tieLandMark.setText("-");
                } else if (strServicesDescription.isEmpty()) {
                    tilServicesDescription.setError("Description required");
                } else {
                    // Starts a fresh task on each valid press.
                    new UpdateServiceProvider().execute();
                }
                break;
        }
    }

    private void askPermissions() {
        String cameraPermission = Manifest.permission.CAMERA;
        String writeExternalStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissions = {cameraPermission, writeExternalStoragePermission};
        // No rationale or options are passed; the picker opens only once both permissions are
        // granted.
        Permissions.check(getActivity()/*context*/, permissions, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {
                openTedBottomPicker();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void openTedBottomPicker() {
        TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(getActivity())
                .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri uri) {
                        // Only the URI's path is kept; the upload later opens it as a local file.
                        strCurrentPhotoPath = uri.getPath();
                        // Preview only; the picture is not sent until Update is pressed.
                        Glide.with(getActivity()).load(strCurrentPhotoPath).thumbnail(0.5f).into(imgBusiness);
                    }
                }).create();
        tedBottomPicker.show(getActivity().getSupportFragmentManager());
    }

    private void getBusinessDetails(String businessId){
        if (AppUtils.isOnline(getActivity())){
            String strUrl = AppUrls.ELEVATORS_DETAILS_URL;
            AppUtils.getBusinessDetails(strUrl, progressBar, getActivity(), businessId, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("error").equals("false")){
                            tieBusinessName.setText(jsonObject.getString("business_name"));
                            tieCity.setText(jsonObject.getString("city"));
                            tieLocality.setText(jsonObject.getString("locality"));
                            tieFlatNo.setText(jsonObject.getString("flat_no"));
                            tiePinCode.setText(jsonObject.getString("pincode"));
                            tieState.setText(jsonObject.getString("state"));
                            // isNull is true both for a JSON null and for a missing key, so either
                            // case fills in an empty landmark instead of throwing.
                            if (jsonObject.isNull("landmark")){
                                strLandMark = "";
                            } else {
                                strLandMark = jsonObject.getString("landmark");
                            }
                            tieLandMark.setText(strLandMark);

                            tieServicesDescription.setText(jsonObject.getString("service_des"));
                            tieFromWeekDays.setText(jsonObject.getString("working_days"));
                            tieToWeekDays.setText(jsonObject.getString("working_days2"));
                            tieContactNumber.setText(jsonObject.getString("contact_no"));

                            // The server sends the image as a path that is appended to BASE_URL to
                            // form the address Glide loads.
                            Glide.with(getActivity()).load(AppUrls.BASE_URL+jsonObject.getString("image")).thumbnail(0.5f).into(imgBusiness);
                        } else if (jsonObject.getString("error").equals("true")){
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, the fields keep whatever they held and a snackbar is shown instead.
            AppUtils.showSnackBar(coordinatorLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConstants.FRAGMENT_NAME = "My Profile";
        getActivity().setTitle("My Profile");
    }

    /**
     * Shows the progress bar on the UI thread, performs the multipart POST off it, then hides the
     * bar and handles the JSON reply back on the UI thread.
     */
    public class UpdateServiceProvider extends AsyncTask<Void, Integer, String>{

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = null;
            // A new client per upload; the finally block shuts its connection manager down whether
            // or not the request succeeds.
            HttpClient httpClient = new DefaultHttpClient();
            String strUrl = AppUrls.UPDATE_DETAILS_URL;
            HttpPost httpPost = new HttpPost(strUrl);

            try {
                AndroidMultiPartEntity androidMultiPartEntity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // totalSize stays zero until the body's length is known further down, so
                        // no progress is published before then.
                        if (totalSize > 0) {
                            publishProgress((int) (num / totalSize * 100L));
                        }
                    }
                });

                // The image part is sent only when a picture was picked in this fragment;
                // otherwise only the text fields go.
                if (strCurrentPhotoPath != null) {
                    File sourceFile = new File(strCurrentPhotoPath);
                    FileBody fileBody = new FileBody(sourceFile);
                    androidMultiPartEntity.addPart("image", fileBody);
                }

                // Same keys that getBusinessDetails reads back, plus the provider id that selects
                // the record.
                androidMultiPartEntity.addPart("id", new StringBody(strBusinessId));
                androidMultiPartEntity.addPart("service_des", new StringBody(strServicesDescription));
                androidMultiPartEntity.addPart("working_days", new StringBody(strFromWeekDays));
                androidMultiPartEntity.addPart("working_days2", new StringBody(strToWeekDays));
                androidMultiPartEntity.addPart("flat_no", new StringBody(strFlatNo));
                androidMultiPartEntity.addPart("locality", new StringBody(strLocality));
                androidMultiPartEntity.addPart("city", new StringBody(strCity));
                androidMultiPartEntity.addPart("state", new StringBody(strState));
                androidMultiPartEntity.addPart("landmark", new StringBody(strLandMark));
                androidMultiPartEntity.addPart("pincode", new StringBody(strPinCode));

                // Content length cast to int, stored in the fragment field so the progress
                // listener can read it.
                totalSize = (int) androidMultiPartEntity.getContentLength();

                httpPost.setEntity(androidMultiPartEntity);

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity httpEntity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();

                // Any other status returns plain text, which makes the JSON parse in onPostExecute
                // throw and only be logged.
                if (statusCode == 200){
                    responseString = EntityUtils.toString(httpEntity);
                    Log.d("responseString", responseString);
                } else {
                    responseString = "Error occurred.!Http status code :" + statusCode;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            // Still null when one of the caught exceptions occurred.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // No response when the upload failed with an exception, and no screen to show it on once the fragment has left
            if (result == null || !isAdded()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Same error convention as the fetch: the message is shown for both outcomes.
                if (jsonObject.getString("error").equals("false")){
                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    // On success the details are reloaded, so the fields show what the server now
                    // stores.
                    getBusinessDetails(strBusinessId);
                } else if (jsonObject.getString("error").equals("true")){
                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
