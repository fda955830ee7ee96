/*
 * Robolectric tests of UmpLocationModule's two bridge methods, each called through the inherited
 * module and call helpers. checkPermission's retCode is checked before and after coarse location
 * is granted. startLocation's callback is awaited while the main looper's clock is advanced, and
 * its map is checked for AMap's missing-permission answer.
 */
package com.dallanex.cardcreditep.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dallanex.cardcreditep.AppTestCase;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;

import java.time.Duration;

public class UmpLocationModuleTest extends AppTestCase {

    /**
     * Takes the first argument that checkPermission hands back, which must be a WritableNativeMap,
     * and reads its retCode.
     */
    private String retCode() {
        return ((WritableNativeMap) call(module(UmpLocationModule.class)::checkPermission)[0]).getString("retCode");
    }

    @Test
    public void checkPermissionAnswersWhetherCoarseLocationIsGranted() {
        // No permission is granted at the start, so the module answers 1000. Granting
        // ACCESS_COARSE_LOCATION turns the answer to 0000.
        assertEquals("1000", retCode());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("0000", retCode());
    }

    @Test
    public void startLocationCallsBackAMapsAnswer() throws Exception {
        // A one-slot array, because the lambda may only write through an effectively final local.
        // It keeps the callback's arguments.
        Object[][] result = new Object[1][];
        module(UmpLocationModule.class).startLocation(map(), a -> result[0] = a);
        // AMap works on its own threads and timers: let the clock run while it answers.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertNotNull("no answer from AMap", result[0]);
        // 12: AMap's code for a missing location permission.
        assertEquals("{retMsg=获取位置信息失败【12】, gdErrorCode=12, retCode=1000}", result[0][0].toString());
    }
}
