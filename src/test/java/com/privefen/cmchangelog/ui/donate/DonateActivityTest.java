/*
 * Tests DonateActivity's donation list, built on a BillingClient whose static switches decide how
 * the next purchase ends and whether billing is available. Tests start the screen and wait for
 * three donation rows. They then click rows or change the network and billing state, and check the
 * progress, error, try-again and snackbar views. The switches are static, so resetBilling puts
 * them back after each test.
 */
package com.privefen.cmchangelog.ui.donate;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void resetBilling() {
        // Reset after every test because the static flags would otherwise carry into later tests.
        BillingClient.setNextPurchasePaid(false);
        BillingClient.setBillingUnavailable(false);
    }

    private static DonateActivity start() {
        return Robolectric.buildActivity(DonateActivity.class).setup().get();
    }

    private static RecyclerView list(DonateActivity activity) {
        return activity.findViewById(R.id.recyclerDonate);
    }

    /** The prices the list shows, top to bottom. */
    private static List<String> prices(DonateActivity activity) {
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            // Reads laid-out children only; the three donation rows fit on screen.
            prices.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.priceItemDonate)).getText().toString());
        }
        return prices;
    }

    /** The text of the snackbar shown, or null. */
    private static String snackbar(DonateActivity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Returns null when no snackbar text view exists, so waits can test for a snackbar
        // appearing or going away.
        return text == null ? null : text.getText().toString();
    }

    private static void setNetworkConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a Wi-Fi NetworkInfo that is either connected or disconnected, with the detailed
        // and coarse states set to match, so a check on either one agrees.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static void assertErrorShown(DonateActivity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_donate_error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_donate_try_again).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_activity_donate).getVisibility());
        // The list is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list(activity).getVisibility());
    }

    @Test
    public void listsTheDonationsCheapestFirstOnceTheClientConnects() {
        DonateActivity activity = start();
        // Progress is showing right after setup, before the client has connected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_activity_donate).getVisibility());

        idleUntil(() -> list(activity).getChildCount() == 3);

        // The prices are listed cheapest first.
        assertEquals("[$2.00, $5.00, $10.00]", prices(activity).toString());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_activity_donate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_donate_try_again).getVisibility());
    }

    @Test
    public void onlyAPaidPurchaseIsConsumedAndThanked() {
        DonateActivity activity = start();
        idleUntil(() -> list(activity).getChildCount() == 3);
        View small = list(activity).getChildAt(0);

        // The stand-in ends an ordinary purchase flow unpaid: no thanks.
        small.performClick();
        // Running the main looper's pending tasks lets an unpaid result finish; no snackbar
        // appears.
        ShadowLooper.idleMainLooper();
        assertNull(snackbar(activity));

        BillingClient.setNextPurchasePaid(true);
        small.performClick();
        idleUntil(() -> snackbar(activity) != null);
        assertEquals(activity.getString(R.string.message_donate_successful), snackbar(activity));

        // The paid purchase was consumed, so the same donation can be made (and thanked) again.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> snackbar(activity) == null);
        BillingClient.setNextPurchasePaid(true);
        small.performClick();
        idleUntil(() -> snackbar(activity) != null);
    }

    @Test
    public void showsTheErrorWithoutANetworkOrBillingAndTryAgainReloads() {
        // Offline before start: the error shows right after setup without idling.
        setNetworkConnected(false);
        DonateActivity activity = start();
        assertErrorShown(activity);

        setNetworkConnected(true);
        // With the network back, Try again reloads the list, and the error text hides.
        activity.findViewById(R.id.btn_donate_try_again).performClick();
        idleUntil(() -> list(activity).getChildCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.text_donate_error).getVisibility());

        // When billing is unavailable, the error shows only after idling, since it depends on the
        // client's connection result.
        BillingClient.setBillingUnavailable(true);
        DonateActivity noBilling = start();
        idleUntil(() -> noBilling.findViewById(R.id.text_donate_error).getVisibility() == View.VISIBLE);
        assertErrorShown(noBilling);
    }
}
