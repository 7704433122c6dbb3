/*
 * Lets the caller pick one string from a list that can be filtered by typing. The caller's entries
 * stay whole in list, while the adapter shows a filtered copy that is rebuilt on every edit.
 */
package com.torrinia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the "List" extra under the "searchtitle" extra; typing narrows the list to the entries
 * that hold the typed text. The tapped entry goes back as "result"; Back returns RESULT_CANCELED.
 */
public class search_activity extends AppCompatActivity {

    private ArrayList<String> list;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        setTitle(getIntent().getStringExtra("searchtitle"));
        // The caller must supply the List extra, since the copy on the next line needs it.
        list = getIntent().getStringArrayListExtra("List");
        // ArrayAdapter clears and adds on the very list it is given, so without this copy the
        // first filter would wipe entries from list.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(list));
        ListView lv = findViewById(R.id.searchlist);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, pos, id) -> {
            // The result is put into the starting intent, so the caller gets its own extras back
            // along with result.
            getIntent().putExtra("result", adapter.getItem(pos));
            setResult(RESULT_OK, getIntent());
            finish();
        });
        EditText et = findViewById(R.id.searchedit);
        et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The match is a case-blind substring test, so an empty key matches every entry
                // and restores the full list.
                String key = s.toString().toLowerCase();
                adapter.clear();
                for (String item : list) {
                    if (item.toLowerCase().contains(key)) adapter.add(item);
                }
            }
        });
    }
}
