/*
 * Shared base for the bank card scan screen. It owns a single background thread that pulls camera
 * preview frames and hands each one to the subclass's inputScanImageData until a volatile stop
 * flag is set. onPause tears this down in order: it sets the flag, cancels BankCardApi and shuts
 * down the executor, then finishes the activity. It also holds the intent extra keys, the asset
 * file names and the storage path that the subclass uses.
 */
package com.sensetime.sample.common.bankcard;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.sensetime.senseid.sdk.card.bank.BankCardApi;
import com.sensetime.senseid.sdk.card.common.app.CameraActivity;
import com.sensetime.senseid.sdk.card.common.type.Size;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

abstract class CommonBankCardActivity extends CameraActivity {
    public static final String EXTRA_CARD_ORIENTATION = "extra_card_orientation";

    public static final String EXTRA_CARD_NUMBER = "extra_card_number";

    public static final String EXTRA_CARD_NAME = "extra_card_name";

    public static final String EXTRA_CARD_NUMBER_IMAGE = "extra_card_number_image";

    public static final String EXTRA_CARD_RESULT_IMAGE = "extra_card_result_image";

    public static final String EXTRA_BANK_NAME = "extra_bank_name";

    public static final String EXTRA_BANK_ID = "extra_bank_id";

    public static final String EXTRA_CARD_TYPE = "extra_card_type";

    public static final int CARD_ORIENTATION_VERTICAL = 1;

    public static final int CARD_ORIENTATION_HORIZONTAL = 2;

    protected static final String LICENSE_FILE_NAME = "SenseID_OCR.lic";

    protected static final String MODEL_FILE_NAME = "M_Bankcard_Mobile_2.6.1.model";

    /**
     * Files copied from assets go to a sensetime folder at the root of external storage, which the
     * subclass writes to only after checking WRITE_EXTERNAL_STORAGE.
     */
    protected static final String FILES_PATH = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";

    protected boolean mIsVertical = false;

    /**
     * Starts true so that no loop runs before startDetectThread. It is volatile so the detect
     * thread sees the UI thread's write in onPause.
     */
    protected volatile boolean mIsStopped = true;

    protected ExecutorService mExecutor = null;

    protected View mLoadingView = null;

    protected OverlayView mOverlayView = null;

    @Override
    protected void onPause() {

        // Set first so the detect loop stops taking new frames before the scan is cancelled and
        // the executor shut down.
        mIsStopped = true;

         // Stop scanning.
        BankCardApi.cancel();

        // Destroy the executor
        destroyExecutor();

        mLoadingView.setVisibility(View.GONE);

        // Return RESULT_CANCELED for the stop of scanning and finish.
        setResult(Activity.RESULT_CANCELED);

        if (!isFinishing()) {
            finish();
        }

        super.onPause();
    }

    protected void startDetectThread() {
        mExecutor = Executors.newSingleThreadExecutor();

        mIsStopped = false;

        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                while (!mIsStopped) {

                    byte[] imageData = getPreviewData();

                    // When no frame is ready yet, the loop waits 10 ms and polls again rather than
                    // spinning.
                    if (imageData == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        continue;
                    }

                    inputScanImageData(imageData);

                    if (mIsStopped) {
                        break;
                    }

                }

            }
        });
    }

    protected void destroyExecutor() {

        if (mExecutor != null) {
            // shutdown does not interrupt the running loop, which ends through mIsStopped. The
            // wait gives the loop up to 100 ms, and the reference is dropped whether or not it has
            // finished.
            mExecutor.shutdown();

            try {
                mExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mExecutor = null;
        }
    }

    protected Size getScreenSize() {
        WindowManager mWinManager =  (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        Display mDisplay = mWinManager.getDefaultDisplay();

        return new Size(mDisplay.getWidth(),mDisplay.getHeight());
    }

    abstract void inputScanImageData(byte[] imageData);

}
