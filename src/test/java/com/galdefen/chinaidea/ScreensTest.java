/*
 * Logs in a test user and then opens every activity that the package manager lists for the app's
 * package, one after another. Each intent carries the same set of string extras and an ExpertCert
 * under "data", so a screen that reads any of these keys finds a value. Failures are collected
 * rather than thrown, so a single run reports every screen that fails to open.
 */
package com.galdefen.chinaidea;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.galdefen.chinaidea.bean.ExpertCert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every screen of the manifest opens, with the extras its callers send, for a logged-in user. */
public class ScreensTest extends AppTest {
    @Test
    public void everyScreenOpens() throws Exception {
        logIn("13900000999");
        // GET_ACTIVITIES is what fills the activities array; without that flag the loop would have
        // nothing to iterate.
        ActivityInfo[] all = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.galdefen.chinaidea", PackageManager.GET_ACTIVITIES).activities;
        StringBuilder failed = new StringBuilder();
        for (ActivityInfo info : all) {
            Intent intent = new Intent();
            intent.setClassName("com.galdefen.chinaidea", info.name);
            // The URLs point at port 1 on localhost, so any page load fails quickly instead of
            // reaching a real host.
            intent.putExtra("urlPath", "http://127.0.0.1:1/x.html").putExtra("url", "http://127.0.0.1:1/x.html")
                    .putExtra("projectId", "1").putExtra("uid", "1").putExtra("phonenum", "13900000999")
                    .putExtra("img", "file:///x.jpg").putExtra("File", "/x.mp4").putExtra("title", "t");
            ExpertCert cert = new ExpertCert();
            cert.certTypeId = "IDCARD";
            cert.name = "身份证";
            intent.putExtra("data", cert);
            try {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) Class.forName(info.name);
                start(cls, intent);
            } catch (Throwable t) {
                // Catching Throwable, not just Exception, also records errors such as
                // NoClassDefFoundError, and the loop still moves on to the next screen.
                failed.append(info.name).append(": ").append(t).append('\n');
            }
        }
        // Comparing with the empty string makes the failure message list each failing activity
        // with its exception.
        assertEquals("", failed.toString());
    }
}
