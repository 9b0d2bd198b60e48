/*
 * Appends the device's notch height to the game URL as a notch_height query parameter, so the page
 * can see it. Local loading stays off, as in the base class.
 */
package com.evdelix.h5microdalanshell.gamedif.imp;

import android.app.Activity;
import android.content.Context;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;
import com.evdelix.h5microdalanshell.notchtools.NotchTools;
import com.evdelix.union.dl_common.utils.LogUtil;

public class HlxxzGame extends AbsBaseGame {

    public HlxxzGame(Context context) {
        super(context);
    }

    @Override
    public String transferGameUrl(Activity activity, String originalUrl) {
        // Height is measured for this activity's window, so the activity must be passed in with
        // its window in place.
        int notchHeight = NotchTools.getFullScreenTools().getNotchHeight(activity, activity.getWindow());
        // Keeps existing query parameters, e.g. "a?b=1" becomes "a?b=1&notch_height=80".
        String separator = originalUrl.contains("?") ? "&" : "?";
        String result = originalUrl + separator + "notch_height=" + notchHeight;
        LogUtil.d("notch height -> " + notchHeight);
        return result;
    }
}
