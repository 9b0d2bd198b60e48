/*
 * Gives the height of a display cutout at the top of the screen, through one shared instance.
 */
package com.evdelix.h5microdalanshell.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public class NotchTools {

    private static final NotchTools sFullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return sFullScreenTools;
    }

    /**
     * The display cutout's top inset in pixels, 0 without a cutout (or before Android 9).
     */
    public int getNotchHeight(Activity activity, Window window) {
        if (Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        // getRootWindowInsets is null until the decor view is attached to a window, so calls made
        // earlier, such as in onCreate, get 0.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
