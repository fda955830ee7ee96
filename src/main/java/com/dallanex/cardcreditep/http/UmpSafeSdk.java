/*
 * Decodes responses with the AES key used for the matching request. decodeProcessSafeResult parses
 * the JSON into a SafeResult and decrypts it. A successful result must pass a SHA-1 check over its
 * encoded body and random number before the session is updated. A certificate-update return code
 * starts CaHelper.updateCa and yields null, while other non-success results are returned for the
 * caller to inspect.
 */
package com.dallanex.cardcreditep.http;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.entity.SafeResult;
import com.dallanex.cardcreditep.util.ZDevBeanUtils;
import com.dallanex.upay.util.CaHelper;
import com.dallanex.upay.util.Encode;

public class UmpSafeSdk {
    //需要更新证书的返回码
    public static final String RETCODE_TXCANEEDUPDATE = "00160120";
    public static final String TAG = UmpSafeSdk.class.getSimpleName();
    public final static String UMP_CERT_CRT = "ump.cert.crt";
    private Context mContext;
    public String aesKey;


    public UmpSafeSdk(Context context, String key) {
        mContext = context;
        aesKey = key;
    }

    public String getAesKey() {
        return aesKey;
    }

    /**
     * 校验响应信息的合法性
     *
     * @param result 数据对象
     */
    private boolean checkDataSign(SafeResult result) {
        // The comparison ignores case, so upper- and lower-case digest strings match.
        String msg = result.bodyEncode + result.randomNumEncode;
        String sign = Encode.sha1Digest(msg);
        return sign.equalsIgnoreCase(result.sign);
    }

    /**
     * 解密响应数据并返回其中的body，处理失败时返回空串。
     */
    public String decodeProcessResult(String data) {
        SafeResult safeResult = decodeProcessSafeResult(data);
        if (safeResult == null) {
            return "";
        } else {
            return safeResult.body;
        }
    }

    /**
     * Returns null when decryption or the sign check fails or a certificate update is triggered;
     * non-success results with any other code are returned, so callers must check isSuccess
     * themselves.
     */
    public SafeResult decodeProcessSafeResult(String data) {
        SafeResult safeResult = ZDevBeanUtils.json2Bean(data, SafeResult.class);
        if (!safeResult.parseData(aesKey)) {
            Logger.e(TAG, "数据解密失败");
            return null;
        }
        if (safeResult.isSuccess()) {
            if (!checkDataSign(safeResult)) {
                Logger.e(TAG, "数据签名校验失败");
                return null;
            }
            // The session is updated only after the sign check passes.
            HttpSession.updateSession(safeResult.sessionId);
            return safeResult;
        } else if (RETCODE_TXCANEEDUPDATE.equals(safeResult.retCode)) {
            Logger.i(TAG, "需要更新证书");
            CaHelper caHelper = new CaHelper(mContext);
            caHelper.updateCa(safeResult, true);
            return null;
        } else {
            return safeResult;
        }
    }
}
