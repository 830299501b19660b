/*
 * Robolectric tests drive LogoScreenActivity through its first-run user dialog, a later launch
 * with a saved user, the back key on that dialog, the welcome image, and its navigation to
 * HomeActivity, LoginActivity and ServiceProviderActivity. Each test builds a fresh activity with
 * setup(), then reads dialogs, toasts and started intents through Robolectric shadows. It also
 * reads the results the activity writes into AppConstants statics and into the UserDetails and
 * LoginDetails shared preferences. Tests that need saved state write it before building the
 * activity, because whether the user dialog appears follows from that saved user.
 */
package com.alrilix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alrilix.Activities.HomeActivity;
import com.alrilix.Activities.LoginActivity;
import com.alrilix.Activities.LogoScreenActivity;
import com.alrilix.Activities.ServiceProviderActivity;
import com.alrilix.Utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoScreenActivityTest extends AppTestSupport {

    @Test
    public void firstLaunchChecksTheUserDialogThenRegistersAndSavesTheUser() throws Exception {
        // setup() runs the lifecycle through resume, so with no user saved the user dialog is
        // already the latest AlertDialog when the next line reads it.
        Robolectric.buildActivity(LogoScreenActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextInputEditText name = dialog.findViewById(R.id.tieUserName);
        TextInputEditText number = dialog.findViewById(R.id.tieContactNumber);
        View submit = dialog.findViewById(R.id.btnSubmit);

        // Each submit click meets one rule at a time: empty name, then empty number, then a
        // five-digit number marked wrong, then the unticked terms box. That last rule shows a
        // toast instead of a field error and leaves the dialog open.
        submit.performClick();
        assertEquals("Enter your name", ((TextInputLayout) dialog.findViewById(R.id.tilUserName)).getError());
        name.setText("Ravi");
        submit.performClick();
        assertEquals("Enter your Contact Number", ((TextInputLayout) dialog.findViewById(R.id.tilContactNumber)).getError());
        number.setText("12345");
        submit.performClick();
        assertEquals("Wrong Mobile Number", ((TextInputLayout) dialog.findViewById(R.id.tilContactNumber)).getError());
        number.setText("9876543210");
        submit.performClick();
        assertEquals("Please check the checkBox", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Ticking the terms box clears the last rule, and only then does submit close the dialog.
        dialog.findViewById(R.id.checkBoxTerms).performClick();
        submit.performClick();
        assertFalse(dialog.isShowing());
        // The test waits for AppConstants.USER_ID before reading the preferences, so the saved
        // name and number are checked only once an id has been set.
        waitUntil(() -> AppConstants.USER_ID != null);
        assertEquals("9876543210", app().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("UserNumber", null));
        assertEquals("Ravi", app().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("UserName", null));
    }

    @Test
    public void laterLaunchSkipsTheDialogAndSendsTheSavedUser() throws Exception {
        // Saving a user before launch is what makes the activity skip the dialog, so the latest
        // dialog stays null.
        saveUser("Asha", "9123456780");
        Robolectric.buildActivity(LogoScreenActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitUntil(() -> AppConstants.USER_ID != null);
        assertEquals("Asha", AppConstants.USER_NAME);
        assertEquals("9123456780", AppConstants.USER_CONTACT_NUMBER);
    }

    @Test
    public void backOnTheUserDialogAsksToExit() {
        Robolectric.buildActivity(LogoScreenActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both the down and the up back events are sent, because a dialog treats that pair as one
        // back press. The exit confirmation then replaces the user dialog as the latest one.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Are you sure you want to Exit from the App?", shadowOf(exit).getMessage().toString());
    }

    @Test
    public void withoutWelcomeAdsTheDefaultImageShows() throws Exception {
        saveUser("Asha", "9123456780");
        LogoScreenActivity activity = Robolectric.buildActivity(LogoScreenActivity.class).setup().get();
        // The test's only check is this wait, which passes once the default welcome image view
        // becomes visible.
        waitUntil(() -> activity.findViewById(R.id.imgViewWelcomeAdd).getVisibility() == View.VISIBLE);
    }

    @Test
    public void serviceCardsOpenTheListAndTheMenuOpensLoginOrTheProviderScreen() throws Exception {
        saveUser("Asha", "9123456780");
        LogoScreenActivity activity = Robolectric.buildActivity(LogoScreenActivity.class).setup().get();
        // A service card starts HomeActivity directly, so the first started intent is read at
        // once.
        activity.findViewById(R.id.cVRepairAndServices).performClick();
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // With no LoginDetails saved, the service provider menu item leads to LoginActivity.
        shadowOf(activity).clickMenuItem(R.id.serviceProvider);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Saved login details change where the menu item leads: a second activity reads them and
        // sets the provider id, P2 for this number, before opening the provider screen.
        app().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit()
                .putString("LoginNumber", "9876500002").putString("LoginPswrd", "lift123").commit();
        LogoScreenActivity again = Robolectric.buildActivity(LogoScreenActivity.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.serviceProvider);
        waitUntil(() -> "P2".equals(AppConstants.SERVICE_PROVIDER_ID));
        Intent next;
        // Other activities may be started before ServiceProviderActivity, so started intents are
        // drained until the first one naming it appears.
        do {
            next = nextStartedActivity();
        } while (!ServiceProviderActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals("Indira Elevators", AppConstants.BUSINESS_NAME);
    }
}
