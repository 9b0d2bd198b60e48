/*
 * Loads the channel SDK from a plugin APK and then passes every call straight through to the
 * bridge class inside that plugin. A lifecycle call made before loading finishes is dropped,
 * because each delegate checks for a null bridge. So onCreate must run first: it stores the
 * Activity that init reads. When loading succeeds, init patches the Activity's resources and
 * assets so plugin resources resolve. It then creates the bridge by reflection and replays the
 * application and activity lifecycle into it before calling its init.
 */
package com.seldalor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.api.UnionSdkBridge;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;
import com.seldalor.sdk.callback.UnionCallback;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.sdk.dynamic.internal.DLPluginPackage;
import com.seldalor.sdk.dynamic.internal.DLPluginResources;
import com.seldalor.sdk.dynamic.utils.Reflection;
import com.seldalor.sdk.dynamic.utils.WebViewResourceHelper;
import com.seldalor.sdk.utils.PluginManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 说明：底层sdk进入类
 * 1. 对外一个DlhmUnionSdk类，只做透传
 * 2. 一个SDK_ENTER_CLASS公开类，每个平台都是自行维护，这个就是各个平台的接入实现类
 */

public class DlhmUnionSdk implements UnionSdkBridge {

    /**
     * Fully qualified name of the bridge class, instantiated by reflection once the plugin is
     * loaded; it must exist in the plugin and implement UnionSdkBridge, or the cast throws inside
     * the try in init.
     */
    public static final String SDK_ENTER_CLASS = "com.seldalor.launch.UnionSdkBridgeImpl";
    /**
     * Eager singleton; every caller shares one bridge and one stored Activity.
     */
    private static final DlhmUnionSdk INSTANCE = new DlhmUnionSdk();
    /**
     * Null until init succeeds and again after onDestroy; while null every delegate below is a
     * no-op.
     */
    private UnionSdkBridge mSdkBridge;
    /**
     * Set only by onCreate, and read by init, addAssets and dispatchActivityLife.
     */
    private Activity mActivity;

    private DlhmUnionSdk() {

    }

    public static DlhmUnionSdk getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(final UnionSdkCallback unionSdkCallback) {
        // The Activity passed here is whatever onCreate stored earlier.
        PluginManager.loadPluginApk(mActivity, new UnionCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // API 19 and lower build the resources on the plugin's own AssetManager. Newer
                // levels keep the Activity's AssetManager and append the plugin APK path to it.
                DLPluginPackage pluginPackage = DLPluginManager.getInstance().getDlPluginPackage();
                if (Build.VERSION.SDK_INT <= 19) {
                    replaceResources(pluginPackage.assetManager, mActivity.getResources(), mActivity, pluginPackage.packageName);
                    // 4.4及以下直接替换 Theme 使用的 AssetManager
                    try {
                        replaceTheme(mActivity, pluginPackage.assetManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The WebView is created before the asset path is added, and addAssets repeats
                    // this for each context it patches.
                    new WebView(mActivity);
                    // This Resources object is built on the Activity's AssetManager, which only
                    // reaches plugin entries after the addAssets calls that follow.
                    replaceResources(mActivity.getAssets(), mActivity.getResources(), mActivity, pluginPackage.packageName);
                    // Both the Activity and the Application get the path, so lookups through
                    // either context resolve plugin assets.
                    addAssets(mActivity);
                    addAssets(mActivity.getApplication());
                    WebViewResourceHelper.addChromeResourceIfNeeded(mActivity, pluginPackage.assetManager);
                }

                try {
                    // Callbacks that arrived while mSdkBridge was null were dropped, so
                    // application attach and create are replayed here. Activity create, start and
                    // resume follow, before the bridge's own init.
                    mSdkBridge = (UnionSdkBridge) Class.forName(SDK_ENTER_CLASS).newInstance();
                    onApplicationAttach(mActivity.getApplication());
                    onApplicationCreate();
                    onCreate(mActivity);
                    onStart();
                    onResume();
                    // Runs after the bridge exists, so lifecycle listeners registered during the
                    // replay see the Activity as started and resumed.
                    dispatchActivityLife();
                    mSdkBridge.init(unionSdkCallback);
                } catch (Exception e) {
                    // A failure here is rethrown unchecked, so onInitResult is not called on this
                    // path.
                    throw new RuntimeException(e);
                }

            }

            @Override
            public void onFailure(String msg) {
                // Only a failed plugin load reports through the init callback.
                unionSdkCallback.onInitResult(false, msg);
            }
        });


    }

