/*
 * Calls the ContextCompat and ActivityCompat permission helpers by reflection, so the same code
 * runs whether the host app bundles the old support library or AndroidX. Each method tries the
 * support-v4 class first, then the AndroidX class, and uses the first one that loads and invokes
 * without throwing.
 */
package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evdelix.union.dl_common.utils.IPermissionCallback;

import java.lang.reflect.Method;

public class CompatibleAndroidxAndV4Utils {

    public static int checkSelfPermission(Context context, String permission){
        try {
            Class<?> ContextCompat =  Class.forName("android.support.v4.content.ContextCompat");
            Method checkSelfPermission = ContextCompat.getMethod("checkSelfPermission",Context.class, String.class);

            // The boxed Integer result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
            return (int) checkSelfPermission.invoke(null,context,permission);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached when the support-v4 class is absent or its call threw.
        try {
            Class<?> ContextCompat =  Class.forName("androidx.core.content.ContextCompat");
            Method checkSelfPermission = ContextCompat.getMethod("checkSelfPermission",Context.class, String.class);

            return (int) checkSelfPermission.invoke(null,context,permission);
        }catch (Exception e){
            e.printStackTrace();
        }

        // With neither library available, the permission is reported as granted, and callers go on
        // as if it were.
        return PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Only starts the system request. The user's answer arrives in the Activity's
     * onRequestPermissionsResult under requestCode, not through the callback.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,IPermissionCallback callback){
        try {
            Class<?> ActivityCompat =  Class.forName("android.support.v4.app.ActivityCompat");
            Method requestPermissions = ActivityCompat.getMethod("requestPermissions",Activity.class, String[].class, int.class);
            requestPermissions.invoke(null,activity,permissions,requestCode);
            // Returning here stops the AndroidX path from issuing a second request.
            return;
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Class<?> ActivityCompat =  Class.forName("androidx.core.app.ActivityCompat");
            Method requestPermissions = ActivityCompat.getMethod("requestPermissions",Activity.class, String[].class, int.class);
            requestPermissions.invoke(null,activity,permissions,requestCode);
            return;
        }catch (Exception e){
            e.printStackTrace();
            // onPermissionFail runs only when both attempts throw, and callback must be non-null in
            // that case.
            callback.onPermissionFail();
        }

    }

}
