/*
 * Stand-in for the SenseTime bank card API. Its licence check stays in force: init reports
 * ERROR_LICENSE_FILE_NOT_FOUND without the licence file and refuses any licence file there is
 * (ERROR_CHECK_LICENSE_FAIL), so no frame is ever scanned.
 */
package com.sensetime.senseid.sdk.card.bank;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

import java.io.File;

public final class BankCardApi {
    public static void init(String licensePath, String modelPath, String apiKey, String apiSecret, OnlineOnBankCardScanListener listener) {
        ResultCode error = new File(licensePath).isFile() ? ResultCode.ERROR_CHECK_LICENSE_FAIL : ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }

    // Not initialised (the licence was refused): the frame is dropped.
    public static void inputScanImage(Context context, byte[] imageData, Size previewSize, Rect cardRect, boolean isVertical, int cameraOrientation, Size screenSize) {
    }

    public static void cancel() {
    }
}
