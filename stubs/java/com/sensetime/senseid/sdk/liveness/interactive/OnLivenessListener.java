/* Stand-in for the SenseTime liveness SDK: the motion liveness check's callbacks. */
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;

public interface OnLivenessListener {
    void onError(ResultCode resultCode);

    // protobufId names the uploaded check; images are the captured JPEG pictures, best first
    void onSuccess(String protobufId, List<byte[]> images);
}
