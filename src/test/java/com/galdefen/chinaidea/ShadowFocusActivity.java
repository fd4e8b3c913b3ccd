package com.galdefen.chinaidea;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's Activity answers getCurrentFocus() with a field that only tests set; a device
 * answers the window's focused view, which the login screens read in onCreate. This gives the
 * device's answer.
 */
@Implements(Activity.class)
public class ShadowFocusActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected View getCurrentFocus() {
        return activity.getWindow().getCurrentFocus();
    }
}
