/*
 * Holds an encrypted server response and decodes it in place. retCode, retMsg and certId arrive as
 * hex text of GBK bytes and are decoded by parse, while randomNum, sign, sessionId and body are
 * hex text of AES ciphertext that decryptHex decrypts with the caller's key. The original hex of
 * randomNum and body is kept in the Encode fields. parseData should run once before isSuccess,
 * because isSuccess compares retCode as decoded text and a second run would decode already-decoded
 * values.
 */
package com.dallanex.cardcreditep.entity;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.http.UmpSafeSdk;
import com.dallanex.upay.util.AESEncode;
import com.dallanex.upay.util.Encode;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class SafeResult implements Serializable {

    private static final long serialVersionUID = 7055588675430277620L;
    public static final String TAG = SafeResult.class.getSimpleName();

    public String retCode;// 应答码
    public String retMsg;// 应答信息
    public String randomNum;// 16进制
    public String randomNumEncode = "";
    public String sign;// 可能为空
    public String sessionId = "";// 可能为空
    public String body;// 可能为空
    public String bodyEncode = "";// 可能为空
    public String certId;// 可能为空
    public String imgStr;// 可能为空


    public boolean isSuccess() {
        return "0000".equals(retCode);
    }

    /**
     * @param aseKey AES解密密钥
     */
    public boolean parseData(String aseKey) {
        try {
            retCode = parse(retCode);
            retMsg = parse(retMsg);
            // With an empty body only retCode and retMsg are decoded; certId, randomNum, sign and
            // sessionId then stay as received hex.
            if (!TextUtils.isEmpty(body)) {
                if (!TextUtils.isEmpty(certId)) {
                    certId = parse(certId);
                }
                if (!TextUtils.isEmpty(randomNum)) {
                    // Keeps the received hex before randomNum is overwritten with its plaintext.
                    randomNumEncode = randomNum;
                    randomNum = decryptHex(aseKey, randomNum);
                }
                if (!TextUtils.isEmpty(sign)) {
                    sign = decryptHex(aseKey, sign);
                }
                if (!TextUtils.isEmpty(sessionId)) {
                    sessionId = decryptHex(aseKey, sessionId);

                }
                if (!TextUtils.isEmpty(body)) {
                    bodyEncode = body;
                    // 返回码为00160120时body不解密
                    if (!retCode.equals(UmpSafeSdk.RETCODE_TXCANEEDUPDATE)){
                        // retCode was already decoded by parse and is at least "", so the
                        // comparison is on text; when it equals RETCODE_TXCANEEDUPDATE, body stays
                        // as hex and matches bodyEncode.
                        body = decryptHex(aseKey, body);
                    }

                }
                Logger.i("SafeResult" + ":" +"解密完数据::"+ body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a wrong key or malformed hex, returns false with fields partly
            // decoded, since each one is overwritten as it is processed.
            return false;
        }
        return true;
    }

    /**
     * Hex text to bytes, then AES decryption.
     */
    private String decryptHex(String aseKey, String hex) throws Exception {
        byte[] bytes = Encode.hexStrToBytes(hex);
        // Hex text such as "0A1B" becomes the bytes 0x0A, 0x1B before decryption with aseKey.
        return AESEncode.decrypt(aseKey, bytes
        );
    }

    @Override
    public String toString() {
        return "SafeResult{" +
                "retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", randomNum='" + randomNum + '\'' +
                ", randomNumEncode='" + randomNumEncode + '\'' +
                ", sign='" + sign + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", body='" + body + '\'' +
                ", bodyEncode='" + bodyEncode + '\'' +
                ", certId='" + certId + '\'' +
                ", imgStr='" + imgStr + '\'' +
                '}';
    }

    public String parse(String str) {
        String result = "";
        try {
            if (TextUtils.isEmpty(str)) {
                result = "";
            } else {
                // For example, the hex "30303030" becomes the bytes 0x30 four times, which GBK
                // reads as "0000". Null or empty input gives "", and an
                // UnsupportedEncodingException also leaves "".
                result = new String(Encode.hexStrToBytes(str), "GBK");

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


}
