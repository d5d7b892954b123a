package com.evdanix.rd_bbc_ar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test): with the remote hosts' replacement (stubhosts.HostReplacement) started
 * first on this machine, launches MainActivity under Robolectric, runs the main looper until the
 * country list is shown, prints its rows and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Hosts is given the pages under stubs/www and closed when the run ends.
        try (Hosts hosts = new Hosts("stubs/www")) {
            MainActivity activity = AppRun.start();
            System.out.println("Countries shown:");
            for (String row : AppRun.rows(activity)) System.out.println("  " + row);
            View screen = activity.getWindow().getDecorView();
            // The decor view must be laid out by now, or its zero size makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target folder must already exist, or opening the file throws.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        }
    }
}
