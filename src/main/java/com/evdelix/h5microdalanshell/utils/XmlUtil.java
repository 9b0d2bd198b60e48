/*
 * Reads the app's manifest meta-data, loading the Bundle through PackageManager once and keeping
 * it in a static field for later calls.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XmlUtil {

  private static Bundle metaData;

  public static String getStringValue(Context context, String key) {
    Object value = getValue(context, key);
    if (value != null) {
      // String.valueOf turns non-string values into text, such as Integer 5 into "5".
      return String.valueOf(value);
    }
    return null;
  }

  public static boolean getBooleanValue(Context context, String key) {
    Object value = getValue(context, key);
    if (value != null) {
      // The cast unboxes a Boolean; a value of another type, such as a String, throws
      // ClassCastException.
      return (boolean) value;
    }
    return false;
  }

  public static int getIntValue(Context context, String key, int def) {
    Object value = getValue(context, key);
    if (value != null) {
      return (int) value;
    }
    return def;
  }

  private static Object getValue(Context context, String key) {
    Bundle bundle = getMetaData(context);
    if (bundle != null) {
      return bundle.get(key);
    }
    return null;
  }

  private static Bundle getMetaData(Context context) {
    // A null Bundle is not cached, so when the manifest has no meta-data the lookup repeats on
    // every call.
    if (metaData != null) {
      return metaData;
    }
    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo =
          packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      metaData = applicationInfo.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return metaData;
  }
}
