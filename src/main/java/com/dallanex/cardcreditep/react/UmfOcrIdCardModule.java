/*
 * Bridges a JavaScript call into a native ID-card scanning screen for the front side and sends the
 * recognized fields back through a callback that is used once. scanIdCard picks a foreground
 * activity, keeps the JS callback in mCallback and starts the scanner for a result.
 * onActivityResult, registered in the constructor, matches the request code. It then builds a map
 * of text fields, a sex code, the number rectangle and Base64 images, or passes the failure code
 * to switchErrResultCode for a retCode and message. Each path that invokes the stored callback
 * sets it to null afterwards, so a scan gets at most one reply.
 */
package com.dallanex.cardcreditep.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class UmfOcrIdCardModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private final static String TAG = UmfOcrIdCardModule.class.getSimpleName();
    public static final String React_Name = "UmfOcrIdCardModule";
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult; results with
     * any other request code are ignored here.
     */
    private static final int Request_Code_Common = 1113;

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
     * Codes 13, 15 and 16 are declared but have no case in switchErrResultCode, so they fall to
     * its default message and retCode 1000.
     */
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
    public static final int RESULT_CODE_NO_LISTENER_SET = 13;
    public static final int RESULT_CODE_SERVER = 14;
    public static final int RESULT_CODE_DETECT_FAIL = 15;
    public static final int RESULT_CODE_FACE_STATE = 16;
    /**
     * Sent under resultCode when no activity is found or the launch throws; this module uses "1"
     * where the bank-card module uses "2", and successful or scanner-failure replies use retCode
     * instead.
     */
    private static final String Result_Exception = "1";
    private String Type = "0";                           //ocr类型 0:身份证1：银行卡
    private Context context;
    /**
     * JS callback for the scan in flight; it is cleared right after each invoke because a React
     * Native callback may be invoked only once.
     */
    private Callback mCallback;

    public UmfOcrIdCardModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration the scanner's result would never reach onActivityResult, and
        // mCallback would never be answered.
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
    private Activity getRealActivity(){
        return getCurrentActivity() == null ? ActivityStackManager.getInstance().getCurrentActivity() : getCurrentActivity();
    }

    @ReactMethod
    public void scanIdCard(ReadableMap intentObj, Callback callback) {
        Logger.i(TAG, "接受到JS：startPage >> intentStr :" + intentObj);
        final Activity activity = getRealActivity();
        // With no activity, the reply goes out at once through the passed callback, because
        // mCallback has not been stored yet.
        if (null == activity) {
            WritableNativeMap data = new WritableNativeMap();
            data.putString("data", "Activity doesn't exist");
            data.putString("resultCode", Result_Exception);
            callback.invoke(data);
            mCallback = null;
            return;
        }
        // Stored before the launch so that onActivityResult and the catch block can reply.
        mCallback = callback;
        try {
            // Started by action string, so a matching intent filter must exist; if none does,
            // startActivityForResult throws ActivityNotFoundException and the catch block replies.
            Intent intent = new Intent("com.sensetime.sample.common.idcard.IdCardActivity");
            intent.putExtra("extra_card_side", 0);   //0=正面
            activity.startActivityForResult(intent, Request_Code_Common);
        } catch (Exception e) {
            // Unlike the bank-card module, the reply carries a fixed failure text rather than the
            // exception message.
            e.printStackTrace();
            WritableNativeMap data = new WritableNativeMap();
            data.putString("data", "身份证认证失败");
            data.putString("resultCode", Result_Exception);
            if (data != null) {
                // Like the no-activity path, this passes only the map.
                mCallback.invoke(data);
                mCallback = null;
                e.printStackTrace();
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
        if (requestCode == Request_Code_Common) {
            if (resultCode == Activity.RESULT_OK) {
                //解析获取Activity设置的数据
                WritableNativeMap rnMap = new WritableNativeMap();
                // Back-side fields (issuing authority and validity period) are read here alongside
                // the front-side fields, all from the same result Intent.
                rnMap.putString("idCardAuthority", data.getStringExtra("extra_authority"));   //签发机关
                rnMap.putString("idCardValidity", data.getStringExtra("extra_timelimit"));    //有效期限
                Bitmap backResultImage = BitmapFactory.decodeFile(data.getStringExtra("extra_back_result_image"));
                if ((null != backResultImage)) { //背面图base64
                    rnMap.putString("strBackImage", bitmapToBase64(backResultImage));
                    new File(data.getStringExtra("extra_back_result_image")).delete();
                }
                rnMap.putString("userName", data.getStringExtra("extra_name"));//姓名
                rnMap.putString("identityAddress", data.getStringExtra("extra_address"));//住址
                rnMap.putString("idCard", data.getStringExtra("extra_number"));//身份证号码
                rnMap.putString("idCardNation", data.getStringExtra("extra_nation"));//民族
                rnMap.putString("idCardDate", data.getStringExtra("extra_birthday"));//生日
                // idCardSex is "0" only when extra_sex equals the male character, and "1" for any
                // other value. For example, the female character gives "1".
                String sex = data.getStringExtra("extra_sex");
                String idCardSex = "1";
                if (sex.equals("男")) {
                    idCardSex = "0";
                } else {
                    idCardSex = "1";
                }
                rnMap.putString("idCardSex", idCardSex);//性别
                Log.e("", "---------------***************" + sex + idCardSex);
                Bitmap resultImage = BitmapFactory.decodeFile(data.getStringExtra("extra_front_result_image"));
                if ((null != resultImage)) {
                    rnMap.putString("strImage", bitmapToBase64(resultImage));//整图base64
                    new File(data.getStringExtra("extra_front_result_image")).delete();
                }
                // The number area travels as a Parcelable Rect and is flattened to
                // "left,top,right,bottom"; a Rect(10, 20, 310, 60) becomes "10,20,310,60". The key
                // is left out when the extra is absent.
                Rect rect = data.getParcelableExtra("extra_number_rect");
                if (rect != null) {//卡号坐标
                    rnMap.putString("objNumberReact", rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom);
                    // Width is right minus left and height is bottom minus top; for the example
                    // above they log as 300 and 40.
                    Log.e("", "---------------***************width " + (rect.right - rect.left) + "\n\r" +
                            "---------------***************height " + (rect.bottom - rect.top));
                }
                // Each image key is omitted when its file cannot be decoded. A card image is
                // removed once it has been read.
                Bitmap numberImage = BitmapFactory.decodeFile(data.getStringExtra("extra_frontnumber_result_image"));
                if ((null != numberImage)) {
                    rnMap.putString("strNumberImage", bitmapToBase64(numberImage));//卡号小图base64
                    new File(data.getStringExtra("extra_frontnumber_result_image")).delete();
                }
                rnMap.putString("retCode", "0000");
                mCallback.invoke(rnMap);
                mCallback = null;
            } else {
                switchErrResultCode(resultCode);
            }
        }
    }

    /**
     * Picks a message by scanner result code, then a retCode. Cancel (0), camera error (3) and
     * missing license (4) map to 1001, 1002 and 1003 with the bare message. All other codes,
     * including 13, 15 and 16, map to 1000 with a generic OCR-failure prefix. Example: code 8
     * yields retCode 1000 with the prefixed license-check text.
     */
    public void switchErrResultCode(int resultCode) {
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
                retMsg = "未通过授权验证";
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
     * JPEG at quality 100, Base64 with NO_WRAP so no line breaks reach JS. Returns null for a null
     * bitmap or on IOException. Closing a ByteArrayOutputStream has no effect, so reading
     * toByteArray after close works and the extra close in finally does no harm.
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
     * Required by ActivityEventListener; this module ignores new intents.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
