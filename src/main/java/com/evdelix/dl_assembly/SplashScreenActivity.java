/*
 * Concrete splash screen that opens agreement links in AgreeWebActivity and ignores null or empty
 * URLs.
 */
package com.evdelix.dl_assembly;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.dl_assembly.splash.BaseAgreeSplashActivity;

public class SplashScreenActivity extends BaseAgreeSplashActivity {

    @Override
    protected void jumpToBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AgreeWebActivity.enter(context, url);
    }
}
