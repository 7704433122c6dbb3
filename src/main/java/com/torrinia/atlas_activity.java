/*
 * Lets the user choose a country and then a city from a place atlas held in an SQLite file, and
 * returns the choice to the caller. The database is copied from the app's assets on first use. The
 * country button lists the database's tables and the city button lists rows of the table named by
 * the current country; both lists go to search_activity, whose pick comes back through
 * onActivityResult. OK returns the city row and the country as extras only after a city was
 * picked.
 */
package com.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class atlas_activity extends AppCompatActivity {
    private Context context;
    private String atlaspath = null;
    private String atlasName = "atlas15k.db";
    private String defcntry = null;
    private ArrayList list = null;
    private Button cntbt = null;
    private Button ctybt = null;
    private TextView ctytx = null;
    /**
     * Request codes for search_activity; onActivityResult tells the two results apart by these
     * values.
     */
    private final int CityRequest = 1;
    private final int CountryRequest = 2;
    /**
     * Full tab-separated row text of the picked city; it stays null until one is picked and is
     * reset whenever the country changes.
     */
    private String place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atlas_activity);
        setTitle("Quick Jyotish - Atlas Search");
        context = this; // context of atlas manager panel
        //copy the atlas db from the assets folder to the app's files folder
        atlaspath = installatlas(this);
        defcntry = getIntent().getStringExtra("atlascntry");
        cntbt = findViewById(R.id.countrybutton);
        if (defcntry != null)
            cntbt.setText(defcntry);
        // A new country clears the shown city and the picked one.
        cntbt.setOnClickListener(v -> {
            place = null;
            ctybt.setText("Select City");
            ctybt.setEnabled(false);
            ctytx.setText("");
            getCountry(context);
        });
        ctybt = findViewById(R.id.citybutton);
        // With no default country the button keeps its layout text, and cities stay locked until a
        // country is picked.
        if (cntbt.getText().equals("Select Country"))
            ctybt.setEnabled(false);
        ctybt.setOnClickListener(v -> {
            getCity(context, cntbt.getText().toString());
        });

        ctytx = findViewById(R.id.cityTextView);
        ctytx.setText("");

        Button button = findViewById(R.id.okay_button);
        button.setOnClickListener(v-> {
            if(place == null || place.isEmpty()) {
                setResult(Activity.RESULT_CANCELED, getIntent());
                finish();
                return;
            }
            // The result goes back on the intent that started this activity; country is the button
            // text as a CharSequence.
            getIntent().putExtra("place", place);
            getIntent().putExtra("country", cntbt.getText());
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        });
        button = findViewById(R.id.cancel_button);
        button.setOnClickListener(v-> {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        });
    }

    /**
     * CityRequest is a city search and CountryRequest a country search, as matched in
     * onActivityResult.
     */
    private void startSearch(ArrayList list, int requestCode) {
        Intent intent = new Intent(this,search_activity.class);
        intent.putExtra("List",list);
        intent.putExtra("resultCode", requestCode);
        if (requestCode == CityRequest)
            intent.putExtra("searchtitle","Search City");
        else
            intent.putExtra("searchtitle","Search Country");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CountryRequest && resultCode == Activity.RESULT_OK) {
            String countryres = data.getStringExtra("result");
            Log.i("Atlas", countryres);
            cntbt.setText(countryres);
            ctybt.setEnabled(true);
        }
        // For a row "A\tB\tC\tD" under country X, the text shown is "A, X", then "B C", then "D";
        // the split needs at least four fields.
        if (requestCode == CityRequest && resultCode == Activity.RESULT_OK) {
            String cityres = data.getStringExtra("result");
            Log.i("Atlas", cityres);
            place = cityres;
            String [] s = cityres.split("\t");
            ctybt.setText(s[0]);
            cityres = s[0]+", "+cntbt.getText() +"\n"+ s[1] + " " + s[2] + "\n" + s[3];
            ctytx.setText(cityres);
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("Atlas","canceled");
        }
    }

    private String installatlas(Context context) {
        File file = new File(context.getFilesDir() + "/" + atlasName);
        // The copy runs only when the file is missing, so later starts reuse the installed
        // database.
        if (!file.exists()) {
            try (InputStream in = getAssets().open(atlasName);
                 FileOutputStream out = new FileOutputStream(context.getFilesDir() + "/" + atlasName)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            } catch (Exception e) {
                // A partial copy is removed, so the next start copies the asset again.
                file.delete();
                Toast.makeText(this, "Error installing atlas. Please restart the app.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        return file.getPath();
    }

    private void getCountry(Context context) {
        // The helper opens the copied file at atlaspath; each list request opens and closes its
        // own connection.
        DatabaseHelper mDbHelper = new DatabaseHelper(context, atlaspath, null, 1);
        SQLiteDatabase mDb;
        list = new ArrayList();
        try {
            mDb = mDbHelper.getReadableDatabase();
            // Each country is a table of its own, so the country list is the table names from
            // sqlite_master, minus any name containing atlas_vers or android_metadata.
            Cursor c = mDb.rawQuery("select name from sqlite_master where type='table'", null);
            if (c != null ) {
                int count = c.getCount();
                if (c.moveToFirst()) {
                    for (int i = 0; i < count; i++) {
                        // Rows are reached by index through moveToPosition, so the moveToNext
                        // calls below don't change which row is read.
                        c.moveToPosition(i);
                        String name = c.getString(0);
                        if (!name.contains("atlas_vers") && !name.contains("android_metadata")) {
                            list.add(name);
                            c.moveToNext();
                        } else {
                            c.moveToNext();
                        }
                    }
                }
                c.close();
                mDb.close();
            }
        } catch (Exception e) {
            Log.i("Atlas", e.getMessage());
            cntbt.setText("Atlas Error.");
        }
        // Sorted by name so the search shows the countries alphabetically.
        Collections.sort(list);
        if (!list.isEmpty()) Log.i("Atlas","first: "+list.get(0));
        startSearch(list, CountryRequest);
    }

    private void getCity(Context context, String table) {
        DatabaseHelper mDbHelper = new DatabaseHelper(context, atlaspath, null, 1);

        SQLiteDatabase mDb;
        // quotes inside the table name are doubled so the name stays one quoted token
        String query = "select * from "+"'"+table.replace("'", "''")+"'";
        list = new ArrayList<>();
        try {
            mDb = mDbHelper.getReadableDatabase();
            Cursor c = mDb.rawQuery(query, null);
            if (c != null ) {
                int count = c.getCount();
                if (c.moveToFirst()) {
                    for (int i = 0; i < count; i++) {
                        c.moveToPosition(i);
                        // Only the first column of each row goes into the list, so that column
                        // must hold the whole tab-separated city text that onActivityResult
                        // splits; rows matching either excluded name are skipped, as with the
                        // tables.
                        String name = c.getString(0);
                        if (!name.contains("atlas_vers") && !name.contains("android_metadata")) {
                            list.add(name);
                            c.moveToNext();
                        } else {
                            c.moveToNext();
                        }
                    }
                }
                c.close();
                mDb.close();
            }
        } catch (Exception e) {
            Log.i("Atlas", e.getMessage());
            cntbt.setText("Atlas Error.");
        }
        startSearch(list,CityRequest);
    }

    /**
     * onCreate and onUpgrade do nothing, so the copied tables are used as they are; onDowngrade is
     * overridden because SQLiteOpenHelper's default throws when the file's version is above the
     * one requested, which is 1 here.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper (Context context, String path, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, path, factory, version);
            Log.i("MDB",path);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
