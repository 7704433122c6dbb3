/*
 * Shows the help layout as a dialog titled with helpstr, and its OK button dismisses it. The
 * layout must contain helpokbt, or onCreate fails when it attaches the listener.
 */
package com.torrinia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

/**
 * Help dialog: a scrollable text of what the menu items and the chart form's buttons do.
 */
public class helpdlg extends Dialog {
    public helpdlg(Context context) {
        super(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpdlg);
        setTitle(R.string.helpstr);
        Button button = findViewById(R.id.helpokbt);
        button.setOnClickListener(v -> dismiss());
    }
}
