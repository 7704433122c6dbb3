/*
 * Copies a file from the app's private files folder into a document the user picks, then closes.
 * onCreate builds the source path from the NAME extra and opens the system create-document picker
 * with that name as the suggested title. onActivityResult receives the chosen URI, and
 * writeFileContent streams the bytes into it, so path must already be set when the picker returns.
 */
package com.torrinia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExportActivity extends AppCompatActivity  {

    private static final int SAVE_REQUEST_CODE = 42;
    private String path = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ExportActivity", "ExportActivity");
        String name = getIntent().getStringExtra("NAME");
        File file = new File(getFilesDir(), name);
        path = file.toString();
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("text/plain");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_TITLE, name);
        startActivityForResult(intent, SAVE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Cancelling the picker also closes the activity, and no file is written.
        if (resultCode == RESULT_OK) {
            if (requestCode == SAVE_REQUEST_CODE && resultData != null) {
                Uri uri = resultData.getData();
                Log.d("TAG", "onActivityResult: " + uri);
                writeFileContent(uri);
                finish();
            }
        }
        else {
            finish();
        }
    }

    private void writeFileContent(Uri uri) {
        // The descriptor is opened in "w" mode on the picked URI; try-with-resources closes all
        // three streams even when a read or write fails, and every failure ends with the same
        // error toast.
        try (ParcelFileDescriptor pfd = this.getContentResolver().
                    openFileDescriptor(uri, "w");
             FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
             FileInputStream fileInputStream = new FileInputStream(path)) {
            byte[] b = new byte[1024];
            int n;
            // read returns -1 at end of file, which ends the loop; each pass copies at most 1024
            // bytes, so a 2500-byte file takes passes of 1024, 1024 and 452.
            while((n=fileInputStream.read(b))>0)
                fileOutputStream.write(b, 0, n);
            fileInputStream.close();
            fileOutputStream.close();
            Toast.makeText(this, "File Saved", Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "Error Saving File", Toast.LENGTH_LONG).show();
        }
        catch (IOException e) {
            Toast.makeText(this, "Error Saving File", Toast.LENGTH_LONG).show();
        }
    }
}
