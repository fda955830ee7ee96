/*
 * Starts the app through AppTestCase and checks what launching it wires up. It prints the started
 * activity, native modules and view managers, then asserts the launcher target, React's current
 * activity, and both name lists in order.
 */
package com.dallanex.cardcreditep;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start, as its launcher does it; the README's start command runs this and shows what it prints.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherStartsSecondActivityWithEveryModule() {
        List<String> modules = new ArrayList<>();
        // Names come from each module's getName, in the order the React context holds them.
        for (NativeModule module : reactContext.getNativeModules()) {
            modules.add(module.getName());
        }
        List<String> views = new ArrayList<>();
        // The cast assumes the current context is a ReactApplicationContext, which
        // getOrCreateViewManagers requires.
        for (ViewManager manager : activity.getReactInstanceManager()
                .getOrCreateViewManagers((ReactApplicationContext) reactContext)) {
            views.add(manager.getName());
        }
        // Printed before the asserts, so the output appears even when an assert fails.
        System.out.println("Started " + activity.getComponentName().getClassName()
                + "\nNative modules: " + modules + "\nView managers: " + views);
        // The launcher intent in the manifest must point at SecondActivity.
        assertEquals(SecondActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        // React's current activity must be the one the launcher started.
        assertEquals(reactContext.getCurrentActivity(), activity);
        // Must match UmpReactPackage.createNativeModules name for name and in the same order.
        assertEquals(Arrays.asList("UmpHttpModule", "IntentModule", "UmpDialogModule", "UmfLivenessModule",
                "UmfOcrIdCardModule", "UmfOcrBankCardModule", "UmpLocationModule", "UmpSignImageModule"), modules);
        assertEquals(Arrays.asList("RCTSignImage"), views);
    }
}
