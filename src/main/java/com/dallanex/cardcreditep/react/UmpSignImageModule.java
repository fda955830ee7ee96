/*
 * Handles activity results for request code 1745. On RESULT_OK it passes the intent's "signImage"
 * extra to the stored callback, if one is set. Any other result code is only logged.
 */
package com.dallanex.cardcreditep.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.orhanobut.logger.Logger;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 控制签名
 */

public class UmpSignImageModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    public static final String REACT_SIGN = "UmpSignImageModule";
    /**
     * Marks results that belong to the signature flow; results with other request codes are
     * ignored.
     */
    private static final int SIGNREQCODE=1745;
    private ReactApplicationContext reactContext;
    private Callback callBack;

    public UmpSignImageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }


    @Override
    public String getName() {
        return REACT_SIGN;
    }


    @Nullable
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNREQCODE) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.i("签名成功");
                // The callback receives the extra as its single string argument.
                if(callBack!=null) callBack.invoke(data.getStringExtra("signImage"));
            } else {
                Logger.i("签名失败或者用户取消");
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // New intents are only logged, and nothing is forwarded to JS.
        Logger.i("注意onNewIntent被调用，暂时不知道如何处理");
    }

}
