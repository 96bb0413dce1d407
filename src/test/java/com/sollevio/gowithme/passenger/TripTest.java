/*
 * Drives TripTakingActivity through a whole trip against the server reached by AppTest's call().
 * TripSteps makes estimates, car calls and orders directly on the server, opens the trip screen
 * with an Intent, and reads back the current step fragment, the head text and the texts drawn in
 * map marker views. Time moves only through after(), which idles Robolectric's main looper and
 * then settles, so timers and 5 s polls fire at exact simulated seconds. The Intent "type" chooses
 * the entry point: "0" is a new trip from LatLng extras, "1" resumes a call, "2" resumes an order
 * with coordinates, and "3" resumes an order by its number alone.
 */
package com.sollevio.gowithme.passenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sollevio.gowithme.passenger.activity.TripTakingActivity;
import com.sollevio.gowithme.passenger.fragment.WaitDriverFragment;
import com.sollevio.gowithme.passenger.fragment.WaitPayFragment;
import com.sollevio.gowithme.passenger.fragment.WaitingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.util.MapUtils;

/** Steps shared by the trip and pay tests: login, the trip screen, the server's order, the map. */
abstract class TripSteps extends AppTest {
    static final String PHONE = "13912345678";
    // About 5 km apart: the stand-in's fare is 14.00 and its route 5.0 km, 10 minutes.
    static final double SLAT = 30.0, SLON = 120.0, ELAT = 30.045, ELON = 120.0;

    /** An estimate called for on the server, as another session of the app would leave it. */
    String serverCall() throws Exception {
        // Requests an estimate between the two fixed points, reads data.estimateNo from the
        // answer, then places a car call on it; both requests go straight to the server and bypass
        // the app.
        String no = call("POST", "estimate", "{\"startLat\":\"" + SLAT + "\",\"startLon\":\"" + SLON
                + "\",\"endLat\":\"" + ELAT + "\",\"endLon\":\"" + ELON + "\"}").getAsJsonObject("data").get("estimateNo").getAsString();
        call("POST", "car_call", "{\"estimateNo\":\"" + no + "\"}");
        return no;
    }

    /** The order a driver took for the call, after the server has been asked n times for its real-time info. */
    String serverOrder(int polls) throws Exception {
        String no = serverCall();
        // The first result answer is discarded; data.orderNo is read from the second, so the tests
        // need a driver to have taken the call by the second ask.
        call("GET", "car_call/" + no + "/result", null);
        String order = call("GET", "car_call/" + no + "/result", null).getAsJsonObject("data").get("orderNo").getAsString();
        // The tests rely on each real_time_info request moving the order on by one answer: 0 polls
        // leave the driver coming, 1 has the driver arrived, and 3 makes the next answer WAIT_PAY.
        for (int i = 0; i < polls; i++) call("GET", "orders/" + order + "/real_time_info", null);
        return order;
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the controller is
     * returned so that tests can later pause, stop, restart or destroy it.
     */
    static ActivityController<TripTakingActivity> screen(Intent intent) {
        return Robolectric.buildActivity(TripTakingActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TripTakingActivity.class)).setup();
    }

    static TripTakingActivity trip(Intent intent) {
        return screen(intent).get();
    }

    static Fragment step(TripTakingActivity a) {
        // The current step is whichever fragment sits in fragment_container; the tests tell the
        // steps apart by its class.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Advances the clock (timers, polls; half seconds keep clear of their ticks), then lets the answers arrive. */
    static void after(double seconds) {
        // idleFor runs every main-looper task due within the span, so a poll at 5 s runs during
        // after(5.5). The cast truncates to whole milliseconds: 2.5 s becomes 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        settle();
    }

    static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    /** The labels of the map's markers, as shown. */
    static List<String> labels(Activity a) {
        List<String> out = new ArrayList<>();
        // Only markers whose icon was made from a view have text; the rest are skipped, and texts
        // are appended in the order the markers were added.
        for (Marker m : map(a).markers) if (m.getIcon().view != null) out.addAll(texts(m.getIcon().view));
        return out;
    }

    static String head(Activity a) {
        return ((android.widget.TextView) a.findViewById(R.id.tv_head)).getText().toString();
    }

    static boolean backBlocked(Activity a) {
        // Only a down event is sent. The result is true only if the key was consumed, the latest
        // toast is the block message, and the activity is not finishing.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                && "接单过程中禁止返回".equals(ShadowToast.getTextOfLatestToast()) && !a.isFinishing();
    }
}

public class TripTest extends TripSteps {
    /**
     * The fare 14.00 in tv_price shows that the estimate's answer has arrived and the screen is
     * ready to call a car.
     */
    private TripTakingActivity newTrip() throws Exception {
        login(PHONE);
        TripTakingActivity a = trip(fresh());
        waitFor(() -> texts(a.findViewById(R.id.tv_price)).contains("14.00"));
        return a;
    }

