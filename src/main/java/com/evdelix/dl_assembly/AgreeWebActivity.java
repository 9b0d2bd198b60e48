/*
 * Activity for showing an agreement page; enter starts it with the page address stored in the
 * intent under URL_ACTION_KEY.
 */
package com.evdelix.dl_assembly;

import android.content.Context;
import android.content.Intent;

import com.evdelix.dl_assembly.splash.BaseAgreeWebActivity;

/**
 * 用来展示用户协议的activity
 *
 */
public class AgreeWebActivity extends BaseAgreeWebActivity {

    public static void enter(Context context, String url) {
        Intent intent = new Intent(context, AgreeWebActivity.class);
        intent.putExtra(URL_ACTION_KEY, url);
        context.startActivity(intent);
    }
}
