/*
 * Runs an ID card scan screen on top of the shared ID base. onCreate checks permissions, reads the
 * requested side and the name-and-number-only flag, and sets the overlay tip. It then copies the
 * model and license files to external storage, initializes IdCardApi with the listener and starts
 * the detect thread, which sends each frame through inputScanImageData. The listener reports back:
 * onOneSideSuccess records the side and time that the base loop uses to switch tips, onSuccess
 * packs the recognized fields, rectangles and saved image paths into a RESULT_OK intent, and
 * onError finishes with a converted code.
 */
package com.sensetime.sample.common.idcard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.card.common.util.FileUtil;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;
import com.sensetime.senseid.sdk.card.id.IdCardApi;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.sensetime.senseid.sdk.card.id.OnlineOnIdCardScanListener;

import java.io.File;

public class IdCardActivity extends CommonIdCardActivity {
    public static final String EXTRA_FRONT_IMAGE_SOURCE = "extra_front_image_source";

    public static final String EXTRA_BACK_IMAGE_SOURCE = "extra_back_image_source";

    private static final String API_KEY = "YOUR_API_KEY";
    private static final String API_SECRET = "YOUR_API_SECRET";
    /**
     * Hint images over the preview. Two seconds after a side succeeds, the portrait one is hidden
     * and the emblem one is shown.
     */
    public ImageView headPortrait,nationalEmblem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without permission nothing is laid out or initialized and no detect thread starts.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Without permission, finish with result code 2
            setResult(2);

