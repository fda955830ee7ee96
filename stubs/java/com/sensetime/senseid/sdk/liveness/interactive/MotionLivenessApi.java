/*
 * Stand-in for the SenseTime motion liveness API. Its licence check stays in force: init reports
 * ERROR_LICENSE_FILE_NOT_FOUND without the licence file and refuses any licence file there is
 * (ERROR_CHECK_LICENSE_FAIL), so no frame is ever checked.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

import java.io.File;

public final class MotionLivenessApi {
    // sequences: the motions to ask for, in order; difficulty: how strictly they are judged
    public static void init(String licensePath, String modelPath, int[] sequences, int difficulty, OnLivenessListener listener) {
        ResultCode error = new File(licensePath).isFile() ? ResultCode.ERROR_CHECK_LICENSE_FAIL : ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }

    // Not initialised (the licence was refused): the frame is dropped.
    public static void inputData(byte[] imageData, Size previewSize, boolean frontCamera, int cameraOrientation) {
    }

    public static void cancel() {
    }
}
