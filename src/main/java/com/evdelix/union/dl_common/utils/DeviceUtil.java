/*
 * Collects device and SIM identifiers for reporting: Android ID, Wi-Fi MAC, both IMEI slots, IMSI,
 * SIM serial and the WebView user agent. Telephony reads first check READ_PHONE_STATE, and the
 * older getters also consult needAdapterAndroidQ, which disables them when both the app's target
 * SDK and the running system are above Android P. Most getters fall back to an empty string
 * instead of throwing when permission is missing or the platform call fails. getAndroidId and
 * getUserAgent have no such guard.
 */
package com.evdelix.union.dl_common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdelix.union.dl_common.common.CompatibleAndroidxAndV4Utils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtil {

   
    /**
     * Both conditions must hold. For example, target 29 on an API 30 device gives true, while
     * target 28 on the same device gives false, so the legacy identifier calls stay enabled for
     * apps still targeting P or lower.
     */
    public static boolean needAdapterAndroidQ(Context mContext){
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        int targetSdkVersion = applicationInfo.targetSdkVersion;
        int sysSdkInt = Build.VERSION.SDK_INT;
        return targetSdkVersion > Build.VERSION_CODES.P && sysSdkInt > Build.VERSION_CODES.P;
    }


    /**
     * 获取SIM卡序列号
     */
    @SuppressLint("HardwareIds")
    public static String getSimSerialNumber(Context mContext){
        int hasReadPhoneStatePermission = CompatibleAndroidxAndV4Utils.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Denied");
            return "";
        } else {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Granted");
            try {
                String serial = "";
                // When the Q rules apply, the telephony call is skipped entirely and the empty
                // initial value is returned.
                if(!DeviceUtil.needAdapterAndroidQ(mContext)){

                    serial +=  ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
                }
                return serial;
            } catch (Exception e) {
            }
        }

        return "";
    }
    
    /**
     * 获取Android id
     */
    public static String getAndroidId(Context mContext){
    	LogUtil.e("DL_UNION getAndroidId");
    	return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    /**
     * 获取mac地址
     */
    public static String getAddressMac(Context context) {
        try {
        	LogUtil.e("getAddressMac!");
            // The application context is used for the Wi-Fi service rather than the caller's
            // context.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            @SuppressLint("MissingPermission") WifiInfo connectionInfo = wifi.getConnectionInfo();
            // The connection info only decides whether to try at all. The address itself always
            // comes from the wlan0 network interface, not from WifiInfo.
            if (connectionInfo != null) {
                return getAddressMacByInterface();
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only the interface named wlan0, compared without case, is used. If it is absent or its
     * hardware address is null, the result is an empty string.
     */
    private static String getAddressMacByInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte becomes two uppercase hex digits plus a colon. Negative bytes
                        // format unsigned, so bytes -1 and 10 give "FF:0A:".
                        buf.append(String.format("%02X:", aMac));
                    }
                    // Drops the trailing colon, turning "FF:0A:" into "FF:0A". The length check
                    // keeps an empty address from failing here.
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return "";
    }
    
    /**
     * 获取wifi名称，当前固定返回空字符串
     */
    public static String getWifiName(Context mContext){
    	return "";
    }

    public static String getImsi(Context mContext){
        int hasReadPhoneStatePermission = CompatibleAndroidxAndV4Utils.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMSI READ_PHONE_STATE Denied");
            return "";
        } else {
            LogUtil.d("getIMSI READ_PHONE_STATE Granted");
            try {
                // The subscriber ID is read only outside the Q rules. Otherwise, or if the call
                // throws, control falls through to the empty string below.
                if(!DeviceUtil.needAdapterAndroidQ(mContext)){
                    @SuppressLint("HardwareIds") String imsi =  ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();

                    return imsi;
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * 新版Imei
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context mContext) {
        String imei = "";
        try {
            if (CompatibleAndroidxAndV4Utils.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei(int) is looked up by reflection, so a device without that method, or any
                // security error, is swallowed and leaves the empty default. Slot 0 is the first
                // SIM slot.
                Method method = tm.getClass().getMethod("getImei", int.class);
                imei = (String) method.invoke(tm, 0);
            } else {
                //没有权限，不要获取imei
                LogUtil.d("没有权限，不要获取imei");
            }
        } catch (Exception ignored) {
        }
        return imei;
    }

    @SuppressLint("MissingPermission")
    public static String getImei2(Context mContext) {
        String imei = "";
        try {
            if (CompatibleAndroidxAndV4Utils.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                Method method = tm.getClass().getMethod("getImei", int.class);
                // Same reflective call as getImei but for slot index 1.
                imei = (String) method.invoke(tm, 1);
            } else {
                //没有权限，不要获取imei2
                LogUtil.d("没有权限，不要获取imei2");
            }
        } catch (Exception ignored) {
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getOldIMEI(Context mContext) {
        int hasReadPhoneStatePermission = CompatibleAndroidxAndV4Utils.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
            return "";
        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            try {
                // getDeviceId is used only when the Q rules do not apply. Otherwise the method
                // returns an empty string even with permission granted.
                if (!DeviceUtil.needAdapterAndroidQ(mContext)) {
                    return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }

            } catch (Exception e) {
            }
        }
        return "";
    }

    public static String getUserAgent(Context mContext) {
        // A new WebView is built on every call just to read its default settings, so callers pay
        // that cost each time. An empty user agent is replaced by the literal "default".
        WebView webview = new WebView(mContext);
        WebSettings webSetting = webview.getSettings();
        String userAgent = webSetting.getUserAgentString();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "default";
        }

        return userAgent;
    }

}
