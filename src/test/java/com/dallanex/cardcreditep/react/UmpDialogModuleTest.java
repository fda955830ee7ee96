/*
 * Checks that UmpDialogModule.showAlert builds a dialog from its options map, hides the title,
 * buttons and divider when they are not given, and reports clicks. show runs showAlert on a
 * separate thread and joins it before idling the main looper, so the dialog exists when
 * getLatestDialog is read. Both callbacks append to calls: the first adds args[0] and the second
 * adds "args[0]:args[1]", so the list records which callback ran and in what order.
 */
package com.dallanex.cardcreditep.react;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dallanex.cardcreditep.AppTestCase;
import com.dallanex.cardcreditep.R;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class UmpDialogModuleTest extends AppTestCase {
    private final List<Object> calls = new ArrayList<>();

    /** Calls showAlert as React Native does, on its modules thread, and lets the UI thread run. */
    private Dialog show(ReadableMap options) throws InterruptedException {
        Thread modules = new Thread(() ->
                module(UmpDialogModule.class).showAlert(options, a -> calls.add(a[0]), a -> calls.add(a[0] + ":" + a[1])));
        modules.start();
        // Joining makes showAlert return before idle runs what it posted to the UI thread.
        modules.join();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void showAlertWithBothButtonsCallsBackTheClickedOne() throws Exception {
        Dialog dialog = show(map("title", "T", "message", "M", "buttonPositive", "OK", "buttonNegative", "No"));
        assertTrue(dialog.isShowing());
        assertEquals("T", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("M", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("No", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
        assertEquals(View.VISIBLE, visibility(dialog, R.id.view_line));
        // Clicking confirm must close the dialog and report through the second callback.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());

        dialog = show(map("message", "M", "buttonPositive", "OK", "buttonNegative", "No"));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Both clicks go through the second callback, positive first, with "buttonClicked" and the
        // button's key.
        assertArrayEquals(new Object[]{"buttonClicked:buttonPositive", "buttonClicked:buttonNegative"}, calls.toArray());
    }

    @Test
    public void showAlertHidesWhatIsNotGiven() throws Exception {
        Dialog first = show(map("message", "M", "buttonPositive", "OK"));
        assertEquals(View.GONE, visibility(first, R.id.layout_title));
        assertEquals(View.GONE, visibility(first, R.id.cancel));
        // The divider is hidden when only one button is given.
        assertEquals(View.GONE, visibility(first, R.id.view_line));
        assertEquals(View.VISIBLE, visibility(first, R.id.confirm));

        Dialog second = show(map("title", "T", "buttonNegative", "No"));
        // Showing a second alert dismisses the first.
        assertFalse(first.isShowing());
        assertEquals(View.VISIBLE, visibility(second, R.id.layout_title));
        assertEquals(View.GONE, visibility(second, R.id.confirm));
        assertEquals(View.VISIBLE, visibility(second, R.id.cancel));
    }

    @Test
    public void showAlertWithoutActivityAnswersTheErrorCallback() throws Exception {
        // Destroying the activity leaves the module with no activity to show on.
        controller.pause().stop().destroy();
        show(map("message", "M"));
        // The error goes through the first callback as a single message string.
        assertEquals("Tried to show an alert while not attached to an Activity", calls.get(0));
    }
}
