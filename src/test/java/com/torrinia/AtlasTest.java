/*
 * Robolectric tests of the atlas flow: from the chart form's atlas button, through the country and
 * city search lists, back to the form's place, coordinate and zone fields. Form, click, next,
 * search, atlas and fill come from Screens. assertForm checks all eleven place and zone fields in
 * one fixed order.
 */
package com.torrinia;

import static com.torrinia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtlasTest {

    static void assertForm(chartform f, String... values) {
        int[] ids = {R.id.BscPlaceEdit, R.id.BscLonDgEdit, R.id.BscLonDirBt, R.id.BscLonMnEdit, R.id.BscLatDgEdit,
                R.id.BscLatDirBt, R.id.BscLatMnEdit, R.id.BscZonePlBt, R.id.BscZoneHrEdit, R.id.BscZoneMnEdit, R.id.dsttxt};
        // values follow ids: place, longitude degrees, side and minutes, latitude degrees, side
        // and minutes, zone side, hours and minutes, then the daylight flag.
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(f, ids[i]));
    }

    @Test
    public void searchListNarrowsAsTheUserTypesAndBackCancels() throws Exception {
        chartform f = form(start(), R.id.MenuItemNew);
        click(f, R.id.atlasbtn);
        atlas_activity atlas = next(f, atlas_activity.class);
        // The city list stays locked until a country has been chosen.
        assertFalse(atlas.findViewById(R.id.citybutton).isEnabled());
        click(atlas, R.id.countrybutton);
        search_activity s = next(atlas, search_activity.class);
        assertEquals("Search Country", s.getTitle().toString());
        ListView list = s.findViewById(R.id.searchlist);
        assertTrue(list.getCount() > 200);
        ((TextView) s.findViewById(R.id.searchedit)).setText("ZEAL");
        assertEquals(1, list.getCount());
        assertEquals("New Zealand", list.getItemAtPosition(0));
        s.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        // Back from the list leaves the country button at its prompt text.
        back(atlas, s);
        assertEquals("Select Country", text(atlas, R.id.countrybutton));

        search(atlas, R.id.countrybutton, "zeal", "New Zealand");
        assertTrue(atlas.findViewById(R.id.citybutton).isEnabled());
        search(atlas, R.id.citybutton, "uckl", "Auckland");
        assertEquals("Auckland, New Zealand\n174E46 36S52\nPacific/Auckland", text(atlas, R.id.cityTextView));
    }

    @Test
    public void atlasFillsAPlaceWithDaylightTimeForTheFormsDate() throws Exception {
        torrinia main = start();
        chartform f = form(main, R.id.MenuItemNew);
        fill(f, 7, "W", "W", "N", "LA", "", "15", "2020", "12", "00");
        atlas(f, "United States", "Los Angeles");
        // For a July date, Los Angeles gets daylight time, W7:00 with DT, and the place name is
        // cut to 23 characters.
        assertForm(f, "Los Angeles, United Sta", "118", "W", "14", "34", "N", "03", "W", "07", "00", "DT");
        click(f, R.id.BscOKBt);
        recomputed(main, () -> back(main, f));
        assertTrue(text(main, R.id.ChartInfoTxt).endsWith("Jul 15, 2020 12:00 Zone: W7:00\nLos Angeles, United Sta\n118W14 34N03 "));
    }

    @Test
    public void atlasFillsAPlaceEastOfGreenwichAndOkWithoutACityChangesNothing() throws Exception {
        chartform f = form(start(), R.id.MenuItemNew);
        fill(f, 1, "W", "W", "N", "K", "Here", "10", "1990", "8", "15", "0", "00", "1", "02", "3", "04");
        click(f, R.id.atlasbtn);
        atlas_activity empty = next(f, atlas_activity.class);
        // OK with no city chosen returns to the form without touching it.
        click(empty, R.id.okay_button);
        back(f, empty);
        assertForm(f, "Here", "1", "W", "02", "3", "N", "04", "W", "0", "00", "ST");

        atlas(f, "India", "Kolkata");
        // Kolkata lies east, so longitude, latitude and zone all change: 88E22, 22N32 and E5:30
        // standard time.
        assertForm(f, "Kolkata, India", "88", "E", "22", "22", "N", "32", "E", "05", "30", "ST");
        // with the hour blank the place is taken and the zone is left, with the blank field message
        fill(f, 1, "W", "W", "N", "K", "Here", "10", "1990", "", "15", "0", "00", "1", "02", "3", "04");
        atlas(f, "India", "Kolkata");
        assertEquals(f.getString(R.string.blankerr), message());
        assertForm(f, "Kolkata, India", "88", "E", "22", "22", "N", "32", "W", "0", "00", "ST");
    }
}
