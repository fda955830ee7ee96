/*
 * Shows a short toast through MainApplication's instance, so callers need no Context. It only
 * works after the application's onCreate has run.
 */
package com.dallanex.cardcreditep.util;

import android.widget.Toast;

import com.dallanex.cardcreditep.MainApplication;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
