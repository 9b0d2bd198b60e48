/*
 * Caches device identifiers in memory, in one map guarded by the instance lock, and offers a
 * lazily created shared instance. Most getters follow one path. A real cached value is returned at
 * once. On a first miss the value is fetched from DeviceUtil, and an empty result is cached as
 * DEFAULT_VALUE_FIRST. A later call fetches again only if that first sentinel is cached and
 * READ_PHONE_STATE is now granted, and it caches DEFAULT_VALUE_SECOND if the value is still empty.
 * Callers never see a sentinel, because transformValue turns both into "". Only each single map
 * access is locked, so concurrent first calls may each query DeviceUtil, and the last put wins.
 */
package com.evdelix.union.dl_common.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evdelix.union.dl_common.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HardwareWrapper {


    /**
     * Keys are stored as String.valueOf(key), so they must stay distinct; getMap exposes those
     * string keys, e.g. IMEI_1 appears as "4".
     */
    public static final int ADDRESS_MAC = 0;
    public static final int ANDROID_ID = 1;
    public static final int DEVICE_UUID = 2;
    public static final int IMSI = 3;
    public static final int IMEI_1 = 4;
    public static final int IMEI_2 = 5;
    public static final int SIM_SERIAL_NUMBER = 7;
    public static final int USER_AGENT = 8;

    /**
     * 首次获取为空时缓存的默认值，以及获得权限后再次获取仍为空时缓存的默认值
     */
    private static final String DEFAULT_VALUE_FIRST = "dlhm_0";
    /**
     * Marks a value that was still empty after permission was granted; checkEmpty counts it as
     * empty, but tryAgainAfterGetReadPhoneStatePermission never retries it, so it is final.
     */
    private static final String DEFAULT_VALUE_SECOND = "dlhm_-1";
    /**
     * 无wifi时ssid的默认值
     */
    private static final String DEFAULT_VALUE_FOR_WIFI_NAME = "<unknown ssid>";

    /**
     * get and put lock on this instance, but getMap hands out this same map outside the lock.
     */
    private Map<String, String> mMap;


    public HardwareWrapper() {
        mMap = new HashMap<>();
    }


    public void put(int key, String value) {
        synchronized (this) {
            mMap.put(String.valueOf(key), value);
        }
    }

    public String get(int key) {
        synchronized (this) {
            return mMap.get(String.valueOf(key));
        }
    }

    /**
     * 首次获取时可能还没有权限，缓存的是默认值，
     * 获得READ_PHONE_STATE权限后需要重新获取以刷新缓存
     *
     * @param context
     * @param value
     * @return
     */
    private boolean tryAgainAfterGetReadPhoneStatePermission(Context context, String value) {
        // Only the first sentinel can trigger a retry, so each identifier is fetched again at most
        // once after the permission is granted.
        if (DEFAULT_VALUE_FIRST.equals(value)) {
            return CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }

        return false;
    }


    public String getAddressMac(Context context) {
        String value = this.get(ADDRESS_MAC);
        // A real cached value is returned without any permission check; a sentinel, null or ""
        // falls through.
        if (!checkEmpty(value)) {
            return value;
        }

        // Empty means nothing is cached yet.
        if (TextUtils.isEmpty(value)) {
            value = DeviceUtil.getAddressMac(context);
            value = TextUtils.isEmpty(value) ? HardwareWrapper.DEFAULT_VALUE_FIRST : value;
            this.put(ADDRESS_MAC, value);
        } else if (this.tryAgainAfterGetReadPhoneStatePermission(context, value)) {
            value = DeviceUtil.getAddressMac(context);
            value = TextUtils.isEmpty(value) ? HardwareWrapper.DEFAULT_VALUE_SECOND : value;
            this.put(ADDRESS_MAC, value);
        }
        return transformValue(value);
    }

    public String getAndroidId(Context context) {
        String androidId = this.get(ANDROID_ID);
        // No sentinel is used here: an empty result is stored and fetched again on the next call,
        // and a null one is returned as null.
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtil.getAndroidId(context);
            this.put(ANDROID_ID, androidId);
        }
        return androidId;
    }

    public String getDeviceUuid(Context context) {
        String uuid = this.get(DEVICE_UUID);
        // Recomputed on every call while READ_PHONE_STATE is granted, so it picks up an IMEI or
        // SIM serial that became readable; without the permission the first value stays cached.
        if (TextUtils.isEmpty(uuid) || CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // ANDROID_ID may be unset (null), unlike the other ids, which come back as "" at worst.
            uuid = new UUID(String.valueOf(getAndroidId(context)).hashCode(), ((long) getImei(context).hashCode() << 32) | (getSimSerialNumber(context).hashCode())).toString();
            // Most significant bits hold the ANDROID_ID hash, and least significant bits hold the
            // IMEI hash shifted left 32 and OR'd with the SIM serial hash; e.g. when both of those
            // come back as "", the low part is 0 and only ANDROID_ID varies the UUID.
            this.put(DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public String getImsi(Context context) {
        String imsi = this.get(IMSI);

        if (!checkEmpty(imsi)) {
            return imsi;
        }

        // Same one-fetch, one-retry pattern as getAddressMac.
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceUtil.getImsi(context);
            imsi = TextUtils.isEmpty(imsi) ? HardwareWrapper.DEFAULT_VALUE_FIRST : imsi;
            this.put(IMSI, imsi);
        } else if (this.tryAgainAfterGetReadPhoneStatePermission(context, imsi)) {
            imsi = DeviceUtil.getImsi(context);
            imsi = TextUtils.isEmpty(imsi) ? HardwareWrapper.DEFAULT_VALUE_SECOND : imsi;
            this.put(IMSI, imsi);
        }
        return transformValue(imsi);

    }

    public String getImei(Context context) {

        String imei1 = this.get(IMEI_1);
        if (!checkEmpty(imei1)) {
            return imei1;
        }

        if (TextUtils.isEmpty(imei1)) {
            imei1 = DeviceUtil.getImei(context);
            //兼容处理
            imei1 = TextUtils.isEmpty(imei1) ? DeviceUtil.getOldIMEI(context) : imei1;
            // The first sentinel is cached only when both the current lookup and getOldIMEI come
            // back empty.
            imei1 = TextUtils.isEmpty(imei1) ? HardwareWrapper.DEFAULT_VALUE_FIRST : imei1;
            this.put(IMEI_1, imei1);
        } else if (this.tryAgainAfterGetReadPhoneStatePermission(context, imei1)) {
            imei1 = DeviceUtil.getImei(context);
            //兼容处理
            imei1 = TextUtils.isEmpty(imei1) ? DeviceUtil.getOldIMEI(context) : imei1;
            imei1 = TextUtils.isEmpty(imei1) ? HardwareWrapper.DEFAULT_VALUE_SECOND : imei1;
            this.put(IMEI_1, imei1);
        }
        return transformValue(imei1);
    }

    public String getImei2(Context context) {

        String imei2 = this.get(IMEI_2);
        if (!checkEmpty(imei2)) {
            return imei2;
        }

        if (TextUtils.isEmpty(imei2)) {
            imei2 = DeviceUtil.getImei2(context);
            //兼容处理
            imei2 = TextUtils.isEmpty(imei2) ? DeviceUtil.getOldIMEI(context) : imei2;
            // Falls back to getOldIMEI as getImei does, so when the second-slot lookup is empty
            // IMEI_2 can hold the same value as IMEI_1.
            imei2 = TextUtils.isEmpty(imei2) ? HardwareWrapper.DEFAULT_VALUE_FIRST : imei2;
            this.put(IMEI_2, imei2);
        } else if (this.tryAgainAfterGetReadPhoneStatePermission(context, imei2)) {
            imei2 = DeviceUtil.getImei2(context);
            //兼容处理
            imei2 = TextUtils.isEmpty(imei2) ? DeviceUtil.getOldIMEI(context) : imei2;
            imei2 = TextUtils.isEmpty(imei2) ? HardwareWrapper.DEFAULT_VALUE_SECOND : imei2;
            this.put(IMEI_2, imei2);
        }
        return transformValue(imei2);
    }

    public String getSimSerialNumber(Context context) {
        String result = this.get(SIM_SERIAL_NUMBER);

        if (!checkEmpty(result)) {
            return result;
        }

        if (TextUtils.isEmpty(result)) {
            result = DeviceUtil.getSimSerialNumber(context);
            result = TextUtils.isEmpty(result) ? HardwareWrapper.DEFAULT_VALUE_FIRST : result;
            // Also feeds the low bits of getDeviceUuid.
            this.put(SIM_SERIAL_NUMBER, result);
        } else if (this.tryAgainAfterGetReadPhoneStatePermission(context, result)) {
            result = DeviceUtil.getSimSerialNumber(context);
            result = TextUtils.isEmpty(result) ? HardwareWrapper.DEFAULT_VALUE_SECOND : result;
            this.put(SIM_SERIAL_NUMBER, result);
        }
        return transformValue(result);
    }

    public String getUserAgent(Context context) {
        String result = this.get(USER_AGENT);
        if (!checkEmpty(result)) {
            return result;
        }
        // No sentinel: the fetched value is stored even if empty, so an empty user agent is
        // fetched again on every call.
        result = DeviceUtil.getUserAgent(context);
        put(USER_AGENT, result);
        return result;
    }

    private boolean checkEmpty(String str) {
        // True for "no usable value": either sentinel, null or "".
        return DEFAULT_VALUE_FIRST.equals(str) || DEFAULT_VALUE_SECOND.equals(str) || TextUtils.isEmpty(str);
    }

    /**
     * 单例模式获取实例
     *
     * @return
     */
    public static HardwareWrapper getInstance() {
        // The holder class creates the instance on first use, and class initialization ensures it
        // is built once across threads; the constructor is public, though, so other instances each
        // keep their own cache.
        return HardwareWrapperHolder.INSTANCE;
    }

    private static class HardwareWrapperHolder {
        private static final HardwareWrapper INSTANCE = new HardwareWrapper();
    }

    /**
     * 处理值(处理了默认值的)
     *
     * @param value
     * @return
     */
    private String transformValue(String value) {
        return transformValue(value, "");
    }

    /**
     * 处理值(处理了默认值的)
     * value 为默认值时返回 defaultValue
     *
     * @param value
     * @param defaultValue
     * @return
     */
    private String transformValue(String value, String defaultValue) {
        // Anything that is not a sentinel, including null, passes through unchanged.
        return DEFAULT_VALUE_FIRST.equals(value) || DEFAULT_VALUE_SECOND.equals(value) ? defaultValue : value;
    }

    /**
     * Returns the live map, sentinel values included.
     */
    public Map getMap() {
        return mMap;
    }
}