    private static Intent fresh() {
        // These are the same extras SearchAddActivity sends for a new trip: type "0", with start
        // and end as LatLng parcels.
        return new Intent().putExtra("type", "0").putExtra("start", new LatLng(SLAT, SLON)).putExtra("end", new LatLng(ELAT, ELON));
    }

    private static TripTakingActivity waiting(TripTakingActivity a) {
        // The step switches to WaitingFragment only after the call has been accepted, hence the
        // wait.
        a.findViewById(R.id.tv_call_car).performClick();
        waitFor(() -> step(a) instanceof WaitingFragment);
        return a;
    }

    private static Intent resume(String type, String no) {
        // Resumed screens get the coordinates as four doubles under lower-case keys instead of
        // LatLng extras, together with the call or order number.
        return new Intent().putExtra("type", type).putExtra("orderNo", no).putExtra("startlat", SLAT)
                .putExtra("startlon", SLON).putExtra("endlat", ELAT).putExtra("endlon", ELON);
    }

    private static TripTakingActivity driver(TripTakingActivity a) {
        // Checking for the driver's name makes the wait last until the driver data is filled in,
        // not just until the step has changed.
        waitFor(() -> step(a) instanceof WaitDriverFragment && texts(step(a).getView()).contains("王师傅"));
        return a;
    }

