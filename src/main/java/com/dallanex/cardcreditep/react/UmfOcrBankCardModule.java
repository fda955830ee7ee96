/*
 * Bridges a JavaScript call into a native bank-card scanning screen and sends the recognized card
 * back through a callback that is used once. scanBankCard picks a foreground activity, stores the
 * JS callback in mCallback and starts the scanner for a result. onActivityResult, registered as an
 * activity listener in the constructor, matches the request code. It then either packs the card
 * fields and Base64 images into a map, or turns the failure code into a retCode and message
 * through switchErrResultCode. Each path that invokes the stored callback clears it afterwards, so
 * a scan gets at most one reply.
 */
package com.dallanex.cardcreditep.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.util.ActivityStackManager;
import com.sensetime.sample.common.bankcard.BankCardActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class UmfOcrBankCardModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private final static String TAG = UmfOcrBankCardModule.class.getSimpleName();
    public static final String React_Name = "UmfOcrBankCardModule";

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; results
     * arriving with any other request code are ignored by this module.
     */
    private static final int Request_BankCode = 5134;//银行卡识别

    /**
     * 用户取消
     */
    public static final int RESULT_CANCELED = 0;
    /**
     * 未开启权限
     */
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;
    /**
     * 相机或读写SD卡授权失败
     */
    public static final int RESULT_CODE_CAMERA_ERROR = 3;
    /**
     * OCR授权未找到
     */
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
    /**
     * 不正确的OCR状态
     */
    public static final int RESULT_CODE_WRONG_STATE = 5;
    /**
     * OCR授权文件过期
     */
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
    /**
     * OCR授权文件绑定包名不一致
     */
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
    /**
     * OCR授权文件不匹配
     */
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
    /**
     * OCR处理超时
     */
    public static final int RESULT_CODE_TIMEOUT = 9;
    /**
     * OCR模型文件检测失败
     */
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
    /**
     * Codes 11, 12 and 14 each get their own message in switchErrResultCode; 13 has no constant
     * here, so it falls to the default message.
     */
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
    public static final int RESULT_CODE_SERVER = 14;
    /**
     * Sent under the key resultCode, next to a data message, when no activity is found or the
     * launch throws; success and scanner failures use the key retCode instead.
     */
    private static final String Result_Exception = "2";
    private String Type = "1";                           //ocr类型 0:身份证1：银行卡
    private Context context;
    /**
     * JS callback for the scan in flight; it is set when a scan starts and set to null right after
     * it is invoked, because a React Native callback may be invoked only once.
     */
    private Callback mCallback;

    public UmfOcrBankCardModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // This registration is what routes activity results to onActivityResult; without it the
        // scanner's result would never reach mCallback.
        reactContext.addActivityEventListener(this);
        this.context = reactContext;
    }

    @ReactMethod
    public void getIntentData(Promise promise) {
    }


    @ReactMethod
    public void finish() {
        Activity activity = getRealActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 此处以自己当前的Activity优先，当前Activity为null时才使用栈Activity
     */
    private Activity getRealActivity() {
        return getCurrentActivity() == null ? ActivityStackManager.getInstance().getCurrentActivity() : getCurrentActivity();
    }

    @ReactMethod
    public void scanBankCard(ReadableMap intentObj, Callback callback) {
        Logger.i(TAG, "接受到JS：startPage >> intentStr :" + intentObj);
        final Activity activity = getRealActivity();
        // With no activity to launch from, the reply goes out at once through the passed callback,
        // since mCallback has not been set yet.
        if (null == activity) {
            WritableNativeMap data = new WritableNativeMap();
            data.putString("data", "Activity doesn't exist");
            data.putString("resultCode", Result_Exception);
            callback.invoke(data);
            mCallback = null;
            return;
        }
        // Stored before launching so that onActivityResult and the catch block below can both
        // reply.
        mCallback = callback;
        try {
            if (intentObj != null) {
                int cardOrientation = BankCardActivity.CARD_ORIENTATION_HORIZONTAL;
                // A value of 1 selects vertical, while 0 or any other number keeps horizontal. For
                // example, 2 leaves the default. A missing key makes getInt throw, and the catch
                // turns that into a resultCode "2" reply.
                if (intentObj.getInt("cardOreation") == 0) {          //0 HORIZONTAL 水平 ，1 VERTICAL垂直
                    cardOrientation = BankCardActivity.CARD_ORIENTATION_HORIZONTAL;
                } else if (intentObj.getInt("cardOreation") == 1) {
                    cardOrientation = BankCardActivity.CARD_ORIENTATION_VERTICAL;
                }
                // Started by action string rather than by class, so the scanner activity must
                // declare this action in its intent filter; if nothing matches,
                // startActivityForResult throws ActivityNotFoundException and the catch block
                // replies.
                Intent intent = new Intent("com.sensetime.sample.common.bankcard.BankCardActivity");
                intent.putExtra("extra_card_orientation", cardOrientation);
                activity.startActivityForResult(intent, Request_BankCode);
            }
        } catch (Exception e) {
            // The reply here carries the exception message under data and resultCode "2", the same
            // shape as the no-activity reply.
            e.printStackTrace();
            WritableNativeMap data = new WritableNativeMap();
            data.putString("data", e.getMessage());
            data.putString("resultCode", Result_Exception);
            if (data != null) {
                mCallback.invoke(data);
                mCallback = null;
            }
        }

    }

    @Override
    public String getName() {
        return React_Name;
    }

    @Override                                                        //Activity返回数据
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult >> requestCode :" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == Request_BankCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    //解析获取Activity设置的数据
                    WritableNativeMap rnMap = new WritableNativeMap();
                    rnMap.putString("bankCardNumber", data.getStringExtra("extra_card_number"));//卡号
                    rnMap.putString("bankName", data.getStringExtra("extra_bank_name"));        // 银行名称
                    rnMap.putString("bankId", data.getStringExtra("extra_bank_id"));            //银行id
                    rnMap.putString("bankCardName", data.getStringExtra("extra_card_name"));    //卡名称
                    rnMap.putString("bankCardType", data.getStringExtra("extra_card_type"));    ///银行卡类型 借记卡，信用卡
                    // decodeFile gives null for a missing or undecodable file, and the image key
                    // is then omitted. A card image is removed once it has been read.
                    Bitmap cardResultImage = BitmapFactory.decodeFile(data.getStringExtra("extra_card_result_image"));
                    if ((null != cardResultImage)) {
                        rnMap.putString("strImageData", bitmapToBase64(cardResultImage));//整图base64
                        new File(data.getStringExtra("extra_card_result_image")).delete();
                    }
                    Bitmap cardNumberImage = BitmapFactory.decodeFile(data.getStringExtra("extra_card_number_image"));
                    if ((null != cardNumberImage)) {
                        rnMap.putString("scaleImageData", bitmapToBase64(cardNumberImage));//卡号小图base64
                        new File(data.getStringExtra("extra_card_number_image")).delete();
                    }
                    // retCode "0000" marks success; failure replies built by switchErrResultCode
                    // use 1000 to 1003.
                    rnMap.putString("retCode", "0000");
                    mCallback.invoke(rnMap);
                    mCallback = null;
                }
            } else {
                switchErrResultCode(resultCode);
            }
        }
    }

    /**
     * Works in two steps: pick a message by scanner result code, then choose the retCode. Cancel
     * (0), camera error (3) and missing license (4) get 1001, 1002 and 1003 with the bare message.
     * Every other code, including 2 and unknown values, is reported as 1000 with a generic
     * OCR-failure prefix. Example: timeout 9 gives retCode 1000 and the prefixed timeout text.
     */
    private void switchErrResultCode(int resultCode) {
        String retMsg = "";
        switch (resultCode) {
            case RESULT_CANCELED:
                retMsg = "取消扫描";
                break;
            case RESULT_CODE_NO_PERMISSIONS:
                retMsg = "权限检测失败，请检查应用权限设置";
                break;
            case RESULT_CODE_CAMERA_ERROR:
                retMsg = "相机或读写SD卡授权失败，请在设置中打开相机和读写SD卡权限";
                break;
            case RESULT_CODE_LICENSE_FILE_NOT_FOUND:
                retMsg = "授权文件不存在";
                break;
            case RESULT_CODE_WRONG_STATE:
                retMsg = "错误的方法状态调用";
                break;
            case RESULT_CODE_LICENSE_EXPIRE:
                retMsg = "授权文件过期";
                break;
            case RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH:
                retMsg = "绑定包名错误";
                break;
            case RESULT_CODE_CHECK_LICENSE_FAIL:
                retMsg = "授权文件不合法";
                break;
            case RESULT_CODE_TIMEOUT:
                retMsg = "检测超时，请重试一次";
                break;
            case RESULT_CODE_CHECK_MODEL_FAIL:
                retMsg = "模型文件错误";
                break;
            case RESULT_CODE_MODEL_FILE_NOT_FOUND:
                retMsg = "模型文件不存在";
                break;
            case RESULT_CODE_ERROR_API_KEY_SECRET:
                retMsg = "API账户信息错误，请检查网络以及API_KEY和API_SECRET";
                break;
            case RESULT_CODE_SERVER:
                retMsg = "服务器访问错误";
                break;
            default:
                retMsg = "其他原因，请重新检测！";
                break;
        }
        WritableNativeMap data = new WritableNativeMap();
        if (resultCode == RESULT_CANCELED) {
            data.putString("retMsg", retMsg);
            data.putString("retCode", "1001");
        } else if (resultCode == RESULT_CODE_CAMERA_ERROR) {
            data.putString("retMsg", retMsg);
            data.putString("retCode", "1002");
        } else if (resultCode == RESULT_CODE_LICENSE_FILE_NOT_FOUND) {
            data.putString("retMsg", retMsg);
            data.putString("retCode", "1003");
        } else {
            data.putString("retMsg", "OCR请求失败" + retMsg);
            data.putString("retCode", "1000");
        }
        mCallback.invoke(data);
        mCallback = null;
    }


    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and Base64-encodes it with NO_WRAP,
     * so the string has no line breaks. Returns null for a null bitmap or on IOException. Closing
     * a ByteArrayOutputStream has no effect, so toByteArray still works after close and the second
     * close in finally does no harm.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64 output is plain ASCII, so building the string as UTF-8 keeps the
                // characters unchanged.
                result = new String(Base64.encode(bitmapBytes, Base64.NO_WRAP), "utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Required by ActivityEventListener; new intents are not used by this module.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
