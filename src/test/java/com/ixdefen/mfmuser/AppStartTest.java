/*
 * Walks a first launch of the app the way a person meets it and saves the home screen as a PNG.
 * The splash screen is set up with no intro flag, so it routes to the intro; a click on its start
 * button opens MainActivity. The test then waits for the sunrise text and the slider pages, which
 * come from background requests, and settles the rest. After that it prints the shown texts and
 * writes home.png under the screenshot.dir property.
 */
package com.ixdefen.mfmuser;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a person meets it: the launcher (MainSplashScreen) on a first launch, the
 * intro, then the home screen filled from the backend stand-in. Also the README's start command:
 * it prints the home screen's visible texts and writes target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    /**
     * Backend.start returns early once a system property marks the backend as running, so every
     * test class in the JVM can call it.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void firstLaunchGoesThroughTheIntroToTheFilledHomeScreen() throws Exception {
        Robolectric.buildActivity(MainSplashScreen.class).setup();
        // nextScreen waits up to 20 s for the splash to start a screen, because its routing
        // depends on a request.
        Activity intro = Backend.nextScreen();
        assertTrue(intro instanceof IntroScreenActivity);

        intro.findViewById(R.id.intro_start).performClick();
        // next() does not wait, so this relies on the intro's click starting MainActivity at once.
        Activity home = Backend.next();
        assertTrue(home instanceof MainActivity);
        assertTrue(new IntroSessionManager(home).isIntroSession());

        TextView sunrise = home.findViewById(R.id.textSunrise);
        // For example "Sunrise: 6:12 AM" matches: \W+ takes the colon and space, then a one- or
        // two-digit hour, a colon and two minute digits.
        Backend.waitFor(() -> sunrise.getText().toString().matches("Sunrise:\\W+\\d{1,2}:\\d{2}.*"));
        ViewPager pager = home.findViewById(R.id.view_pager);
        Backend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Lets the remaining requests, such as slider images, finish so that the texts and the
        // picture are complete.
        Backend.settle();

        View root = home.getWindow().getDecorView();
        List<String> texts = Backend.visibleTexts(root);
        System.out.println("Home screen texts:");
        texts.forEach(t -> System.out.println("  " + t));
        assertTrue(texts.contains("Login"));

        // The screenshot.dir property must be set, since new File(null) throws
        // NullPointerException.
        File dir = new File(System.getProperty("screenshot.dir"));
        dir.mkdirs();
        // The decor view has been laid out at 360x640 dp on xhdpi (2x density), so the bitmap is
        // 720x1280 px.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(dir, "home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect; compress returns false if
            // writing fails.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + png);
        assertTrue(png.length() > 0);
    }
}
