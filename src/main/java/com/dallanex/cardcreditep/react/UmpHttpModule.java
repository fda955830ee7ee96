/*
 * Bridges JavaScript to the app's HTTP layer and to a few helpers: a toast, string encryption and
 * request cancelling. request turns the JS parameter map into a Java map and sends it by function
 * code through UmpReactHttpManager. It answers the JS callback once, with either the raw result
 * text or a failure JSON built here. On success, some function codes first update local state: the
 * terminal id after initialisation, and the stored user after login-style codes.
 */
package com.dallanex.cardcreditep.react;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.config.UrlConstants;
import com.dallanex.cardcreditep.config.UserManager;
import com.dallanex.cardcreditep.entity.LoginResult;
import com.dallanex.cardcreditep.entity.User;
import com.dallanex.cardcreditep.http.HttpCallback;
import com.dallanex.cardcreditep.http.UmpReactHttpManager;
import com.dallanex.cardcreditep.http.UmpRequestInfo;
import com.dallanex.cardcreditep.http.UmpResponse;
import com.dallanex.cardcreditep.util.ActivityStackManager;
import com.dallanex.cardcreditep.util.SaveDataHelp;
import com.dallanex.cardcreditep.util.StringUtil;
import com.dallanex.cardcreditep.util.UserHelper;
import com.dallanex.cardcreditep.util.ZDevBeanUtils;
import com.dallanex.upay.util.AESEncode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 供JS调用的网络请求模块
 */
