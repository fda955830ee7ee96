/*
 * Stand-in for the SenseTime card SDK's CameraActivity: permission check, result codes and the
 * camera preview, through the liveness SDK's camera stand-in (which delivers no frames).
 */
package com.sensetime.senseid.sdk.card.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraError;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.OnCameraListener;

public abstract class CameraActivity extends Activity {
    private final Object lock = new Object();
    private final CameraUtil cameraUtil = new CameraUtil();
    // The newest frame not yet taken by getPreviewData
    private byte[] previewData = null;

    protected boolean checkPermission(String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    // The same numbers as the liveness CameraActivity's result codes
    protected int convertResultCode(ResultCode error) {
        return error == ResultCode.ERROR_LICENSE_FILE_NOT_FOUND ? 4 : error == ResultCode.ERROR_CHECK_LICENSE_FAIL ? 8 : -1;
    }

    protected void initCameraView(int viewId, boolean useFrontCamera, Size preferPreviewSize, Size maxPreviewSize) {
        cameraUtil.setPreviewView(findViewById(viewId), useFrontCamera, toCameraSize(preferPreviewSize),
                toCameraSize(maxPreviewSize), getWindowManager().getDefaultDisplay().getRotation());
        cameraUtil.setOnCameraListener(new OnCameraListener() {
            @Override
            public void onCameraDataFetched(byte[] data, com.sensetime.senseid.sdk.liveness.interactive.common.type.Size size) {
                synchronized (lock) { previewData = data.clone(); }
            }

            @Override
            public void onError(CameraError error) {
                setResult(3);
                finish();
            }
        });
    }

    protected byte[] getPreviewData() {
        synchronized (lock) {
            byte[] data = previewData;
            previewData = null;
            return data;
        }
    }

    protected Size getPreviewSize() {
        com.sensetime.senseid.sdk.liveness.interactive.common.type.Size size = cameraUtil.getPreviewSize();
        return size == null ? null : new Size(size.getWidth(), size.getHeight());
    }

    protected int getCameraOrientation() {
        return cameraUtil.getCameraOrientation();
    }

    private static com.sensetime.senseid.sdk.liveness.interactive.common.type.Size toCameraSize(Size size) {
        return size == null ? null : new com.sensetime.senseid.sdk.liveness.interactive.common.type.Size(size.getWidth(), size.getHeight());
    }
}
