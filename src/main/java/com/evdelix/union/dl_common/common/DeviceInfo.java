/*
 * Gathers device identifiers and properties into a map for reporting, through one lazily created
 * instance. init fills HardwareWrapper from DeviceCache or by querying DeviceUtil, starts an
 * asynchronous OAID lookup, and runs a root check. getExtraData later assembles screen size,
 * identifiers, build fields, the OAID and the root flag into a HashMap. mApplicationContext is set
 * only through onApplicationContext and is dereferenced by getExtraData, getAppName and the
 * version getters, so that call must come first.
 */
package com.evdelix.union.dl_common.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.evdelix.union.dl_common.callback.IGetOAIDCallback;
import com.evdelix.union.dl_common.device.DeviceCache;
import com.evdelix.union.dl_common.utils.AgentPermissionSwitchUtil;
import com.evdelix.union.dl_common.utils.DeviceUtil;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 设备信息类
 */
public class DeviceInfo {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DeviceInfo sInstance = null;

    private static final String TAG = "DeviceInfo";
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private Context mApplicationContext;
    private String mWebUserAgent = "";
    /**
     * 1 when an executable su binary is found, otherwise 0; set during init.
     */
    private int mIsRoot = 0;
    /**
     * Stays "0" until the OAID callback fires, so getExtraData called before then reports "0".
     */
    private String mOaid ="0";
    private boolean mMac = true;

    // 获取设备信息，优先使用缓存
    private void initDevice(Context context) {
        // A non-null cached JSON goes to DeviceCache and DeviceUtil is not queried; otherwise each
        // identifier is read fresh and stored in HardwareWrapper.
        JSONObject cacheDeviceInfo = DeviceCache.getCacheDeviceInfo(context);
        if (cacheDeviceInfo != null) {
            DeviceCache.buildFromCache(context, cacheDeviceInfo);
        }else {
            HardwareWrapper.getInstance().put(HardwareWrapper.ANDROID_ID,
                    DeviceUtil.getAndroidId(context));
            HardwareWrapper.getInstance().put(HardwareWrapper.IMEI_1,
                    DeviceUtil.getImei(context));
            HardwareWrapper.getInstance().put(HardwareWrapper.IMEI_2,
                    DeviceUtil.getImei2(context));
            HardwareWrapper.getInstance().put(HardwareWrapper.IMSI,
                    DeviceUtil.getImsi(context));
            HardwareWrapper.getInstance().put(HardwareWrapper.SIM_SERIAL_NUMBER,
                    DeviceUtil.getSimSerialNumber(context));
            HardwareWrapper.getInstance().put(HardwareWrapper.USER_AGENT,
                    DeviceUtil.getUserAgent(context));

            // The collected map is handed back to DeviceCache, so later runs can take the cached
            // branch.
            DeviceCache.cacheDeviceInfo(context, HardwareWrapper.getInstance().getMap());
        }
    }

    /**
     * Works only once getInstance has created the instance; before that it returns null and does
     * nothing. The OAID lookup finishes later, while the root check spawns processes and blocks
     * the calling thread.
     */
    public DeviceInfo init(Context context) {
        if (sInstance != null) {
            mMac = AgentPermissionSwitchUtil.macSwitch(context);
            // Still null while Application.attachBaseContext runs; the Application itself is then used.
            mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
            // Receives the original context argument, not mContext.
            initDevice(context);
            initOaid(context);
            mIsRoot = isRoot();
            create(context);
        } else{
            return null;
        }
        return sInstance;
    }

