/*
 * Base for Robolectric tests. Before each test it launches the app as the launcher would and keeps
 * the activity and its React context. Helpers build JS maps, capture callback results and drain
 * the main looper, so React calls that post work run to completion.
 */
package com.dallanex.cardcreditep;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

/**
 * Starts the app as its launcher does and gives the tests its React context.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ActivityController<SecondActivity> controller;
    protected SecondActivity activity;
    protected ReactContext reactContext;

    @Before
    public void startApp() {
        // The cast assumes the manifest names MainApplication as the application class.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Uses the manifest's own launcher intent rather than naming the activity directly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup moves the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(SecondActivity.class, launch).setup();
        activity = controller.get();
        // Tests get the context that the activity's ReactInstanceManager created.
        reactContext = activity.getReactInstanceManager().getCurrentReactContext();
    }

    protected <T extends NativeModule> T module(Class<T> type) {
        return reactContext.getNativeModule(type);
    }

    /** A JS object from key/value pairs. */
    protected static WritableNativeMap map(Object... keyValues) {
        WritableNativeMap map = new WritableNativeMap();
        // Arguments go in key, value pairs; an odd count fails with ArrayIndexOutOfBoundsException
        // on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            // Integers, booleans and maps get their typed put; strings and null go to putString,
            // and any other type fails the String cast.
            if (value instanceof Integer) map.putInt(key, (Integer) value);
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof ReadableMap) map.putMap(key, (ReadableMap) value);
            else map.putString(key, (String) value);
        }
        return map;
    }

    /** Runs the call and returns the arguments of the callback's first invocation, or null. */
    protected Object[] call(Consumer<Callback> call) {
        // A one-slot array, because a lambda can only capture effectively final locals.
        Object[][] args = new Object[1][];
        call.accept(a -> {
            // Only the first invocation is kept, so later calls to the same callback do not
            // replace it.
            if (args[0] == null) args[0] = a;
        });
        // Drains the main looper, so callbacks posted there fire before the captured arguments are
        // read.
        idle();
        return args[0];
    }

    protected static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
