/*
 * Tells React Native which native modules and view managers this app adds. It is the only package
 * the MainApplication host returns, so anything missing from these lists is never visible to
 * JavaScript.
 */
package com.dallanex.cardcreditep.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native modules and views with React Native.
 */
public class UmpReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // AppStartTest expects the module names in exactly this order, so adding or reordering
        // modules means updating that test.
        return Arrays.<NativeModule>asList(
                new UmpHttpModule(reactContext),
                new IntentModule(reactContext),
                new UmpDialogModule(reactContext),
                new UmfLivenessModule(reactContext),
                new UmfOcrIdCardModule(reactContext),
                new UmfOcrBankCardModule(reactContext),
                new UmpLocationModule(reactContext),
                new UmpSignImageModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The only view manager; AppStartTest expects its name to be "RCTSignImage".
        return Collections.<ViewManager>singletonList(new SignImageManager());
    }
}
