/*
 * Shared base for the ID card scan screen, with the same frame loop and teardown as the bank card
 * base but driving IdCardApi. A single background thread pulls preview frames into the subclass's
 * inputScanImageData. Once the subclass's listener records a recognized side, the loop waits
 * SHOW_ONE_SIDE_SUCCESS_DELAY and then switches the overlay tip to the other side. The side and
 * time fields are written by that listener and read by this loop, and onPause stops the loop,
 * cancels IdCardApi, shuts down the executor and finishes.
 */
package com.sensetime.sample.common.idcard;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.sensetime.senseid.sdk.card.common.app.CameraActivity;
import com.sensetime.senseid.sdk.card.common.type.Size;
import com.sensetime.senseid.sdk.card.id.IdCardApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

abstract class CommonIdCardActivity extends CameraActivity {
    public static final String EXTRA_FRONT_RESULT_IMAGE = "extra_front_result_image";

    public static final String EXTRA_BACK_RESULT_IMAGE = "extra_back_result_image";

    public static final String EXTRA_CARD_SIDE = "extra_card_side";

    public static final String EXTRA_NAME_RECT = "extra_name_rect";

    public static final String EXTRA_NUMBER_RECT = "extra_number_rect";

    public static final String EXTRA_NAME = "extra_name";

    public static final String EXTRA_SEX = "extra_sex";

    public static final String EXTRA_NATION = "extra_nation";

    public static final String EXTRA_BIRTHDAY = "extra_birthday";

    public static final String EXTRA_ADDRESS = "extra_address";

    public static final String EXTRA_NUMBER = "extra_number";

    public static final String EXTRA_IS_ONLY_NAME = "extra_is_only_name";
    
    public static final String EXTRA_AUTHROITY = "extra_authority";

    public static final String EXTRA_TIMELIMIT = "extra_timelimit";
    
    public static final String EXTRA_ONLY_NAME_NUMBER = "extra_ony_name_number";
    public static final String EXTRA_FRONTNUMBER_RESULT_IMAGE = "extra_frontnumber_result_image";

    protected static final String LICENSE_FILE_NAME = "SenseID_OCR.lic";

    protected static final String MODEL_FILE_NAME = "M_Idcard_Mobile_3.1.0.model";

    protected static final String FILES_PATH = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";

    /**
     * Milliseconds, compared against differences of SystemClock.uptimeMillis.
     */
    protected static final long SHOW_ONE_SIDE_SUCCESS_DELAY = 1000;

    protected boolean mIsNameNumberOnly = false;

    protected volatile boolean mIsStopped = true;
    /**
     * Set once the follow-up tip has been shown. Nothing in these classes clears it, so the tip
     * switches at most once.
     */
    protected boolean mIsNewTipSet = false;

    /**
     * The requested side; the subclass reads it from the intent and passes it to every scan call.
     */
    protected int mSide = 1;
    /**
     * Both this and the next field stay -1 until onOneSideSuccess records the recognized side and
     * the uptime at that moment.
     */
    protected int mLastSuccessSide = -1;
    protected long mOneSideSuccessTime = -1;

    protected ExecutorService mExecutor = null;

    protected View mLoadingView = null;

    protected OverlayView mOverlayView = null;

    @Override
    protected void onPause() {
        // Setting the flag first keeps the detect loop from feeding more frames while IdCardApi is
        // cancelled and the executor shuts down.
        mIsStopped = true;
        IdCardApi.cancel();

        destroyExecutor();

        mLoadingView.setVisibility(View.GONE);

        // finish() delivers the result already set, so a scan that ended through the listener
        // keeps its code; a pause with no earlier result ends as RESULT_CANCELED.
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

                    if (imageData == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        continue;
                    }

                    inputScanImageData(imageData);

                    // If one side is recognized, delay SHOW_ONE_SIDE_SUCCESS_DELAY and alert the user to continue scanning the other side
                    if (mLastSuccessSide > -1 && !mIsNewTipSet) {

                        // Example: a side succeeds at uptime 5000. A frame handled at 5800 gives
                        // 800 and nothing changes, while one at 6050 gives 1050 and the tip
                        // switches.
                        if(SystemClock.uptimeMillis() - mOneSideSuccessTime > SHOW_ONE_SIDE_SUCCESS_DELAY){
                            // Resetting the time and setting mIsNewTipSet stop later frames from
                            // posting the tip again.
                            mOneSideSuccessTime = -1 ;
                            mIsNewTipSet = true;

                            CommonIdCardActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // Side 1 is the front, so ask for the back next
                                    mOverlayView.setText((mLastSuccessSide == 1) ? R.string.scan_tip_back : R.string.scan_tip_front, -1);
                                }
                            });
                        }
                    }
                    if (mIsStopped) {
                        break;
                    }

                
                }
                

            }
        });
    }

    protected void destroyExecutor() {

        if (mExecutor != null) {
            mExecutor.shutdown();

            try {
                // shutdown does not interrupt the loop, which exits through mIsStopped. The
                // reference is cleared after at most 100 ms whether or not the loop has finished.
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