            finish();

        } else {

            setContentView(R.layout.activity_idcard);

            // return back
            findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            headPortrait=findViewById(R.id.img_portrait);
            nationalEmblem=findViewById(R.id.img_national);

            // Side 0 scans both sides, 1 the front, 2 the back
            mSide = getIntent().getIntExtra(EXTRA_CARD_SIDE, 1);

            mIsNameNumberOnly = getIntent().getBooleanExtra(EXTRA_ONLY_NAME_NUMBER, false);

            mOverlayView = findViewById(R.id.overlay);
            // The tip follows the side, and any value other than 0 or 1 is treated as the back.
            mOverlayView.setText(mSide == 0 ? R.string.scan_tip_auto : (mSide == 1 ? R.string.scan_tip_front : R.string.scan_tip_back), -1);

            mLoadingView = findViewById(R.id.pb_loading);

            initCameraView(R.id.camera_preview, false, null, DeviceUtil.getScreenSize(this));

            // Copy the license file and the model file from the assets to FILES_PATH
            File dir = new File(FILES_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileUtil.copyAssetsToFile(getApplicationContext(),
                    MODEL_FILE_NAME, FILES_PATH + MODEL_FILE_NAME);


            FileUtil.copyAssetsToFile(getApplicationContext(),
                    LICENSE_FILE_NAME, FILES_PATH + LICENSE_FILE_NAME);

            //initialize the interface
            IdCardApi.init(
                    FILES_PATH + LICENSE_FILE_NAME,  // license file path
                    FILES_PATH + MODEL_FILE_NAME,    // model file path
                    API_KEY,    // api key
                    API_SECRET, // api secret
                    mListener);

            // Started last, after IdCardApi.init has the listener, so frames are fed only once
            // setup is done.
            startDetectThread();
        }
    }

    /**
     * Assigned by a field initializer, so it exists before onCreate hands it to IdCardApi.init.
     */
    private OnlineOnIdCardScanListener mListener = new OnlineOnIdCardScanListener() {

        @Override
        public void onError(ResultCode resultCode) {

            // convertResultCode turns the SDK code into the int result, and the screen then
            // closes.
            setResult(convertResultCode(resultCode));

            finish();
        }

        @SuppressLint("LongLogTag")
         @Override
        public void onSuccess(IdCardInfo idCardInfo) {

            if (idCardInfo != null) {

                Intent intent = new Intent();

                intent.putExtra(EXTRA_CARD_SIDE, idCardInfo.getSide());

                // Side 0 means both sides were read, so it passes both this back block and the
                // front block below.
                if(idCardInfo.getSide() == 2 || idCardInfo.getSide() == 0){
                    intent.putExtra(EXTRA_AUTHROITY, idCardInfo.getAuthority());

                    intent.putExtra(EXTRA_TIMELIMIT, idCardInfo.getTimeLimit());

                    intent.putExtra(EXTRA_BACK_IMAGE_SOURCE, idCardInfo.getBackImageType());

                    if(idCardInfo.getBackImage() != null){
                        // Images are written to fixed cache paths and only the path goes in the
                        // intent.
                        String path = getCacheDir() + "/sensetime/idcard/back.jpg";

                        ImageUtil.saveBitmapToFile(idCardInfo.getBackImage(),path);

                        intent.putExtra(EXTRA_BACK_RESULT_IMAGE, path);
                    }
                }

                if(idCardInfo.getSide() == 1 || idCardInfo.getSide() == 0){
                    intent.putExtra(EXTRA_NAME, idCardInfo.getName());

                    intent.putExtra(EXTRA_SEX, idCardInfo.getSex());

                    intent.putExtra(EXTRA_NATION, idCardInfo.getNation());

                    intent.putExtra(EXTRA_BIRTHDAY, idCardInfo.getBirthday());

                    intent.putExtra(EXTRA_ADDRESS, idCardInfo.getAddress());

                    intent.putExtra(EXTRA_NUMBER, idCardInfo.getNumber());

                    intent.putExtra(EXTRA_FRONT_IMAGE_SOURCE, idCardInfo.getFrontImageType());

                    if(idCardInfo.getFrontImage() != null){
                        String path = getCacheDir() + "/sensetime/idcard/front.jpg";
                        ImageUtil.saveBitmapToFile(idCardInfo.getFrontImage(),path);
                        intent.putExtra(EXTRA_FRONT_RESULT_IMAGE, path);
                    }

                    intent.putExtra(EXTRA_IS_ONLY_NAME, idCardInfo.isOnlyNameNumber());

                    // The name and number rectangles travel as Parcelables in a separate Bundle,
                    // which putExtras merges into the intent.
                    Bundle b = new Bundle();

                    b.putParcelable(EXTRA_NAME_RECT, idCardInfo.getNameRect());

                    b.putParcelable(EXTRA_NUMBER_RECT, idCardInfo.getNumberRect());
                   // Return a cropped image of the ID number
                    if (idCardInfo.getFrontImage() != null) {
                        String frontNumberPath = getCacheDir() + "/sensetime/idcard/frontNumber.jpg";

                        // Figure out the size of the ID number with a 20-pixel margin, kept inside the image
                        int left = Math.max(idCardInfo.getNumberRect().left - 20, 0);
                        int top = Math.max(idCardInfo.getNumberRect().top - 20, 0);
                        // Example: a number rect from 100,300 to 500,340 on a 640x400 image gives
                        // left 80, top 280, width min(520,640) - 80 = 440 and height min(360,400)
                        // - 280 = 80.
                        int numberWidth = Math.min(idCardInfo.getNumberRect().right + 20, idCardInfo.getFrontImage().getWidth()) - left;
                        int numberHeight = Math.min(idCardInfo.getNumberRect().bottom + 20, idCardInfo.getFrontImage().getHeight()) - top;

                        Bitmap mBitmap 		= Bitmap.createBitmap(idCardInfo.getFrontImage(), left, top, numberWidth, numberHeight,null,false);

                        ImageUtil.saveBitmapToFile(mBitmap,frontNumberPath);
                        intent.putExtra(EXTRA_FRONTNUMBER_RESULT_IMAGE,frontNumberPath);
                    }
                    intent.putExtras(b);
                }
                setResult(Activity.RESULT_OK, intent);

            }
                // Finishes even when idCardInfo is null, which leaves whatever result was set
                // earlier.
                finish();


        }

        @Override
        public void onOneSideSuccess(IdCardInfo idCardInfo) {
            // The base class's detect loop watches these two fields to switch the tip after
            // SHOW_ONE_SIDE_SUCCESS_DELAY.
            mLastSuccessSide = idCardInfo.getSide();
            mOneSideSuccessTime = SystemClock.uptimeMillis();

            IdCardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The success text appears in green at once, and the later tip from the detect
                    // loop overwrites it.
                    mOverlayView.setText(R.string.scan_success, Color.parseColor("#53EFA0"));
                    // Created inside runOnUiThread, so the Handler posts to the UI thread. The
                    // image swap after 2000 ms happens no matter which side succeeded.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            headPortrait.setVisibility(View.INVISIBLE);
                            nationalEmblem.setVisibility(View.VISIBLE);
                        }
                    },2000);
                }
            });
        }

        @Override
        public void onOnlineCheckBegin() {
            // Shows the loading view on the UI thread, whichever thread reports the start of the
            // online check.
            IdCardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * Called on the detect thread for every frame, which is sent along with the overlay's card
     * rectangle, the requested side and the orientation.
     */
    @Override
    void inputScanImageData(byte[] imageData) {
        // 33 asks for only the name and number on the front side, 0 for the default result
        IdCardApi.inputScanImage(getApplicationContext(), imageData,
                getPreviewSize(), mOverlayView.getCardRect(), mSide,
                (mIsNameNumberOnly ? 33 : 0),
                getCameraOrientation(), getScreenSize());

    }

}
