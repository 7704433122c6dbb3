/*
 * Merges saved charts from a file the user picks into the app's chart list and writes the result
 * to charts.qck. onCreate takes the current list as newline-separated text from the DATA extra and
 * opens the document picker. importQckCharts first hashes the current lines, then reads the picked
 * file line by line, counting each line as a duplicate, a chart or an error, and finally rewrites
 * the whole list.
 */
package com.torrinia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ImportActivity extends AppCompatActivity {

    private static final int OPEN_REQUEST_CODE = 41;
    private String data = null;
    private String pattern = "MMM dd, yyyyhh:mm:ss a";
    /**
     * Counters filled while reading: lines added, lines already present, and lines that fail the
     * chart check.
     */
    private int added = 0, dup = 0, err=0;
    private SimpleDateFormat dateFormat;
    private List<Integer> clist;
    String TAG = "ImportActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"Import Activity");
        try {
            // Charts are saved with English month names and AM/PM, whatever the device's language.
            dateFormat = new SimpleDateFormat(pattern, Locale.US);
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        clist = new ArrayList<Integer>();
        data = getIntent().getStringExtra("DATA");
        // No charts saved yet comes as a missing DATA.
        if (data == null) data = "";
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/octet-stream");
        startActivityForResult(intent, OPEN_REQUEST_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == RESULT_OK) {
            if (requestCode == OPEN_REQUEST_CODE && resultData != null) {
                Uri uri = resultData.getData();
                Log.d("TAG", "onActivityResult: " + uri);
                importQckCharts(uri);
                finish();
            }
        }
        else {
            finish();
        }
    }

    private void importQckCharts(Uri uri) {
        getChartsHashes();
        try (InputStream ins = getContentResolver().openInputStream(uri)) {
            Objects.requireNonNull(ins);
            InputStreamReader inr = new InputStreamReader(ins);
            try (BufferedReader reader = new BufferedReader(inr)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Duplicates are matched by String.hashCode only, and new lines are not put
                    // into clist, so a line repeated inside the imported file is added each time
                    // it appears.
                    if (clist.contains(line.hashCode()))
                        dup++;
                    else if (isChart(line)) {
                        data+=line+"\n";
                        added++;
                    }
                    else
                        err++;
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error getting charts", Toast.LENGTH_LONG).show();
            return;
        }
        // The file is rewritten with the old list plus every added line, even when nothing was
        // added; without an append mode, MODE_PRIVATE replaces its previous contents.
        try (FileOutputStream fileout = openFileOutput ("charts.qck", Context.MODE_PRIVATE)) {
            OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
            outputWriter.write(data);
            outputWriter.flush();
            outputWriter.close();
        } catch (Exception e) {
            Toast.makeText(this, "Error updating charts", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, added+" charts added "+dup+" duplicates ignored" , Toast.LENGTH_LONG).show();
    }

    /**
     * The date sits at a fixed offset: the pattern is 22 characters, but "a" prints two letters
     * such as PM, so the date spans indices 23 to 46; e.g. "Jan 05, 202003:04:05 PM" is exactly
     * those 23 characters.
     */
    private boolean isChart(String line) {
        // too short to hold a date
        if (line.length() < pattern.length()+23+1) return false;
        // check for the date
        String date = line.substring(23, pattern.length()+23+1);
        try {
            dateFormat.parse(date);
        } catch (Exception e) {
            return false;
        }
        // check for reasonable year
        Integer year = Integer.valueOf(line.substring(31, 35));

        return year >= 1600 && year <= 2400;

    }
    private void getChartsHashes() {
        // An empty list leaves clist empty, so no imported line counts as a duplicate.
        if (data.length() == 0) return;
        String[] entries = data.split("\n");
        for (int i = 0; i < entries.length; i++ ) {
            clist.add(entries[i].hashCode());
        }
    }

}
