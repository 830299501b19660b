/*
 * Exercises HomeActivity against the backend: providers listed by distance from a simulated GPS
 * fix, ad and plan rows, the search box, the change-location dialog, calling behind a permission
 * prompt, and opening a provider's details. Each test opens the screen at one of three fixed
 * points with openHomeAt, then waits with waitUntil or waitForRows for the network answers before
 * asserting on the views. Rows are read as laid-out children of the RecyclerView, so row numbers
 * are screen positions.
 */
package com.alrilix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilix.Activities.ElevatorDetailsActivity;
import com.alrilix.Activities.HomeActivity;
import com.alrilix.Utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestSupport {

    /**
     * Latitude and longitude pairs: the tests expect providers near the first point, only farther
     * ones for the second, and no rows loaded for the third.
     */
    private static final double[] KORAMANGALA = {12.9352, 77.6245};
    private static final double[] TUMAKURU = {13.3379, 77.1173};
    private static final double[] MUMBAI = {19.0760, 72.8777};

    /**
     * The permission, the provider and the fix are all set before the activity is built, so its
     * first location lookup during setup already finds the point.
     */
    private HomeActivity openHomeAt(double[] point) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static RecyclerView list(HomeActivity activity) {
        return activity.findViewById(R.id.rvHome);
    }

    private static String rowText(HomeActivity activity, int row, int id) {
        // getChildAt counts laid-out rows rather than adapter positions.
        return ((TextView) list(activity).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void waitForRows(HomeActivity activity, int rows) throws InterruptedException {
        // Also needs at least one laid-out child, since rowText reads children and the adapter can
        // be set before layout runs.
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == rows
                && list(activity).getChildCount() > 0);
    }

    @Test
    public void nearbyProvidersAreListedNearestFirstForTheDevicesLocality() throws Exception {
        saveUser("Ravi", "9876543210");
        // Expects the locality from the geocoder shadow and two rows, nearest first, with
        // distances to one decimal, so the provider at the fix itself reads 0.0 km.
        HomeActivity activity = openHomeAt(KORAMANGALA);
        waitForRows(activity, 2);
        assertEquals("Koramangala, Bengaluru, Karnataka, India", ((TextView) activity.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("Koramangala Lifts", rowText(activity, 0, R.id.tvBusinessName));
        assertEquals("0.0 km", rowText(activity, 0, R.id.tvDistance));
        assertEquals("Indira Elevators", rowText(activity, 1, R.id.tvBusinessName));
        assertEquals("5.1 km", rowText(activity, 1, R.id.tvDistance));
    }

    @Test
    public void aProviderWithABannerPlanShowsAsAnAdRow() throws Exception {
        saveUser("Ravi", "9876543210");
        // setPaid together with the payment call gives P1 a banner plan; its row then shows the ad
        // tag in place of a distance, while the plain row below keeps its distance.
        BackendStandIn.setPaid("P1");
        backend("Payment_for_BetweenAds.php?id=P1&price=1499");
        HomeActivity activity = openHomeAt(KORAMANGALA);
        waitForRows(activity, 2);
        View adRow = list(activity).getChildAt(0);
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.imgAdTag).getVisibility());
        assertEquals(View.GONE, adRow.findViewById(R.id.tvDistance).getVisibility());
        assertEquals(View.VISIBLE, list(activity).getChildAt(1).findViewById(R.id.tvDistance).getVisibility());
    }

    @Test
    public void withNoneNearTheWiderRowsShowAndViewMoreWidensBeforeAnyLocationDialog() throws Exception {
        saveUser("Ravi", "9876543210");
        HomeActivity activity = openHomeAt(TUMAKURU);
        View viewMore = activity.findViewById(R.id.btnViewMore);
        TextView emptyText = activity.findViewById(R.id.tvEmptyText);
        // The second point has no provider in the near search: the empty text names its locality
        // and View more appears, yet the adapter already holds the three wider rows.
        waitUntil(() -> viewMore.getVisibility() == View.VISIBLE);
        assertEquals("No service providers found near Tumakuru, Karnataka, India", emptyText.getText().toString());
        assertEquals(3, list(activity).getAdapter().getItemCount());

        // View more hides both the button and the empty text, with no location dialog involved,
        // and the three rows stay listed.
        viewMore.performClick();
        waitUntil(() -> viewMore.getVisibility() == View.GONE && emptyText.getVisibility() == View.GONE);
        waitForRows(activity, 3);
        assertEquals("Indira Elevators", rowText(activity, 0, R.id.tvBusinessName));
    }

    @Test
    public void theSearchBoxFiltersByBusinessNameAndClearingItReloads() throws Exception {
        saveUser("Ravi", "9876543210");
        HomeActivity activity = openHomeAt(KORAMANGALA);
        waitForRows(activity, 2);
        EditText search = activity.findViewById(R.id.etSearch);
        RecyclerView.Adapter<?> shown = list(activity).getAdapter();

        // Filtering ignores case: the upper-case query matches one business name and leaves one
        // row.
        search.setText("INDIRA");
        waitForRows(activity, 1);
        assertEquals("Indira Elevators", rowText(activity, 0, R.id.tvBusinessName));

        // Clearing the box reloads the list: a new adapter replaces the filtered one, checked by
        // identity against shown, and both rows return.
        search.setText("");
        waitUntil(() -> list(activity).getAdapter() != shown);
        waitForRows(activity, 2);
    }

    @Test
    public void searchingWithNoRowsLoadedLeavesTheEmptyList() throws Exception {
        // With no saved user and no rows, the search box still becomes visible, and typing leaves
        // the list without an adapter.
        HomeActivity activity = openHomeAt(MUMBAI);
        EditText search = activity.findViewById(R.id.etSearch);
        waitUntil(() -> search.getVisibility() == View.VISIBLE);
        search.setText("indira");
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void changingTheLocationSuggestsPlacesAndReloadsTheListForTheChosenArea() throws Exception {
        saveUser("Ravi", "9876543210");
        HomeActivity activity = openHomeAt(KORAMANGALA);
        waitForRows(activity, 2);
        activity.findViewById(R.id.tvLocation).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AutoCompleteTextView area = dialog.findViewById(R.id.aCTVLocation);

        // An area the place lookup cannot match is rejected with an error on the field, and
        // CURRENT_LOCALITY keeps its earlier value.
        area.setText("Atlantis");
        // Calls the listener the way a picked suggestion would, with no parent view and position
        // 0.
        area.getOnItemClickListener().onItemClick(null, area, 0, 0);
        assertEquals("Enter Area Name !", area.getError().toString());
        assertEquals("Koramangala, Bengaluru, Karnataka, India", AppConstants.CURRENT_LOCALITY);

        // Typing a prefix fills the adapter with matching places; choosing the single suggestion
        // the same way closes the dialog and reloads the list for that area.
        area.setText("tum");
        waitUntil(() -> area.getAdapter() != null && area.getAdapter().getCount() == 1);
        String suggestion = area.getAdapter().getItem(0).toString();
        assertEquals("Tumakuru, Karnataka, India", suggestion);
        area.setText(suggestion);
        area.getOnItemClickListener().onItemClick(null, area, 0, 0);

        waitUntil(() -> !dialog.isShowing());
        waitForRows(activity, 3);
        assertEquals("No service providers found near Tumakuru, Karnataka, India",
                ((TextView) activity.findViewById(R.id.tvEmptyText)).getText().toString());
        assertEquals("Tumakuru, Karnataka, India", AppConstants.CURRENT_LOCALITY);

        // Reopening the dialog and pressing the current-location button brings both the list and
        // CURRENT_LOCALITY back to the device's fix.
        activity.findViewById(R.id.tvLocation).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imgBtnCurrentLocation).performClick();
        waitUntil(() -> "Koramangala Lifts".equals(rowText(activity, 0, R.id.tvBusinessName)));
        assertEquals("Koramangala, Bengaluru, Karnataka, India", AppConstants.CURRENT_LOCALITY);
    }

    @Test
    public void goldAndSilverFlippersShowOnlyProvidersHoldingThosePlans() throws Exception {
        saveUser("Ravi", "9876543210");
        // Only P2 holds the gold plan and nobody holds a silver one, so the gold flipper gets one
        // card and the silver one is hidden.
        BackendStandIn.setPaid("P2");
        backend("payment_for_goldpack.php?id=P2&price=4999");
        HomeActivity activity = openHomeAt(KORAMANGALA);
        AdapterViewFlipper gold = activity.findViewById(R.id.aVFGoldPackage);
        AdapterViewFlipper silver = activity.findViewById(R.id.aVFSilverPackage);
        waitUntil(() -> gold.getAdapter() != null && silver.getVisibility() == View.GONE);
        assertEquals(1, gold.getAdapter().getCount());
        assertEquals("Indira Elevators", ((TextView) gold.getCurrentView().findViewById(R.id.tvBusinessName)).getText().toString());
    }

    @Test
    public void callingRecordsTheContactThenCallsFromTheListAndTheGoldCard() throws Exception {
        saveUser("Ravi", "9876543210");
        BackendStandIn.setPaid("P2");
        backend("payment_for_goldpack.php?id=P2&price=4999");
        HomeActivity activity = openHomeAt(KORAMANGALA);
        waitForRows(activity, 2);

        // The call button first asks for CALL_PHONE; the wait checks that the last requested
        // permission is that one.
        list(activity).getChildAt(0).findViewById(R.id.fabCall).performClick();
        waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null
                && shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));
        // Allowing leads to an ACTION_CALL to the first provider's number, and the backend then
        // lists the saved user as a contact of P1.
        AppStart.answerPermissions(activity, true);
        assertCall("tel:9876500001");
        assertTrue(backend("getConCount.php?id=P1").contains("\"name\":\"Ravi\""));

        // With CALL_PHONE revoked, the gold card's button asks again; P2's contact is already
        // recorded while the prompt is still open, before any answer.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        AdapterViewFlipper gold = activity.findViewById(R.id.aVFGoldPackage);
        waitUntil(() -> gold.getCurrentView() != null);
        gold.getCurrentView().findViewById(R.id.fabCall).performClick();
        waitUntil(() -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(activity).peekNextStartedActivityForResult().intent.getAction()));
        assertTrue(backend("getConCount.php?id=P2").contains("Ravi"));
        AppStart.answerPermissions(activity, true);
        assertCall("tel:9876500002");
    }

    private static void assertCall(String number) throws InterruptedException {
        // The one-slot array lets the lambda keep the intent it took; each poll consumes one
        // started intent, so intents that are not calls are passed over.
        Intent[] call = new Intent[1];
        waitUntil(() -> (call[0] = nextStartedActivity()) != null && Intent.ACTION_CALL.equals(call[0].getAction()));
        assertEquals(number, call[0].getDataString());
    }

    @Test
    public void aCallTheBackendRefusesShowsItsMessage() throws Exception {
        // No user is saved, so the backend refuses to record the contact and its message appears
        // as a toast.
        HomeActivity activity = openHomeAt(KORAMANGALA);
        waitForRows(activity, 2);
        list(activity).getChildAt(1).findViewById(R.id.fabCall).performClick();
        waitUntil(() -> "Name and mobile number required".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRowOpensThatProvidersDetails() throws Exception {
        saveUser("Ravi", "9876543210");
        HomeActivity activity = openHomeAt(KORAMANGALA);
        waitForRows(activity, 2);
        // The row's click only records a started intent; the test builds the details screen from
        // that intent itself.
        list(activity).getChildAt(1).performClick();
        Intent intent = nextStartedActivity();
        assertEquals("P2", intent.getStringExtra("BUSINESS_ID"));

        ElevatorDetailsActivity details = Robolectric.buildActivity(ElevatorDetailsActivity.class, intent).setup().get();
        assertEquals("Indira Elevators", details.getTitle().toString());
        TextView contact = details.findViewById(R.id.tvContactNumber);
        // The title is already set when setup returns, while the contact number arrives later,
        // hence the wait.
        waitUntil(() -> contact.getText().toString().equals("9876500002"));
        assertTrue(((TextView) details.findViewById(R.id.tvAddress)).getText().toString().contains("Indiranagar"));

        // Reusing the intent with an id the backend does not know ends in a not-found toast.
        intent.putExtra("BUSINESS_ID", "P9");
        Robolectric.buildActivity(ElevatorDetailsActivity.class, intent).setup();
        waitUntil(() -> "Service provider not found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
