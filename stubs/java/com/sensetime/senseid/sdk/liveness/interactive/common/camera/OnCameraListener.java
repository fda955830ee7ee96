/* Stand-in for the SenseTime liveness SDK: receives camera frames and errors. */
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

public interface OnCameraListener {
    void onCameraDataFetched(byte[] data, Size size);

    void onError(CameraError error);
}
