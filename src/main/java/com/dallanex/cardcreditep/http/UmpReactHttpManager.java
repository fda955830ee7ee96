/*
 * Sends encrypted form posts through one shared OkHttp client and hands the decoded result to an
 * HttpCallback. Calls run from request to execeRequest, which processes, serializes and encrypts
 * the parameters and builds the signed headers. The UmpSafeSdk made for each request is kept on
 * its OkHttpCallback, which later decodes the reply, parses it into UmpResponse and calls the
 * callback. Every request carries the tag "cancle", and cancelCallsWithTag matches calls against
 * it. A failure before sending returns null instead of calling back.
 */
package com.dallanex.cardcreditep.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.MainApplication;
import com.dallanex.cardcreditep.config.UrlConstants;
import com.dallanex.cardcreditep.entity.SafeChick;
import com.dallanex.cardcreditep.entity.SafeResult;
import com.dallanex.cardcreditep.util.ZDevBeanUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * UmpReactHttpManager<->[HTTP交互过程的管理类]
 */
public class UmpReactHttpManager {

    private static final String TAG = UmpReactHttpManager.class.getSimpleName();
    private static UmpReactHttpManager instance;
    /**
     * Built when the class loads, so MainApplication.getInstance() must already be set at that
     * point; every request and cancelCallsWithTag share this client.
     */
    private final static OkHttpClient client = initClient();


    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class and
     * throws if that thread has none, so the class must first be touched on a looper thread.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a MyMessage; any other object makes this cast throw.
            MyMessage myMsg = (MyMessage) msg.obj;
            boolean success = myMsg.isSucess;
            HttpCallback callback = myMsg.callback;
            UmpRequestInfo requestInfo = myMsg.requestInfo;
            UmpResponse response = myMsg.response;
            // Same order as OkHttpCallback.onSucessCallback: if the caller's pre-filter returns
            // true, doHttpSuccess is skipped. The return values of both handlers are ignored.
            if (success) {
                if (!callback.httpCallBackPreFilter(requestInfo, response)) {
                    if (!httpCallBackPreFilter(response)) {
                        callback.doHttpSuccess(requestInfo.getProtocol(), requestInfo, response);
                    }
                }
            } else {
                callback.doHttpFailure(myMsg.requestInfo, myMsg.response);
            }

        }

        private boolean httpCallBackPreFilter(UmpResponse response) {
            return false;
        }
    };

    private static OkHttpClient initClient() {
        return UmpOkHttp.createHttpClient(MainApplication.getInstance());
    }

    /**
     * Lazily created with double-checked locking; the request methods are static, so only
     * cancelCallsWithTag needs this instance.
     */
    public static UmpReactHttpManager getInstance() {

        if (instance == null) {
            synchronized (UmpReactHttpManager.class) {
                if (instance == null) {
                    instance = new UmpReactHttpManager();
                }
            }
        }
        return instance;
    }


    public static UmpRequestInfo request(String url, String funCode,
                                         Map<String, Object> params, final HttpCallback callback, String protocl) {
        UmpRequestInfo info = new UmpRequestInfo();
        info.setUrl(url);
        info.setProtocol(protocl);
        info.setFunCode(funCode);
        info.setParams(params);
        return request(info, callback);
    }

    public static UmpRequestInfo request(final String funCode,
                                         Map<String, Object> params, final HttpCallback callback) {
        // Passes a null protocol, so getProtocol later falls back to funCode.
        return request(UrlConstants.getPayUrl(), funCode, params, callback, null);
    }

    /**
     * 图片请求
     */
    public static UmpRequestInfo requestImage(final String funCode,
                                              Map<String, Object> params, final HttpCallback callback, String protocl) {
        UmpRequestInfo info = new UmpRequestInfo();
        info.setUrl(UrlConstants.getImageUrl());
        Logger.i("图片上传地址：" + UrlConstants.getImageUrl());
        info.setProtocol(protocl);
        info.setFunCode(funCode);
        info.setParams(params);
        // With isImage true, execeRequest takes imgStr out of params and sends it beside the
        // encrypted data.
        return request(info, callback, true);
    }

    public static UmpRequestInfo request(UmpRequestInfo requestInfo, final HttpCallback callback) {
        return request(requestInfo, callback, false);
    }

    public static UmpRequestInfo request(UmpRequestInfo requestInfo, final HttpCallback callback, boolean isImage) {

        // execeRequest reads the callback back from requestInfo, so anyone calling execeRequest
        // directly must call setCallback first.
        requestInfo.setCallback(callback);
        // The snapshot is taken before execeRequest removes imgStr and processParam changes
        // params, so rawParams keeps the parameters as the caller gave them.
        requestInfo.createRawParams();

        return execeRequest(requestInfo, isImage);


    }

    public static UmpRequestInfo execeRequest(UmpRequestInfo requestInfo) {
        return execeRequest(requestInfo, false);
    }

    public static UmpRequestInfo execeRequest(UmpRequestInfo requestInfo, boolean isImage) {
        Context ctx = MainApplication.getInstance();

        Request request;
        // A null callback does not fail here; it only throws later, inside the response handlers.
        OkHttpCallback myCallback = new OkHttpCallback(requestInfo, requestInfo.getCallback());
        try {
            String imgStr = "";
            // Removing imgStr keeps the image out of the encrypted data. A null params map or a
            // non-String imgStr throws, and the catch below turns that into a null return.
            if (isImage) {
                Map<String, Object> params = requestInfo.getParams();
                imgStr = (String) params.get("imgStr");
                params.remove("imgStr");//去除imgStr,post时会用到.

            }
            Logger.i(TAG, "[HTTP]: URL == " + requestInfo.getUrl());
            // processParam runs before conversion, so whatever it changes in params is included in
            // the encrypted data and in createSafeChick's input.
            UmpRequestInfoUtils.processParam(ctx, requestInfo.getFunCode(), requestInfo.getParams());

            String data = UmpRequestInfoUtils.convertReqData(requestInfo.getParams());
            //换成requestdata
            // Only its length is logged: the data is still plain text here.
            Logger.e(TAG, "转换为请求数据------" + data.length());
            // The returned deskeyum seeds the UmpSafeSdk that supplies the header's AES key and
            // later decodes the reply.
            SecretData secretData = UmpRequestInfoUtils.encodeData(data);

            SafeChick safeChick = UmpRequestInfoUtils.createSafeChick(requestInfo.getParams());
            UmpSafeSdk safeSdk = new UmpSafeSdk(ctx, secretData.getDeskeyum());
            UmpHttpHeader header = UmpRequestInfoUtils.createHttpHeader(ctx, safeChick,
                    safeSdk.getAesKey());

            // The body is built by hand: the encrypted string follows "secretData=" unchanged, and
            // image requests append ",imgStr&" followed by the image string.
            String bodyStr = "secretData=" + secretData.getSecretData();
            if (isImage) {
                bodyStr = bodyStr + ",imgStr&" + imgStr;
                Logger.i("图片上传body:" + bodyStr);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bodyStr);

            // Every request gets the same tag, so cancelCallsWithTag("cancle", ...) matches every
            // call made through this client.
            Request.Builder requestBuilder = new Request.Builder().url(requestInfo.getUrl()).post(body).tag("cancle");

            UmpRequestInfoUtils.addHttpHeader(requestBuilder, header);

            request = requestBuilder.build();
            // Must be set before enqueue, because onResponse decodes with this safeSdk and would
            // throw without it.
            myCallback.setSafeSdk(safeSdk);

            requestInfo.setRequest(request);

            // enqueue returns at once; OkHttp runs myCallback on its own worker thread, and the
            // handlers call HttpCallback directly from that thread.
            client.newCall(request).enqueue(myCallback);
        } catch (Exception e) {
            // Any error while preparing the request, such as in encoding, header creation or the
            // imgStr cast, is only logged: no callback fires and the caller gets null.
            Logger.e(TAG, e.getMessage(), e);
            requestInfo = null;
        }
        return requestInfo;
    }

    /**
     * With isAll true, matching calls are cancelled whether queued or running; with false only
     * running calls are cancelled, so queued ones still go out. A null tag does nothing, and
     * matching uses equals on each request's tag.
     */
    public void cancelCallsWithTag(Object tag, boolean isAll) {
        if (tag == null || client == null) {
            Logger.i("-----取消请求------$$$$");
            return;
        }
        if (isAll) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                    Logger.i("-----取消请求------@@@@");
                }
            }

            for (Call call : client.dispatcher().runningCalls()) {
                Logger.i("-----取消请求------" +
                        "call.request().tag()-->" + call.request().tag() + "\ntag-->" + tag);
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                    Logger.i("-----取消请求------####");
                }
            }
        } else {
            for (Call call : client.dispatcher().runningCalls()) {
                Logger.i("-----取消请求------" +
                        "call.request().tag()-->" + call.request().tag() + "\ntag-->" + tag);
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                    Logger.i("-----取消请求------####");
                }
            }
        }

    }

    /**
     * One instance per request, holding the request, the caller's callback and the UmpSafeSdk that
     * encrypted it, which is needed to decode the reply.
     */
    private static class OkHttpCallback implements okhttp3.Callback {
        private UmpRequestInfo requestInfo;
        private HttpCallback onCallback;
        private UmpSafeSdk safeSdk;

        public UmpSafeSdk getSafeSdk() {
            return safeSdk;
        }

        public void setSafeSdk(UmpSafeSdk safeSdk) {
            this.safeSdk = safeSdk;
        }

        public OkHttpCallback(UmpRequestInfo requestInfo, HttpCallback onCallback) {
            this.requestInfo = requestInfo;
            this.onCallback = onCallback;
        }


        private void onSucessCallback(final UmpRequestInfo requestInfo,
                                      final UmpResponse response) {

            HttpCallback callback = onCallback;
            if (!callback.httpCallBackPreFilter(requestInfo, response)) {
                if (!httpCallBackPreFilter(response)) {
                    callback.doHttpSuccess(requestInfo.getProtocol(), requestInfo, response);
                }
            }

        }

        /**
         * Always false, so only the caller's pre-filter can block success delivery.
         */
        private boolean httpCallBackPreFilter(UmpResponse response) {
            return false;
        }

        private void onFailureCallback(final UmpRequestInfo requestInfo,
                                       final UmpResponse response) {

            HttpCallback callback = onCallback;
            callback.doHttpFailure(requestInfo, response);

        }


        @Override
        public void onFailure(Call call, IOException e) {
            Logger.i("网络请求异常原因如下：");
            e.printStackTrace();
            UmpResponse umpResponse = new UmpResponse();
            umpResponse.setRequestInfo(requestInfo);
            Logger.i("onFailure:umpResponse::" + umpResponse);
            Logger.i("onFailure:requestInfo::" + requestInfo);
            umpResponse.setRetMsg("请求失败，请重试");
            umpResponse.setRetCode("-1");
            onFailureCallback(requestInfo, umpResponse);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            UmpResponse umpResponse = new UmpResponse();
            String body;
            String imgStr;
            SafeResult rs = null;
            umpResponse.setRequestInfo(requestInfo);
            // A non-2xx status fails with the same "-1" response as a network error, and the body
            // is not read.
            if (!response.isSuccessful()) {
                umpResponse.setRetMsg("请求失败，请重试");
                umpResponse.setRetCode("-1");
                onFailureCallback(requestInfo, umpResponse);
                return;
            }

            // The reply is decoded by the same UmpSafeSdk that encrypted the request; an
            // IOException leaves rs null, which the failure branch below handles.
            try {
                String resultStr = response.body().string();
                rs = safeSdk.decodeProcessSafeResult(resultStr);
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage(), e);
            }

            if (rs == null) {
                Logger.e(TAG, "安全层处理失败:" + rs);
                umpResponse.setRetMsg("请求失败，请重试");
                umpResponse.setRetCode("-1");
                onFailureCallback(requestInfo, umpResponse);
                return;
            }

            // A decoded result without a body is passed on as a rejection, carrying its own
            // retCode and retMsg instead of "-1".
            if (TextUtils.isEmpty(rs.body)) {
                Logger.e(TAG, "安全层处理失败:" + rs);
                umpResponse.setRetMsg(rs.retMsg);
                umpResponse.setRetCode(rs.retCode);
                onFailureCallback(requestInfo, umpResponse);
                return;
            }

            body = rs.body;
            imgStr = rs.imgStr;
            if (imgStr != null) {
                Logger.i(TAG, requestInfo.getFunCode() + "[HTTP]:response decode imgStr =" + imgStr);
            }
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> bodydata = ZDevBeanUtils.json2Bean(body, Map.class);
                umpResponse = ZDevBeanUtils.json2Bean(body, UmpResponse.class);
                // A JSON null body gives no response object; an empty one is used instead.
                if (umpResponse == null)
                    umpResponse = new UmpResponse();
                // The parsed object replaces the earlier one, so requestInfo, the raw body text
                // and imgStr must be attached again here.
                umpResponse.setRequestInfo(requestInfo);
                umpResponse.setResult(body);
                umpResponse.setImgStr(imgStr);
                // Likewise for the map, so resultData is never set to null.
                if (bodydata == null)
                    bodydata = new HashMap<String, Object>();
                umpResponse.setResultData(bodydata);
                onSucessCallback(requestInfo, umpResponse);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
                onFailureCallback(requestInfo, umpResponse);
            }


        }

    }

    /**
     * Bundle that mainHandler reads from Message.obj; the constructor takes isSucess as its second
     * argument, ahead of requestInfo and response.
     */
    private static class MyMessage {
        private HttpCallback callback;
        private UmpRequestInfo requestInfo;
        private UmpResponse response;
        private boolean isSucess;

        public MyMessage(HttpCallback callback, boolean isSucess,
                         UmpRequestInfo requestInfo, UmpResponse response) {
            this.callback = callback;
            this.isSucess = isSucess;
            this.requestInfo = requestInfo;
            this.response = response;
        }

    }

}