    /**
     * Calls Application's non-public dispatch methods by reflection so registered
     * ActivityLifecycleCallbacks get the started and resumed events. Errors are printed and
     * ignored.
     */
    private void dispatchActivityLife() {
        try {
            Reflection.with(mActivity.getApplication()).method("dispatchActivityStarted", Activity.class).call(mActivity);
            Reflection.with(mActivity.getApplication()).method("dispatchActivityResumed", Activity.class).call(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addAssets(Context context) {
        try {
            new WebView(context);
            AssetManager assets = context.getAssets();
            // addAssetPath is not public API, so it is looked up by reflection; the returned
            // cookie is only logged.
            Method addAssetPath = assets.getClass().getMethod("addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assets, PluginManager.sPluginApk);
            LogUtil.d("addAssets：" + cookie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both the Activity's mResources and its base context's mResources are replaced, so
     * getResources returns the plugin-aware object whether the wrapper or the base context is
     * asked.
     */
    private void replaceResources(AssetManager assetManager, Resources baseResources, Activity activity, String packageName) {
        DLPluginResources resources = new DLPluginResources(assetManager, baseResources.getDisplayMetrics(), baseResources.getConfiguration(), packageName);
        Reflection.with(activity).field("mResources").set(resources);
        Reflection.with(Reflection.with(activity).field("mBase").get()).field("mResources").set(resources);
    }


    /**
     * Reflection errors propagate to the caller, which catches and prints them.
     */
    private void replaceTheme(Activity activity, AssetManager assetManager) throws Exception {
        Resources.Theme theme = activity.getTheme();
        Field assetsField = Resources.Theme.class.getDeclaredField("mAssets");
        assetsField.setAccessible(true);
        // 将传入的 AssetManager 设置到 Theme 中
        assetsField.set(theme, assetManager);

        Field themeField = ContextThemeWrapper.class.getDeclaredField("mTheme");
        themeField.setAccessible(true);
        // 设置 Theme 的缓存为空，这样新设置的Theme就会生效。
        themeField.set(activity, null);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Re-adds the plugin asset path after a configuration change, but only once init has
        // created the bridge; the bridge itself is not notified.
        if (mSdkBridge != null) {
            addAssets(mActivity);
        }
    }

    @Override
    public void login() {
        if (mSdkBridge != null) mSdkBridge.login();
    }

    @Override
    public void exit() {
        if (mSdkBridge != null) mSdkBridge.exit();
    }

    @Override
    public void logout() {
        if (mSdkBridge != null) mSdkBridge.logout();
    }

    @Override
    public void pay(UnionPayInfo payInfo) {
        if (mSdkBridge != null) mSdkBridge.pay(payInfo);
    }

    @Override
    public void uploadUserData(JSONObject jsonObject) {
        if (mSdkBridge != null) mSdkBridge.uploadUserData(jsonObject);
    }


    @Override
    public void onApplicationAttach(Application app) {
        if (mSdkBridge != null) mSdkBridge.onApplicationAttach(app);
    }

    @Override
    public void onApplicationCreate() {
        if (mSdkBridge != null) mSdkBridge.onApplicationCreate();
    }


    @Override
    public void onCreate(Activity activity) {
        // The Activity is stored even while the bridge is null, because init depends on it.
        mActivity = activity;
        if (mSdkBridge != null) mSdkBridge.onCreate(activity);
    }

    @Override
    public void onResume() {
        if (mSdkBridge != null) mSdkBridge.onResume();
    }

    @Override
    public void onPause() {
        if (mSdkBridge != null) mSdkBridge.onPause();
    }

    @Override
    public void onRestart() {
        if (mSdkBridge != null) mSdkBridge.onRestart();
    }

    @Override
    public void onStart() {
        if (mSdkBridge != null) mSdkBridge.onStart();
    }

    @Override
    public void onStop() {
        if (mSdkBridge != null) mSdkBridge.onStop();
    }

    @Override
    public void onDestroy() {
        if (mSdkBridge != null) mSdkBridge.onDestroy();
        // Any call after this is ignored until init loads a new bridge.
        mSdkBridge = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (mSdkBridge != null) mSdkBridge.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mSdkBridge != null) mSdkBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLoginResponse(UnionUserInfo userInfo) {
        if (mSdkBridge != null) mSdkBridge.onLoginResponse(userInfo);
    }

    @Override
    public void handleExtraEvent(Activity activity, String eventName, String[] args) {
        if (mSdkBridge != null) mSdkBridge.handleExtraEvent(activity, eventName, args);
    }

    @Override
    public void openRealName() {
        if (mSdkBridge != null) mSdkBridge.openRealName();
    }

    public void openAd() {
        if (mSdkBridge != null) mSdkBridge.openAd();
    }


}
