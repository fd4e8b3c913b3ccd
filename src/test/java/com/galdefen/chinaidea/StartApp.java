package com.galdefen.chinaidea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galdefen.chinaidea.activity.CILaunchActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, run as a user runs it (README): the launcher's splash, the guide on a first run, the
 * login screen; then a later start. Prints the screen on top and saves each as target/screens/*.png.
 * Not part of the test run.
 */
public class StartApp extends AppTest {
    private int shot;

    @Test
    public void run() throws Exception {
        Activity launch = show(start(CILaunchActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity guide = show(next(launch));
        ViewPager pager = guide.findViewById(R.id.vp_guide_bg);
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            show(guide);
        }
        guide.findViewById(R.id.bt_guide_start).performClick();
        show(next(guide));

        System.out.println("-- a later start");
        Activity again = show(start(CILaunchActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show(next(again));
    }

    private Activity show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("on top: " + activity.getClass().getName() + " -> " + png);
        return activity;
    }
}
