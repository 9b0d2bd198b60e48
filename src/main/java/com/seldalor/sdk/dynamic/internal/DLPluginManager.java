/*
 * Loads a plugin APK at runtime into the host process and launches its activities and services
 * through host proxy components. loadApk reads the archive's manifest, builds an AssetManager and
 * Resources over it, and appends the APK's dex to the application class loader so plugin classes
 * resolve by name; the result is cached in dlPluginPackage. The start, stop and bind methods
 * resolve the plugin class, map its base type to a proxy Activity or Service, and put the real
 * class and package names into the intent extras. The mFrom flag chooses between this proxy path
 * and starting the named class directly, and init must run first because every path uses its
 * context.
 */
package com.seldalor.sdk.dynamic.internal;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.seldalor.sdk.dynamic.DLBasePluginActivity;
import com.seldalor.sdk.dynamic.DLBasePluginFragmentActivity;
import com.seldalor.sdk.dynamic.DLBasePluginService;
import com.seldalor.sdk.dynamic.DLProxyActivity;
import com.seldalor.sdk.dynamic.DLProxyActivitySingleInstance;
import com.seldalor.sdk.dynamic.DLProxyActivitySingleTask;
import com.seldalor.sdk.dynamic.DLProxyActivitySingleTop;
import com.seldalor.sdk.dynamic.DLProxyFragmentActivity;
import com.seldalor.sdk.dynamic.DLProxyService;
import com.seldalor.sdk.dynamic.service.DLBaseExtendPluginService;
import com.seldalor.sdk.dynamic.service.DLBaseExtendPluginService01;
import com.seldalor.sdk.dynamic.service.DLBaseExtendPluginService02;
import com.seldalor.sdk.dynamic.service.DLExtendProxyService;
import com.seldalor.sdk.dynamic.service.DLExtendProxyService01;
import com.seldalor.sdk.dynamic.service.DLExtendProxyService02;
import com.seldalor.sdk.dynamic.utils.Reflection;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.zip.ZipFile;

/**
 * 插件管理器
 */

public class DLPluginManager {
    private static final String TAG = "DLPluginManager";
    private Context mContext;
    //表面调用没有安装和已经安装的插件：0 为已安装，1 为未安装
    private int mFrom = 0;

    //当前管理器加载的插件apk包
    private DLPluginPackage dlPluginPackage;

    //插件so包路径
    private String mNativeLibDir = null;

    /**
     * 初始化启动此框架
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // Activity; loadApk later casts this value to Application for its native-library step.
        mContext = context.getApplicationContext();
        // getDir creates the private directory if it is absent, and its absolute path is kept as
        // the plugin native library location.
        mNativeLibDir = mContext.getDir("pluginlib", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Result codes of the launch and service methods: success, no loaded package, class not found,
     * and class not deriving from a supported plugin base type.
     */
    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_PKG = 1;
    public static final int START_RESULT_NO_CLASS = 2;
    public static final int START_RESULT_TYPE_ERROR = 3;

    private static DLPluginManager sInstance = null;

    private DLPluginManager() {
    }

