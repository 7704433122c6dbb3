/*
 * Launches the main screen under Robolectric and waits, through Screens.start, for the worker
 * thread to fill in the chart. It then prints four of its text views and draws the whole window
 * into a bitmap, which it saves as a PNG.
 */
package com.torrinia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way Robolectric, its host here, launches it: prints the main screen's texts
 * and writes a picture of the screen to target/screen.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        torrinia app = Screens.start();
        for (int id : new int[] {R.id.ChartInfoTxt, R.id.PlanetInfoText, R.id.NavText, R.id.DashaText}) {
            System.out.println(((TextView) app.findViewById(id)).getText());
        }
        View screen = app.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create missing folders, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
