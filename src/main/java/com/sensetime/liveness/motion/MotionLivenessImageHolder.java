/*
 * Holds a process-wide list of image byte arrays in a static field. Package code stores a new list
 * holding the same arrays, and any caller can read or clear it.
 */
package com.sensetime.liveness.motion;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a copy of the captured motion liveness images.
 */
public final class MotionLivenessImageHolder {
    private static List<byte[]> mImageData = null;

    static void setImageData(List<byte[]> bytes) {
        if (bytes != null)
            mImageData = new ArrayList<byte[]>(bytes);
    }

    private MotionLivenessImageHolder() {
    }

    public static void releaseImageData() {
        mImageData = null;
    }

    public static List<byte[]> getImageData() {
        return mImageData;
    }
}
