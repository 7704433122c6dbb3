/*
 * Main screen that works out a chart and shows it as text plus an SVG drawing. onCreate restores
 * saved settings and, if location is turned on and allowed, waits for the last known location
 * before continueOn sets up chartdata and starts a worker thread. The worker's run fills the
 * static strings and posts to the handler, which calls setChartText on the main thread. Charts
 * live one per line in charts.qck in private storage: save appends a line, open lists the lines,
 * and delete rewrites the file through temp.qck. The chart form returns values in whole minutes,
 * which onActivityResult splits back into chartdata fields before it recomputes.
 */
package com.torrinia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.caverock.androidsvg.SVGParseException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * The activity is its own Runnable, so each worker thread started here runs run() below, and that
 * method builds every string the screen shows.
 */
public class torrinia extends AppCompatActivity implements Runnable {

    /**
     * Request code for the location permission; onRequestPermissionsResult acts only on results
     * that carry it.
     */
    private static final int REQUEST_PERMISSIONS = 921;


    /**
     * Holds only the thread started by continueOn; the handler sets it back to null once the
     * results are on screen.
     */
    private static Thread thread = null;
    private static ProgressDialog progdlg;
    /**
     * Keeps the last intent built by openChartform.
     */
    private static Intent cform;
    /**
     * These static strings are written by run on a worker thread and read by setChartText on the
     * main thread after the handler message. Being static, they outlive any one instance of the
     * activity.
     */
    private static String chinfo = "";
    private static String plinfo = "";
    private static String plinfo2 = "";
    private static String svgchart = "";
    private static String navtxt = "";
    private static String dashastr = "";
    private static String dashastr2 = "";
    private static String verstr = "";
    /**
     * Set to portrait in onCreate and passed to setChartText on every refresh.
     */
    private static int screenOrientation;

    private boolean gpsEnabled = false;
    /**
     * The user's location setting. It is saved in onStop under "gpsOn" and forced off when the
     * coarse location permission is missing.
     */
    private boolean gpsOn = false;
    /**
     * Stays 0 unless a location fix is read. The longitude is stored with its sign flipped from
     * the platform value, as getLocation shows.
     */
    private double gpsLon = 0.;
    private double gpsLat = 0.;
    private boolean bigScr = false;

    /**
     * Not assigned in this class; it is sent to the chart form as the "atlaspath" extra.
     */
    private String atlaspath = null;
    /**
     * Loaded from preferences and replaced by any non-empty country the form sends back, then
     * saved in onStop.
     */
    private String defcntry = null;
    /**
     * The location menu item, kept so the permission callback can set its check mark to match the
     * outcome.
     */
    private MenuItem locitem = null;

    Calendar calendar;
    /**
     * Display size filled in onCreate; it is only logged.
     */
    private Rect outsize;

    private FusedLocationProviderClient mFusedLocationClient;
    private Location mLastLocation;

