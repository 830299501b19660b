/*
 * Robolectric tests follow the subscription plans from the My Subscriptions section of
 * ServiceProviderActivity through the normal, top listing, banner and welcome ad plan screens.
 * Each plan is taken through payment and checked against the records it leaves. plans builds a
 * plan screen and waits until its RecyclerView holds the given number of rows, both in the adapter
 * and laid out as children, so that rowText and subscribe can reach row views by index. Payment
 * hinges on BackendStandIn.setPaid: a Subscribe before it gives 'Payment not completed', and the
 * same Subscribe after it gives 'Payment successful'. waitForToast resets the toasts after each
 * match, so a later wait for the same text cannot pass on the old toast. Each test sets
 * AppConstants.SERVICE_PROVIDER_ID before building any screen.
 */
package com.alrilix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import com.alrilix.Activities.AfterPaymentWelcomeAdDetailsActivity;
import com.alrilix.Activities.ElevatorDetailsActivity;
import com.alrilix.Activities.ListingBannersSubscriptionsActivity;
import com.alrilix.Activities.LogoScreenActivity;
import com.alrilix.Activities.NormalSubscriptionsActivity;
import com.alrilix.Activities.ServiceProviderActivity;
import com.alrilix.Activities.TopListingSubscriptionsActivity;
import com.alrilix.Activities.WelcomeAdSubscriptionsActivity;
import com.alrilix.Utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionsTest extends AppTestSupport {

    /**
     * getChildCount is checked as well as the adapter count because rows are reached through
     * getChildAt, which only sees views that have been laid out.
     */
    private static <T extends Activity> RecyclerView plans(Class<T> screen, int rows) throws InterruptedException {
        RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.rvSubscriptions);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Subscribe, then the confirm dialog's Pay Now. */
    private static void subscribe(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.btnSubscribe).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSubmit).performClick();
    }

    /** The billing stand-in refuses until the test's own call sets the provider paid. */
    private static void payAfterAnUnpaidTry(RecyclerView list, int row) throws InterruptedException {
        // The first try's toast is awaited and cleared before setPaid, so the second wait can only
        // match the answer to the paid try.
        subscribe(list, row);
        waitForToast("Payment not completed");
        BackendStandIn.setPaid(AppConstants.SERVICE_PROVIDER_ID);
        subscribe(list, row);
        waitForToast("Payment successful");
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void mySubscriptionsListsTheRecordedPlansSwitchesSectionsAndOpensThePlanScreens() throws Exception {
        // P1 has no subscription yet, so the section shows its empty text and the plan list layout
        // is visible.
        AppConstants.SERVICE_PROVIDER_ID = "P1";
        Activity none = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        shadowOf(none).clickMenuItem(R.id.mySubscriptions);
        waitUntil(() -> ((TextView) none.findViewById(R.id.tvEmptyText)).getText().toString().equals("You have no active subscriptions"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.llSubscriptionslist).getVisibility());

        // After a free package is recorded for P1, a newly built activity lists one row, Basic
        // Listing.
        backend("userpackage.php?id=P1&price=Free");
        ServiceProviderActivity activity = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.mySubscriptions);
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> (list[0] = activity.findViewById(R.id.rvMySubscriptionsList)) != null && list[0].getChildCount() == 1);
        assertEquals("Basic Listing", rowText(list[0], 0, R.id.tvCurrentPlan));
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.container);
        // Detaching and reattaching the shown fragment recreates its view. The list is then looked
        // up again and must still hold exactly one row.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        waitUntil(() -> (list[0] = activity.findViewById(R.id.rvMySubscriptionsList)).getAdapter() != null);
        assertEquals(1, list[0].getAdapter().getItemCount());

        // Active Another Plan swaps the current-subscriptions layout for the plan cards, and Back
        // swaps them the other way.
        activity.findViewById(R.id.btnActiveAnotherPLan).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubscriptionslist).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llCurrentSubscriptions).getVisibility());
        // cards and screens are paired by index: each card must start the screen at the same
        // position.
        int[] cards = {R.id.cVListingSubscriptions, R.id.cVWelcomeAddSubscriptions, R.id.cVTop2ListingSubscriptions, R.id.cVBannerListingSubscriptions};
        Class<?>[] screens = {NormalSubscriptionsActivity.class, WelcomeAdSubscriptionsActivity.class, TopListingSubscriptionsActivity.class, ListingBannersSubscriptionsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), nextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llCurrentSubscriptions).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llSubscriptionslist).getVisibility());
    }

    @Test
    public void aFreeListingIsRecordedAtOnceAndAPricedOneOnlyOncePaid() throws Exception {
        AppConstants.SERVICE_PROVIDER_ID = "P1";
        // The normal plan screen has two plans. Row 0 is free and is recorded on Subscribe alone,
        // with no Pay Now step, while row 1 is priced.
        RecyclerView list = plans(NormalSubscriptionsActivity.class, 2);
        assertEquals("Free", rowText(list, 0, R.id.tvSubscriptionPrice));
        list.getChildAt(0).findViewById(R.id.btnSubscribe).performClick();
        waitForToast("Free plan activated");
        assertTrue(backend("GetSubscriptionList.php?id=P1").contains("Basic Listing"));

        subscribe(list, 1);
        // After Pay Now, the priced listing shows a further dialog whose OK is pressed before the
        // payment toast is awaited.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
        waitForToast("Payment not completed");
        BackendStandIn.setPaid("P1");
        subscribe(list, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
        waitForToast("Payment successful");
        assertTrue(backend("GetSubscriptionList.php?id=P1").contains("Premium Listing"));
    }

    @Test
    public void topListingShowsClosedPlansWithTheirNextDateAndPaysGoldOrSilverById() throws Exception {
        // P3 and P4 are set paid and buy the gold pack first. After that, the test expects Gold to
        // show as closed to P1 with a next date in brackets.
        for (String provider : new String[] {"P3", "P4"}) {
            BackendStandIn.setPaid(provider);
            backend("payment_for_goldpack.php?id=" + provider + "&price=4999");
        }
        AppConstants.SERVICE_PROVIDER_ID = "P1";
        RecyclerView list = plans(TopListingSubscriptionsActivity.class, 2);
        assertEquals("Gold", rowText(list, 0, R.id.tvSubscriptionName));
        assertEquals("closed", rowText(list, 0, R.id.tvStatus));
        // The pattern expects a leading space and a four-digit year, two-digit month and two-digit
        // day separated by dashes.
        assertTrue(rowText(list, 0, R.id.tvReopenDate).matches(" \\(Next Available Date: \\d{4}-\\d\\d-\\d\\d\\)"));
        assertEquals("open", rowText(list, 1, R.id.tvStatus));

        // Silver is refused while P1 is unpaid. After setPaid, Gold answers that no slots are
        // available until a date, and Silver then succeeds.
        subscribe(list, 1);
        waitForToast("Payment not completed");
        BackendStandIn.setPaid("P1");
        subscribe(list, 0);
        // String.valueOf turns a missing latest toast into the text "null", so startsWith can be
        // called before any toast has shown.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No slots available until "));
        subscribe(list, 1);
        waitForToast("Payment successful");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).isShown());
        assertTrue(backend("GetSubscriptionList.php?id=P1").contains("Silver"));
        // Besides the subscription record, a successful Silver payment puts the provider's
        // business name into the silver ads list.
        assertTrue(backend("Silver_adds_list.php").contains("Koramangala Lifts"));
    }

    @Test
    public void aBannerListingIsPaidThenMarksTheProvidersRowsAsAds() throws Exception {
        AppConstants.SERVICE_PROVIDER_ID = "P1";
        RecyclerView list = plans(ListingBannersSubscriptionsActivity.class, 1);
        assertEquals("Banner Listing", rowText(list, 0, R.id.tvSubscriptionName));
        // After payment, the backend's Get_Details answer for this location marks P1's row with
        // status add.
        payAfterAnUnpaidTry(list, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).isShown());
        assertTrue(backend("Get_Details.php?latitude=12.9352&longitude=77.6245&locality=Koramangala&more=")
                .contains("\"id\":\"P1\",\"status\":\"add\""));
    }

    @Test
    public void aPaidWelcomeAdTakesItsImageThenShowsOnTheLaunchScreen() throws Exception {
        AppConstants.SERVICE_PROVIDER_ID = "P1";
        RecyclerView list = plans(WelcomeAdSubscriptionsActivity.class, 1);
        assertEquals("open", rowText(list, 0, R.id.tvStatus));
        payAfterAnUnpaidTry(list, 0);
        // A paid welcome ad goes on to AfterPaymentWelcomeAdDetailsActivity with the provider id
        // as an extra. The test builds that activity from the same intent.
        Intent details = nextStartedActivity();
        assertEquals(AfterPaymentWelcomeAdDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("P1", details.getStringExtra("SERVICE_PROVIDER_ID"));

        AfterPaymentWelcomeAdDetailsActivity adDetails = Robolectric.buildActivity(AfterPaymentWelcomeAdDetailsActivity.class, details).setup().get();
        // Submit with no image chosen only shows a toast. The image is then picked the same way as
        // the profile image, after permission is granted.
        adDetails.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Choose the image of your ad", ShadowToast.getTextOfLatestToast());
        putPicture("ad.jpg", "the ad".getBytes());
        adDetails.findViewById(R.id.imgWelcomeAd).performClick();
        AppStart.answerPermissions(adDetails, true);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getListView().performItemClick(null, 0, 0);
        adDetails.findViewById(R.id.btnSubmit).performClick();
        waitUntil(adDetails::isFinishing);
        assertEquals("Welcome ad submitted", ShadowToast.getTextOfLatestToast());

        // A fresh welcome ad screen now shows this plan as closed.
        RecyclerView closed = plans(WelcomeAdSubscriptionsActivity.class, 1);
        assertEquals("closed", rowText(closed, 0, R.id.tvStatus));

        // With a saved user the launch screen skips its dialog. Its flipper then shows P1's ad,
        // and tapping the ad's first child opens ElevatorDetailsActivity with P1 as BUSINESS_ID.
        saveUser("Ravi", "9876543210");
        LogoScreenActivity launch = Robolectric.buildActivity(LogoScreenActivity.class).setup().get();
        AdapterViewFlipper ads = launch.findViewById(R.id.adapterViewFlipper);
        waitUntil(() -> ads.getCurrentView() != null);
        assertEquals("Koramangala Lifts", ((TextView) ads.getCurrentView().findViewById(R.id.tvBusinessName)).getText().toString());
        ((ViewGroup) ads.getCurrentView()).getChildAt(0).performClick();
        Intent opened = nextStartedActivity();
        assertEquals(ElevatorDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P1", opened.getStringExtra("BUSINESS_ID"));
    }
}
