/*
 * Runs the main screen after a login against the test server. A shadow Geocoder answers with
 * whatever addresses a test puts in Geo.found. The tests cover a location fix filling in the city
 * and start address, picking another city, the head and shield shortcuts, the unfinished-order
 * banner through its three trip types, the permission card on first run, and the return to login
 * when the token is unknown.
 */
package com.sollevio.gowithme.passenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.config.AppConfig;

import com.sollevio.gowithme.passenger.activity.MainActivity;
import com.sollevio.gowithme.passenger.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@Config(shadows = MainScreenTest.Geo.class)
public class MainScreenTest extends AppTest {
    /** The Geocoder answers with the one address a test sets. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Empty unless a test sets it, so lookups find no address by default.
         */
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return found;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The next started activity that is the named class or has the named action. */
    private Intent started(String what) {
        // getNextStartedActivity removes each intent it returns. Starts that do not match are
        // discarded, and a later call sees only newer ones.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Matches the action exactly, or the class name by its last segment, for example
            // "ClientInfoActivity".
            if (what.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().endsWith("." + what)) return i;
        }
        return null;
    }

    private static int shown(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void locationFixCityPickerHeaderAndShield() throws Exception {
        login("13812345678");
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        ShadowSettings.setCanDrawOverlays(true);
        // A screen opened and destroyed before any fix exists, used below to check that it no
        // longer reacts to location.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup(); // before any fix
        closed.pause().stop().destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address where = new Address(java.util.Locale.CHINA);
        where.setLocality("嘉兴市");
        where.setPostalCode("0573");
        where.setAddressLine(0, "南湖路1号");
        Geo.found = Collections.singletonList(where);
        AppConfig.settings.setStartAddress(null);
        // Advances the main looper by 16 simulated seconds, so that any timed location work would
        // have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(AppConfig.settings.getStartAddress()); // the closed screen's location client has stopped

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fix at 30.25, 120.15 resolves through Geo to 嘉兴市. The test expects the not-open
        // notice there, with the permission card and the open layout hidden.
        waitFor(() -> shown(main, R.id.tv_noopen) == View.VISIBLE);
        assertEquals(View.GONE, shown(main, R.id.cardPermission));
        assertEquals(View.GONE, shown(main, R.id.layout_open));
        // The city label holds the name followed by two spaces.
        assertEquals("嘉兴市  ", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("南湖路1号", ((TextView) main.findViewById(R.id.tv_start)).getText().toString());

        main.findViewById(R.id.layout_city).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the city list is expected to be 上海市 with code 021, which shows the open
        // layout.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> shown(main, R.id.layout_open) == View.VISIBLE);
        assertEquals(View.GONE, shown(main, R.id.tv_noopen));
        assertEquals("上海市  ", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("021", AppConfig.settings.getCityCode());

        main.findViewById(R.id.iv_head).performClick();
        assertNotNull(started("ClientInfoActivity"));
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Searches every view added through the window manager for the shield id and clicks it.
        for (View v : wm.getViews()) if (v.getId() == R.id.iv_shield) v.performClick();
        assertNotNull(started("SafeActivity"));
    }

    @Test
    public void unfinishedOrderBannerTypesAndHasOrderDialog() throws Exception {
        login("13812345678");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // An estimate followed by a car call gives the account an unfinished order before the
        // screen opens.
        String estimateNo = call("POST", "estimate", "{\"startLat\":\"30.1\",\"startLon\":\"120.1\",\"endLat\":\"30.2\",\"endLon\":\"120.2\"}")
                .getAsJsonObject("data").get("estimateNo").getAsString();
        call("POST", "car_call", "{\"estimateNo\":\"" + estimateNo + "\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String[] types = {"1", "2", "3"};
        String orderNo = estimateNo;
        for (String type : types) {
            // Each later type is checked after a stop and restart, which makes the screen show the
            // banner again for the order's new state.
            if (!type.equals("1")) controller.pause().stop().restart().start().resume();
            waitFor(() -> shown(main, R.id.layout_nocomplete_order) == View.VISIBLE);
            shadowOf(app).clearNextStartedActivities();
            main.findViewById(R.id.layout_nocomplete_order).performClick();
            Intent trip = started("TripTakingActivity");
            assertEquals(type, trip.getStringExtra("type"));
            assertEquals(orderNo, trip.getStringExtra("orderNo"));
            // Only type 1 carries the estimate's start latitude of 30.1. Later types read 0, which
            // is also what an absent extra gives.
            assertEquals(type.equals("1") ? 30.1 : 0, trip.getDoubleExtra("startlat", 0), 1e-9);
            if (type.equals("1")) {
                call("GET", "car_call/" + estimateNo + "/result", null);
                // In type 1 the order number is the estimate number. The second result poll
                // returns the real order number, which the later types use.
                orderNo = call("GET", "car_call/" + estimateNo + "/result", null).getAsJsonObject("data").get("orderNo").getAsString();
            } else {
                // Two polls of the real-time info move the server's order on to the next type.
                call("GET", "orders/" + orderNo + "/real_time_info", null);
                call("GET", "orders/" + orderNo + "/real_time_info", null);
            }
        }

        // While an order is under way, tapping start or end opens a dialog instead of the address
        // search. Its detail button closes the dialog and opens the trip as type 3.
        for (int id : new int[] {R.id.layout_start, R.id.layout_end}) {
            main.findViewById(id).performClick();
            assertNull(started("SearchAddActivity"));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_detail).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("3", started("TripTakingActivity").getStringExtra("type"));
        }
    }

    /** The system's answer to the screen's last permission request, as the user gives it. */
    private void answer(MainActivity main, int result) {
        // The permission request is recorded as a start for result, and its intent lists the
        // permission names asked for.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Only a grant is written to the app's permission state; a denial leaves the permissions
        // missing.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(names);
        // The same result is given twice, one entry for each of the two names the screen asks for.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result, result}));
    }

    @Test
    public void firstRunWaitsForThePermissionAnswer() throws Exception {
        login("13812345678");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // No location permission has been granted, so the card shows and no toast has been raised
        // yet.
        assertEquals(View.VISIBLE, shown(main, R.id.cardPermission));
        assertNull(ShadowToast.getTextOfLatestToast());
        answer(main, PackageManager.PERMISSION_DENIED);
        assertEquals(View.GONE, shown(main, R.id.cardPermission));
        assertEquals("未获取到当前位置信息", ((TextView) main.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("定位权限未正常授予，打车功能不可用", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.layout_start).performClick();
        // After a denial, the start field leads to the app's system settings page instead of the
        // address search.
        assertNotNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        controller.pause().stop().restart().resume(); // restart() starts it again
        // Returning to the screen shows the card again, because the permission is still missing.
        assertEquals(View.VISIBLE, shown(main, R.id.cardPermission));
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, shown(main, R.id.cardPermission));
        main.findViewById(R.id.layout_start).performClick();
        // With the permission granted, the start field opens the address search.
        assertNotNull(started("SearchAddActivity"));
    }

    @Test
    public void unknownTokenReturnsToLogin() {
        // The server does not know this token. The screen must finish, leave the stored token
        // empty and start the login screen.
        SpUtils.INSTANCE.putString("token", "unknown");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);
        assertEquals("", SpUtils.INSTANCE.decodeString("token"));
        assertNotNull(started("LoginActivity"));
    }
}
