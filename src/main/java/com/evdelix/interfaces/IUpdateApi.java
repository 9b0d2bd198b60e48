/*
 * Declares hooks to show and check for updates, each reporting through a CommonListener, plus a
 * teardown call.
 */
package com.evdelix.interfaces;

import android.app.Activity;
import android.content.Context;

import com.evdelix.CommonListener;

public interface IUpdateApi {
    void showUpdate(Activity activity, CommonListener commonListener);
    void checkUpdate(Activity activity, CommonListener commonListener);
    void onDestroy(Context activity);
}
