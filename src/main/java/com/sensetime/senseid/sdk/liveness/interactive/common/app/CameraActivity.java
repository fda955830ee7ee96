/*
 * Base activity that owns a CameraUtil and hands its preview frames to subclasses through one
 * shared buffer. initCameraView creates the CameraUtil on a CameraPreviewView and registers a
 * CameraDataListener, which copies a frame into previewBuffer under lock and raises
 * hasPreviewData. getPreviewData copies that frame out under the same lock and clears the flag, so
 * each frame is read at most once and newer frames are dropped until it has been. The class also
 * checks runtime permissions and maps liveness ResultCode errors to integer result codes.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

/**
 * 只是为了封装获取相机数据的方式
 * 
 */
public abstract class CameraActivity extends Activity
{
    // 返回码
    public static final int RESULT_CODE_CAMERA_ERROR = 3;
    /**
     * convertResultCode returns all of these except RESULT_CODE_NO_PERMISSIONS and
     * RESULT_CODE_CAMERA_ERROR; the latter is set by CameraDataListener.onError.
     */
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
    public static final int RESULT_CODE_DETECT_FAIL = 15;
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
    public static final int RESULT_CODE_FACE_STATE = 16;
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
    public static final int RESULT_CODE_NO_LISTENER_SET = 13;
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;
    public static final int RESULT_CODE_SERVER = 14;
    public static final int RESULT_CODE_TIMEOUT = 9;
    public static final int RESULT_CODE_WRONG_STATE = 5;

    // 判断是否有摄像头数据
    boolean hasPreviewData = false;
    // 摄像头画面的buffer
    byte[] previewBuffer = null;
    // 相机画面buffer锁
    final Object lock = new Object();

    /**
     * Stays null until initCameraView runs; while it is null, getCameraOrientation, getPreviewSize
     * and isUsingFrontCamera fall back to 0, null and false.
     */
    private CameraUtil cameraUtil = null;

    // 检查是否有给定的所有权限
    protected boolean checkPermission(String... permissions)
    {
        // Returns true without checking when no permissions are given, or below Android 6.0 (API
        // 23), where permissions are granted at install; otherwise the first permission that is
        // not granted returns false.
        if (permissions != null && permissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            for (String permission : permissions)
            {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    // 获取对应的返回码
    protected int convertResultCode(ResultCode error)
    {
        // -1 is the result for any ResultCode not listed below, since the default branch leaves it
        // unchanged.
        int errorCode = -1;

        // Passing null throws NullPointerException, because switching on an enum reads its
        // ordinal.
        switch (error)
        {
        case ERROR_LICENSE_FILE_NOT_FOUND:
            errorCode = CameraActivity.RESULT_CODE_LICENSE_FILE_NOT_FOUND;
            break;

        case ERROR_WRONG_STATE:
            errorCode = CameraActivity.RESULT_CODE_WRONG_STATE;
            break;

        case ERROR_LICENSE_EXPIRE:
            errorCode = CameraActivity.RESULT_CODE_LICENSE_EXPIRE;
            break;

        case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
            errorCode = CameraActivity.RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
            break;

        case ERROR_CHECK_LICENSE_FAIL:
            errorCode = CameraActivity.RESULT_CODE_CHECK_LICENSE_FAIL;
            break;

        case ERROR_CHECK_MODEL_FAIL:
            errorCode = CameraActivity.RESULT_CODE_CHECK_MODEL_FAIL;
            break;

        case ERROR_MODEL_FILE_NOT_FOUND:
            errorCode = CameraActivity.RESULT_CODE_MODEL_FILE_NOT_FOUND;
            break;

        case ERROR_API_KEY_SECRET:
            errorCode = CameraActivity.RESULT_CODE_ERROR_API_KEY_SECRET;
            break;

        case ERROR_NO_LISTENER_SET:
            errorCode = CameraActivity.RESULT_CODE_NO_LISTENER_SET;
            break;

        case ERROR_TIMEOUT:
            errorCode = CameraActivity.RESULT_CODE_TIMEOUT;
            break;

        case ERROR_SERVER:
            errorCode = CameraActivity.RESULT_CODE_SERVER;
            break;

        case ERROR_DETECT_FAIL:
            errorCode = CameraActivity.RESULT_CODE_DETECT_FAIL;
            break;

        case ERROR_FACE_STATE:
            errorCode = CameraActivity.RESULT_CODE_FACE_STATE;
            break;

        default:
            break;
        }

        return errorCode;
    }

    // 获取镜头的方向
    protected int getCameraOrientation()
    {
        return cameraUtil == null ? 0 : cameraUtil.getCameraOrientation();
    }

    protected byte[] getPreviewData()
    {
        // Copying under the listener's lock keeps a new frame from being written into
        // previewBuffer halfway through the copy; null means no frame arrived since the last read.
        synchronized (lock)
        {
            byte[] data = null;
            if (previewBuffer != null && hasPreviewData)
            {
                // A new array on each call, so the caller owns the result and can keep it after
                // later frames arrive.
                data = new byte[previewBuffer.length];
                if (hasPreviewData)
                {
                    System.arraycopy(previewBuffer, 0, data, 0, previewBuffer.length);
                    // Clearing the flag lets CameraDataListener store the next frame; until then,
                    // incoming frames are ignored.
                    hasPreviewData = false;
                }
            }

            return data;
        }
    }

    // 获取相机预览画面分辨率
    protected Size getPreviewSize()
    {
        return cameraUtil == null ? null : cameraUtil.getPreviewSize();
    }

    // 配置相机视图
    // viewId - 目标视图在layout文件中配置的ID
    // useFrontCamera - true表示使用前置摄像头
    // preferPreviewSize - 期望的相机预览画面尺寸
    // maxPreviewSize - 相机预览画面最大尺寸
    protected void initCameraView(int viewId, boolean useFrontCamera, Size preferPreviewSize, Size maxPreviewSize)
    {
        // Each call replaces the CameraUtil. The view must already be in the content layout and
        // must be a CameraPreviewView, or the assignment throws ClassCastException.
        cameraUtil = new CameraUtil();

        CameraPreviewView view = findViewById(viewId);
        // The display rotation is read once at this call and handed to CameraUtil along with the
        // preferred and maximum preview sizes.
        cameraUtil.setPreviewView(view, useFrontCamera, preferPreviewSize, maxPreviewSize, getWindowManager()
                .getDefaultDisplay().getRotation());
        // The listener writes into this activity's previewBuffer and hasPreviewData, so
        // getPreviewData can return frames only after this registration.
        cameraUtil.setOnCameraListener(new CameraDataListener(this));
    }

    // 判断是否使用前置摄像头
    protected boolean isUsingFrontCamera()
    {
        return cameraUtil != null && cameraUtil.isUsingFrontCamera();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (cameraUtil != null)
        {
            // Detaching stops frames and errors from reaching this activity through the listener;
            // in this class only initCameraView attaches one again.
            cameraUtil.setOnCameraListener(null);
        }
    }
}
