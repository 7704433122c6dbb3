/*
 * Tests the chart entry form: a new chart shown on the main screen, the message for each
 * out-of-range field, Cancel, Edit showing the stored values, and the Now and side buttons. fill
 * and newChart take a month numbered from 1, the zone, longitude and latitude side letters, then
 * values in the order of FORM.
 */
package com.torrinia;

import static com.torrinia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChartFormTest {
    /**
     * Order: name, place, day, year, hour, minute, zone hours and minutes, longitude degrees and
     * minutes, latitude degrees and minutes.
     */
    static final String[] INDEPENDENCE = {"Independence", "New Delhi", "15", "1947", "0", "00", "5", "30", "77", "12", "28", "36"};

    @Test
    public void newChartIsShown() throws Exception {
        torrinia main = newChart(start(), 8, "E", "E", "N", INDEPENDENCE);
        assertEquals("Independence\nAug 15, 1947 0:00 Zone: E5:30\nNew Delhi\n77E12 28N36 ", text(main, R.id.ChartInfoTxt));
        assertTrue(text(main, R.id.PlanetInfoText).startsWith("As   7Ta"));
    }

    @Test
    public void formRefusesEachBadFieldWithItsMessage() throws Exception {
        torrinia main = start();
        chartform f = form(main, R.id.MenuItemNew);
        // field (index in FORM), bad value, month, message
        Object[][] bad = {{2, "", 1, R.string.blankerr}, {3, "1599", 1, R.string.yearerr},
                {3, "2401", 1, R.string.yearerr}, {3, "1900", 2, R.string.feberr}, {2, "30", 2, R.string.feberr},
                {2, "31", 4, R.string.dayerr}, {2, "32", 1, R.string.daybaderr}, {4, "24", 1, R.string.hourerr},
                {5, "60", 1, R.string.minerr}, {6, "13", 1, R.string.zhourerr}, {7, "60", 1, R.string.zminerr},
                {8, "180", 1, R.string.lndgerr}, {9, "60", 1, R.string.lnmnerr}, {10, "90", 1, R.string.ltdgerr},
                {11, "60", 1, R.string.ltmnerr}};
        for (Object[] b : bad) {
            // Every other field is at its upper limit, so only the replaced field can fail. The
            // month from b[2] makes the day checks bite: February with year 1900 refuses the 29th,
            // and April refuses the 31st.
            String[] values = {"", "", "29", "2000", "23", "59", "12", "59", "179", "59", "89", "59"};
            values[(Integer) b[0]] = (String) b[1];
            fill(f, (Integer) b[2], "W", "W", "N", values);
            click(f, R.id.BscOKBt);
            // The bad value labels a failing row, and the form must stay open after each refusal.
            assertEquals((String) b[1], f.getString((Integer) b[3]), message());
            assertFalse(f.isFinishing());
        }
        // The limits themselves pass with name and place blank, including February 29 of leap year
        // 2000.
        fill(f, 2, "W", "W", "S", "", "", "29", "2000", "23", "59", "12", "59", "179", "59", "89", "59");
        click(f, R.id.BscOKBt);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        recomputed(main, () -> back(main, f));
        // A blank place leaves an empty line between the zone and the coordinates.
        assertTrue(text(main, R.id.ChartInfoTxt).endsWith("Feb 29, 2000 23:59 Zone: W12:59\n\n179W59 89S59 "));
    }

    @Test
    public void cancelChangesNothing() throws Exception {
        torrinia main = start();
        String before = text(main, R.id.ChartInfoTxt);
        chartform f = form(main, R.id.MenuItemNew);
        fill(f, 8, "E", "E", "N", INDEPENDENCE);
        click(f, R.id.BscCanBt);
        back(main, f);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(f).getResultCode());
        // Cancel leaves chartdata untouched; the name is still the startup Prasna.
        assertEquals("Prasna", chartdata.name);
        assertEquals(before, text(main, R.id.ChartInfoTxt));
    }

    @Test
    public void editOpensTheChartsExactValuesAndOkKeepsThem() throws Exception {
        torrinia main = newChart(start(), 3, "E", "E", "S", "Edited", "Wellington", "5", "2001", "6", "07", "12", "45", "16", "05", "41", "17");
        String shown = text(main, R.id.ChartInfoTxt);
        assertTrue(shown.endsWith("Zone: E12:45\nWellington\n16E05 41S17 "));
        chartform f = form(main, R.id.MenuItemEdit);
        assertEquals("Edit Chart Data", f.getTitle().toString());
        String[] expect = {"Edited", "Wellington", "5", "2001", "6", "07", "12", "45", "16", "05", "41", "17"};
        for (int i = 0; i < FORM.length; i++) assertEquals(expect[i], text(f, FORM[i]));
        // The spinner counts from 0, so month 3 shows as position 2.
        assertEquals(2, ((Spinner) f.findViewById(R.id.BscMonSpn)).getSelectedItemPosition());
        assertEquals("E E S", text(f, R.id.BscZonePlBt) + " " + text(f, R.id.BscLonDirBt) + " " + text(f, R.id.BscLatDirBt));
        click(f, R.id.BscOKBt);
        recomputed(main, () -> back(main, f));
        // OK on the unchanged form gives the same chart text.
        assertEquals(shown, text(main, R.id.ChartInfoTxt));
    }

    @Test
    public void nowAndTheSideButtons() throws Exception {
        torrinia main = start();
        chartform f = form(main, R.id.MenuItemEdit);
        fill(f, 5, "E", "E", "S", "", "", "1", "1999", "3", "04", "5", "30", "1", "00", "2", "00");
        side(f, R.id.BscZonePlBt, "W");
        side(f, R.id.BscLonDirBt, "W");
        side(f, R.id.BscLatDirBt, "N");
        Calendar now = Calendar.getInstance();
        click(f, R.id.BscNowBt);
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(f, R.id.BscYearEdit));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(f, R.id.BscDayEdit));
        // Calendar.MONTH counts from 0, like the spinner.
        assertEquals(now.get(Calendar.MONTH), ((Spinner) f.findViewById(R.id.BscMonSpn)).getSelectedItemPosition());
        // no location: the zone of 0N00 0W00
        assertEquals("W 0 00 ST", text(f, R.id.BscZonePlBt) + " " + text(f, R.id.BscZoneHrEdit) + " "
                + text(f, R.id.BscZoneMnEdit) + " " + text(f, R.id.dsttxt));
    }
}
