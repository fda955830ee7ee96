/*
 * Runs a bank card scan screen. After the permission check it lays out the preview and overlay,
 * copies the model and license files from assets to external storage, initializes BankCardApi with
 * a listener and starts the inherited detect thread. That thread passes each preview frame to
 * inputScanImageData, which forwards it to BankCardApi along with the overlay's card rectangle and
 * the orientation. The listener ends the activity: an error finishes with a converted result code,
 * and a recognized card finishes with RESULT_OK carrying its fields and saved image paths as
 * intent extras.
 */
package com.sensetime.sample.common.bankcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensetime.senseid.sdk.card.bank.BankCardApi;
import com.sensetime.senseid.sdk.card.bank.BankCardInfo;
import com.sensetime.senseid.sdk.card.bank.OnlineOnBankCardScanListener;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.util.FileUtil;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;

import java.io.File;

public class BankCardActivity extends CommonBankCardActivity {
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String API_SECRET = "YOUR_API_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The early return skips layout and API setup, so no frames are ever scanned.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Without permission, finish with result code 2
            setResult(2);
            finish();
            return;
        }

        setContentView(R.layout.activity_bankcard);

        // Return back
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only CARD_ORIENTATION_VERTICAL selects vertical; a missing extra or any other value
        // falls back to horizontal. The flag goes both to the overlay and to every scan call.
        int cardOrientation = getIntent().getIntExtra(EXTRA_CARD_ORIENTATION, CARD_ORIENTATION_HORIZONTAL);
        mIsVertical = cardOrientation == CARD_ORIENTATION_VERTICAL;

        mOverlayView = findViewById(R.id.overlay);

        mOverlayView.setIsVerticalCard(mIsVertical);

        mLoadingView = findViewById(R.id.pb_loading);

        initCameraView(R.id.camera_preview, false, null, getScreenSize());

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
        BankCardApi.init(
                FILES_PATH + LICENSE_FILE_NAME,  // license file path
                FILES_PATH + MODEL_FILE_NAME,    // model file path
                API_KEY,    // api key
                API_SECRET, // api secret
                mListener);

        startDetectThread();
    }

    /**
     * Assigned by a field initializer, so it already exists when onCreate passes it to
     * BankCardApi.init, even though it is declared further down.
     */
    private OnlineOnBankCardScanListener mListener = new OnlineOnBankCardScanListener() {

        @Override
        public void onError(ResultCode resultCode) {

            // convertResultCode turns the SDK's code into the int result the caller receives.
            setResult(convertResultCode(resultCode));

            finish();
        }

        @Override
        public void onSuccess(BankCardInfo bankCardInfo) {

            // A null result skips setResult, so the activity finishes with whatever result was set
            // before.
            if (bankCardInfo != null) {

                Intent intent = new Intent();

                intent.putExtra(EXTRA_CARD_NUMBER, bankCardInfo.getCardNumber());

                intent.putExtra(EXTRA_BANK_NAME, bankCardInfo.getBankName());

                intent.putExtra(EXTRA_BANK_ID, bankCardInfo.getBankId());

                intent.putExtra(EXTRA_CARD_NAME, bankCardInfo.getCardName());

                intent.putExtra(EXTRA_CARD_TYPE, bankCardInfo.getCardType());

                if (bankCardInfo.getResultImage() != null) {
                    // Images are written to fixed paths under the cache directory and only the
                    // path travels in the intent; a null image leaves its extra out.
                    String path = getCacheDir() + "/sensetime/bankcard/bankcard.jpg";
                    ImageUtil.saveBitmapToFile(bankCardInfo.getResultImage(), path);
                    intent.putExtra(EXTRA_CARD_RESULT_IMAGE, path);
                }
                if (bankCardInfo.getNumberImage() != null) {
                    String numberPath = getCacheDir() + "/sensetime/bankcard/bankcardNumber.jpg";
                    ImageUtil.saveBitmapToFile(bankCardInfo.getNumberImage(), numberPath);
                    intent.putExtra(EXTRA_CARD_NUMBER_IMAGE, numberPath);
                }
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }

        @Override
        public void onOnlineCheckBegin() {

            // Posted through runOnUiThread so the spinner is changed on the UI thread, whichever
            // thread delivers the callback.
            BankCardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    };


    @Override
    void inputScanImageData(byte[] imageData) {

        BankCardApi.inputScanImage(getApplicationContext(),imageData,
                getPreviewSize(), mOverlayView.getCardRect(), mIsVertical,
                getCameraOrientation(), getScreenSize());
    }

}
