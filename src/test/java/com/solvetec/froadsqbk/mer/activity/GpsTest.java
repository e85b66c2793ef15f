/*
 * Tests the GPS service the main page offers. A prompt naming FFT_GPS_Service is answered through
 * a JavaScript callback with the last fix and its geocoded address, or with an empty string when
 * there is no fix. The base activity's static gpsPoint and locationClient are shared by every
 * activity and outlive a test, so the @Before method resets them and enables the GPS provider.
 * Fixes are fed through the shadow LocationManager and delivered by idling the main looper.
 */
package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {
    LocationManager locationManager;

    @Before
    public void device() {
        // Without this reset, a fix from an earlier test would fill the answers that these tests
        // expect to be empty.
        SolvetecBusinessBaseStandardActivity.gpsPoint = null;
        SolvetecBusinessBaseStandardActivity.locationClient = null;
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The time is set to now, as a fresh fix from the device would carry.
     */
    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void gpsServiceOnFirstRunAnswersReportedPositionWithAddress() throws Exception {
        // first run: the guide's start button opens the main page
        ShowNewFunctionActivity guide = Robolectric.buildActivity(ShowNewFunctionActivity.class).setup().get();
        // Once the guide and the main page are built, locationClient must be non-null, because its
        // geocoder field is read next.
        guide.startbutton(null);
        ValueAddedStandardMainActivity activity = Robolectric.buildActivity(ValueAddedStandardMainActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("安徽省");
        address.setLocality("合肥市");
        address.setPostalCode("230000");
        address.setSubLocality("蜀山区");
        address.setThoroughfare("长江西路");
        address.setSubThoroughfare("100号");
        // The geocoder is taken from the client's private field so its shadow can be told which
        // address to return.
        Geocoder geocoder = ReflectionHelpers.getField(SolvetecBusinessBaseStandardActivity.locationClient, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        // The fix is delivered and geocoded before the page asks, so the answer carries both
        // coordinates and address.
        shadowOf(locationManager).simulateLocation(fix(31.5, 117.25));
        shadowOf(Looper.getMainLooper()).idle();

        MainPageTest.page(activity, "{\"nativeMethodName\":\"FFT_GPS_Service\",\"functionName\":\"gpsCb\"}");
        // The fields map as follows: province=adminArea, city=locality, city_code=postalCode,
        // district=subLocality, street=thoroughfare, street_number=subThoroughfare. Coordinates
        // are sent as strings.
        assertEquals("javascript:window.gpsCb('{\"latitude\":\"31.5\",\"longitude\":\"117.25\",\"province\":\"安徽省\","
                + "\"city\":\"合肥市\",\"city_code\":\"230000\",\"district\":\"蜀山区\",\"street\":\"长江西路\","
                + "\"street_number\":\"100号\"}')", MainPageTest.awaitUrl(activity, "javascript:window.gpsCb"));
    }

    @Test
    public void locatingGoesOnWhenOneMainPageOpensAnotherAndServiceWithoutFixAnswersEmpty() throws Exception {
        // Here initLocation is called on the application directly instead of going through the
        // guide.
        SolvetecBusinessBaseStandardActivity.initLocation(RuntimeEnvironment.getApplication());
        ActivityController<ValueAddedStandardMainActivity> first = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup();
        MainPageTest.page(first.get(), "{\"nativeMethodName\":\"FFT_GPS_Service\",\"functionName\":\"gpsCb\"}");
        // With no fix yet, the callback argument is the empty string.
        MainPageTest.idleUntil(() -> "javascript:window.gpsCb('')".equals(MainPageTest.lastUrl(first.get())));
        // the device order: the old page pauses, the new one resumes, then the old one stops
        first.pause();
        Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup();
        first.stop();
        shadowOf(locationManager).simulateLocation(fix(31.5, 117.25));
        shadowOf(Looper.getMainLooper()).idle();
        // A fix arriving after the old page stopped still reaches gpsPoint, so stopping one page
        // while another is open does not end location updates.
        assertEquals(31.5, SolvetecBusinessBaseStandardActivity.gpsPoint.getLatitude(), 0);
    }

    @Test
    public void gpsResultAnswersEmptyThenSystemFix() throws Exception {
        ValueAddedStandardMainActivity activity = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
        String callback = "javascript:window.FFT_GPS_Service_CallBack('";
        // This result has request code 6 and null data; before any fix, FFT_GPS_Service_CallBack
        // gets an empty argument.
        activity.onActivityResult(6, Activity.RESULT_OK, null);
        assertEquals(callback + "')", MainPageTest.awaitUrl(activity, callback));

        // A fix passed straight to systemListener fills the coordinates only, so each address
        // field comes out as the string null.
        activity.systemListener.onLocationChanged(fix(30.25, 120.5));
        activity.onActivityResult(6, Activity.RESULT_OK, null);
        assertEquals(callback + "{\"latitude\":\"30.25\",\"longitude\":\"120.5\",\"province\":\"null\",\"city\":\"null\","
                + "\"city_code\":\"null\",\"district\":\"null\",\"street\":\"null\",\"street_number\":\"null\"}')",
                MainPageTest.awaitUrl(activity, callback + "{"));
    }
}
