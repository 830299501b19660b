/*
 * Service provider login form. The button checks that both fields are filled and that the device
 * is online, then AppUtils.loginServiceProvider posts the credentials. That call handles the reply
 * itself: it stores the returned details and opens the provider screen, so this activity only
 * validates input.
 */
package com.alrilix.Activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alrilix.R;
import com.alrilix.Utils.AppUrls;
import com.alrilix.Utils.AppUtils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextInputLayout tilMobileNumber, tilPassword;
    private TextInputEditText tieMobileNumber, tiePassword;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Service Provider Login");

        tilMobileNumber = findViewById(R.id.tilMobileNumber);
        tilPassword = findViewById(R.id.tilPassword);
        tieMobileNumber = findViewById(R.id.tieMobileNumber);
        tiePassword = findViewById(R.id.tiePassword);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every tap, so edits made after a failed attempt are used on the
        // next one.
        String strMobileNumber = tieMobileNumber.getText().toString();
        String strPassword = tiePassword.getText().toString();

        // Only the first empty field gets an error, checking mobile before password, and no
        // request is sent until both are filled.
        if (strMobileNumber.isEmpty()) {
            tilMobileNumber.setError("Enter your Mobile Number");
        } else if (strPassword.isEmpty()) {
            tilPassword.setError("Enter your Password");
        } else if (AppUtils.isOnline(this)) {
            // On success, loginServiceProvider finishes this activity, so pressing back from the
            // provider screen does not return to this form.
            AppUtils.loginServiceProvider(AppUrls.LOGIN_URL, progressBar, this, strMobileNumber, strPassword);
        } else {
            AppUtils.showSnackBar(coordinatorLayout);
        }
    }
}
