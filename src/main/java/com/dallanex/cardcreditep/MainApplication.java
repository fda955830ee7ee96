/*
 * Application entry point that gives React Native its host and tracks the open activities. The
 * host serves one package, UmpReactPackage, which carries all the app's native modules. onCreate
 * stores the instance before any other code can read it through getInstance. It then registers
 * lifecycle callbacks that push each created activity onto ActivityStackManager and remove it when
 * it is destroyed. The other callbacks do nothing.
 */
package com.dallanex.cardcreditep;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dallanex.cardcreditep.react.UmpReactPackage;
import com.dallanex.cardcreditep.util.ActivityStackManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * Set only in onCreate and null before then, so static callers such as ToastUtil must run
     * after the application is created.
     */
    private static MainApplication instance;

    /**
     * Built with the application itself, so React's host exists as soon as the Application object
     * does.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new UmpReactPackage());
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Keeps the activity stack that modules fall back on when React has no current activity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities are pushed in creation order, so the top of the stack is the newest
                // one still alive.
                ActivityStackManager.getInstance().pushActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes this exact activity wherever it sits, because activities can be
                // destroyed out of creation order.
                ActivityStackManager.getInstance().popActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
