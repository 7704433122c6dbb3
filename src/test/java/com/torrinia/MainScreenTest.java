/*
 * Tests the main screen: the chart of the moment at startup, the About and Help dialogs, the drawn
 * chart in both styles, and the settings kept across a restart. assertDrawn reads the private
 * static svgchart by reflection. It maps each label's position back to a sign with northHouse or
 * southSign, so drawhoroscope's layout is checked by separate geometry.
 */
package com.torrinia;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static com.torrinia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.widget.TextView;
import android.widget.PopupMenu;

import com.caverock.androidsvg.SVGImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsTheChartOfTheMoment() throws Exception {
        torrinia main = start();
        Calendar now = Calendar.getInstance();
        String info = text(main, R.id.ChartInfoTxt);
        assertTrue(info, info.startsWith("Prasna\n"));
        assertTrue(info, info.contains(String.format(", %d ", now.get(Calendar.YEAR))));
        // The startup chart sits at 0W00 0N00 with zone W0:00.
        assertTrue(info, info.contains("Zone: W0:00\nGulf of Guinea\n0W00 0N00"));
        String planets = text(main, R.id.PlanetInfoText);
        assertEquals(5, planets.split("\n").length);
        for (String body : new String[] {"As", "Su", "Mo", "Ma", "Me", "Ju", "Ve", "Sa", "Ra", "Ke"}) {
            assertTrue(planets, planets.contains(body));
        }
        // Exactly ten navamsa entries, each a two-letter word, a colon and a number.
        assertTrue(text(main, R.id.NavText).matches("Navamsa Signs:\n(\\w\\w:\\d+ ){10}"));
        assertTrue(text(main, R.id.DashaText).contains("Vimshottari Dashas:"));
        assertNotNull(((SVGImageView) main.findViewById(R.id.sVGImageView1)).getDrawable());
    }

    /** Opens the menu item's dialog, checks that its OK button closes it, and returns its text. */
    static String dialogText(torrinia main, int item, int text, int ok) {
        menu(main, item);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String t = ((TextView) d.findViewById(text)).getText().toString();
        // performClick runs the listener at once, so the dialog is already closed on the next
        // line.
        d.findViewById(ok).performClick();
        assertFalse(d.isShowing());
        return t;
    }

    @Test
    public void aboutShowsTheVersionAndOkClosesIt() throws Exception {
        assertEquals("1.1.1", dialogText(start(), R.id.MenuItemAbout, R.id.VersText, R.id.aboutokbt));
    }

    @Test
    public void helpShowsTheHelpTextAndOkClosesIt() throws Exception {
        String txt = dialogText(start(), R.id.MenuItemHelpCont, R.id.HelpText, R.id.helpokbt);
        assertTrue(txt, txt.contains("Atlas") && txt.contains("Export"));
    }

    /** North: the house of each point of the square, 1 the top diamond, counter-clockwise. */
    static int northHouse(int x, int y) {
        // dx and dy put the centre 136,128 at 0 and the box edges at ±1. |dx| + |dy| < 1 is the
        // midpoint diamond, and the diagonals split the rest by which offset is larger. The house
        // 1 sign number at 136,115 gives dx 0 and dy -0.1, so it lies inside, tall and above,
        // which is house 1.
        double dx = (x - 136) / 132., dy = (y - 128) / 124.;
        boolean tall = Math.abs(dy) > Math.abs(dx);
        if (Math.abs(dx) + Math.abs(dy) < 1) return tall ? (dy < 0 ? 1 : 7) : (dx < 0 ? 4 : 10);
        if (dx < 0) return dy < 0 ? (tall ? 2 : 3) : (tall ? 6 : 5);
        return dy < 0 ? (tall ? 12 : 11) : (tall ? 8 : 9);
    }

    /** South: the fixed sign of each outer cell of the 4 x 4 grid, row by row; -1 the middle. */
    static int southSign(int x, int y) {
        int[] signs = {11, 0, 1, 2, 10, -1, -1, 3, 9, -1, -1, 4, 8, 7, 6, 5};
        // Cells are 66 by 62 from 4,4, so 103,35 falls in row 0, column 1, which is sign 0.
        return signs[(y - 4) / 62 * 4 + (x - 4) / 66];
    }

    static void assertDrawn(boolean north) throws Exception {
        Field f = torrinia.class.getDeclaredField("svgchart");
        f.setAccessible(true);
        String svg = (String) f.get(null);
        assertEquals(north, svg.contains("<polygon points=\"136,4 268,128 136,252 4,128\""));
        // The sign of house h is (asc + h - 1) % 12, the same rule drawChartSVG uses.
        int asc = chartdata.tpos[0] / 1800, bodies = 0;
        // Captures each label's x, y and word; attributes after y such as font-size are skipped.
        Matcher m = Pattern.compile("<text x=\"(\\d+)\" y=\"(\\d+)\"[^>]*>(\\w+)</text>").matcher(svg);
        while (m.find()) {
            int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
            int sign = north ? (asc + northHouse(x, y) - 1) % 12 : southSign(x, y);
            String t = m.group(3);
            int i = chartdata.plstr.indexOf(t);
            // Digits are north sign numbers and must equal sign + 1; body names must lie in the
            // sign of their tpos.
            if (t.matches("\\d+")) {
                assertEquals(svg, Integer.parseInt(t), sign + 1);
            } else {
                assertEquals(t, chartdata.tpos[i / 2] / 1800, sign);
                bodies++;
            }
        }
        // All ten bodies must be drawn once in all.
        assertEquals(10, bodies);
    }

    @Test
    public void styleItemsRedrawEachBodyInItsHouse() throws Exception {
        torrinia main = start();
        assertDrawn(true);
        menu(main, R.id.MenuItemSChart);
        assertFalse(chartdata.nchart);
        assertDrawn(false);
        menu(main, R.id.MenuItemNChart);
        assertDrawn(true);
    }

    @Test
    public void styleLocationAndDefaultCountrySurviveARestart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        // The first run picks south style, location and India as the country, and is then
        // destroyed.
        ActivityController<torrinia> first = Robolectric.buildActivity(torrinia.class).setup();
        torrinia main = shown(first.get());
        menu(main, R.id.MenuItemSChart);
        menu(main, R.id.MenuItemGPS);
        chartform f = form(main, R.id.MenuItemNew);
        atlas(f, "India", "Kolkata");
        click(f, R.id.BscOKBt);
        recomputed(main, () -> back(main, f));
        first.pause().stop().destroy();

        // Set back by hand, so south style on the next start can only come from what the first run
        // kept.
        chartdata.nchart = true;
        torrinia again = start();
        assertDrawn(false);
        // A PopupMenu gives an empty Menu for onCreateOptionsMenu to fill, so the check marks it
        // restores can be read.
        Menu m = new PopupMenu(again, null).getMenu();
        again.onCreateOptionsMenu(m);
        assertTrue(m.findItem(R.id.MenuItemSChart).isChecked());
        assertTrue(m.findItem(R.id.MenuItemGPS).isChecked());
        chartform form = form(again, R.id.MenuItemNew);
        click(form, R.id.atlasbtn);
        assertEquals("India", text(next(form, atlas_activity.class), R.id.countrybutton));
    }
}
