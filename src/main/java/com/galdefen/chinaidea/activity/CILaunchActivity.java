/*
 * Launch screen that holds its background for 3 seconds and then routes the user. When the
 * animation ends, start() opens the guide, login or home screen according to the saved "isGuide"
 * flag and the login state, then finishes itself.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.CISPUtlis;

public class CILaunchActivity extends BaseActivity {
    private RelativeLayout rl_welcome_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        init();
    }

    private void init() {
        rl_welcome_bg = (RelativeLayout) findViewById(R.id.rl_welcome_bg);
        // The alpha goes from 1.0 to 1.0, so nothing visibly changes; the 3000 ms duration only
        // times the wait before start() runs.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        rl_welcome_bg.startAnimation(animationSet);
        animationSet.setAnimationListener(new MyAnimationListener());
    }

    class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public void start() {
        // If "isGuide" is unset or false, the guide opens. Otherwise the result depends on login:
        // home when logged in, the login screen when not.
        if (CISPUtlis.getBoolean(CIApplication.getInstanceContext(), "isGuide", false)) {
            if (CIApplication.isLogin()) {
                startActivity(new Intent(CIApplication.getInstanceContext(), CIHomeActivity.class));
            } else {
                startActivity(new Intent(CIApplication.getInstanceContext(), CILogin_mainActivity.class));
            }
        } else {
            startActivity(new Intent(CIApplication.getInstanceContext(), CIGuiddeActivity.class));
        }
        // Finishing removes the launch screen, so pressing Back on the next screen does not return
        // to it.
        this.finish();
    }
}
