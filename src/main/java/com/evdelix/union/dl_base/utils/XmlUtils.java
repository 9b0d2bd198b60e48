/*
 * Reads the application's manifest meta-data entries. getMetaData fetches the Bundle through
 * PackageManager and caches it in a static field. The typed getters go through getValue and
 * convert the raw Object through its toString form, using the caller's default only when the key
 * is missing. getXmlTagWithKey does its own uncached lookup.
 */
package com.evdelix.union.dl_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XmlUtils {

    /**
     * Stays null when the lookup fails or the app declares no meta-data; in that case every later
     * call repeats the lookup.
     */
    private static Bundle metaData;

    public static String getStringValue(Context context, String key) {
        String value = null;
        Object object = getValue(context, key);
        if (object != null) {
            // Manifest numbers and booleans arrive as boxed objects, so toString turns 123 into
            // "123"; an absent key gives null.
            value = object.toString();
        }

        return value;
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        boolean value;
        Object object = getValue(context, key);
        if (object != null) {
            // parseBoolean gives true only for "true" in any letter case; a present value such as
            // "1" gives false, not defValue.
            value = Boolean.parseBoolean(object.toString());
        } else {
            value = defValue;
        }

        return value;
    }

    public static int getIntValue(Context context, String key, int defValue) {
        int value;
        Object object = getValue(context, key);
        if (object != null) {
            // A present value that is not an integer, e.g. "abc", throws NumberFormatException;
            // defValue covers only a missing key.
            value = Integer.parseInt(object.toString());
        } else {
            value = defValue;
        }

        return value;
    }


    private static Object getValue(Context context, String key) {
        Object object = null;
        Bundle bundle = getMetaData(context);
        if (bundle != null) {
            object = bundle.get(key);
        }

        return object;
    }

    private static Bundle getMetaData(Context context) {
        if (metaData != null) {
            return metaData;
        }
        try {
            // GET_META_DATA is required; without it ApplicationInfo.metaData is not filled in.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData;
    }

    /**
     * Unlike getStringValue, this skips the cache and returns "" rather than null when the key is
     * absent or the lookup fails.
     */
    public static String getXmlTagWithKey(Context context, String key) {
        String specifyTag = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                specifyTag = appInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return specifyTag;
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getBooleanValue(context, key, false);
    }
}
