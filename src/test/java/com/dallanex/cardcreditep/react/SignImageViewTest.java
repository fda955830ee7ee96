/*
 * Creates SignImageView through the "RCTSignImage" view manager of the activity's React instance,
 * draws a stroke on its gesture overlay, and reads what was sent to JS from the last
 * "ReactNativeJS" log entry. Pressing done sends the drawing as a base64 PNG in a topChange event
 * for view 7. After reset clears the gesture, pressing done only shows a toast.
 */
package com.dallanex.cardcreditep.react;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dallanex.cardcreditep.AppTestCase;
import com.dallanex.cardcreditep.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class SignImageViewTest extends AppTestCase {

    /** The data of the latest event sent to JS, after checking its name, tag and result code. */
    private static String lastEventData() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReactNativeJS");
        String event = logs.get(logs.size() - 1).msg;
        assertTrue(event, event.startsWith("topChange -> 7 {data=") && event.endsWith(", resultCode=-1}"));
        // Takes the text between the first '=' (the one after "data") and ", resultCode".
        return event.substring(event.indexOf('=') + 1, event.lastIndexOf(", resultCode"));
    }

    @Test
    public void drawnSignatureIsSentAsPngAndResetClearsIt() {
        ReactApplicationContext app = (ReactApplicationContext) reactContext;
        SignImageView view = null;
        for (ViewManager manager : activity.getReactInstanceManager().getOrCreateViewManagers(app)) {
            if (manager.getName().equals("RCTSignImage")) {
                // A new view instance comes from the one manager whose name is "RCTSignImage".
                view = ((SignImageManager) manager).createViewInstance(new ThemedReactContext(app, activity));
            }
        }
        // Id 7 is the view tag that lastEventData expects in the event.
        view.setId(7);
        activity.setContentView(view);
        idle();
        GestureOverlayView overlay = view.findViewById(R.id.gestrueView);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sends eleven events, 10 ms apart: down at i=0, moves for i=1 to 9, and up at i=10.
            // The stroke runs from (20,20) to (170,80).
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 20 + i * 15, 20 + i * 6, 0));
        }
        view.findViewById(R.id.doneBtn).performClick();
        byte[] png = Base64.getDecoder().decode(lastEventData());
        // A PNG file always starts with 0x89 followed by "PNG".
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        view.findViewById(R.id.reSetBtn).performClick();
        // Idling a second lets any delayed work from reset finish before the gesture is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(overlay.getGesture());
        // Counts the log entries before the second done, so a new event would show as a larger
        // count.
        int events = ShadowLog.getLogsForTag("ReactNativeJS").size();
        view.findViewById(R.id.doneBtn).performClick();
        // With nothing drawn the user is asked to sign, and JS gets no event.
        assertEquals(events, ShadowLog.getLogsForTag("ReactNativeJS").size());
        assertEquals("请签名!", ShadowToast.getTextOfLatestToast());
    }
}
