/*
 * Queries the device cameras through the legacy android.hardware.Camera API: whether any camera
 * faces front, and the largest picture size of a given camera.
 */
package com.dallanex.cardcreditep.util;

import android.hardware.Camera;

public class CameraUtil {

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reuses one CameraInfo for every index; the first front-facing camera ends the search.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /**
     * The largest picture size of the camera, as width*height; "" when it cannot be opened.
     */
    public static String getCameraPixels(int cameraId) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            long max = 0;
            String pixels = "";
            for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
                // The cast makes the product long so it cannot overflow. For sizes 1920x1080
                // (2,073,600) and 4000x3000 (12,000,000) the result is "4000*3000". An equal area
                // later in the list is ignored because the test is strictly greater.
                if ((long) size.width * size.height > max) {
                    max = (long) size.width * size.height;
                    pixels = size.width + "*" + size.height;
                }
            }
            return pixels;
        } catch (RuntimeException e) {
            return "";
        } finally {
            // The camera is released on every path, so it stays free for other users.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
