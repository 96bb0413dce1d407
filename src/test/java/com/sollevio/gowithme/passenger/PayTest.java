/*
 * Follows one order in TripTakingActivity from the trip in progress to the fare screen, the bill
 * detail link, payment and the success page. The server is set to answer the next status requests
 * with DURING, then WAIT_PAY. Pressing pay does not move on while the server reports the order
 * unpaid; only after the server marks it paid does the activity finish and open PayOkActivity.
 */
package com.sollevio.gowithme.passenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sollevio.gowithme.passenger.activity.BillDetailActivity;
import com.sollevio.gowithme.passenger.activity.PayOkActivity;
import com.sollevio.gowithme.passenger.activity.TripTakingActivity;
import com.sollevio.gowithme.passenger.fragment.WaitPayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTest extends TripSteps {
    @Test
    public void payShowsTheFareAndGoesOnOnlyWhenTheServerHasThePayment() throws Exception {
        login(PHONE);
        String order = serverOrder(2); // the next real-time answers are DURING, then WAIT_PAY
        TripTakingActivity a = trip(new Intent().putExtra("type", "4").putExtra("orderNo", order));
        waitFor(() -> "行程中".equals(head(a)));
        // Lets 5.5 seconds pass, so the activity asks for the status again and gets WAIT_PAY.
        after(5.5);
        // The wait-pay step must also be showing the fare, 14.00.
        waitFor(() -> step(a) instanceof WaitPayFragment && texts(step(a).getView()).contains("14.00"));

        a.findViewById(R.id.layout_bill_detail).performClick();
        Intent bill = shadowOf(a).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        // Bill detail is opened for the same order number the trip screen was given.
        assertEquals(order, bill.getStringExtra("orderNo"));

        a.findViewById(R.id.tv_pay).performClick();
        settle(); // the payment SDK answers unpaid, and so does the server
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // Only the server's record changes here; the activity must notice the payment by itself
        // and finish.
        server.markPaid(order);
        waitFor(a::isFinishing);
        Intent ok = shadowOf(a).getNextStartedActivity();
        assertEquals(PayOkActivity.class.getName(), ok.getComponent().getClassName());

        PayOkActivity done = Robolectric.buildActivity(PayOkActivity.class, ok).setup().get();
        done.findViewById(R.id.tv_back_main).performClick();
        assertTrue(done.isFinishing());
    }
}
