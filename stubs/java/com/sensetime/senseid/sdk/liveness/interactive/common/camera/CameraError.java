/* Stand-in for the SenseTime liveness SDK: camera errors (the stand-in camera reports none). */
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

public enum CameraError {
}
