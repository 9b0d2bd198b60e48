/*
 * Looks up Android resource ids by name at run time instead of through a generated R class, so
 * other code can refer to layouts, views, styles and colours by string. Each typed getter passes a
 * fixed resource type, such as "layout" or "id", to getId. getId searches the context's own
 * package. getString chains getStringId with Resources.getString to return the text itself.
 */
package com.evdelix.dl_assembly;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class AgentResUtils {

    public static int getAnimId(Context context, String resName) {
        return getId(context, "anim", resName);
    }

    public static int getBoolId(Context context, String resName) {
        return getId(context, "bool", resName);
    }

    public static int getColorId(Context context, String resName) {
        return getId(context, "color", resName);
    }

    public static int getDrawableId(Context context, String resName) {
        return getId(context, "drawable", resName);
    }

    /**
     * getIdentifier returns 0 when no resource of this type and name exists in the package, so
     * callers get 0 rather than an exception.
     */
    private static int getId(Context context, String idType, String resName) {
        return context.getResources().getIdentifier(resName, idType, context.getPackageName());
    }

    public static int getIntegerId(Context context, String resName) {
        return getId(context, "integer", resName);
    }

    public static int getLayoutId(Context context, String resName) {
        return getId(context, "layout", resName);
    }

    public static int getRawId(Context context, String resName) {
        return getId(context, "raw", resName);
    }

    /**
     * An unknown name gives id 0 here, and Resources.getString then throws
     * Resources.NotFoundException.
     */
    public static String getString(Context context, String resName) {
        return context.getResources().getString(getStringId(context, resName));
    }

    public static int getStringId(Context context, String resName) {
        return getId(context, "string", resName);
    }

    public static int getStyleId(Context context, String resName) {
        return getId(context, "style", resName);
    }

    public static int getViewId(Context context, String resName) {
        return getId(context, "id", resName);
    }
}