    /**
     * Bound to the main looper so the views are changed only on the UI thread. Any message causes
     * a redraw, and its contents are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            setChartText(screenOrientation);
            thread = null;
        }
    };


    /**
     * Restores the settings, then chooses between computing at once and waiting for a location.
     * Each path ends in exactly one continueOn call, either directly or from the location
     * callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getWindowManager().getDefaultDisplay();
        outsize = new Rect();
        display.getRectSize(outsize);
        Log.i("MDB", String.format("width: %d height: %d", outsize.width(), outsize.height()));

        SharedPreferences settings = getPreferences(MODE_PRIVATE);

        try {
            // Version name for the about dialog. If the lookup fails, verstr keeps its earlier
            // value, which starts as "".
            verstr = getPackageManager().getPackageInfo("com.torrinia", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the portrait layout is loaded, so setChartText takes its portrait branch.
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        setContentView(R.layout.mainport);
        // The chart style defaults to true when nothing has been saved.
        chartdata.nchart = settings.getBoolean("ChartStyle", true);
        defcntry = settings.getString("DefaultCountry", "");
        gpsOn = settings.getBoolean("gpsOn", false);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // When location is on but the permission has since been revoked, the setting is turned off
        // and the chart is computed from the zero coordinates.
        if (gpsOn) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                gpsOn = false;
                continueOn();
            }
            else getLocation();
        }
        else continueOn();
    }


    /**
     * Hands the current coordinates to chartdata and only then starts the worker, so the first
     * computation sees the final location values.
     */
    private void continueOn() {
        chartdata.on_init(gpsLon,gpsLat);

        // The work runs off the main thread, and the results come back through the handler.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * The lint check is suppressed because onCreate calls this only after it has confirmed the
     * permission.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {

        // Not tied to this activity: Play services would drop such a listener when the activity
        // stops, and continueOn would then never be called.
        mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // A null result means there is no cached fix. A null result and a failed task both
                // show a toast and keep the earlier coordinates, and continueOn runs in both
                // cases.
                if (task.isSuccessful() && task.getResult() != null) {
                    mLastLocation = task.getResult();
                    // The sign is flipped, so a platform longitude of -77.04 (west) is stored as
                    // 77.04.
                    gpsLon = -mLastLocation.getLongitude();
                    gpsLat = mLastLocation.getLatitude();
                }
                else {
                    Toast.makeText(torrinia.this, R.string.nolocstr, Toast.LENGTH_LONG).show();
                }
                continueOn();
            }
        });
    }

    /**
     * Saves the three settings in one edit. commit writes them before it returns.
     */
    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ChartStyle", chartdata.nchart);
        editor.putString("DefaultCountry", defcntry);
        editor.putBoolean("gpsOn", gpsOn);
        editor.commit();
    }

    /**
     * The check marks follow the current state, so exactly one of the two chart-style items is
     * checked.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem nchartItem = menu.findItem(R.id.MenuItemNChart);
        MenuItem schartItem = menu.findItem(R.id.MenuItemSChart);

        if (chartdata.nchart) nchartItem.setChecked(true);
        else schartItem.setChecked(true);

        MenuItem gpsItem = menu.findItem(R.id.MenuItemGPS);

        gpsItem.setChecked(gpsOn);
        return true;
    }


    /**
     * Sends each menu choice to its handler. The method returns true for any item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.MenuItemNew) {
            openChartform(false);
        } else if (id == R.id.MenuItemOpen) {
            openChart();
        } else if (id == R.id.MenuItemEdit) {
            openChartform(true);
        } else if (id == R.id.MenuItemSave) {
            saveChart();
        } else if (id == R.id.MenuItemDel) {
            deleteCharts();
        } else if (id == R.id.MenuItemNChart) {
            // This style is already active, so nothing is redrawn.
            if (chartdata.nchart) return true;
            chartdata.nchart = true;
            item.setChecked(true);
            // Only the SVG depends on the style, so it alone is rebuilt on this thread, and the
            // text strings are reused as they are.
            svgchart = drawhoroscope.drawChartSVG();
            setChartText(screenOrientation);
        } else if (id == R.id.MenuItemSChart) {
            if (!chartdata.nchart) return true;
            chartdata.nchart = false;
            item.setChecked(true);
            svgchart = drawhoroscope.drawChartSVG();
            setChartText(screenOrientation);
        }
        else if (id == R.id.MenuItemGPS) {
            // Flips the setting. Turning it on without the permission starts a request, and the
            // callback corrects the check mark. Turning it off needs no permission.
            if (item.isChecked()) gpsOn = false;
            else gpsOn = true;
            item.setChecked(gpsOn);
            if (gpsOn) {
                locitem = item;
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions();
                }
            }
        }
        else if (id == R.id.MenuItemImport) {
            importCharts();
        }
        else if (id == R.id.MenuItemExport) {
            exportCharts();
        }
        else if (id == R.id.MenuItemHelpCont) {
            new helpdlg(this).show();
        }
        else if (id == R.id.MenuItemAbout) {
            new aboutdlg(this,verstr).show();
        }

        return true;
    }


    /**
     * Sends the current chart fields and location state to chartform. Request code 0 is what
     * onActivityResult looks for when it reads the reply.
     */
    public void openChartform(boolean edit) {

        cform = new Intent(this, chartform.class);
        cform.putExtra("edit", edit);
        cform.putExtra("name", chartdata.name);
        cform.putExtra("place", chartdata.place);
        cform.putExtra("mon", chartdata.mon);
        cform.putExtra("day", chartdata.day);
        cform.putExtra("year", chartdata.year);
        cform.putExtra("hour", chartdata.hour);
        cform.putExtra("min", chartdata.min);

        // Zone, longitude and latitude travel as whole minutes, rounded to the nearest minute.
        // For example, zone 5.5 gives 330, and longitude -77.04 gives -4622.
        int z = (int) Math.round(chartdata.zone * 60.);
        cform.putExtra("zone", z);
        z = (int) Math.round(chartdata.lon * 60.);
        cform.putExtra("lon", z);
        z = (int) Math.round(chartdata.lat * 60.);
        cform.putExtra("lat", z);

        // Location state goes along with the chart fields, so the form gets both the current fix
        // and the setting.
        cform.putExtra("useGPS", chartdata.useGPS);
        cform.putExtra("gpsOn", gpsOn);
        cform.putExtra("gpsLon", gpsLon);
        cform.putExtra("gpsLat", gpsLat);

        cform.putExtra("atlaspath", atlaspath);
        cform.putExtra("atlascntry", defcntry);

        startActivityForResult(cform, 0);
    }


    /**
     * Pushes the stored strings into the views. The portrait branch uses the first planet and
     * dasha variants (plinfo, dashastr), and the other branch uses plinfo2 and dashastr2 with the
     * landscape view ids.
     */
    public void setChartText(int screenOrientation) {

        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            ScrollView chartsc = findViewById(R.id.MainView);
            // Scrolls back to the top so a new chart is seen from its start.
            chartsc.scrollTo(0, 0);
            TextView ctext = findViewById(R.id.ChartInfoTxt);
            ctext.setText(chinfo);

            SVGImageView sView = findViewById(R.id.sVGImageView1);

            Log.i("!!!!", String.format("si w: %d si h: %d", sView.getWidth(), sView.getHeight()));

            SVG svg = null;
            try {
                svg = SVG.getFromString(svgchart);
                // The drawing is fixed to a 272 by 256 view box, so the SVG's coordinates are
                // scaled to fit the view. If parsing fails, the view keeps its old drawing and the
                // text fields below are still updated.
                svg.setDocumentViewBox(0f, 0f, 272f, 256f);
                sView.setSVG(svg);
            }
            catch (SVGParseException e) {
                e.printStackTrace();
            }

            TextView pinfo = findViewById(R.id.PlanetInfoText);
            pinfo.setText(plinfo);

            ctext = findViewById(R.id.NavText);
            ctext.setText(navtxt);

            pinfo = findViewById(R.id.DashaText);
            pinfo.setText(dashastr);
        }
        else {
            // The landscape ids are used only when a non-portrait orientation is passed in.
            ScrollView chartsc = findViewById(R.id.MainViewLand);
            chartsc.scrollTo(0, 0);
            TextView ctext = findViewById(R.id.ChartInfoTxtLand);
            ctext.setText(chinfo);

            SVGImageView sView = findViewById(R.id.sVGImageView2);

            SVG svg = null;
            try {
                svg = SVG.getFromString(svgchart);
                svg.setDocumentViewBox(0f, 0f, 272f, 256f);
                sView.setSVG(svg);
            }
            catch (SVGParseException e) {
                e.printStackTrace();
            }

            TextView pinfo = findViewById(R.id.PlanetInfoTextLand);
            pinfo.setText(plinfo2);

            ctext = findViewById(R.id.NavTextLand);
            ctext.setText(navtxt);

            pinfo = findViewById(R.id.DashaTextLand);
            pinfo.setText(dashastr2);
        }
    }


    /**
     * Acts only on a RESULT_OK reply to request 0, so a cancelled form leaves the chart as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                chartdata.name = data.getStringExtra("name");
                chartdata.place = data.getStringExtra("place");
                // One is added to the month the form returns, so a returned 0 is stored as 1.
                chartdata.mon = data.getIntExtra("mon", chartdata.mon) + 1;
                chartdata.day = data.getIntExtra("day", chartdata.day);
                chartdata.year = data.getIntExtra("year", chartdata.year);
                chartdata.hour = data.getIntExtra("hour", chartdata.hour);
                chartdata.min = data.getIntExtra("min", chartdata.min);

                // The value in minutes is split into a decimal value, a sign and degrees plus
                // minutes. For example, -330 gives zone -5.5, zwest -1, zhour 5 and zmin 30. Zero
                // counts as positive.
                int z = data.getIntExtra("zone", (int) (chartdata.zone * 60.));
                chartdata.zone = z / 60.;
                if (z < 0) chartdata.zwest = -1;
                else chartdata.zwest = 1;
                z = Math.abs(z);
                chartdata.zhour = z / 60;
                chartdata.zmin = z - 60 * chartdata.zhour;

                // Same split as the zone. For example, 4622 minutes gives lon 77.0333, lonwest 1,
                // londg 77 and lonmn 2.
                z = data.getIntExtra("lon", (int) (chartdata.lon * 60.));
                chartdata.lon = z / 60.;
                if (z < 0) chartdata.lonwest = -1;
                else chartdata.lonwest = 1;
                z = Math.abs(z);
                chartdata.londg = z / 60;
                chartdata.lonmn = z - 60 * chartdata.londg;

                // For example, -2070 minutes gives lat -34.5, latnorth -1, latdg 34 and latmn 30.
                z = data.getIntExtra("lat", (int) (chartdata.lat * 60.));
                chartdata.lat = z / 60.;
                if (z < 0) chartdata.latnorth = -1;
                else chartdata.latnorth = 1;
                z = Math.abs(z);
                chartdata.latdg = z / 60;
                chartdata.latmn = z - 60 * chartdata.latdg;

                String cn = data.getStringExtra("atlascntry");
                // An empty country keeps the earlier default.
                if (!cn.isEmpty()) defcntry = cn;
                // The chart is recomputed on a local thread, and the handler then redraws the
                // screen.
                Thread thread = new Thread(this);
                thread.start();
            }
        }
    }



    /**
     * Appends the chart string to charts.qck. MODE_APPEND creates the file if it is absent and
     * keeps the charts already saved. Open and delete split the file into lines, so each line read
     * back is one menu entry.
     */
    private void saveChart() {
        String savedata;

        savedata = chartdata.getQuickChartString();

        try {
            FileOutputStream fos = openFileOutput("charts.qck", MODE_APPEND);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(savedata);
            osw.flush();
            osw.close();

            // A confirmation whose button only closes the dialog.
            new AlertDialog.Builder(torrinia.this)
                    .setMessage(R.string.filesaved)
                    .setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
        } catch (IOException e) {
            new AlertDialog.Builder(torrinia.this)
                    .setMessage(R.string.errorsave)
                    .setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
        }
    }




    /**
     * Reads every line of charts.qck and offers them as a list. Picking one loads it into
     * chartdata and recomputes. The return value is the last value read into cline, which is null
     * after a full read.
     */
    private String openChart() {
        BufferedReader br;
        int n = 0;
        String result = "";
        String cline = "";

        try {
            br = new BufferedReader(new FileReader(getFilesDir() + "/charts.qck"));
            while ((cline = br.readLine()) != null) {
                result = result + cline + "\n";
                n = n + 1;
            }
            br.close();
        } catch (IOException e) {
            // lines read before the error are still offered
            Toast.makeText(torrinia.this, "Error loading chart.", Toast.LENGTH_SHORT).show();
        }

        // A missing file raises an IOException, so the toast appears, n stays 0, and the "no
        // chart" message follows.
        if (n != 0) {
            // The limit n yields one entry per line read, so items[which] lines up with the file
            // order. The final newline is dropped first, so the last entry holds none.
            final String[] items = result.substring(0, result.length() - 1).split("\n", n);
            new AlertDialog.Builder(torrinia.this)
                    .setTitle(R.string.selectchart)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Loading only sets the fields; calcLoad then rebuilds every display
                            // string.
                            chartdata.load_chart(items[which]);
                            calcLoad();
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(torrinia.this)
                    .setMessage(R.string.nochartavail)
                    .setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
        }

        return cline;
    }



    /**
     * Starts a worker to recompute after a saved chart has been loaded.
     */
    private void calcLoad() {
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Lists the saved charts with check boxes and removes the checked ones. If the file is missing
     * or empty, n is 0 and no dialog is shown.
     */
    private void deleteCharts() {
        BufferedReader br;
        int n = 0;
        String result = "";
        String cline = "";

        try {
            br = new BufferedReader(new FileReader(getFilesDir() + "/charts.qck"));
            while ((cline = br.readLine()) != null) {
                result = result + cline + "\n";
                n = n + 1;
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (n != 0) {
            // sel has one flag per item. The dialog fills it as boxes are checked, and
            // rewriteQfile reads it by the same index. As in openChart, the last item has no
            // newline, since rewriteQfile adds one to each.
            final String[] items = result.substring(0, result.length() - 1).split("\n", n);
            final boolean[] sel = new boolean[n];
            // A final copy so the button listener can capture it.
            final int in = n;
            // the dialog updates sel in place as items are checked
            new AlertDialog.Builder(torrinia.this)
                    .setTitle(R.string.selectdelete)
                    .setMultiChoiceItems(items, sel, new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        }
                    })
                    .setPositiveButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        // An IOException from rewriteQfile is only logged here; most of its
                        // failures already show their own dialog.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                rewriteQfile(items, sel, in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.canstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
        }
    }


    /**
     * Writes the unchecked lines to temp.qck, deletes charts.qck and renames temp.qck into its
     * place. If nothing is checked, it returns without touching any file or showing a message. For
     * example, items a, b, c with only b checked give a temp.qck holding "a\nc\n".
     */
    private void rewriteQfile(String[] items, boolean[] selected, int n) throws IOException {

        int i, ns = 0;
        for (i = 0; i < n; i++) {
            if (selected[i]) ns++;
        }
        if (ns == 0) return;

        try {
            FileOutputStream fos = openFileOutput("temp.qck", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            for (i = 0; i < n; i++) {
                if (!selected[i]) osw.write(items[i] + "\n");
            }
            osw.flush();
            osw.close();
        } catch (IOException e) {
            new AlertDialog.Builder(torrinia.this)
                    .setMessage(R.string.errorsave)
                    .setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
            return;
        }

        File ofile = new File(getFilesDir() + "/charts.qck");
        if (!ofile.delete()) {
            new AlertDialog.Builder(torrinia.this)
                    .setMessage(R.string.errordelete)
                    .setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
            return;
        }
        File nfile = new File(getFilesDir() + "/temp.qck");
        if (!nfile.renameTo(ofile)) {
            new AlertDialog.Builder(torrinia.this)
                    .setMessage(R.string.errorrename)
                    .setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
            return;
        }

        new AlertDialog.Builder(torrinia.this)
                .setMessage(R.string.deletesuccess)
                .setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }


    /**
     * Shows the rationale dialog only when the system asks for it; its OK button goes on to the
     * same request. Cancel leaves gpsOn and the check mark as they were.
     */
    private void requestPermissions() {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Info")
                    .setMessage("The Rationale message.")
                    .setPositiveButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            startLocationPermissionRequest();
                        }})
                    .setNegativeButton(R.string.canstr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
        } else {
            startLocationPermissionRequest();
        }
    }


    /**
     * The answer arrives in onRequestPermissionsResult with REQUEST_PERMISSIONS.
     */
    private void startLocationPermissionRequest() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_PERMISSIONS);
    }


    /**
     * Expects locitem to have been set by the menu handler before the request. Anything other than
     * a single grant, including an empty result array, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gpsOn = true;
                locitem.setChecked(gpsOn);
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            }
            else {
                gpsOn = false;
                locitem.setChecked(gpsOn);
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Returns the whole of charts.qck with a newline after each line, so an empty file gives "". A
     * read failure, including a missing file, shows the no-export message and returns null.
     */
    private String getChartsData() {
        BufferedReader br;
        String cline;
        String result = "";

        try {
            br = new BufferedReader(new FileReader(getFilesDir() + "/charts.qck"));
            while ((cline = br.readLine()) != null) {
                result = result + cline + "\n";
            }
            br.close();
        }
        catch (IOException e) {
            new AlertDialog.Builder(torrinia.this)
                    .setMessage(R.string.noexport)
                    .setNeutralButton(R.string.okstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { }
                    })
                    .show();
            return null;
        }

        return result;
    }



    /**
     * Passes the file's text and name to ExportActivity. If the file cannot be read, nothing is
     * started.
     */
    private void exportCharts() {
        Log.i("MDB","exportCharts.");
        String savedata = getChartsData();
        if (savedata == null) return;

        Log.i("MDB","charts to export.");

        Intent intent = new Intent(this, ExportActivity.class);
        intent.putExtra("DATA", savedata);
        intent.putExtra("NAME", "charts.qck");
        startActivity(intent);
    }



    /**
     * Passes the current file content to ImportActivity. If the read fails, getChartsData shows
     * its message, DATA is null, and the activity still starts.
     */
    private void importCharts() {
        String savedata = getChartsData();

        Intent intent = new Intent(this, ImportActivity.class);
        intent.putExtra("DATA", savedata);
        intent.putExtra("NAME", "charts.qck");
        startActivity(intent);
    }




    /**
     * Runs on a worker thread. setupplanets is called before any string is built. The message is
     * posted last, so setChartText runs only after every field here has been assigned.
     */
    @Override
    public void run() {
        chartdata.setupplanets();
        chinfo = chartdata.getInfoStr();
        plinfo = chartdata.getPlanetInfoStr(1);
        plinfo2 = chartdata.getPlanetInfoStr(2);
        navtxt = chartdata.getNavStr();
        svgchart = drawhoroscope.drawChartSVG();
        dashastr = chartdata.getDashaStr(false);
        dashastr2 = chartdata.getDashaStr(true);
        handler.sendEmptyMessage(0);
    }
}
