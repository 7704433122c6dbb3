/*
 * Shows the about dialog: it fills the layout with the version text passed to the constructor,
 * makes the links in the about text clickable, and closes when the OK button is pressed.
 */
package com.torrinia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class aboutdlg extends Dialog {
    private String verstr;
    public aboutdlg(Context context, String ver) {
        super(context);
        this.verstr = ver;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutdlg);
        setTitle(R.string.aboutstr);
        TextView versionview = findViewById(R.id.VersText);
        versionview.setText(verstr);
        TextView tv = findViewById(R.id.AboutLinkTxt);
        // Linkify.ALL turns web, email, phone and map addresses in the text into links.
        Linkify.addLinks(tv, Linkify.ALL);
        Button button = findViewById(R.id.aboutokbt);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
