/*
 * Receives camera frames and errors for a CameraActivity: frames go into the activity's shared
 * preview buffer under its lock, and an error finishes the activity with RESULT_CODE_CAMERA_ERROR.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.app;

import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraError;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.OnCameraListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

final class CameraDataListener implements OnCameraListener
{
    private CameraActivity activity;

    CameraDataListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCameraDataFetched(byte[] data, Size size)
    {
        synchronized (activity.lock)
        {
            if (data != null && data.length > 0)
            {
                if (activity.previewBuffer == null)
                {
                    // Sized once from the first frame as width*height*3/2, so 640x480 gives 460800
                    // bytes; it is not resized if later frames differ.
                    activity.previewBuffer = new byte[size.getWidth() * size.getHeight() * 3 / 2];
                }

                // A frame that arrives while the previous one is still unread is dropped.
                if (!activity.hasPreviewData)
                {
                    System.arraycopy(data, 0, activity.previewBuffer, 0, data.length);
                    activity.hasPreviewData = true;
                }
            }
        }
    }

    @Override
    public final void onError(CameraError error)
    {
        activity.setResult(CameraActivity.RESULT_CODE_CAMERA_ERROR);
        activity.finish();
    }
}