    /**
     * Clears only mContext; mApplicationContext and the instance stay in place.
     */
    public void onDestroy(Context context) {
        LogUtil.d(TAG + " onDestroy");
        mContext = null;
    }
    /**
     * Double-checked locking: the unsynchronized first test avoids taking the lock once the
     * instance exists.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            synchronized (DeviceInfo.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * Case-sensitive prefix test. Manufacturer "abc" with model "abc 10" gives "Abc 10";
     * manufacturer "abc" with model "X1" gives "Abc X1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    @SuppressWarnings("deprecation")
    private Point getDisplay() {
        Point pt = new Point();
        WindowManager windowManager = (WindowManager) this.mApplicationContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        pt.x = display.getWidth();
        pt.y = display.getHeight();
        return pt;
    }

    public String getAppName() {
        String apkName = null;
        try {
            PackageManager packageManager = mApplicationContext
                    .getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mApplicationContext.getPackageName(), 0);
            apkName = packInfo.applicationInfo.loadLabel(
                    mApplicationContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package lookup fails.
        return apkName;
    }

    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        // Only the first character changes: "abc" becomes "Abc", while empty or null input gives
        // "".
        return Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * 获取内置版本code
     *
     * @return versionCode
     */
    public int getVersionCode() {
        // Returns 1 when the package lookup fails.
        int channelVerCode = 1;
        try {
            PackageInfo packinfo = this.mApplicationContext.getPackageManager()
                    .getPackageInfo(mApplicationContext.getPackageName(), 0);
            channelVerCode = packinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= "
                    + e.getMessage());
        }
        return channelVerCode;
    }

    /**
     * 获取内置版本名
     *
     * @return versionName
     */
    public String getVersionName() {
        PackageManager packageManager = this.mApplicationContext
                .getPackageManager();
        // "1.0.0" is used only when the lookup fails; a package with no versionName yields null.
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    this.mApplicationContext.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Re-reads the screen and identifiers on every call. All values are Strings except is_root,
     * which is a boxed Integer.
     */
    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> extra = new HashMap<>();
        Point point = this.getDisplay();

        extra.put("screen_height", point.y + "");
        extra.put("screen_width", point.x + "");
        // isEmpty also treats the text "null" as empty; when the UUID is present, getDeviceUuid is
        // called a second time.
        extra.put(
               "device_id",
               isEmpty(HardwareWrapper.getInstance().getDeviceUuid(mContext)) ?
                       "00000000-0000-0000-0000-000000000000" :
                       HardwareWrapper.getInstance().getDeviceUuid(mContext)
        );
        // These HardwareWrapper reads pass mContext, which is null after onDestroy.
        extra.put("android_imei", HardwareWrapper.getInstance().getImei(mContext));
        extra.put("android_adv_id", "");
        extra.put("android_id", HardwareWrapper.getInstance().getAndroidId(mContext));
        extra.put("device_name", this.getDeviceName());
        extra.put("os_ver", Build.VERSION.SDK_INT + "");
        extra.put("sdk_ver", "4.0.1");
        extra.put("package_name", UnionSdkInfo.getInstance().getPackageName());
        extra.put("os_type", "android");
        extra.put("user_agent", this.mWebUserAgent + "");
        extra.put("imsi", HardwareWrapper.getInstance().getImsi(mContext));
        extra.put("model", this.getDeviceModel() + "");
        extra.put("brand", getDeviceBrand() + "");
        // Reports whatever the OAID lookup has delivered so far.
        extra.put("oaid", mOaid);
        extra.put("sdk_type", "0");

        extra.put("cpu_type", getCpuType());
        extra.put("is_root", mIsRoot);

        extra.put("android_imei2", HardwareWrapper.getInstance().getImei2(mContext));
        extra.put("ios_idfa", "");
        extra.put("net_type", "");
        extra.put("wifi_name", "");
        extra.put("bluetooth", "");
        extra.put("mac", "");
        extra.put("battery_level", "");
        extra.put("screen_brightness", "");
        extra.put("inner_ip", "");
        extra.put("orientation_sensor", "");

        LogUtil.d("device info: " + extra.toString());
        return extra;
    }

    private String getDeviceBrand() {
        if (Build.MANUFACTURER == null) {
            return "";
        }
        return Build.MANUFACTURER;
    }
    private String getDeviceModel() {
        if (Build.MODEL == null) {
            return "";
        }
        return Build.MODEL;
    }
    public String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String timeZone = tz.getDisplayName(false, TimeZone.SHORT);
        if (timeZone == null) {
            return "";
        }
        return timeZone;
    }
    private int isRoot() {
        int root = 0;
        // Either su location being executable sets the flag; both paths are always checked.
        if (new File("/system/bin/su").exists() && isCanExecute("/system/bin/su")) {
            root = 1;
        }
        if (new File("/system/xbin/su").exists() && isCanExecute("/system/xbin/su")) {
            root = 1;
        }
        return root;
    }
    // 判断文件是否可执行（用于root检测）
    private static boolean isCanExecute(String filePath) {
        // Runs "ls -l path" and reads the fourth character of the permission string, the owner
        // execute bit: "-rwsr-xr-x" has 's' there, giving true, while "-rw-r--r--" gives false.
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回内容
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            // Only the first output line is read; a line shorter than 4 characters, or no output,
            // gives false.
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (process != null){
                process.destroy();
            }
        }

        return false;
    }
    /**
     * 获取ip
     *
     * @return 第一个非回环IPv4地址，取不到时为"0"
     */
    private String getInnerIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        String innerIp = inetAddress.getHostAddress()
                                .toString();
                        LogUtil.d("innerIp:" + innerIp);
                        return innerIp;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }
    /**
     * 获取oaid，低版本系统直接回调"0"
     *
     * @param context
     */
    public void getOAID(Context context, final IGetOAIDCallback callback) {
        // The OAID library is queried only above API 26; on 26 and below the callback receives "0"
        // at once, on the calling thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    //OAID获取成功的回调方法
                    LogUtil.d("oaid 独代==>"+oaid);
                    callback.onOAIDGetComplete(oaid);
                }

                @Override
                public void onOAIDGetError(Throwable error) {
                    //OAID获取失败的回调方法
                    LogUtil.d("oaid 独代失败==>"+error.toString());
                    error.printStackTrace();
                    // A failed lookup is reported through the same completion method, with "0".
                    callback.onOAIDGetComplete("0");
                }
            });
        } else {
            callback.onOAIDGetComplete("0");
            return;
        }
    }

    private String getBlueToothAddr(Context context){
        if (context == null) {
            return "";
        }
        // Reads the "bluetooth_address" secure setting; an absent value gives "".
        String blueToothAddr = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        if (blueToothAddr==null)
        {return "";}
        return blueToothAddr;
    }

    public static String getCpuType(){
        // CPU_ABI is deprecated and gives the primary ABI, e.g. "arm64-v8a".
        return Build.CPU_ABI;
    }

    private boolean isEmpty(String info){
        if (info == null || info.isEmpty()){
            return true;
        }
        // Reached only for non-empty input, so the result is true only for the literal "null".
        return TextUtils.isEmpty(info) | "null".equals(info);
    }

    public void create(Context context) {
        // Only logs.
        LogUtil.d(TAG + " onCreate");
    }

    public void initOaid(Context context){
        // Asynchronous: mOaid changes when the callback fires, possibly after init has returned.
        getOAID(context, new IGetOAIDCallback() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                mOaid = oaid;
            }
        });
    }

    public void onApplicationContext(Context context){
        // Must run before any method that uses mApplicationContext, or those calls throw
        // NullPointerException.
        mApplicationContext = context;
    }
}
