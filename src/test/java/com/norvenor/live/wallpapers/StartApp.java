package com.norvenor.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.wallpaper.ui.WallpaperFragment3D;
import server.ContentServer;

/**
 * The start, not a test: runs the app in Robolectric as its users start it, against the content
 * stand-in, then saves the screen to target/start.png and prints the texts on it. Run it with the
 * README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before MyApp.onCreate, which asks the server for the gray flags and the config.
        String url = ContentServer.start().getBaseUrl();
        // Both properties must be set before the application starts, as MyApp.onCreate reads them.
        System.setProperty("wallpaper.server", url);
        System.setProperty("adlog.server", url);
        System.out.println("content stand-in at " + url);
    }

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent from the package manager starts whatever activity the manifest marks
        // for launch, as a user's tap would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("splash: " + ((TextView) splash.findViewById(R.id.tv_version)).getText());
        // Gives the splash 2.5 s to start the next activity.
        run(2500);

        // Null if the splash started nothing in that time, and building the main screen then
        // fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class, next).setup().get();
        WallpaperFragment3D first = (WallpaperFragment3D) main.pagerAdapter.getItem(0);
        // Waits up to 100 × 100 ms = 10 s for the first 3D items, then carries on even if none
        // came.
        for (int i = 0; i < 100 && first.getAdapter().getItemCount() == 0; i++) {
            run(100);
        }
        // Time for Glide to fetch and decode the thumbnails.
        run(3000);

        TabLayout tabs = main.tabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            System.out.println("tab " + i + ": " + ((TextView) tab.findViewById(R.id.tv_title)).getText());
        }
        List<?> items = first.getAdapter().items;
        // Prints at most six titles, fewer if the list is shorter.
        for (int i = 0; i < Math.min(6, items.size()); i++) {
            System.out.println("3D item " + i + ": " + first.getAdapter().getItem(i).getTitle());
        }

        View decor = main.getWindow().getDecorView();
        // The screen size comes from the qualifiers: 360 × 640 dp at xhdpi (2×) is 720 × 1280 px.
        // A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /**
     * Lets the main looper's clock and real time run together, so that answers from the server's
     * threads arrive while posted work comes due.
     */
    private static void run(long millis) throws InterruptedException {
        // Same scheme as AppHost.run, but in 20 ms steps, so lengths round up to a multiple of 20.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }
}