public class UmpHttpModule extends ReactContextBaseJavaModule {
    private static final String TAG = UmpHttpModule.class.getSimpleName();
    public static final String ORDER_ISNEEDSESSION = "isNeed";
    public static final String ORDER_NEEDPROGRESS = "NeedProgress";
    public static List<String> JSORDERPARAMS = Arrays.asList(ORDER_ISNEEDSESSION, ORDER_NEEDPROGRESS);
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    private ReactApplicationContext reactContext;
    public UmpHttpModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }
    public String getName() {
        return "UmpHttpModule";
    }
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // JS sees these as SHORT and LONG, holding Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so it
        // can pass them straight to show as the duration.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    @ReactMethod
    public void show(String message, int duration) {
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    @ReactMethod
    public void encrypt(ReadableMap param, Callback callBack) {
        try {
            String userInfo = param.getString("userInfo"); //userInfoStr是字符串，json格式
            Logger.i("userInfo");
            // The key argument is the hex form of the literal's bytes. The cipher text is
            // lowercased before it reaches JS. On any exception the callback gets no argument.
            String userInfoEn = AESEncode.encryptGBK(userInfo, AESEncode.bytesToHexStr("YOUR_AES_KEY".getBytes()));
            Logger.i("userInfoEn"+userInfoEn.toLowerCase());
            callBack.invoke(userInfoEn.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
            callBack.invoke();
        }
    }

    @ReactMethod
    public void request(ReadableMap param, Callback callBack){
        doRequest(param,callBack);
    }

    public void doRequest(ReadableMap param, final Callback callBack) {
        String funcode = param.getString("funCode");
        Logger.i("请求funcode::::"+funcode);
        // The whole converted map, funCode included, becomes the request parameters.
        Map<String ,Object>d=convertMap(param);
        if (param == null)  Logger.i(funcode+"网络请求开始没有参数");
        else {
            // Only the field names: the values are the plain request data.
            Logger.i(funcode+"网络请求开始："+d.keySet());
            Logger.i(funcode+"网络请求开始MAP："+d.size());
        }

        // One handler serves both routes below, and each of its outcomes invokes the JS callback
        // exactly once.
        HttpCallback callback = new HttpCallback() {
            @Override
            public boolean httpCallPreFilter(UmpRequestInfo request) {
                return false;
            }
            @Override
            public boolean httpCallBackPreFilter(UmpRequestInfo request, UmpResponse response) {
                return false;
            }
            @Override
            public boolean doHttpSuccess(String protocol, UmpRequestInfo request, UmpResponse response) {
                Logger.i("网络返回："+response.getResult());
                Object funCode = request.getParams().get("funCode");
                // Initialisation reply: a non-empty terminalId from the result data is stored
                // under the "UmpterminalId" key before JS is answered.
                if(funCode.equals("100000") && response.isRetCodeSucess()){
                    Logger.i("初始化本地处理");
                    String terminalId = (String) response.getResultData().get("terminalId");
                    if(!StringUtil.isEmpty(terminalId)){
                        Logger.i("保存终端号到本地");
                        SaveDataHelp.saveData(getReactApplicationContext(),"UmpterminalId",terminalId);
                    }
                }else if(funCode.equals("100002") || funCode.equals("100003") || funCode.equals("100004") || funCode.equals("100041") ){
                    if(response.isRetCodeSucess()){
                        Logger.i("登录成功更新本地用户登录信息");
                        LoginResult loginResult = ZDevBeanUtils.json2Bean(response.getResult(),LoginResult.class);
                        UserManager instantce = UserManager.getInstantce();
                        User user = new User();
                        UserHelper.updateLoginResult(user,loginResult);
                        instantce.setUser(user);
                        instantce.saveToLocal();
                    }
                }

                // When the response carries an image string, JS gets the result and the image
                // joined by "---", for example "resultText---imageText", and must split on that
                // marker.
                if(response.getImgStr()!=null){
                    callBack.invoke(response.getResult()+"---" +response.getImgStr());
                }else {
                    callBack.invoke(response.getResult());
                }
                return false;
            }

            @Override
            public boolean doHttpFailure(UmpRequestInfo request, UmpResponse response) {
                Logger.i("网络连接失败："+response.getResult());
                // Builds a reply shaped like a server answer, with the request's funCode and
                // retCode "-1", so JS handles a network failure on the same path as a business
                // error.
                Map<String,String> map = new HashMap<>();
                map.put("funCode",request.getFunCode());
                map.put("retCode","-1");
                map.put("retMsg","网络异常,请重试!");
                Logger.i("doHttpFailure::::"+map.get("retMsg"));
                Logger.i("doHttpFailure::map::"+ZDevBeanUtils.bean2Json(map));
                callBack.invoke(ZDevBeanUtils.bean2Json(map));
                return false;
            }
        };

        // Code 100021 goes through requestImage without the business URL; every other code goes to
        // the business JSON API address.
        if(funcode.equals("100021")){
            Logger.i("-----服务器寻址------");
            UmpReactHttpManager.requestImage(funcode,d,callback,null);
        }else {
            Logger.i("-----服务器寻址------"+UrlConstants.getBusiJsonApiUrl());

            UmpReactHttpManager.request(UrlConstants.getBusiJsonApiUrl(), funcode, d, callback,null );
        }
    }


    /**
     * 取消请求
     */
    @ReactMethod
    public void cancleRequest(){
        // Nothing is cancelled when no activity is found from either source. Only calls tagged
        // "cancle" are affected.
        Activity currentActivity = getRealActivity();
        if (currentActivity != null) {

            UmpReactHttpManager.getInstance().cancelCallsWithTag("cancle", false);
            Logger.i("-----取消请求------0");

        }
    }
    private Activity getRealActivity() {

        // Prefers the React context's current activity and falls back to the app's own activity
        // stack.
        return getCurrentActivity() == null ? ActivityStackManager.getInstance().getCurrentActivity() : getCurrentActivity();
    }
    //转map
    private Map<String ,Object> convertMap(ReadableMap parm){
        Map<String,Object>d=new HashMap<>();
        ReadableMapKeySetIterator it = parm.keySetIterator();
        while (it.hasNextKey())
        {
            String key = it.nextKey();
            // The bridge type decides which getter is used. Any type not listed is left out, and
            // Number values become Integer objects read with getInt. Nested arrays and maps are
            // stored as the bridge objects themselves.
            ReadableType rt = parm.getType(key);
            // Null类型的值不放入结果
            if(rt == ReadableType.Array)d.put(key, parm.getArray(key));
            else if(rt == ReadableType.Map)d.put(key, parm.getMap(key));
            else if(rt == ReadableType.String)d.put(key, parm.getString(key));
            else if(rt == ReadableType.Number)d.put(key, parm.getInt(key));  //目前只支持int类型
            else if(rt == ReadableType.Boolean)d.put(key, parm.getBoolean(key));

        }
        return d;
    }
}
