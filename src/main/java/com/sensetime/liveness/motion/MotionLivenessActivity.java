/*
 * Runs a camera-based motion liveness check. onCreate confirms camera and storage permissions and
 * sets up a 640x480 preview. It then copies the license and model files from the assets to
 * external storage and initialises MotionLivenessApi with the requested motion sequence and
 * mListener. A single worker thread then polls preview frames and feeds them to the API until
 * mIsStopped is set. The listener ends the activity with an error result or with the captured
 * image, and onPause stops the worker, cancels the API and finishes the screen.
 */
package com.sensetime.liveness.motion;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.dallanex.cardcreditep.R;
import com.sensetime.senseid.sdk.card.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.interactive.MotionLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.app.CameraActivity;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Motion liveness check: asks for the motions of extra_sequences and returns the first captured
 * image as Base64 ("base64ImgStr") with the check's id ("idStr").
 */
public class MotionLivenessActivity extends CameraActivity {
    public static final String EXTRA_VOICE = "extra_voice";
    public static final String EXTRA_DIFFICULTY = "extra_difficulty";
    public static final String EXTRA_SEQUENCES = "extra_sequences";

    private static final String LICENSE_FILE_NAME = "SenseID_Liveness_Interactive.lic";
    private static final String MODEL_FILE_NAME = "M_Liveness_Interactive.model";
    /**
     * Computed once when the class loads, from the external storage root.
     */
    private static final String FILES_PATH = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";

    /**
     * volatile so that the worker thread sees the stop flag written on the main thread in onPause.
     */
    private volatile boolean mIsStopped = true;
    private ExecutorService mExecutor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without both permissions the activity ends before any file copy, API init or worker
        // thread starts.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(RESULT_CODE_NO_PERMISSIONS);
            finish();
            return;
        }

        // With voice prompts on, the volume keys set their volume
        if (getIntent().getBooleanExtra(EXTRA_VOICE, false)) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        setContentView(R.layout.activity_liveness_motion);

        // Must come after setContentView, because it looks up the preview view by id in that
        // layout.
        initCameraView(R.id.camera_preview, true, new Size(640, 480), null);

        // Copy the license file and the model file from the assets to FILES_PATH
        File dir = new File(FILES_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Both files must exist at FILES_PATH before init, which reads them from there by path.
        FileUtil.copyAssetsToFile(getApplicationContext(), MODEL_FILE_NAME, FILES_PATH + MODEL_FILE_NAME);
        FileUtil.copyAssetsToFile(getApplicationContext(), LICENSE_FILE_NAME, FILES_PATH + LICENSE_FILE_NAME);

        // Sequences come from EXTRA_SEQUENCES; when EXTRA_DIFFICULTY is absent, 256 is passed.
        MotionLivenessApi.init(FILES_PATH + LICENSE_FILE_NAME, FILES_PATH + MODEL_FILE_NAME,
                getIntent().getIntArrayExtra(EXTRA_SEQUENCES), getIntent().getIntExtra(EXTRA_DIFFICULTY, 256), mListener);

        // Runs last, so frames are fed only after the API holds its listener.
        startDetectThread();
    }

    private final OnLivenessListener mListener = new OnLivenessListener() {
        @Override
        public void onError(ResultCode resultCode) {
            // Maps the SDK's result code to this activity's result code before closing.
            setResult(convertResultCode(resultCode));
            finish();
        }

        @Override
        public void onSuccess(String protobufId, List<byte[]> images) {
            // The full image list goes to MotionLivenessImageHolder; only the first image goes
            // into the result Intent, so the list must hold at least one image.
            MotionLivenessImageHolder.setImageData(images);
            Intent intent = new Intent();
            intent.putExtra("base64ImgStr", Base64.encodeToString(images.get(0), Base64.NO_WRAP));
            intent.putExtra("idStr", protobufId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private void startDetectThread() {
        // One worker per start; onPause shuts it down and clears it.
        mExecutor = Executors.newSingleThreadExecutor();
        mIsStopped = false;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (!mIsStopped) {
                    byte[] imageData = getPreviewData();
                    // When no preview frame is ready, the worker sleeps 10 ms instead of spinning;
                    // an interrupt ends it.
                    if (imageData == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    // Passes each frame with its size, facing and orientation, so the SDK can read
                    // it in the right orientation.
                    MotionLivenessApi.inputData(imageData, getPreviewSize(), isUsingFrontCamera(), getCameraOrientation());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Stop checking, return RESULT_CANCELED and finish, as the card screens do
        mIsStopped = true;
        // The flag ends the loop after its current frame, and shutdown does not interrupt the
        // running task, so this loop relies on the flag to exit.
        MotionLivenessApi.cancel();
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
        setResult(Activity.RESULT_CANCELED);
        // Avoids a second finish when the listener has already closed the activity.
        if (!isFinishing()) {
            finish();
        }
        super.onPause();
    }
}
