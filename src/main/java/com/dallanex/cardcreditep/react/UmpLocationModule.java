/*
 * Lets JavaScript request a one-shot AMap location with address details, check the coarse-location
 * permission, and finish the current activity. startLocation stores the JS callback in mCallback
 * and starts a new location client. The client's listener destroys that client, answers the stored
 * callback once and clears it. Replies are maps: retCode "0000" on success and "1000" on a
 * location or permission failure. A missing activity or a thrown exception in startLocation gets
 * resultCode "1" instead.
 */
package com.dallanex.cardcreditep.react;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.MainApplication;
import com.dallanex.cardcreditep.util.ActivityStackManager;
import com.dallanex.cardcreditep.util.DeviceUtil;
import com.dallanex.cardcreditep.util.StringUtil;

public class UmpLocationModule extends ReactContextBaseJavaModule {
    private static final String TAG = UmpLocationModule.class.getSimpleName();

    /**
     * The JS callback waiting for the next location result. It is null when nothing is pending,
     * and the listener answers only while it is set.
     */
    private Callback mCallback;

    public static final String React_Name = "UmpLocationModule";

    private final static String Result_Exception = "1";

    public UmpLocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /**
     * Finishes whichever activity getRealActivity finds, and does nothing when there is none.
     */
    @ReactMethod
    public void finish() {
        Activity activity = getRealActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @ReactMethod
    public void getIntentData(Promise promise) {

    }

    /**
     * Prefers the React context's current activity and falls back to the app's activity stack; the
     * result can still be null.
     */
    public Activity getRealActivity(){
        return getCurrentActivity() == null ? ActivityStackManager.getInstance().getCurrentActivity() : getCurrentActivity();
    }

    @ReactMethod
    public void startLocation(final ReadableMap intentObj,Callback callback) {
        try {
            Logger.i(TAG,"接受到JS：startPage >> intentStr :" + intentObj);
            Activity currentActivity = getRealActivity();
            // Without an activity the request is refused at once, with the reason in data, and no
            // client is started.
            if (currentActivity == null) {
                WritableNativeMap map = new WritableNativeMap();
                map.putString("data", "Activity doesn't exist");
                map.putString("resultCode", Result_Exception);
                if (map != null) {
                    callback.invoke(map);
                }
                return;
            }
            // Only one pending callback is held. A second call before the first fix overwrites it,
            // and each call starts a new client, released when it answers.
            mCallback =callback;
           getLocation();

        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception is reported in the same shape, with its message as data, and the
            // pending callback is dropped.
            WritableNativeMap map = new WritableNativeMap();
            map.putString("data", e.getMessage());
            map.putString("resultCode", Result_Exception);
            if (map != null) {
                callback.invoke(map);
                mCallback = null;
            }
        }
    }
    //检查位置信息权限
    @ReactMethod
    public void checkPermission(Callback callback) {
        // Only the coarse permission is checked: granted gives retCode "0000", and anything else
        // gives "1000".
        String result =isPermissionGranted();
        WritableNativeMap map = new WritableNativeMap();
        if(result.equals("authorized"))
            map.putString("retCode","0000");
        else map.putString("retCode","1000");

        callback.invoke(map);
    }
    @SuppressLint({"WrongConstant", "NewApi"})
    private String isPermissionGranted() {
        String locationPermission = "android.permission.ACCESS_COARSE_LOCATION";
        int grantResult;
        // Apps targeting 23 or above use the runtime check on the activity where the device has it
        // (23 or above). Lower targets and older devices use PermissionChecker, which also reports
        // app-op denials.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DeviceUtil.getTargetSdkVersion(getRealActivity()) >= Build.VERSION_CODES.M) {
            grantResult = getRealActivity().checkSelfPermission(locationPermission);
        } else {
            grantResult = PermissionChecker.checkSelfPermission(getRealActivity(), locationPermission);
        }

        return grantResult == PackageManager.PERMISSION_GRANTED ? "authorized" : "denied";
    }

    private static String getSafeStr(String text){
        return TextUtils.isEmpty(text) ? " " : text;
    }

    private void getLocation(){
        // A new client for every call, bound to the application instance rather than the current
        // activity.
        final AMapLocationClient locationClient = new AMapLocationClient(MainApplication.getInstance());
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置单次精确定位
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        AMapLocationListener locationListener =new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // The client is destroyed on every result before anything else, so each client
                // yields at most one answer.
                locationClient.onDestroy();
                // A null location produces no callback at all, nor does a fix that finds the
                // pending callback already answered.
                if (null != amapLocation && mCallback != null) {
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        Logger.i(TAG,"onLocationChanged" + " AMapLocation:" + amapLocation);
                        //定位成功回调信息，设置相关消息
                        WritableNativeMap map = new WritableNativeMap();
                        map.putString("province",StringUtil.noNull(amapLocation.getProvince()));
                        map.putString("city",StringUtil.noNull(amapLocation.getCity()));
                        map.putString("district",StringUtil.noNull(amapLocation.getDistrict()));
                        map.putString("street",StringUtil.noNull(amapLocation.getStreet()));
                        // Latitude and longitude are joined by a hyphen, each printed by %f with
                        // six decimals. For example, 31.230416 and 121.473701 give
                        // "31.230416-121.473701".
                        map.putString("location",String.format("%f-%f",amapLocation.getLatitude(),amapLocation.getLongitude()));
                        map.putString("retCode","0000");

                        mCallback.invoke(map);
                        mCallback = null;
                    } else {
                        //ErrCode是错误码，errInfo是错误信息
                        Logger.e("AmapError","location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());

                        WritableNativeMap map = new WritableNativeMap();

                        // The failure reply carries the AMap error code twice: inside retMsg and
                        // alone in gdErrorCode. For example, code 12 gives gdErrorCode "12".
                        map.putString("retMsg","获取位置信息失败【"+amapLocation.getErrorCode()+"】");
                        map.putString("gdErrorCode",""+amapLocation.getErrorCode());
                        map.putString("retCode","1000");
                        mCallback.invoke(map);
                        mCallback = null;
                    }
                }
            }
        };
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }
    @Override
    public String getName() {
        return React_Name;
    }
}
