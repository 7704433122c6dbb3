/*
 * Tests saving, opening, deleting, exporting and importing charts through the main menu. The
 * results are checked in charts.qck, in the app's files directory. A, B and C are ready-made lines
 * in the file's fixed-width layout, written straight into that file or into a picked document.
 */
package com.torrinia;

import static com.torrinia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChartFilesTest {
    /**
     * Each line holds a name padded to 23 characters, a date, a 12-hour time, LMT, a signed zone,
     * longitude and latitude with degrees, side, minutes and seconds, then a padded place.
     */
    static final String A = "A                      Jan 01, 200012:00:00 PM LMT+00:00000W00'00 00N00'00 Gulf of Guinea          \n";
    static final String B = "B                      Aug 15, 194712:00:00 AM LMT-05:30077E12'00 28N36'00 New Delhi               \n";
    static final String C = "C                      Mar 05, 200106:07:00 AM LMT-12:45016E05'00 41S17'00 Wellington              \n";

    static File charts(Activity a) {
        return new File(a.getFilesDir(), "charts.qck");
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    static File write(Activity a, String name, String text) throws Exception {
        File f = new File(a.getFilesDir(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /** The menu item starts the activity, the system's picker answers with the document. */
    static void picked(torrinia main, int item, Class<? extends Activity> c, File document) {
        menu(main, item);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(c.getName(), started.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, started).setup().get();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveThenOpenListsTheChartsAndShowsThePickedOne() throws Exception {
        torrinia main = start();
        menu(main, R.id.MenuItemOpen);
        // With no file yet, Open only shows the no-chart message. The first Save stores the
        // startup chart.
        assertEquals(main.getString(R.string.nochartavail), message());
        menu(main, R.id.MenuItemSave);
        assertEquals(main.getString(R.string.filesaved), message());
        String[] longName = ChartFormTest.INDEPENDENCE.clone();
        longName[0] = "Independence Day of India";
        newChart(main, 8, "E", "E", "N", longName);
        menu(main, R.id.MenuItemSave);
        // Each Save appends one line.
        assertEquals(2, read(charts(main)).split("\n").length);
        menu(main, R.id.MenuItemOpen);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(list).getItems().length);
        // Item 0 is the first chart saved, the startup Prasna chart.
        recomputed(main, () -> shadowOf(list).clickOnItem(0));
        assertTrue(text(main, R.id.ChartInfoTxt).startsWith("Prasna "));
        recomputed(main, () -> {
            menu(main, R.id.MenuItemOpen);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        });
        // Read back from the file, the name is cut to 23 characters and the place keeps its
        // padding, unlike the chart shown straight after New.
        assertEquals("Independence Day of Ind\nAug 15, 1947 0:00 Zone: E5:30\nNew Delhi               \n77E12 28N36 ",
                text(main, R.id.ChartInfoTxt));
    }

    /**
     * Ticks the given rows, confirms, and idles the main looper so that the deletion and its
     * message are done before the asserts.
     */
    static void delete(torrinia main, int... picked) {
        menu(main, R.id.MenuItemDel);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        for (int i : picked) shadowOf(pick).clickOnItem(i);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesThePickedChartsAndKeepsTheRest() throws Exception {
        torrinia main = start();
        write(main, "charts.qck", A + B + C);
        // Rows 0 and 2 go, so only B is left.
        delete(main, 0, 2);
        assertEquals(main.getString(R.string.deletesuccess), message());
        assertEquals(B, read(charts(main)));
        // the last line kept
        write(main, "charts.qck", A + B + C);
        delete(main, 1);
        assertEquals(A + C, read(charts(main)));
    }

    @Test
    public void exportCopiesTheSavedChartsIntoThePickedDocument() throws Exception {
        torrinia main = start();
        menu(main, R.id.MenuItemExport);
        assertEquals(main.getString(R.string.noexport), message());
        // With no charts.qck, Export shows a message and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        write(main, "charts.qck", A + B);
        File document = write(main, "backup.txt", "");
        picked(main, R.id.MenuItemExport, ExportActivity.class, document);
        assertEquals(A + B, read(document));
    }

    @Test
    @Config(qualifiers = "fr-rFR") // on a French device too
    public void importAddsNewChartsOnceAndWorksWithNoneSaved() throws Exception {
        torrinia main = start();
        write(main, "charts.qck", A);
        File document = write(main, "backup.txt", B + C + "not a chart\n" + A);
        // The line that is not a chart and the copy of A already saved are skipped, and B and C
        // are appended in document order. The count message reads the same under fr-rFR.
        picked(main, R.id.MenuItemImport, ImportActivity.class, document);
        assertEquals(A + B + C, read(charts(main)));
        assertEquals("2 charts added 1 duplicates ignored", ShadowToast.getTextOfLatestToast());

        charts(main).delete();
        // This rewrites backup.txt, which is the same file as document; the import then has to
        // create charts.qck from scratch.
        write(main, "backup.txt", A + B);
        picked(main, R.id.MenuItemImport, ImportActivity.class, document);
        assertEquals(A + B, read(charts(main)));
    }
}
