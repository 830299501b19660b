/*
 * Robolectric tests cover the service provider side of the app. They exercise LoginActivity's
 * field checks and sign-in, ServiceProviderActivity's sections, and the My Profile form with its
 * week-day dialogs, image pick and update. They also cover the contacted list with its call and
 * detail screens. openProviderScreen sets AppConstants.SERVICE_PROVIDER_ID before building the
 * activity, and text reads any TextView's current text. Results that depend on backend answers are
 * awaited with waitUntil rather than asserted at once. The backend helper both adds rows and reads
 * back what an update stored. Permission prompts are answered through AppStart.answerPermissions
 * right after the click that raised them.
 */
package com.alrilix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrilix.Activities.ContactedPersonsListActivity;
import com.alrilix.Activities.LoginActivity;
import com.alrilix.Activities.ServiceProviderActivity;
import com.alrilix.Fragments.MyProfileFragment;
import com.alrilix.Utils.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceProviderTest extends AppTestSupport {

    /**
     * The id is set before setup() so that the screen built there loads this provider.
     */
    private static ServiceProviderActivity openProviderScreen(String providerId) {
        AppConstants.SERVICE_PROVIDER_ID = providerId;
        return Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
    }

    /**
     * Works for the TextInputEditText fields as well as plain TextViews, since both are TextViews.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginChecksItsFieldsShowsAWrongPasswordAndOpensTheProviderScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputEditText mobile = login.findViewById(R.id.tieMobileNumber);
        TextInputEditText password = login.findViewById(R.id.tiePassword);

        // Each Login click surfaces one error at a time: empty mobile, then empty password, then a
        // wrong password. The wrong password is awaited as a toast rather than read from a field.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter your Mobile Number", ((TextInputLayout) login.findViewById(R.id.tilMobileNumber)).getError());
        mobile.setText("9876500001");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter your Password", ((TextInputLayout) login.findViewById(R.id.tilPassword)).getError());
        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));

        // A correct password finishes LoginActivity. The test waits for isFinishing before
        // checking the AppConstants values and the LoginDetails password it leaves behind.
        password.setText("lift123");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        assertEquals("P1", AppConstants.SERVICE_PROVIDER_ID);
        assertEquals("Koramangala Lifts", AppConstants.BUSINESS_NAME);
        assertEquals("9876500001", AppConstants.CONTACT_NUMBER);
        assertEquals("lift123", login.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("LoginPswrd", null));
        assertEquals(ServiceProviderActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProviderScreenShowsMyProfileFirstAndSwitchesSections() throws Exception {
        // MyProfileFragment is in the container right after setup, with a matching title. The
        // other sections' titles are awaited after each menu click rather than asserted at once.
        ServiceProviderActivity activity = openProviderScreen("P1");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyProfileFragment);
        assertEquals("My Profile", activity.getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.mySubscriptions);
        waitUntil(() -> "My Subscriptions".equals(activity.getTitle().toString()));
        shadowOf(activity).clickMenuItem(R.id.myContactedList);
        waitUntil(() -> "My Contacted List".equals(activity.getTitle().toString()));
    }

    @Test
    public void myProfileLoadsChecksPicksAnImageAndUpdates() throws Exception {
        ServiceProviderActivity activity = openProviderScreen("P1");
        // The form is filled from the provider's stored details, so the business name is awaited
        // before the landmark is read.
        waitUntil(() -> text(activity, R.id.tieBusinessName).equals("Koramangala Lifts"));
        assertEquals("Near Forum Mall", text(activity, R.id.tieLandMark));

        // Tapping a week-day field opens a dialog of radio buttons, and Submit writes the chosen
        // day's short name into the field, WED here.
        activity.findViewById(R.id.tieFromWeekDays).performClick();
        AlertDialog weekDays = ShadowAlertDialog.getLatestAlertDialog();
        weekDays.findViewById(R.id.radioBtnWed).performClick();
        weekDays.findViewById(R.id.btnSubmit).performClick();
        assertEquals("WED", text(activity, R.id.tieFromWeekDays));
        activity.findViewById(R.id.tieToWeekDays).performClick();
        // Submitting the To dialog without choosing a day gives SAT in the field.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("SAT", text(activity, R.id.tieToWeekDays));

        ((TextView) activity.findViewById(R.id.tieCity)).setText("");
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals("City Name required", ((TextInputLayout) activity.findViewById(R.id.tilCity)).getError());
        ((TextView) activity.findViewById(R.id.tieCity)).setText("Bengaluru South");

        // The first image tap is denied permission and only shows a toast. The second, granted tap
        // opens the picker, after shop.jpg has been put in place so the picker lists it as item 0.
        activity.findViewById(R.id.imgBusiness).performClick();
        AppStart.answerPermissions(activity, false);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        byte[] picture = "a picture of the shop".getBytes();
        putPicture("shop.jpg", picture);
        activity.findViewById(R.id.imgBusiness).performClick();
        AppStart.answerPermissions(activity, true);
        // The weekDays dialog was the latest until now, so the wait is for a different dialog that
        // is showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != weekDays && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("shop.jpg", picker.getListView().getAdapter().getItem(0));
        picker.getListView().performItemClick(null, 0, 0);

        // Once 'Profile updated' shows, the stored details are read back through Details_View.php.
        // Their image path is then fetched and compared with the bytes that were picked.
        activity.findViewById(R.id.btnUpdate).performClick();
        waitUntil(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject details = new JSONObject(backend("Details_View.php?id=P1"));
        assertEquals("Bengaluru South", details.getString("city"));
        assertEquals("WED", details.getString("working_days"));
        assertEquals("SAT", details.getString("working_days2"));
        assertEquals("Near Forum Mall", details.getString("landmark"));
        assertEquals(new String(picture), backend(details.getString("image")));
        waitUntil(() -> text(activity, R.id.tieCity).equals("Bengaluru South"));

        // Update is pressed again and the section is switched to My Subscriptions.
        // executePendingTransactions applies the switch before the wait for the progress bar to be
        // gone.
        View progress = activity.findViewById(R.id.progressBar);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        activity.findViewById(R.id.btnUpdate).performClick();
        shadowOf(activity).clickMenuItem(R.id.mySubscriptions);
        activity.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void myContactedListShowsWhoCalledAndOpensTheirContacts() throws Exception {
        ServiceProviderActivity activity = openProviderScreen("P1");
        shadowOf(activity).clickMenuItem(R.id.myContactedList);
        // With no contacts recorded for P1, the section shows its empty text.
        waitUntil(() -> text(activity, R.id.tvEmptyText).equals("No one has contacted you yet"));

        // The same person is inserted twice; the list shows them as a single row whose count reads
        // (2).
        backend("contactInsert.php?id=P1&name=Ravi&mobile=9876543210&address=Koramangala");
        backend("contactInsert.php?id=P1&name=Ravi&mobile=9876543210&address=Koramangala");
        // The menu item is clicked again so the list is loaded after the inserts.
        shadowOf(activity).clickMenuItem(R.id.myContactedList);
        // A one-element array lets the lambda keep the RecyclerView it finds, since a lambda can
        // only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> (list[0] = activity.findViewById(R.id.rvContactedList)) != null && list[0].getChildCount() == 1);
        assertEquals("(2)", ((TextView) list[0].getChildAt(0).findViewById(R.id.tvCount)).getText().toString());

        // Tapping the number asks for the call permission. Once it is granted, an ACTION_CALL
        // intent with a tel: Uri for that number is started.
        list[0].getChildAt(0).findViewById(R.id.tvMobileNumber).performClick();
        AppStart.answerPermissions(activity, true);
        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());

        // Tapping the row starts ContactedPersonsListActivity. The test builds it from that same
        // intent and checks that its title is the person's name and its list holds both contacts.
        list[0].getChildAt(0).performClick();
        Intent contacts = nextStartedActivity();
        assertEquals(ContactedPersonsListActivity.class.getName(), contacts.getComponent().getClassName());
        ContactedPersonsListActivity persons = Robolectric.buildActivity(ContactedPersonsListActivity.class, contacts).setup().get();
        assertEquals("Ravi", persons.getTitle().toString());
        RecyclerView rows = persons.findViewById(R.id.rvContactedPersons);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
    }
}
