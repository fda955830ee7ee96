/*
 * Exposes a React Native module named "IntentModule" that lets JavaScript finish the current
 * activity, launch activities by action with string extras, open the camera or gallery picker,
 * open this app's settings screen and save a QR image. Replies go through one stored Callback,
 * mCallback, which startPage sets and which onActivityResult invokes according to the request
 * code. A new startPage call replaces any pending callback. The activity comes from React's
 * current activity, or from ActivityStackManager when React has none.
 */
package com.dallanex.cardcreditep.react;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;
import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.util.ActivityStackManager;
import com.dallanex.cardcreditep.util.FileUtil;
import com.dallanex.cardcreditep.util.GlobalUtil;
import com.dallanex.cardcreditep.util.ImagePicker;
import com.dallanex.cardcreditep.util.PictureUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IntentModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    public static final String React_Name = "IntentModule";
    /**
     * Request code for generic launches; its results return the "data" extra and the result code.
     */
    private static final int Request_Code_Common = 1000;
    private static final String TAG = IntentModule.class.getSimpleName();
    public static final int REQUESTCODE_CONTACT = 401;
    /**
     * Request code whose results carry a "signImage" extra.
     */
    private static final int SIGNREQCODE = 1745;
    /**
     * resultCode value placed in error replies.
     */
    private static final String Result_Exception = "1";
    /**
     * Only one pending callback is held; the paths that invoke it mostly null it afterwards, since
     * a React Native callback may be invoked only once.
     */
    private Callback mCallback;
    private ImagePicker mImagePicker;

    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration in the constructor is what routes onActivityResult here.
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void finish() {
        Activity currentActivity = getRealActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }

    }


    @Override
    public String getName() {
        return React_Name;
    }

    @ReactMethod
    public void getIntentData(Promise promise) {
    }

    /**
     * js启动原生的activity
     */
    @ReactMethod
    public void startPage(ReadableMap intentObj, Callback callback) {
        Logger.i(TAG, "接受到JS：startPage >> intentStr :" + intentObj);
        Activity currentActivity = getRealActivity();
        // With no activity, the error reply is sent at once and the callback is never stored.
        if (currentActivity == null) {
            WritableNativeMap d = new WritableNativeMap();
            d.putString("data", "Activity doesn't exist");
            d.putString("resultCode", Result_Exception);
            callback.invoke(d);
            return;
        }
        // Stored before dispatch so that both the catch block and onActivityResult can reply.
        mCallback = callback;
        try {
            if (intentObj == null) {
                throw new IllegalArgumentException("intent is null");
            }
            String action = intentObj.getString("action");

            if ("com.dallanex.upaycredit.pickerFromCamera".equals(action)) {
                initPiker(currentActivity);
                mImagePicker.openCamera();
            } else if ("com.dallanex.upaycredit.pickerFromLib".equals(action)) {
                initPiker(currentActivity);
                mImagePicker.openLib();
            } else if ("com.dallanex.upaycredit.permission".equals(action)) {
                getAppDetailSettingIntent();
            } else if ("com.dallanex.cardcredit.saveQrCodeImage".equals(action)) {
                // isNew must be numeric; Integer.parseInt throws NumberFormatException otherwise,
                // which the catch below reports as an error reply.
                String isNew = intentObj.getString("isNew");
                boolean isSaveSuccess = PictureUtils.saveImageToGallery(getRealActivity(), Integer.parseInt(isNew));
                // The reply is sent synchronously: retCode "0000" on success, "1000" on failure.
                if (isSaveSuccess) {
                    if (mCallback != null) {
                        WritableNativeMap d = new WritableNativeMap();
                        d.putString("retCode", "0000");
                        mCallback.invoke(d);
                        mCallback = null;
                    }
                } else {
                    WritableNativeMap d = new WritableNativeMap();
                    d.putString("retCode", "1000");
                    mCallback.invoke(d);
                    mCallback = null;
                }
            } else {
                // Only "data" (a string parsed as a URI) and "params" (a map whose non-empty
                // string values become extras) shape the Intent; other keys and non-string values
                // are logged and skipped. For example {action:"X", data:"tel:1", params:{a:"b",
                // n:1}} gives Intent X with data tel:1 and extra a=b, and n is dropped.
                Intent intent = new Intent(action);
                ReadableMapKeySetIterator readableMapKeySet = intentObj.keySetIterator();

                while (readableMapKeySet.hasNextKey()) {
                    String key = readableMapKeySet.nextKey();
                    ReadableType type;

                    if ("data".equals(key)) {
                        type = intentObj.getType(key);
                        if (ReadableType.String == type) {
                            String value = intentObj.getString(key);
                            if (!TextUtils.isEmpty(value)) {
                                intent.setData(Uri.parse(value));
                            }
                        } else {
                            Logger.w(TAG, "oh no!");
                        }
                    } else if ("action".equals(key)) {
                    } else if ("params".equals(key)) {
                        type = intentObj.getType(key);
                        if (ReadableType.Map == type) {
                            ReadableMap subObjs = intentObj.getMap(key);
                            ReadableMapKeySetIterator it = subObjs.keySetIterator();

                            while (it.hasNextKey()) {
                                String subKey = it.nextKey();
                                ReadableType subType = subObjs.getType(subKey);
                                if (ReadableType.String == subType) {
                                    String subValue = subObjs.getString(subKey);
                                    if (!TextUtils.isEmpty(subValue)) {
                                        intent.putExtra(subKey, subValue);
                                    }
                                } else {
                                    Logger.w(TAG, "oh no!");
                                }
                            }
                        } else {
                            Logger.w(TAG, "oh no!");
                        }
                    } else {
                        Logger.w(TAG, "oh no!");
                    }
                }
                // The result returns through the Request_Code_Common branch of onActivityResult.
                currentActivity.startActivityForResult(intent, Request_Code_Common);
            }
        } catch (Exception e) {
            // Any exception, including an unknown action that no activity can handle, is reported
            // with its message and resultCode "1".
            e.printStackTrace();
            WritableNativeMap d = new WritableNativeMap();
            d.putString("data", e.getMessage());
            d.putString("resultCode", Result_Exception);
            mCallback.invoke(d);
            mCallback = null;
        }
    }


    private void initPiker(Activity currentActivity) {
        mImagePicker = new ImagePicker(currentActivity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intentdata) {
        Logger.i(TAG, "onActivityResult >> requestCode :" + requestCode + ",resultCode:" + resultCode);
        // The result code is sent as text, so RESULT_OK (-1) becomes "-1" and RESULT_CANCELED (0)
        // becomes "0"; a missing intent gives null data.
        if (requestCode == Request_Code_Common) {
            if (mCallback != null) {
                String data = null;
                if (intentdata != null) {
                    data = intentdata.getStringExtra("data");
                }
                WritableNativeMap d = new WritableNativeMap();
                d.putString("data", data);
                Logger.i(TAG, "---data---" + data);
                d.putString("resultCode", String.valueOf(resultCode));
                // 直接执行RN回调并传递回调参数。 RN中叫resolve
                mCallback.invoke(d);
                mCallback = null;
            }
        } else if (requestCode == SIGNREQCODE) {
            // The callback is invoked only on RESULT_OK; any other result code is just logged.
            if (resultCode == Activity.RESULT_OK) {
                Logger.i("签名成功");
                if (mCallback != null) {
                    WritableNativeMap d = new WritableNativeMap();
                    d.putString("data", intentdata.getStringExtra("signImage"));
                    d.putString("resultCode", String.valueOf(resultCode));
                    mCallback.invoke(d);
                }
            } else {
                Logger.i("签名失败或者用户取消");
            }
        } else if (requestCode == ImagePicker.CAPTURE_CODE || requestCode == ImagePicker.IMAGE_CODE) {
            try {
                // The picker fills the static ImagePicker lists, which the check below reads.
                mImagePicker.onActivityForResult(requestCode, resultCode, intentdata);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the first file and first bitmap are sent. The file bytes go into "data", and
            // the bitmap, re-encoded as JPEG at quality 100, goes into "imageThubmData", both as
            // unwrapped Base64. If either list is empty, a toast is shown and no reply is sent.
            if (!GlobalUtil.isListEampty(ImagePicker.bitmapList) && !GlobalUtil.isListEampty(ImagePicker.imageFileList)) {

                byte[] byteArrayFile = FileUtil.getBytesFromFile(ImagePicker.imageFileList.get(0));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ImagePicker.bitmapList.get(0).compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                String strThubImageSource = null;
                String strFile = null;
                try {
                    strThubImageSource = new String(Base64.encode(byteArray, Base64.NO_WRAP), "utf-8");
                    strFile = new String(Base64.encode(byteArrayFile, Base64.NO_WRAP), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                WritableNativeMap d = new WritableNativeMap();
                d.putString("data", strFile);
                d.putString("imageThubmData", strThubImageSource);
                d.putString("resultCode", String.valueOf(resultCode));
                mCallback.invoke(d);
            } else {
                Toast.makeText(getRealActivity(), "图片没有选中，请重新选择!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * 进入设置系统应用权限界面
     */
    private void getAppDetailSettingIntent() {
        // Opens this app's details page in system settings; FLAG_ACTIVITY_NEW_TASK is added to the
        // intent before either SDK branch runs.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getRealActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getRealActivity().getPackageName());
        }
        getRealActivity().startActivity(localIntent);
    }

    /**
     * Prefers React's current activity and falls back to the one tracked by ActivityStackManager.
     */
    private Activity getRealActivity() {
        if (getCurrentActivity() == null) {
            return ActivityStackManager.getInstance().getCurrentActivity();
        } else {
            return getCurrentActivity();
        }
    }

    @ReactMethod
    public void saveAndroidPicture() {
        PictureUtils.copyFile(getReactApplicationContext());
    }

}
