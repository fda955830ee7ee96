/* Stand-in for the SenseTime card SDK: the screen size in pixels. */
package com.sensetime.senseid.sdk.card.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sensetime.senseid.sdk.card.common.type.Size;

public final class DeviceUtil {
    public static Size getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