    /**
     * Lazy singleton; the null check is repeated inside the lock so a thread that waited on the
     * lock reuses the instance created by the thread before it.
     */
    public static DLPluginManager getInstance() {
        if (sInstance == null) {
            synchronized (DLPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new DLPluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the package cached by the first successful loadApk, or null until then.
     */
    public DLPluginPackage getDlPluginPackage() {
        return dlPluginPackage;
    }

    /**
     * 加载未安装的插件
     */
    public DLPluginPackage loadApk(final String apkPath) {
        // Delegates with hasSoLib true, so the native-library step always runs for this overload.
        return loadApk(apkPath, true);
    }

    /**
     * Switches to plugin mode before parsing, so even a failed parse leaves mFrom at 1; later
     * launches then take the proxy path and return START_RESULT_NO_PKG while no package is loaded.
     */
    public DLPluginPackage loadApk(final String dexPath, boolean hasSoLib) {
        //设置为加载未安装的插件模式
        mFrom = 1;

        // Parses the archive's manifest including activities and services; on null nothing else is
        // set up and the caller gets null.
        PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(dexPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        if (packageInfo == null) {
            return null;
        }
        // Resources and the dex merge come first; the native-library step runs afterwards, and
        // runs on every call with hasSoLib even when a cached package is returned.
        DLPluginPackage pluginPackage = preparePluginEnv(packageInfo, dexPath);
        if (hasSoLib) {
            SoFix soFix = new SoFix();
            soFix.fix((Application) mContext, dexPath);
        }
        return pluginPackage;
    }

    /**
     * Returns the cached package if one exists, so a second loadApk with another path yields the
     * first plugin and merges no new dex. Otherwise resources are built before the class loader is
     * touched, and a dex merge failure is rethrown unchecked after dlPluginPackage has already
     * been assigned.
     */
    private DLPluginPackage preparePluginEnv(PackageInfo packageInfo, String dexPath) {
        if (dlPluginPackage != null) {
            return dlPluginPackage;
        }
        // The host APK path is passed for the API 19 and below branch of createAssetManager, which
        // loads host resources into the same manager.
        AssetManager assetManager = createAssetManager(dexPath, mContext.getApplicationInfo().sourceDir);
        Resources resources = createResources(assetManager, packageInfo.packageName);
        dlPluginPackage = new DLPluginPackage(resources, packageInfo, assetManager);
        try {
            combineDexElements(new File(dexPath), mContext.getClassLoader());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return dlPluginPackage;
    }


    /**
     * Appends the APK as one more dex element of the class loader's DexPathList. Lookup walks
     * dexElements in order, so a class present in both host and plugin resolves to the host copy.
     * The Element constructor differs across platform versions, so the one to call is chosen by
     * its parameter count: two, three or four.
     */
    private void combineDexElements(File dexPath,
                                    ClassLoader classLoader) throws Exception {

        Object pathList = getPathList(classLoader);
        Object oldDexElements = getDexElements(pathList);
        Constructor<?> elementConstructor;
        // From API 26 the (DexFile, File) constructor is requested by exact signature; earlier
        // levels take the first public constructor and the switch below matches whatever parameter
        // list it has.
        if (Build.VERSION.SDK_INT >= 26) {
            Class<?> elementClass = Class.forName("dalvik.system.DexPathList$Element");
            elementConstructor = elementClass.getConstructor(DexFile.class, File.class);
        } else {
            Class<?> elementClass = Class.forName("dalvik.system.DexPathList$Element");
            Constructor<?>[] constructors = elementClass.getConstructors();
            elementConstructor = constructors[0];
        }
        // The optimized output goes to one fixed file name in a private app directory, so every
        // merge writes to the same path.
        File optimizedDirectory = new File(mContext.getDir("fix", Context.MODE_PRIVATE), "bundle.dex");
        DexFile dexFile = DexFile.loadDex(dexPath.getAbsolutePath(), optimizedDirectory.getAbsolutePath(), 0);
        Object element;
        switch (elementConstructor.getParameterTypes().length) {
            case 2:
                // [Parameter Types:[class dalvik.system.DexFile, class java.io.File], ]
                element = elementConstructor.newInstance(dexFile, dexPath);
                break;
            case 3:
                Class<?>[] types = elementConstructor.getParameterTypes();
                if (types[1].equals(ZipFile.class)) {
                    //[Parameter Types:[class java.io.File, class java.util.zip.ZipFile, class dalvik.system.DexFile], ]
                    element = elementConstructor.newInstance(dexPath, new ZipFile(dexPath), dexFile);
                } else {
                    //[Parameter Types:[class java.io.File, class java.io.File, class dalvik.system.DexFile], ]
                    element = elementConstructor.newInstance(dexPath, dexPath, dexFile);
                }
                break;
            // Any parameter count other than two or three is treated as the four-argument form,
            // called with an empty File and false for the leading arguments.
            default:
                // [Parameter Types:[class java.io.File, boolean, class java.io.File, class dalvik.system.DexFile], ]
                element = elementConstructor.newInstance(new File(""), false, dexPath, dexFile);
                break;
        }
        // 将新的 Element 追加到原有数组末尾
        int oldLength = Array.getLength(oldDexElements);
        // Example: a loader with 3 elements gets a 4-slot array; indices 0 to 2 copy the old
        // entries in order and index 3 holds the plugin element.
        int newLength = oldLength + 1;
        // The new array keeps the original component type, so the reflective field assignment
        // below accepts it as an Element array.
        Object dexElements = Array.newInstance(oldDexElements.getClass().getComponentType(), newLength);
        for (int k = 0; k < newLength; k++) {
            if (k == oldLength) {
                Array.set(dexElements, k, element);
            } else {
                Array.set(dexElements, k, Array.get(oldDexElements, k));
            }
        }
        // The field is replaced with the larger array because Java arrays cannot grow; lookups
        // through this class loader see the plugin classes from then on.
        try {
            // [private dalvik.system.DexPathList$Element[] dalvik.system.DexPathList.dexElements]
            Field pathField = pathList.getClass().getDeclaredField("dexElements");
            pathField.setAccessible(true);
            pathField.set(pathList, dexElements);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads BaseDexClassLoader.pathList; passing a loader that is not a BaseDexClassLoader makes
     * Field.get throw, and that is rethrown unchecked.
     */
    private Object getPathList(Object baseDexClassLoader) {
        try {
            Class<?> clazz = Class.forName("dalvik.system.BaseDexClassLoader");
            Field pathListField = clazz.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            return pathListField.get(baseDexClassLoader);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the DexPathList's current dexElements array, rethrowing any reflection failure
     * unchecked.
     */
    private Object getDexElements(Object pathList) {
        try {
            Field field = pathList.getClass().getDeclaredField("dexElements");
            field.setAccessible(true);
            return field.get(pathList);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a fresh AssetManager and adds the plugin APK through the hidden addAssetPath method.
     * On API 19 and below the manager is first destroyed and re-initialised with its string blocks
     * cleared, and the host APK is added before the plugin so one manager serves both; that
     * manager then replaces the assets of every live Resources object.
     */
    private AssetManager createAssetManager(final String apk, String sourceDir) {
        AssetManager assetManager = null;
        try {
            assetManager = AssetManager.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 低版本需重置 AssetManager 并先加入宿主资源
        if (Build.VERSION.SDK_INT <= 19) {
            Reflection.with(assetManager).method("destroy").call();
            Reflection.with(assetManager).method("init").call();
            Reflection.with(assetManager).field("mStringBlocks").set(null);

            // use cur apk resources
            Reflection.with(assetManager).method("addAssetPath", String.class).call(sourceDir);
        }
        Reflection.with(assetManager).method("addAssetPath", String.class).call(apk);
        if (Build.VERSION.SDK_INT < 28) {
            Reflection.with(assetManager).method("ensureStringBlocks").call();
        }
        // 低版本的宿主需合并宿主抽取的资源
        if (Build.VERSION.SDK_INT <= 19) {
            mergeResources(assetManager);
        }
        return assetManager;
    }

    /**
     * Swaps the given AssetManager into every Resources still referenced from
     * ResourcesManager.mActiveResources, then calls updateConfiguration with each one's own
     * configuration and metrics so it refreshes against the new assets. Cleared weak references
     * are skipped, and the loop runs over an array copy of the map's values.
     */
    @SuppressWarnings("unchecked")
    private void mergeResources(AssetManager newAssetManager) {
        Object resourcesManager = Reflection.on("android.app.ResourcesManager").method("getInstance").call();
        ArrayMap<?, WeakReference<Resources>> activeResources19 = (ArrayMap<?, WeakReference<Resources>>) Reflection.on("android.app.ResourcesManager").
                field("mActiveResources").get(resourcesManager);
        Collection<WeakReference<Resources>> values = activeResources19.values();
        WeakReference<Resources>[] array = new WeakReference[values.size()];
        values.toArray(array);
        for (WeakReference<Resources> wr : array) {
            Resources resources = wr.get();
            if (resources != null) {
                Reflection.on(Resources.class).field("mAssets").set(resources, newAssetManager);
                resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
            }
        }
    }

    /**
     * Uses the host's current display metrics and configuration, so plugin resources resolve for
     * the same screen and locale, with identifier lookups falling back to the plugin package.
     */
    private Resources createResources(AssetManager assetManager, String packageName) {
        Resources superRes = mContext.getResources();
        return new DLPluginResources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration(), packageName);
    }

    /**
     * A request code of -1 makes the Activity path act as a plain start, since
     * Activity.startActivityForResult delivers no result for negative codes.
     */
    public int startPluginActivity(Context context, DLIntent dlIntent) {
        return startPluginActivityForResult(context, dlIntent, -1);
    }

    /**
     * 作用相当于{@link Activity#startActivityForResult(android.content.Intent, int)}
     */
    public int startPluginActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        // In installed mode the plugin class is treated as a component of the caller's own package
        // and started directly, with no proxy and no extras.
        if (mFrom == 0) {
            dlIntent.setClassName(context, dlIntent.getPluginClass());
            performStartActivityForResult(context, dlIntent, requestCode);
            return START_RESULT_SUCCESS;
        }
        // Proxy checks run in order: a blank package name throws, no loaded package gives NO_PKG,
        // an unloadable class gives NO_CLASS, an unsupported base type gives TYPE_ERROR. The
        // requested package name is not compared with the loaded package.
        String packageName = dlIntent.getPluginPackage();
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("disallow null packageName.");
        }
        if (dlPluginPackage == null) {
            return START_RESULT_NO_PKG;
        }
        String className = getPluginActivityFullPath(dlIntent, dlPluginPackage);
        Class<?> clazz = loadPluginClass(className);
        if (clazz == null) {
            return START_RESULT_NO_CLASS;
        }
        // 设置要调转的代理activity，代理Activity加载插件中的Activity，并作为其生命周期对象
        Class<? extends Activity> activityClass = getProxyActivityClass(clazz, dlIntent);
        if (activityClass == null) {
            return START_RESULT_TYPE_ERROR;
        }
        // The extras carry the real plugin class and package, since the intent's component now
        // names the proxy activity in the application context's package.
        dlIntent.putExtra("extra.class", className);
        dlIntent.putExtra("extra.package", packageName);
        dlIntent.setClass(mContext, activityClass);
        performStartActivityForResult(context, dlIntent, requestCode);
        return START_RESULT_SUCCESS;
    }

    /**
     * Reports a START_RESULT code and, only on success, the proxy Service class;
     * fetchProxyServiceClass calls it at most once and synchronously, before it returns.
     */
    private interface OnFetchProxyServiceClass {

        void onFetch(int state, Class<? extends Service> serviceClass);
    }

    /**
     * Same checks as the activity path, except the plugin class name is used as given, with no
     * default activity and no leading-dot expansion; on success the extras are added before the
     * callback chooses which Context call to make.
     */
    private void fetchProxyServiceClass(DLIntent dlIntent, OnFetchProxyServiceClass onFetchProxyServiceClass) {
        String packageName = dlIntent.getPluginPackage();
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("disallow null packageName.");
        }
        if (dlPluginPackage == null) {
            onFetchProxyServiceClass.onFetch(START_RESULT_NO_PKG, null);
            return;
        }
        String className = dlIntent.getPluginClass();
        Class<?> clazz = loadPluginClass(className);
        if (clazz == null) {
            onFetchProxyServiceClass.onFetch(START_RESULT_NO_CLASS, null);
            return;
        }
        // 获取代理service，代理Service加载插件中的Service
        Class<? extends Service> serviceClass = getProxyServiceClass(clazz);
        if (serviceClass == null) {
            onFetchProxyServiceClass.onFetch(START_RESULT_TYPE_ERROR, null);
            return;
        }
        dlIntent.putExtra("extra.class", className);
        dlIntent.putExtra("extra.package", packageName);
        onFetchProxyServiceClass.onFetch(START_RESULT_SUCCESS, serviceClass);
    }

    /**
     * State written by the latest callback; because onFetch runs synchronously inside
     * fetchProxyServiceClass, each service method returns the value its own call just wrote. The
     * field is shared by all four service methods.
     */
    private int mResult;

    /**
     * 启动服务
     */
    public int startPluginService(final Context context, DLIntent dlIntent) {
        // Installed mode starts the plugin class by name in the caller's package; plugin mode
        // targets the proxy service chosen from the plugin class's base type.
        if (mFrom == 0) {
            dlIntent.setClassName(context, dlIntent.getPluginClass());
            context.startService(dlIntent);
            return START_RESULT_SUCCESS;
        } else {
            fetchProxyServiceClass(dlIntent, new OnFetchProxyServiceClass() {
                @Override
                public void onFetch(int state, Class<? extends Service> serviceClass) {
                    if (state == START_RESULT_SUCCESS) {
                        dlIntent.setClass(context, serviceClass);
                        context.startService(dlIntent);
                    }
                    mResult = state;
                }
            });
            return mResult;
        }
    }

    /**
     * 停止服务
     */
    public int stopPluginService(final Context context, DLIntent dlIntent) {
        // Stopping resolves the proxy the same way starting does, so stopService targets the same
        // proxy component startPluginService used for that plugin class.
        if (mFrom == 0) {
            dlIntent.setClassName(context, dlIntent.getPluginClass());
            context.stopService(dlIntent);
            return START_RESULT_SUCCESS;
        } else {
            fetchProxyServiceClass(dlIntent, new OnFetchProxyServiceClass() {
                @Override
                public void onFetch(int state, Class<? extends Service> serviceClass) {
                    if (state == START_RESULT_SUCCESS) {
                        dlIntent.setClass(context, serviceClass);
                        context.stopService(dlIntent);
                    }
                    mResult = state;
                }
            });
            return mResult;
        }
    }

    /**
     * 绑定服务
     */
    public int bindPluginService(final Context context, DLIntent dlIntent, final ServiceConnection conn, final int flags) {
        // The connection and flags pass through unchanged; only the intent's target is switched to
        // the proxy service.
        if (mFrom == 0) {
            dlIntent.setClassName(context, dlIntent.getPluginClass());
            context.bindService(dlIntent, conn, flags);
            return START_RESULT_SUCCESS;
        } else {
            fetchProxyServiceClass(dlIntent, new OnFetchProxyServiceClass() {
                @Override
                public void onFetch(int state, Class<? extends Service> serviceClass) {
                    if (state == START_RESULT_SUCCESS) {
                        dlIntent.setClass(context, serviceClass);
                        context.bindService(dlIntent, conn, flags);
                    }
                    mResult = state;
                }
            });
            return mResult;
        }
    }

    /**
     * 解绑服务
     */
    public int unBindPluginService(final Context context, DLIntent dlIntent, final ServiceConnection conn) {
        // Installed mode ignores the intent. In plugin mode the intent is still resolved, so
        // NO_PKG, NO_CLASS or TYPE_ERROR is returned and unbindService is skipped; the proxy class
        // found is not used.
        if (mFrom == 0) {
            context.unbindService(conn);
            return START_RESULT_SUCCESS;
        } else {
            fetchProxyServiceClass(dlIntent, new OnFetchProxyServiceClass() {
                @Override
                public void onFetch(int state, Class<? extends Service> serviceClass) {
                    if (state == START_RESULT_SUCCESS) {
                        context.unbindService(conn);
                    }
                    mResult = state;
                }
            });
            return mResult;
        }
    }

    /**
     * 加载插件中的类
     *
     * @param className 需加载的插件类名
     * @return 加载后的Class类对象，找不到时为null
     */
    private Class<?> loadPluginClass(String className) {
        // Class.forName resolves through the loader that defined DLPluginManager, not the
        // context's loader; a missing class is printed and reported as null, which callers turn
        // into START_RESULT_NO_CLASS.
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }


    /**
     * Picks the activity name: the intent's plugin class, else the package's default activity. A
     * name starting with a dot gets the intent's plugin package prefixed, e.g. ".MainActivity"
     * with package "com.example.plugin" becomes "com.example.plugin.MainActivity". An empty
     * default comes back unchanged.
     */
    private String getPluginActivityFullPath(DLIntent dlIntent, DLPluginPackage pluginPackage) {
        String defaultActivityName = dlIntent.getPluginClass();
        if (defaultActivityName == null) {
            // 如果没有指定默认加载类，则使用该插件的第一个Activity
            defaultActivityName = pluginPackage.defaultActivity;
        }
        if (defaultActivityName.startsWith(".")) {
            defaultActivityName = dlIntent.getPluginPackage() + defaultActivityName;
        }
        return defaultActivityName;
    }

    /**
     * 根据插件类的类型和意图中的LuncherMode获取代理Activity
     *
     * @param clazz     加载插件中的类
     * @param dlIntent 意图
     * @return 代理Activity类，类型不支持时为null
     */
    private Class<? extends Activity> getProxyActivityClass(Class<?> clazz, DLIntent dlIntent) {
        // DLBasePluginActivity subclasses get the proxy matching mLuncherMode, with the standard
        // proxy for any other mode; DLBasePluginFragmentActivity subclasses always get
        // DLProxyFragmentActivity whatever the mode. Any other type yields null.
        Class<? extends Activity> activityClass = null;
        if (DLBasePluginActivity.class.isAssignableFrom(clazz)) {
            if (dlIntent.mLuncherMode == DLIntent.LuncherMode.SINGLE_TOP) {
                activityClass = DLProxyActivitySingleTop.class;
            } else if (dlIntent.mLuncherMode == DLIntent.LuncherMode.SINGLE_TASK) {
                activityClass = DLProxyActivitySingleTask.class;
            } else if (dlIntent.mLuncherMode == DLIntent.LuncherMode.SINGLE_INSTANCE) {
                activityClass = DLProxyActivitySingleInstance.class;
            } else {
                activityClass = DLProxyActivity.class;
            }
        } else if (DLBasePluginFragmentActivity.class.isAssignableFrom(clazz)) {
            activityClass = DLProxyFragmentActivity.class;
        }
        return activityClass;
    }

    /**
     * Base types are tested in this order and the first assignable one wins, so a class matching
     * several bases gets the earliest listed proxy, and DLBasePluginService is tested last.
     * Anything else yields null.
     */
    private Class<? extends Service> getProxyServiceClass(Class<?> clazz) {
        Class<? extends Service> serviceClass = null;
        if (DLBaseExtendPluginService.class.isAssignableFrom(clazz)) {
            serviceClass = DLExtendProxyService.class;
        } else if (DLBaseExtendPluginService01.class.isAssignableFrom(clazz)) {
            serviceClass = DLExtendProxyService01.class;
        } else if (DLBaseExtendPluginService02.class.isAssignableFrom(clazz)) {
            serviceClass = DLExtendProxyService02.class;
        } else if (DLBasePluginService.class.isAssignableFrom(clazz)) {
            serviceClass = DLProxyService.class;
        }
        return serviceClass;
    }

    /**
     * Only an Activity context can receive a result, so any other context uses startActivity and
     * the request code is dropped.
     */
    private void performStartActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        Log.d(TAG, "launch " + dlIntent.getPluginClass());
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(dlIntent, requestCode);
        } else {
            context.startActivity(dlIntent);
        }
    }

}
