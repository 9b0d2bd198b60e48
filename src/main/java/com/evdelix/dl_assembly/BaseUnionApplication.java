package com.evdelix.dl_assembly;

import android.app.Application;
import android.content.Context;

/**
 * Application for sdk usage.
 * If you want to do some extra things in the Application,
 * you could just change the super class to the fully name
 * of the Application in your app.
 *
 * For example, if your Application Wrapper is com.example.tester.src.MyApplication
 * You need to override the BaseUnionApplication like this.
 *
 * public class BaseUnionApplication extends MyApplication {
 * }
 *
 */
public class BaseUnionApplication extends Application {

    private ApplicationWrapper mAppWrapper;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached before the wrapper hands this Application to SDK init
        // as a Context.
        super.attachBaseContext(base);
        // The wrapper is created here because attachBaseContext runs before onCreate, so
        // mAppWrapper is non-null by then.
        mAppWrapper = new ApplicationWrapper(this);
        mAppWrapper.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Event 1 goes out before super.onCreate() and event 2 after it.
        mAppWrapper.onCreateBefore();
        super.onCreate();
        mAppWrapper.onCreate();
    }

}
