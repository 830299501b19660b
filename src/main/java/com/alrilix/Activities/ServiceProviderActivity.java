/*
 * Hosts the provider's three screens as fragments in one container, starting with the profile.
 * Choices in the options menu swap them, and each choice replaces whatever fragment is currently
 * shown.
 */
package com.alrilix.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.alrilix.Fragments.MyContactedList;
import com.alrilix.Fragments.MyProfileFragment;
import com.alrilix.Fragments.MySubscriptions;
import com.alrilix.R;

/**
 * The logged-in service provider's screen: My Profile first, the options menu switches to My
 * Subscriptions and My Contacted List.
 */
public class ServiceProviderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider);
        // This runs only on a fresh start. After recreation, the fragment manager restores the
        // previous fragment, and adding one here would replace it with a new profile.
        if (savedInstanceState == null) {
            showFragment(new MyProfileFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace is done without addToBackStack, so back leaves the activity instead of returning
        // to an earlier fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_service_provider, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.myProfile:
                showFragment(new MyProfileFragment());
                return true;
            case R.id.mySubscriptions:
                showFragment(new MySubscriptions());
                return true;
            case R.id.myContactedList:
                showFragment(new MyContactedList());
                return true;
        }
        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
