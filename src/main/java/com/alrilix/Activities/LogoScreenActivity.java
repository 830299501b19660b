/*
 * Acts as the app's landing screen: it identifies the app user, rotates welcome ads, and offers
 * three service cards plus a service-provider login from the menu. On creation it reads the stored
 * name and number from the UserDetails preferences. If either is missing, it shows a
 * non-cancelable details dialog; otherwise it sends the stored details through
 * AppUtils.getAppUsersDetails. It then requests the welcome ads and feeds them to an
 * AdapterViewFlipper. Back presses, on the screen and inside the details dialog, ask the user to
 * confirm exiting.
 */
package com.alrilix.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alrilix.Adapters.WelcomeAddImageAdapter;
import com.alrilix.ModelClasses.WelcomeAddImage;
import com.alrilix.R;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;
import com.alrilix.Utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoScreenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Two preference files: UserDetails holds the app user's name and number, and LoginDetails
     * holds the saved service-provider credentials.
     */
    private SharedPreferences sharedPreferences, sharedPreferencesLogin;
    /**
     * The stored values are read only in onCreate, so menu handling uses whatever was present when
     * the activity was created.
     */
    private String strName, strNumber, strLoginMobileNumber, strLoginPassword;
    /**
     * Stays null unless openUserDetailsDialog runs, so the onCreate path with stored details
     * passes null to getAppUsersDetails.
     */
    private AlertDialog dialog;
    private CardView cVNewLiftServices, cVRepairAndServices, cVAMC;
    private CoordinatorLayout coordinatorLayout;
    private ProgressBar progressBar;
    private AdapterViewFlipper adapterViewFlipper;
    private WelcomeAddImageAdapter welcomeAddImageAdapter;
    /**
     * Collects every parsed ad; because it is an instance field, a second fetch would append to
     * the items it already holds.
     */
    private ArrayList<WelcomeAddImage> welcomeAddImageArrayList = new ArrayList<>();
    /**
     * Passed as the check argument in both getAppUsersDetails calls and never changed in this
     * class.
     */
    private String strCheck = "true";
    private String strUserContactNumber;
    private String strUserName;
    private ImageView imgViewWelcomeAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_screen);
        setTitle("Alrilix");


        // init must come first because it binds coordinatorLayout and progressBar, which the
        // branches below and getWelcomeAddImages use.
        init();

        // For User Details
        sharedPreferences = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        strNumber = sharedPreferences.getString("UserNumber", null);
        strName = sharedPreferences.getString("UserName", null);

        // For Login Details
        sharedPreferencesLogin = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        strLoginMobileNumber = sharedPreferencesLogin.getString("LoginNumber", null);
        strLoginPassword = sharedPreferencesLogin.getString("LoginPswrd", null);

        // Either value missing counts as an unknown user, so a user with a saved number but no
        // name still sees the dialog.
        if (strNumber == null || strName == null) {
            openUserDetailsDialog();
        } else {
            if (AppUtils.isOnline(this)) {
                String url = AppUrls.APP_LOGINS_URL;
                AppUtils.getAppUsersDetails(url, this, strName, strNumber, strCheck, dialog);
            } else {
                AppUtils.showSnackBar(coordinatorLayout);
            }
        }


        // The ad request starts whichever branch ran above, so it can overlap with the open
        // details dialog or with the user-details request.
        getWelcomeAddImages();


    }

    /**
     * Loads the welcome ads. The server's error field picks the path: "false" fills the flipper
     * and "true" shows the fallback ImageView. Any other value, or a JSON failure, leaves both
     * views as they were.
     */
    private void getWelcomeAddImages() {

        if (AppUtils.isOnline(this)) {
            // The bar is shown here and also passed to AppUtils.getWelcomeAddImages along with the
            // callback.
            progressBar.setVisibility(View.VISIBLE);

            String url = AppUrls.WELCOME_ADDS_LIST_URL;
            AppUtils.getWelcomeAddImages(url, progressBar, this, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        WelcomeAddImage welcomeAddImage = null;
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.getString("error").equals("false")) {

                            welcomeAddImage = new WelcomeAddImage();

                            String  strStatus= jsonObject.getString("status");
                            welcomeAddImage.setStrStatus(strStatus);

                            String strReopenDateTime = jsonObject.getString("Reopen_date_time");
                            welcomeAddImage.setStrReopenDateTime(strReopenDateTime);

                            // Each element of adds_list must carry all eight keys read below. A
                            // missing key throws, which stops the loop, keeps the ads added so
                            // far, and skips startFlipping.
                            JSONArray jsonArray = jsonObject.getJSONArray("adds_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject addObject = jsonArray.getJSONObject(i);

                                welcomeAddImage = new WelcomeAddImage();

                                String strUserId = addObject.getString("userid");
                                welcomeAddImage.setStrUserId(strUserId);

                                String strBusinessName = addObject.getString("business_name");
                                welcomeAddImage.setStrBusinessName(strBusinessName);

                                String strPrice = addObject.getString("price");
                                welcomeAddImage.setStrPrice(strPrice);

                                String strType = addObject.getString("type");
                                welcomeAddImage.setStrType(strType);

                                String strUrl = addObject.getString("url");
                                welcomeAddImage.setStrUrl(strUrl);

                                String strPayDateTime = addObject.getString("pay_datetime");
                                welcomeAddImage.setStrPayDateTime(strPayDateTime);

                                String strExpireDateTime = addObject.getString("expire_datetime");
                                welcomeAddImage.setStrExpireDateTime(strExpireDateTime);

                                String strValidity = addObject.getString("validity");
                                welcomeAddImage.setStrValidity(strValidity);

                                welcomeAddImageArrayList.add(welcomeAddImage);

                                // Rebuilt and reattached on every pass, so the flipper ends with
                                // an adapter over the full list; an empty adds_list sets no
                                // adapter at all.
                                welcomeAddImageAdapter = new WelcomeAddImageAdapter(LogoScreenActivity.this, welcomeAddImageArrayList);
                                adapterViewFlipper.setAdapter(welcomeAddImageAdapter);

                            }
                            // Flipping starts only after the loop, with a 2000 ms interval, so
                            // each ad stays for two seconds. setAutoStart also makes the view
                            // start flipping when it is attached to a window.
                            adapterViewFlipper.startFlipping();
                            adapterViewFlipper.setFlipInterval(2000);
                            adapterViewFlipper.setAutoStart(true);


                        } else if (jsonObject.getString("error").equals("true")) {
                            // Shown only on the error path; the flipper keeps no adapter in this
                            // case.
                            imgViewWelcomeAdd.setVisibility(View.VISIBLE);

                            Glide.with(LogoScreenActivity.this)
                                    .load("url")
                                    .thumbnail(0.5f)
                                    .into(imgViewWelcomeAdd);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline handling here is a dialog, unlike the snackbar used in onCreate.
            AppUtils.showInternetDialogBox(this);
        }


    }

    /**
     * Builds a non-cancelable dialog that asks for a name and contact number. Touches outside it
     * do nothing, and the key listener intercepts back to offer exiting, so apart from exiting the
     * user must submit valid input.
     */
    private void openUserDetailsDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_login, null);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);


        final TextInputLayout tilUserName = view.findViewById(R.id.tilUserName);
        final TextInputLayout tilContactNumber = view.findViewById(R.id.tilContactNumber);

        final TextInputEditText tieUserName = view.findViewById(R.id.tieUserName);
        final TextInputEditText tieContactNumber = view.findViewById(R.id.tieContactNumber);

        final CheckBox checkBoxTerms = view.findViewById(R.id.checkBoxTerms);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strUserContactNumber = tieContactNumber.getText().toString();
                strUserName = tieUserName.getText().toString();

                // Checks run in order and stop at the first failure: empty name, empty number, a
                // number AppUtils.isMobileNumberVerified rejects, then the unchecked terms box.
                // For example, a filled name with an empty number marks only the number field.
                if (strUserName.isEmpty()) {
                    tilUserName.setError("Enter your name");
                } else if (strUserContactNumber.isEmpty()) {
                    tilContactNumber.setError("Enter your Contact Number");
                } else if (!AppUtils.isMobileNumberVerified(strUserContactNumber)) {
                    tilContactNumber.setError("Wrong Mobile Number");
                } else if (!checkBoxTerms.isChecked()) {
                    Toast.makeText(LogoScreenActivity.this, "Please check the checkBox", Toast.LENGTH_LONG).show();

                } else {

                    if (AppUtils.isOnline(LogoScreenActivity.this)) {
                        String url = AppUrls.APP_LOGINS_URL;
                        // dialog is assigned by alertDialogBuilder.create below before any click
                        // can reach this listener, so it is non-null here.
                        AppUtils.getAppUsersDetails(url, LogoScreenActivity.this, strUserName, strUserContactNumber, strCheck, dialog);
                        // The dialog closes right after the request starts, without waiting for
                        // its result.
                        dialog.dismiss();
                    } else {
                        // When offline the dialog stays open, so the user can submit again.
                        AppUtils.showInternetDialogBox(LogoScreenActivity.this);
                    }
                }

            }
        });

        dialog = alertDialogBuilder.create();
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Reacts only to the release of a back press that was not canceled, so one press
                // opens one exit prompt. Returning true stops the dialog from handling back
                // itself; all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    openClosingAppDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Exit prompt opened from the details dialog; its buttons match the one in onBackPressed.
     */
    private void openClosingAppDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Exit App !")
                .setMessage("Are you sure you want to Exit from the App?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        System.exit(0);
                        finish();
                        dialogInterface.cancel();
                    }
                });

        alert.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }

    /**
     * Binds the views and sends clicks from all three cards to this activity's onClick.
     */
    private void init() {
        cVNewLiftServices = findViewById(R.id.cVNewLiftServices);
        cVRepairAndServices = findViewById(R.id.cVRepairAndServices);
        cVAMC = findViewById(R.id.cVAMC);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.progressBar);
        adapterViewFlipper = findViewById(R.id.adapterViewFlipper);
        imgViewWelcomeAdd = findViewById(R.id.imgViewWelcomeAdd);

        cVNewLiftServices.setOnClickListener(this);
        cVRepairAndServices.setOnClickListener(this);
        cVAMC.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // All three cards open HomeActivity with a bare intent, so the intent carries nothing that
        // tells which card was chosen.
        switch (v.getId()) {
            case R.id.cVNewLiftServices:
                startActivity(new Intent(this, HomeActivity.class));
                break;

            case R.id.cVRepairAndServices:
                startActivity(new Intent(this, HomeActivity.class));
                break;

            case R.id.cVAMC:
                startActivity(new Intent(this, HomeActivity.class));
                break;

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu_logo_screen, menu);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saved credentials are used only when both the number and the password exist; otherwise
        // LoginActivity opens and this screen finishes.
        if (item.getItemId() == R.id.serviceProvider) {
            if (strLoginMobileNumber != null && strLoginPassword != null) {

                if (AppUtils.isOnline(LogoScreenActivity.this)) {
                    String url = AppUrls.LOGIN_URL;
                    AppUtils.loginServiceProvider(url,progressBar, this, strLoginMobileNumber, strLoginPassword);
                } else {
                    AppUtils.showSnackBar(coordinatorLayout);
                }

            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Replaces the default back behavior: the activity finishes only if the user taps YES.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Exit App !")
                .setMessage("Are you sure you want to Exit from the App?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        System.exit(0);
                        finish();
                        dialogInterface.cancel();
                    }
                });

        // NO only closes the prompt, and the screen stays open.
        alert.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }

}
