/*
 * Looks up resource IDs by name at run time in the app's own package, through
 * Resources.getIdentifier, for layouts, view IDs and styles. getIdentifier returns 0 when no
 * resource of that type and name exists.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static int getViewId(Context context, String name) {
        return getId(context, "id", name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, "style", name);
    }

    private static int getId(Context context, String type, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, type, context.getPackageName());
    }
}
