/*
 * Follows the start of a fresh install. The launcher finishes after about three seconds and opens
 * the guide. The guide's start button stays hidden until the last of its four pages, and tapping
 * it leads to login. A second launch in the same test skips the guide, so whatever first-run flag
 * the app keeps must survive between launches.
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galdefen.chinaidea.activity.CIGuiddeActivity;
import com.galdefen.chinaidea.activity.CILaunchActivity;
import com.galdefen.chinaidea.activity.CILogin_mainActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenLogin() throws Exception {
        CILaunchActivity launch = start(CILaunchActivity.class);
        // Idling the main looper for three seconds runs the splash screen's delayed task, after
        // which the launcher is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(launch.isFinishing());
        Activity guide = next(launch);
        assertEquals(CIGuiddeActivity.class, guide.getClass());

        ViewPager pager = guide.findViewById(R.id.vp_guide_bg);
        View startButton = guide.findViewById(R.id.bt_guide_start);
        // The button is checked before each move to pages 1 to 3, so it is hidden on pages 0 to 2
        // and appears only on page 3.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, startButton.getVisibility());
            pager.setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, startButton.getVisibility());
        startButton.performClick();
        assertEquals(CILogin_mainActivity.class, next(guide).getClass());

        // a later start goes straight to the login screen
        CILaunchActivity again = start(CILaunchActivity.class);
        // The same three-second idle is needed again for the delayed task to open the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(CILogin_mainActivity.class, next(again).getClass());
    }
}
