package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * Each method receives the Activity whose event it reports. Only onResume and onWindowFocusChanged
 * carry an IDispatcherCb; the other events return nothing to the caller. onNewIntent and
 * onActivityResult pass the Intent through, which may be null for onActivityResult when no data
 * came back.
 */
public interface IChannelLifecycleApi {
    
    /**
     * Activity onCreate 通知, void onCreate(Activity activity)

     * @param activity        上下文
     */
    void onCreate(Activity activity);
    
    /**
     * Activity onStart 通知, void onStart(Activity activity)

     * @param activity        上下文
     */
    void onStart(Activity activity);
    
    /**
     * Activity onResume 通知, void onResume(Activity activity)

     * @param activity        上下文
     * @param dispatcherCb    调度回掉流程
     */
    void onResume(Activity activity, IDispatcherCb dispatcherCb);
    
    /**
     * Activity onPause 通知, void onPause(Activity activity)

     * @param activity        上下文
     */
    void onPause(Activity activity);
    
    /**
     * Activity onStop 通知, void onStop(Activity activity)

     * @param activity        上下文
     */
    void onStop(Activity activity);
    
    /**
     * Activity onDestroy 通知, void onDestroy(Activity activity)

     * @param activity        上下文
     */
    void onDestroy(Activity activity);
    
    /**
     * Activity onRestart 通知, void onRestart(Activity activity)

     * @param activity        上下文
     */
    void onRestart(Activity activity);
    
    /**
     * Activity onNewIntent 通知, void onNewIntent(Activity activity)
     *
     * @param activity        上下文
     */
    void onNewIntent(Activity activity, Intent intent);
    
    /**
     * Activity焦点变化时通知
     *
     * @param activity     上下文
     * @param hasFocus     是否获得焦点
     * @param dispatcherCb 调度回掉流程
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb dispatcherCb);
    
    /**
     * Activity onActivityResult 通知, void onActivityResult()
     *
     * @param activity    上下文
     * @param requestCode RequestCode
     * @param resultCode  ResultCode
     * @param data        Data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
