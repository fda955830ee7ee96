/*
 * Exposes a liveness face check to JS under the module name UmfLivenessModule. start() launches
 * MotionLivenessActivity for a result and keeps the JS callback in mCallback. The module registers
 * itself as an activity event listener, so onActivityResult picks up the result by request code
 * 3100 and answers that stored callback. A successful result is reported with retCode "0000", the
 * protobuf id and a downsampled JPEG of the photo in Base64. Any other result code is mapped by
 * switchErrResultCode to a Chinese message and a coarse retCode. Only one pending callback is
 * held, and it is cleared after each answer because a React Native callback can be invoked only
 * once.
 */
package com.dallanex.cardcreditep.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.orhanobut.logger.Logger;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.dallanex.cardcreditep.util.ActivityStackManager;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * 人脸识别认证
 */
public class UmfLivenessModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final String TAG = UmfLivenessModule.class.getSimpleName();
    public static final String React_Name = "UmfLivenessModule";
    private Context context;
    /**
     * This string result code is sent to JS when the liveness screen cannot be launched; it is
     * separate from the SDK's integer RESULT_CODE_CAMERA_ERROR, which is also 3.
     */
    private static final String Result_Exception = "3";

    // 人脸动作活体检测请求码
    private static final int Request_Liveneess = 3100;
    /**
     * The JS callback for the one check in flight; a new start() replaces it, and it is set to
     * null once answered.
     */
    private Callback mCallback;

    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    /** permission check failed */
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;
    /** open camera failed */
    public static final int RESULT_CODE_CAMERA_ERROR = 3;
    /** Liveness license file not found */
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
    /** wrong use state */
    public static final int RESULT_CODE_WRONG_STATE = 5;
    /** Liveness license is expired */
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
    /** the parameter packagename is not equals to the sdk's */
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
    /** license check fail */
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
    /** liveness check time out */
    public static final int RESULT_CODE_TIMEOUT = 9;
    /** Liveness model error */
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
    /** Liveness model no found */
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
    /** wrong API key or secret */
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
    /** No listener is set */
    public static final int RESULT_CODE_NO_LISTENER_SET = 13;
    /** server response exception */
    public static final int RESULT_CODE_SERVER = 14;
    /** detect exception */
    public static final int RESULT_CODE_DETECT_FAIL = 15;
    /** face moved too much */
    public static final int RESULT_CODE_FACE_STATE = 16;

    public UmfLivenessModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering makes onActivityResult receive results from any activity in the app, which
        // is why it filters on the request code.
        reactContext.addActivityEventListener(this);
        context = reactContext;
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

    private Activity getRealActivity() {
        // Prefers the activity React Native reports and falls back to the app's own activity stack
        // when that is null.
        return getCurrentActivity() != null ? getCurrentActivity() : ActivityStackManager.getInstance().getCurrentActivity();
    }
    /**
     * 启动人脸识别认证界面
     */
    @ReactMethod
    public void start(ReadableMap intentObj, Callback callback) {
        Logger.i(TAG, "接受到JS：startPage >> intentStr :" + intentObj);
        Activity currentActivity = getRealActivity();
        // Without an activity, the callback is answered at once using data and resultCode keys,
        // unlike the retCode keys of a finished check, and mCallback is left as it was.
        if (currentActivity == null) {
            WritableMap map = new WritableNativeMap();
            map.putString("data", "Activity doesn't exist");
            map.putString("resultCode", Result_Exception);
            callback.invoke(map);
            return;
        }
        mCallback = callback;
        try {
            Intent intent = new Intent(currentActivity, MotionLivenessActivity.class);
            intent.putExtra("extra_voice", true);
            intent.putExtra("extra_difficulty", 256);
            // Passes a random ordering of 0 to 3 built by getSequence.
            intent.putExtra("extra_sequences", getSequence(4, new int[]{0,1,3,2}));
            currentActivity.startActivityForResult(intent, Request_Liveneess);
        } catch (Exception e) {
            e.printStackTrace();
            WritableMap map = new WritableNativeMap();
            map.putString("data", e.getMessage());
            map.putString("resultCode", Result_Exception);
            if (map != null) {
                // A launch failure answers the stored callback with the exception message and
                // clears it.
                mCallback.invoke(map);
                mCallback = null;
            }
        }
    }
    //获取随机序列
    private static int[] getSequence(int length, int[] seq) {
        // Starts from the identity order, [0, 1, 2, 3] for length 4, so the result is always a
        // permutation of 0 to length-1.
        int[] result = new int[length];
        int i = 0;
        for (i = 0; i < length; i++) {
            result[i] = i;
        }

        Random random = new Random();
        // Each position is swapped with a random index, possibly itself; for example, swapping
        // index 0 with 2 turns [0, 1, 2, 3] into [2, 1, 0, 3].
        for (i = 0; i < length; i++) {
            int t = random.nextInt(length);
            int temp = result[i];
            result[i] = result[t];
            result[t] = temp;
        }
        return result;
    }


    @Override
    public String getName() {
        return React_Name;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intentdata) {
        // Results with other request codes belong to other screens and are ignored.
        if(requestCode == Request_Liveneess){
            if(resultCode == Activity.RESULT_OK){
                if (intentdata != null){
                    String base64ImgStr = intentdata.getStringExtra("base64ImgStr");
                    byte[] decode = null;
                    // An empty or malformed Base64 string leaves decode null, which compressImg
                    // turns into a null imageStr; the callback is still answered with "0000".
                    if (!TextUtils.isEmpty(base64ImgStr)) {
                        try {
                            decode = Base64.decode(base64ImgStr.getBytes(), Base64.NO_WRAP);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    String protobufId = intentdata.getStringExtra("idStr");
                    String imageStr = compressImg(decode);
                    WritableNativeMap map = new WritableNativeMap();
                    // The value is read from the idStr extra but sent to JS under the key
                    // protobufId.
                    map.putString("protobufId",protobufId);
                    map.putString("imageStr", imageStr);
                    map.putString("retCode", "0000");
                    mCallback.invoke(map);
                    mCallback = null;
                }
            }else {
                // Every non-OK result, including a cancel, goes through the error mapping.
                switchErrResultCode(resultCode);
            }
        }
    }

    private void switchErrResultCode(int resultCode){
        String retMsg;
        // Picks the user message; codes without a case, such as RESULT_CODE_NO_LISTENER_SET (13)
        // or unknown values, get the generic retry message.
        switch (resultCode){
            case RESULT_CANCELED:
                retMsg = "人脸识别已取消"; //result code == 0
                break;
            case RESULT_CODE_NO_PERMISSIONS:
                retMsg = "权限检测失败，请检查应用权限设置"; //result code == 2
                break;
            case RESULT_CODE_CAMERA_ERROR:
                retMsg = "您未授予相机使用权限！请在‘权限管理’中设置相机权限"; //result code == 3
                break;
            case RESULT_CODE_LICENSE_FILE_NOT_FOUND:
                retMsg = "授权文件不存在"; //result code == 4
                break;
            case RESULT_CODE_WRONG_STATE:
                retMsg = "错误的方法状态调用"; //result code == 5
                break;
            case RESULT_CODE_LICENSE_EXPIRE:
                retMsg = "授权文件过期"; //result code == 6
                break;
            case RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH:
                retMsg = "绑定包名错误"; //result code == 7
                break;
            case RESULT_CODE_CHECK_LICENSE_FAIL:
                retMsg = "未通过授权验证"; //result code == 8
                break;
            case RESULT_CODE_TIMEOUT:
                retMsg = "检测超时，请重试一次"; //result code == 9
                break;
            case RESULT_CODE_CHECK_MODEL_FAIL:
                retMsg = "模型文件错误"; //result code == 10
                break;
            case RESULT_CODE_MODEL_FILE_NOT_FOUND:
                retMsg = "模型文件不存在"; //result code == 11
                break;
            case RESULT_CODE_ERROR_API_KEY_SECRET:
                retMsg = "API_KEY 或 API-SECRET错误"; //result code == 12
                break;
            case RESULT_CODE_SERVER:
                retMsg = "服务器访问错误"; //result code == 14
                break;
            case RESULT_CODE_DETECT_FAIL:
                retMsg = "人脸识别失败，请重试一次"; //result code == 15
                break;
            case RESULT_CODE_FACE_STATE:
                retMsg = "动作幅度过大，请保持人脸在屏幕中央，重试一次"; //result code == 16
                break;
            default:
                retMsg = "其他原因，请重新检测！";
        }

        WritableMap map = new WritableNativeMap();
        // Only cancel (0), camera error (3) and missing license file (4) get their own retCode:
        // 1001, 1002 and 1003. Everything else, for example a timeout of 9, is sent as "1000" with
        // its specific message.
        if (resultCode == RESULT_CANCELED) { //取消
            map.putString("retMsg", retMsg);
            map.putString("retCode", "1001");
        }else if (resultCode == RESULT_CODE_CAMERA_ERROR) { //权限
            map.putString("retMsg", retMsg);
            map.putString("retCode", "1002");
        }else if (resultCode == RESULT_CODE_LICENSE_FILE_NOT_FOUND) { //授权文件不存在
            map.putString("retMsg", retMsg);
            map.putString("retCode", "1003");
        }else {
            map.putString("retMsg", retMsg);
            map.putString("retCode", "1000");
        }

        // Clearing the callback after one use keeps a later result from invoking the same JS
        // callback twice.
        mCallback.invoke(map);
        mCallback = null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
    /**
     * Re-encodes the liveness photo as a smaller JPEG for JS. The first decode reads only the
     * bounds. inSampleSize 2 halves each side, so 640x480 becomes 320x240, a quarter of the
     * pixels. No picture, or one that is not an image, gives null.
     */
    private String compressImg(byte[] img) {
        if (img == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;      //只读边,不读内容
        BitmapFactory.decodeByteArray(img, 0, img.length, options);
        // The second decode reads the pixels, now sampled down.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The size reduction comes from the sampling; quality 100 keeps JPEG compression loss to a
        // minimum.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Base64.DEFAULT inserts a line break every 76 characters, unlike the NO_WRAP used when
        // decoding.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
