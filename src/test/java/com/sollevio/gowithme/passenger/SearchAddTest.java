/*
 * Runs SearchAddActivity under Robolectric with every Geocoder replaced by the nested Geo shadow,
 * so the places shown come from Geo.found. The search helper sets the city and the current
 * location in AppConfig.settings, loads Geo.found, opens the screen with a "status" extra, types a
 * keyword and waits until there is one row per place. Each test then clicks a row, the clear icon
 * or the city view, and checks the shown texts, AppConfig.settings and the next started Intent.
 * Geo.found and AppConfig.settings are static, so each test sets the values it relies on before it
 * calls search.
 */
package com.sollevio.gowithme.passenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import com.amap.api.maps.model.LatLng;
import com.sollevio.gowithme.passenger.activity.SearchAddActivity;
import com.sollevio.gowithme.passenger.activity.TripTakingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Registers Geo with Robolectric, so every Geocoder the activity creates answers from Geo.found
 * and not from a geocoding service.
 */
@Config(shadows = SearchAddTest.Geo.class)
public class SearchAddTest extends AppTest {
    /** The Geocoder finds the places a test sets for any typed keyword, and none for an empty one. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Static so that search() can fill it before the activity builds its own Geocoder; each
         * call to search replaces the previous test's places.
         */
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Only a name ending in a space gives no places; any other name, "" included, gets the
            // whole list, because max is ignored.
            return name.endsWith(" ") ? Collections.emptyList() : found;
        }
    }

    private static final LatLng HERE = new LatLng(30.0, 120.0);

    /** A place in Hangzhou the given number of metres north of HERE. */
    private static Address place(String name, double metres) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setLocality("杭州市");
        a.setSubLocality("西湖区");
        a.setAddressLine(0, name + "路1号");
        // Divides metres by the 6371000 m Earth radius to get radians, then turns them into
        // degrees of latitude: 850.3 m gives about 0.00765°. Longitude stays fixed, so a haversine
        // with that radius returns the given metres.
        a.setLatitude(HERE.latitude + Math.toDegrees(metres / 6371000));
        a.setLongitude(HERE.longitude);
        return a;
    }

    /** Opens the search for status, types a keyword and waits for the rows. */
    private SearchAddActivity search(String status, Address... places) {
        AppConfig.settings.setCityName("杭州市");
        AppConfig.settings.setCurrentLocation(HERE);
        // Must be set before the activity is built, because the shadowed Geocoder reads it when
        // the typed keyword is looked up.
        Geo.found = Arrays.asList(places);
        SearchAddActivity activity = Robolectric.buildActivity(SearchAddActivity.class,
                new Intent().putExtra("status", status)).setup().get();
        ((EditText) activity.findViewById(R.id.et_add)).setText("西溪");
        // The rows are not asserted right after setText; the wait ends once one row per place has
        // been laid out.
        waitFor(() -> list(activity).getChildCount() == places.length);
        return activity;
    }

    private static RecyclerView list(SearchAddActivity activity) {
        return activity.findViewById(R.id.recycleview);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pickingTheEndWithTheStartSetOpensTheTrip() {
        AppConfig.settings.setStartAddress("南湖路1号");
        AppConfig.settings.setEndAddress(null);
        AppConfig.settings.setOtherEndSet(true);
        SearchAddActivity activity = search("end", place("西溪湿地", 850.3));
        // 850.3 m is shown as 850m, and the third line joins the sub-locality and the address line
        // with a hyphen.
        assertEquals(Arrays.asList("西溪湿地", "850m", "西湖区-西溪湿地路1号"), texts(list(activity)));

        list(activity).getChildAt(0).performClick();
        // The stored end joins the sub-locality, the address line and the feature name with no
        // separators.
        assertEquals("西湖区西溪湿地路1号西溪湿地", AppConfig.settings.getEndAddress());
        Intent trip = nextStarted();
        assertEquals(TripTakingActivity.class.getName(), trip.getComponent().getClassName());
        // With a start already set and otherEndSet true, the pick opens the trip at once: start is
        // the current location HERE, and end is the picked place.
        assertEquals("0", trip.getStringExtra("type"));
        assertEquals(HERE.latitude, ((LatLng) trip.getParcelableExtra("start")).latitude, 1e-9);
        assertEquals(30.0 + Math.toDegrees(850.3 / 6371000), ((LatLng) trip.getParcelableExtra("end")).latitude, 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void distanceInMetresUpTo1000ThenKilometres() {
        // The boundaries show that metres are cut, not rounded (999.6 gives 999m, 1000.4 gives
        // 1000m), and that kilometres drop trailing zeros (1500.2 gives 1.5km).
        SearchAddActivity activity = search("end", place("a", 999.6), place("b", 1000.4), place("c", 1500.2), place("d", 12345.6));
        List<String> distances = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            distances.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.tv_distance)).getText().toString());
        }
        assertEquals(Arrays.asList("999m", "1000m", "1.5km", "12.345km"), distances);
    }

    @Test
    public void pickingTheStartWithNoEndOnlyFillsTheStart() {
        AppConfig.settings.setStartAddress(null);
        // Cleared so that the latitude check below can pass only if the pick writes the place's
        // coordinates into the current location.
        AppConfig.settings.setCurrentLocation(null);
        AppConfig.settings.setOtherEndSet(false);
        SearchAddActivity activity = search("start", place("西溪湿地", 2000));
        list(activity).getChildAt(0).performClick();
        assertEquals("西溪湿地", AppConfig.settings.getStartAddress());
        assertEquals(30.0 + Math.toDegrees(2000.0 / 6371000), AppConfig.settings.getCurrentLocation().latitude, 1e-9);
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearEmptiesTheListAndThePickThenCityPicker() {
        AppConfig.settings.setEndAddress("old end");
        SearchAddActivity activity = search("end", place("西溪湿地", 850));
        activity.findViewById(R.id.iv_clear).performClick();
        // The condition is already true; the call is used only to let queued main-thread work from
        // the clear run before the list is checked.
        waitFor(() -> true);
        assertEquals(0, list(activity).getChildCount());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_add)).getText().toString());
        assertNull(AppConfig.settings.getEndAddress());

        // The click is repeated inside the wait until an alert dialog exists, because the city
        // picker may not be open after the first click.
        waitFor(() -> {
            activity.findViewById(R.id.tv_city).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // The picker takes two choices: item 1 in the latest dialog, then item 0 in the dialog
        // that is latest after that.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("南京市", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("南京市", AppConfig.settings.getCityName());
    }
}