    @Test
    public void newTripShowsRouteAndFareAndCallsCar() throws Exception {
        TripTakingActivity a = newTrip();
        assertEquals("确认用车", head(a));
        List<String> labels = labels(a);
        assertEquals("起", labels.get(0));
        assertEquals("全程5.0公里，约行驶10分钟", labels.get(1));
        assertTrue(labels.get(2), labels.get(2).matches("预计\\d\\d:\\d\\d到达"));
        assertEquals(1, map(a).polylines.size());
        // Points the base URL at a local port that is expected to refuse, so the call fails with
        // the network-error toast; the URL is restored before the next call.
        System.setProperty("api.baseUrl", "http://127.0.0.1:1/");
        a.findViewById(R.id.tv_call_car).performClick();
        waitFor(() -> "网络错误,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("确认用车", head(a)); // no order: the estimate stays
        System.setProperty("api.baseUrl", server.baseUrl());
        waiting(a);
        assertEquals("正在派单", head(a));
        assertEquals(List.of("正在为你寻找司机"), labels(a));
        assertTrue(backBlocked(a));
    }

    @Test
    public void waitingCountsUpAndPollsUntilADriverTakesTheCall() throws Exception {
        TripTakingActivity a = waiting(newTrip());
        assertEquals(List.of("00:01", "取消叫车"), texts(step(a).getView())); // the first tick shows at once
        // The counter showed 00:01 at once, so 3.5 s later three more whole ticks have passed:
        // 00:04.
        after(3.5);
        assertEquals("00:04", texts(step(a).getView()).get(0));
        after(2); // the first poll (5 s) answers DOING
        assertEquals("00:06", texts(step(a).getView()).get(0));
        // A DOING answer leaves the screen waiting; it neither closes the screen nor changes the
        // step.
        assertFalse(a.isFinishing());
        after(10); // the next (15 s) SUCCESS
        driver(a);
        assertEquals("等待接驾", head(a));
    }

    @Test
    public void waitingClosesOnCancelAndOnAnyOtherCallStatus() throws Exception {
        TripTakingActivity a = waiting(newTrip());
        // A non-null end is set so that the check after the confirmed cancel proves the end was
        // cleared.
        AppConfig.settings.setEndAddress("B");
        a.findViewById(R.id.tv_wait_cancle).performClick();
        // btn_cancel only dismisses the dialog: the screen stays open and the call goes on; btn_ok
        // below ends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        settle();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tv_wait_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(a::isFinishing);
        assertNull(AppConfig.settings.getEndAddress());

        String no = serverCall();
        // Resumed as type "1" on a call that is then cancelled on the server; the poll at 5 s sees
        // the new status and closes the screen with a toast.
        TripTakingActivity b = trip(resume("1", no));
        call("GET", "car_call/" + no + "/cancel", null);
        after(5.5);
        assertTrue(b.isFinishing());
        assertEquals("司机已取消订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void driverScreenFollowsTheOrderToPayment() throws Exception {
        // Set first so that the later tap on the customer-service button can be checked against
        // this number.
        AppConfig.settings.setServicePhone("4000000000");
        TripTakingActivity a = waiting(newTrip());
        // The poll at 5 s answers DOING and the poll at 15 s answers SUCCESS, as in the waiting
        // test.
        after(5.5);
        after(10);
        driver(a);
        View v = step(a).getView();
        // Waits until the map shows exactly one label, the driver's time and distance.
        waitFor(() -> labels(a).size() == 1);
        assertEquals(List.of("司机正在赶来，请耐心等待", "王师傅", "浙A12345", "白色 经济型", "联系司机", "取消订单"), texts(v));
        // The distance is matched loosely, as any value from 700 to 799 metres.
        assertTrue(labels(a).get(0), labels(a).get(0).matches("2分钟,距您7\\d\\d米"));
        a.findViewById(R.id.layout_call_driver).performClick();
        // The call button starts a tel: Intent with the driver's phone number as sent by the
        // server.
        assertEquals("tel:13800000000", shadowOf(a).getNextStartedActivity().getDataString());
        after(5.5); // WAIT_DURING: the driver waits, a timer counts on the map
        assertEquals("司机已到达，请尽快前往上车点", texts(v).get(0));
        after(2.5);
        assertEquals(List.of("司机已到达 00:02"), labels(a));
        after(2.5); // DURING
        assertEquals("行程中", head(a));
        assertEquals(List.of("王师傅", "浙A12345", "白色 经济型", "联系司机", "联系客服"), texts(v));
        assertEquals("剩余2.5公里，约行驶5分钟", labels(a).get(0));
        a.findViewById(R.id.tv_call_server).performClick();
        assertEquals("tel:4000000000", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(backBlocked(a));
        after(5); // WAIT_PAY
        // after(5) delivers the WAIT_PAY answer, but the pay fragment may still be pending, so the
        // test waits for it.
        waitFor(() -> step(a) instanceof WaitPayFragment);
        assertEquals("行程结束", head(a));
    }

    @Test
    public void driverScreenClosesOnCancelAndOnAClosedOrder() throws Exception {
        login(PHONE);
        // serverOrder(0) gives an order whose driver is on the way; it is resumed as type "2".
        TripTakingActivity a = driver(trip(resume("2", serverOrder(0))));
        a.findViewById(R.id.layout_cancle).performClick();
        // tv_colse only closes the dialog, while tv_ok cancels the order and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_colse).performClick();
        settle();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.layout_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(a::isFinishing);

        String order = serverOrder(0);
        TripTakingActivity b = driver(trip(resume("2", order)));
        // An order cancelled on the server closes the screen at the next 5 s poll.
        call("GET", "orders/" + order + "/cancel", null);
        after(5.5);
        assertTrue(b.isFinishing());
    }

    /** Removes the step while its poll at the given second is unanswered, so the answer comes after it left. */
    private void leaveWhilePolling(TripTakingActivity a, double seconds) {
        // The lock is released only after commitNow, so the answer to the poll that fired during
        // idleFor arrives once the step is gone, and settle() then delivers it.
        synchronized (server) { // the stand-in answers nothing meanwhile
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
            a.getSupportFragmentManager().beginTransaction().remove(step(a)).commitNow();
        }
        settle();
    }

    @Test
    public void answersAndTimersAfterLeavingAreDropped() throws Exception {
        login(PHONE);
        synchronized (server) {
            // The screen is destroyed while the server is held, so its fare request is still
            // unanswered when the activity goes.
            screen(fresh()).pause().stop().destroy();
        }
        settle(); // the fare comes back to a closed screen

        TripTakingActivity a = trip(resume("1", serverCall()));
        leaveWhilePolling(a, 5.5);
        assertFalse(a.isFinishing());
        TripTakingActivity b = driver(trip(resume("2", serverOrder(0))));
        leaveWhilePolling(b, 5.5);
        assertFalse(b.isFinishing());

        // serverOrder(1) starts the order with the driver already arrived.
        ActivityController<TripTakingActivity> c = screen(resume("2", serverOrder(1)));
        waitFor(() -> step(c.get()) instanceof WaitDriverFragment && texts(step(c.get()).getView()).contains("司机已到达，请尽快前往上车点"));
        after(2.5); // WAIT_DURING: the timer counts on the map
        assertEquals(List.of("司机已到达 00:02"), labels(c.get()));
        // The labels are copied after destroy; finding the same list 2 s later shows that the map
        // timer stopped with the screen.
        c.pause().stop().destroy();
        List<String> shown = labels(c.get());
        after(2);
        assertEquals(shown, labels(c.get()));
    }

    @Test
    public void driverFoundWhileTheAppIsAwayIsShownOnReturn() throws Exception {
        login(PHONE);
        String no = serverCall();
        call("GET", "car_call/" + no + "/result", null); // the next poll answers SUCCESS
        ActivityController<TripTakingActivity> c = screen(resume("1", no));
        // The screen is stopped across the 5 s poll that answers SUCCESS; after restart and resume
        // it must still reach the driver step.
        c.pause().stop();
        after(5.5);
        c.restart().resume();
        driver(c.get());
    }

    @Test
    public void unfinishedOrdersResume() throws Exception {
        login(PHONE);
        String no = serverCall();
        call("GET", "car_call/" + no + "/result", null);
        TripTakingActivity a = trip(resume("1", no));
        assertEquals("正在派单", head(a));
        // The resumed call takes its start from the doubles in the Intent: the first marker sits
        // on the start, and the camera is centred there.
        assertEquals(SLAT, map(a).markers.get(0).getPosition().latitude, 0);
        assertEquals(SLON, map(a).target.longitude, 0);
        assertEquals(List.of("正在为你寻找司机"), labels(a));
        after(5.5);
        driver(a);

        String order = call("GET", "orders/current", null).getAsJsonObject("data").getAsJsonObject("serving").get("orderNo").getAsString();
        // Type "3" carries only the order number, which is read from data.serving in
        // orders/current.
        TripTakingActivity b = driver(trip(new Intent().putExtra("type", "3").putExtra("orderNo", order)));
        assertEquals("等待接驾", head(b));
        assertEquals(View.INVISIBLE, b.findViewById(R.id.iv_head).getVisibility());
        assertTrue(backBlocked(b));
    }

    @Test
    public void resumedUnpaidTripShowsThePayScreen() throws Exception {
        login(PHONE);
        TripTakingActivity a = trip(resume("2", serverOrder(3))); // the next real-time answer is WAIT_PAY
        waitFor(() -> step(a) instanceof WaitPayFragment && texts(step(a).getView()).contains("14.00"));
        assertEquals("行程结束", head(a));
        assertTrue(texts(step(a).getView()).containsAll(List.of("查看费用明细", "立即支付")));
        // The pay step still draws one route line.
        assertEquals(1, map(a).polylines.size());
    }

    @Test
    public void waitingTimeFormat() {
        WaitingFragment f = new WaitingFragment();
        // Seconds are shown as two-digit minutes and seconds: 65 gives 01:05 and 3599 gives 59:59;
        // nothing of an hour or more is checked.
        long[] seconds = {0, 9, 10, 59, 60, 65, 599, 600, 607, 3599};
        String[] shown = {"00:00", "00:09", "00:10", "00:59", "01:00", "01:05", "09:59", "10:00", "10:07", "59:59"};
        for (int i = 0; i < seconds.length; i++) assertEquals(shown[i], f.getTime(seconds[i]));
    }

    @Test
    public void numbersInRouteTextAreOrange() {
        String text = "约12.5公里 12:30到达";
        SpannableStringBuilder b = TripTakingActivity.setNumColor(text);
        for (int i = 0; i < text.length(); i++) {
            ForegroundColorSpan[] s = b.getSpans(i, i + 1, ForegroundColorSpan.class);
            assertEquals(1, s.length);
            // Each character has exactly one colour span: digits, '.' and ':' are #ff6d00, and all
            // others are #666666. The character is the assertion message, so a failure names it.
            assertEquals(text.substring(i, i + 1), Color.parseColor("0123456789.:".indexOf(text.charAt(i)) >= 0 ? "#ff6d00" : "#666666"), s[0].getForegroundColor());
        }
        // An empty text gives an empty builder without an error.
        assertEquals(0, TripTakingActivity.setNumColor("").length());
    }

    @Test
    public void routeTextUnits() {
        // Below 1000 m the unit is 米; from 1000 m it is 公里 with one decimal. Durations round
        // seconds up to whole minutes (61 s gives 2分钟), and 3900 s becomes 1小时5分钟.
        assertEquals("999米", MapUtils.formatDistance(999));
        assertEquals("1.0公里", MapUtils.formatDistance(1000));
        assertEquals("12.5公里", MapUtils.formatDistance(12500));
        assertEquals("1分钟", MapUtils.formatDuration(60));
        assertEquals("2分钟", MapUtils.formatDuration(61));
        assertEquals("59分钟", MapUtils.formatDuration(3540));
        assertEquals("1小时5分钟", MapUtils.formatDuration(3900));
    }
}
