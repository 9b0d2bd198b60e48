/*
 * Shows a full-screen splash image, then after a fixed delay calls onSplashTimeOut, which by
 * default opens H5GameActivity and finishes the splash. Subclasses override onSplashTimeOut to do
 * other work first and call onTimeout when ready.
 */
package com.evdelix.dl_assembly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.evdelix.h5microdalanshell.H5GameActivity;

/**
 * 闪屏：显示闪屏图，时间到后回调onSplashTimeOut()，默认直接进入游戏界面。
 */
public abstract class BaseSplashActivity extends Activity {

    /**
     * Delay in milliseconds before onSplashTimeOut runs.
     */
    private static final long SPLASH_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        splash.setImageResource(AgentResUtils.getDrawableId(this, "dl_splash_placeholder"));
        setContentView(splash);
        // The Handler is made in onCreate on the main thread, so the timeout also runs on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashTimeOut();
            }
        }, SPLASH_TIME);
    }

    protected void onSplashTimeOut() {
        onTimeout();
    }

    /**
     * 进入游戏界面并关闭闪屏
     */
    protected void onTimeout() {
        startActivity(new Intent(this, H5GameActivity.class));
        finish();
    }
}
