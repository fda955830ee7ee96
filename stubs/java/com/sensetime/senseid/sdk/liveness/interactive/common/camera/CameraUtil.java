/*
 * Stand-in for the SenseTime liveness SDK's camera helper. It opens no camera: no frame and no
 * error ever reaches the listener, and there is no preview size before a frame.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

public final class CameraUtil {
    private boolean usingFrontCamera;

    public void setPreviewView(CameraPreviewView view, boolean useFrontCamera, Size preferPreviewSize, Size maxPreviewSize, int displayRotation) {
        usingFrontCamera = useFrontCamera;
    }

    public void setOnCameraListener(OnCameraListener listener) {
    }

    public int getCameraOrientation() { return 0; }

    public Size getPreviewSize() { return null; }

    public boolean isUsingFrontCamera() { return usingFrontCamera; }
}
