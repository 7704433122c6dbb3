/*
 * Drives the app's activities under Robolectric as a user would. start launches the main screen,
 * menu and form open the chart form, fill and side enter values, and click presses buttons and
 * runs any pending main-thread work. next builds the activity a parent started for a result, and
 * back hands that child's result to its parent. The chart is computed on a worker thread, so shown
 * polls the main screen while idling the main looper, and recomputed clears the old text first so
 * that only the new chart ends the wait.
 */
package com.torrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app's screens under Robolectric as a user does. */
class Screens {
    /**
     * The order of the varargs values in fill and newChart follows this array; the month is a
     * spinner, so it is not part of it.
     */
    static final int[] FORM = {R.id.BscNameEdit, R.id.BscPlaceEdit, R.id.BscDayEdit, R.id.BscYearEdit,
            R.id.BscHrEdit, R.id.BscMnEdit, R.id.BscZoneHrEdit, R.id.BscZoneMnEdit, R.id.BscLonDgEdit,
            R.id.BscLonMnEdit, R.id.BscLatDgEdit, R.id.BscLatMnEdit};

    static torrinia start() throws InterruptedException {
        return shown(Robolectric.buildActivity(torrinia.class).setup().get());
    }

    /** Waits until the chart, computed on a worker thread, is on the main screen. */
    static torrinia shown(torrinia main) throws InterruptedException {
        TextView info = main.findViewById(R.id.ChartInfoTxt);
        // At most 3000 rounds of 10 ms, about 30 seconds; if nothing appears in that time, the
        // method returns anyway with the text still empty.
        for (int i = 0; i < 3000 && info.length() == 0; i++) {
            Thread.sleep(10);
            // Idling runs whatever the worker has posted to the main looper, which is how the
            // chart text gets onto the screen.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /** Clears the chart text, does what recomputes the chart, and waits for the new one. */
    static torrinia recomputed(torrinia main, Runnable action) throws InterruptedException {
        ((TextView) main.findViewById(R.id.ChartInfoTxt)).setText("");
        action.run();
        return shown(main);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks an item of the activity's own options menu. */
    static void menu(Activity a, int id) {
        // The PopupMenu only supplies an empty Menu; the activity's own onCreateOptionsMenu fills
        // it, so the item ids match the real options menu.
        Menu m = new PopupMenu(a, a.findViewById(android.R.id.content)).getMenu();
        a.onCreateOptionsMenu(m);
        a.onOptionsItemSelected(m.findItem(id));
    }

    /** The activity that a started for a result, started as the system does. */
    static <T extends Activity> T next(Activity a, Class<T> c) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(c.getName(), r.intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, with the same intent the
        // parent sent.
        return Robolectric.buildActivity(c, r.intent).setup().get();
    }

    /** The chart form, opened by the New or Edit menu item. */
    static chartform form(torrinia main, int item) {
        menu(main, item);
        return next(main, chartform.class);
    }

    /** Hands the finished child's result back to its parent. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's intent is used to match the pending request, so the child must be the
        // activity that next built from that request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the form's fields in FORM order, picks the month and sets the E/W, N/S buttons. */
    static void fill(chartform f, int mon, String zew, String lonew, String latns, String... values) {
        // Fewer values than FORM leave the remaining fields as they were; more values than FORM
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) ((TextView) f.findViewById(FORM[i])).setText(values[i]);
        ((Spinner) f.findViewById(R.id.BscMonSpn)).setSelection(mon - 1);
        side(f, R.id.BscZonePlBt, zew);
        side(f, R.id.BscLonDirBt, lonew);
        side(f, R.id.BscLatDirBt, latns);
    }

    static void side(Activity f, int id, String want) {
        Button b = f.findViewById(id);
        // A single click is expected to switch the button to the other label; the assertion fails
        // if the wanted text is neither label.
        if (!b.getText().toString().equals(want)) b.performClick();
        assertEquals(want, b.getText().toString());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Enters a chart through New and the form, and waits for it on the main screen. */
    static torrinia newChart(torrinia main, int mon, String zew, String lonew, String latns, String... values)
            throws InterruptedException {
        chartform f = form(main, R.id.MenuItemNew);
        fill(f, mon, zew, lonew, latns, values);
        click(f, R.id.BscOKBt);
        return recomputed(main, () -> back(main, f));
    }

    /** Narrows the search list by typing, checks that each entry left holds the typed text, and taps one. */
    static void search(atlas_activity atlas, int button, String typed, String entry) {
        click(atlas, button);
        search_activity s = next(atlas, search_activity.class);
        ((TextView) s.findViewById(R.id.searchedit)).setText(typed);
        ListView list = s.findViewById(R.id.searchlist);
        // If no entry matches, tap stays -1 and the click below is made at position -1.
        int tap = -1;
        for (int i = 0; i < list.getCount(); i++) {
            String item = (String) list.getItemAtPosition(i);
            assertTrue(item, item.toLowerCase().contains(typed.toLowerCase()));
            // An entry matches either exactly or as its leading field before a tab.
            if (item.startsWith(entry + "\t") || item.equals(entry)) tap = i;
        }
        list.performItemClick(null, tap, tap);
        back(atlas, s);
    }

    /** The form's Atlas button, then a country and a city found by typing, then OK. */
    static void atlas(chartform f, String country, String city) {
        click(f, R.id.atlasbtn);
        atlas_activity a = next(f, atlas_activity.class);
        // The typed text is four characters starting at index 1, so each name needs at least five
        // characters.
        search(a, R.id.countrybutton, country.substring(1, 5), country);
        search(a, R.id.citybutton, city.substring(1, 5), city);
        click(a, R.id.okay_button);
        back(f, a);
    }
}
