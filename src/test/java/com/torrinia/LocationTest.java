/*
 * Tests the location menu item: the permission request and its two answers, and charts built from
 * the device's last known location, east and south of Greenwich. device sets the JVM's default
 * time zone, so restoreZone puts it back after every test.
 */
package com.torrinia;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.torrinia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Read when JUnit builds the instance for a test, before that test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A device in the given zone, with the permission granted and a last known location. */
    static void device(String zone, double lat, double lon) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // Granted up front so the location item can read the simulated fix without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void locationItemAsksForThePermissionAndShowsTheAnswer() throws Exception {
        torrinia main = start();
        menu(main, R.id.MenuItemGPS);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // Answers as the system would, with the request's own code and permission names.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        menu(main, R.id.MenuItemGPS);
        // The second answer reuses the first request's code and names.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextStartShowsTheLastKnownLocationEastOfGreenwichAndItSavesAndOpens() throws Exception {
        device("Asia/Kolkata", 22.57, 88.37);
        // The first run turns location on and is destroyed, and the fresh start then builds its
        // chart at the simulated place.
        ActivityController<torrinia> first = Robolectric.buildActivity(torrinia.class).setup();
        menu(shown(first.get()), R.id.MenuItemGPS);
        first.pause().stop().destroy();
        torrinia main = start();
        String info = text(main, R.id.ChartInfoTxt);
        // 88.37 and 22.57 become whole minutes, 0.37 * 60 = 22.2 and 0.57 * 60 = 34.2, and the
        // zone is E5:30.
        assertTrue(info, info.endsWith("Zone: E5:30\nLast Known Location\n88E22 22N34 "));
        menu(main, R.id.MenuItemSave);
        recomputed(main, () -> {
            menu(main, R.id.MenuItemOpen);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        });
        // Reopened from the file, the place comes back padded to its field width.
        assertTrue(text(main, R.id.ChartInfoTxt).endsWith("Zone: E5:30\nLast Known Location     \n88E22 22N34 "));
    }

    @Test
    public void newChartWithLocationOnOpensAtTheLastKnownLocationSouthToo() throws Exception {
        device("Australia/Brisbane", -27.47, 153.03);
        torrinia main = start();
        menu(main, R.id.MenuItemGPS);
        chartform f = form(main, R.id.MenuItemNew);
        shadowOf(Looper.getMainLooper()).idle();
        // 153.03 shows as 153E02, since 0.03 * 60 = 1.8 rounds to 2, and -27.47 as 27S28; the zone
        // is E10:00, standard time.
        AtlasTest.assertForm(f, "Last Know Location", "153", "E", "02", "27", "S", "28", "E", "10", "00", "ST");
        click(f, R.id.BscOKBt);
        recomputed(main, () -> back(main, f));
        assertTrue(text(main, R.id.ChartInfoTxt).endsWith("Zone: E10:00\nLast Know Location\n153E02 27S28 "));
    }
}
