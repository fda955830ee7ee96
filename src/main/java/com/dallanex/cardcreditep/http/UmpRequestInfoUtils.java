/*
 * Prepares outgoing requests: processParam encrypts the values of a fixed list of keys with the
 * data public key, then appendCommParam adds user, device, version and session parameters and
 * strips every key listed in UmpHttpModule.JSORDERPARAMS. convertReqData turns the finished map
 * into a GBK URL-encoded query string, and encodeData passes a string through UmpSafeHelp and
 * splits the result into a SecretData. createSafeChick reads rpid, terminalId and clientVersion,
 * which appendCommParam adds, so it sees them only when called after it. Its result and the AES
 * key feed createHttpHeader, whose values addHttpHeader copies onto an OkHttp request builder.
 */
package com.dallanex.cardcreditep.http;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.MainApplication;
import com.dallanex.cardcreditep.config.UserManager;
import com.dallanex.cardcreditep.entity.SafeChick;
import com.dallanex.cardcreditep.react.UmpHttpModule;
import com.dallanex.cardcreditep.util.DeviceUtil;
import com.dallanex.cardcreditep.util.RandomNumber;
import com.dallanex.cardcreditep.util.RpidUtil;
import com.dallanex.cardcreditep.util.SaveDataHelp;
import com.dallanex.cardcreditep.util.ZDevBeanUtils;
import com.dallanex.core.UmpSafeHelp;
import com.dallanex.upay.util.AESEncode;
import com.dallanex.upay.util.CaHelper;
import com.dallanex.upay.util.Encode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class UmpRequestInfoUtils {
    private static final String TAG = UmpRequestInfoUtils.class.getSimpleName();
    /**
     * Keys whose values encryptFileds encrypts; matching is exact, so a key absent from this list
     * is sent as given.
     */
    private static List<String> NeedEcodeData = Arrays.asList("", "newPayPwd", "oldLoginPwd", "payPwd", "");


    /**
     * Mutates params in place; the isNeed and isDevice flags are read before anything is added,
     * and put replaces any value the caller already supplied for the common keys.
     */
    public static void appendCommParam(final Context context, String funCode, Map<String, Object> params) {
        String terminalId = SaveDataHelp.readData(MainApplication.getInstance(), "UmpterminalId");
        String clientVersion = String.valueOf(DeviceUtil.getVersionCode(context));
        String loginUserId = UserManager.getInstantce().getUserId();
        String rpid = RpidUtil.getRpid();
        String isNeed = (String) params.get("isNeed");
        String isDevice = (String) params.get("isDevice");
        params.put("loginUserId", loginUserId);
        params.put("terminalId", terminalId);
        params.put("imei", DeviceUtil.getIMEI(context));
        params.put("appId", "600002");
        params.put("clientType", "1");
        params.put("clientVersion", clientVersion);
        params.put("deviceId", DeviceUtil.getCustomDeviceId(context));
        params.put("androidId", DeviceUtil.getAndroidId(context));
        // Colons are dropped, so a MAC of "aa:bb:cc:dd:ee:ff" is sent as "aabbccddeeff".
        params.put("wlanmac", DeviceUtil.getLocalMacAddress(context).replace(":", ""));
        params.put("secretId", CaHelper.getDataPulicKeyId());
        params.put("channelId", DeviceUtil.getChannelid(context));
        params.put("funCode", funCode);//这里的funCode 是发送请求时传入的funCode
        params.put("rpid", rpid);//  请求id,与安全挑战值对应
        params.put("version", 1);

        //是否传设备信息字段类别 有两种 一种一有的全传  一种是 都传
        if ("1".equals(isDevice) || "1".equals(isNeed)) {
            params.put("imei", DeviceUtil.getIMEI(context));
            params.put("device", DeviceUtil.getDeviceModel());
            params.put("systemVersion", DeviceUtil.getReleaseVersion());
            params.put("systemType", "1");
            params.put("manufacturer", DeviceUtil.getManuFacturer());
            params.put("fingerprint",
                    "imei:"
                            + DeviceUtil.getIMEI(context)
                            + ","
                            + "manufacturer:"
                            + DeviceUtil.getManuFacturer()
                            + ","
                            + "cpuype:"
                            + DeviceUtil.getCpuInfo()
                            + ","
                            + "device:"
                            + DeviceUtil.getDeviceModel()
                            + ","
                            + "systemVersion:"
                            + DeviceUtil.getReleaseVersion()
                            + ","
                            + "systemType:1");
        } else {
            Logger.i("不需要----isDevice");
        }
        // 如果已经有loginsessionid不需要添加
        if (!params.containsKey("loginSessionId")) {
            if ("1".equals(isNeed)) {
                String loginSessionId = UserManager.getInstantce().getSessonId();
                if (TextUtils.isEmpty(loginSessionId)) {
                    loginSessionId = "A0000000000000000000000000000000";
                }
                params.put("loginSessionId", loginSessionId);
            } else {
                Logger.i(funCode + "不需要loginsessionid");
            }
        }
        // This removal runs last, so a key in JSORDERPARAMS is dropped even if the steps above
        // just added it.
        List<String> jsOrderParams = UmpHttpModule.JSORDERPARAMS;
        for (int i = 0; i < jsOrderParams.size(); i++) {
            String orderParam = jsOrderParams.get(i);
            params.remove(orderParam);
        }
    }

    /**
     * For each listed key, a non-empty value is replaced in place through entry.setValue with its
     * public-key encryption; values exactly 256 characters long are left unchanged. Listed keys
     * must hold String values, or the cast throws ClassCastException.
     */
    private static void encryptFileds(Map<String, Object> params) {

        for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            if (NeedEcodeData.contains(key)) {
                String value = (String) entry.getValue();
                if (!TextUtils.isEmpty(value) && value.length() != 256) {
                    //公钥加密
                    entry.setValue(Encode.enCoder(value, CaHelper.getDataPulicKey()));
                }
            }
        }
    }


    /**
     * Encryption runs before the common parameters are appended, so only caller-supplied values
     * are encrypted.
     */
    public static void processParam(Context context, String funCode, Map<String, Object> params) throws UnsupportedEncodingException {
        encryptFileds(params);
        appendCommParam(context, funCode, params);
    }

    /**
     * The random number, device info, SafeChick JSON and SHA-1 sign are each AES-encrypted with
     * aesKey, while aesKey itself is encrypted with the transmission public key into ssfe. The
     * sign is taken over the plaintexts, so changing any part or the concatenation order changes
     * the digest.
     */
    public static UmpHttpHeader createHttpHeader(Context context, SafeChick safeChick, String aesKey) throws Exception {
        String keyId = CaHelper.getTxPulicKeyId(context);//传输密钥id
        String randomNum = new RandomNumber().randomNumber(16);// 16位随机数
        String encodeRandomNum = AESEncode.encrypt(randomNum, aesKey);
        String ssfe = Encode.enCoder(aesKey, CaHelper.getTxPulicKey(context));//aeskey加密
        StringBuffer equInfo = makeDeviceInfo(context);//设备指纹信息
        String encodeQeuInfo = AESEncode.encrypt(equInfo.toString(), aesKey);
        String safeChickJson = ZDevBeanUtils.bean2Json(safeChick);
        String encodeSafeChickJson = AESEncode.encrypt(safeChickJson, aesKey);
        String data = keyId + aesKey + equInfo + safeChickJson + randomNum;//用SHA1摘要算法计算摘要 key_id||AESKEY||设备基本信息||安全校验信息||随机数;
        String sign = Encode.sha1Digest(data);
        String encodeSing = AESEncode.encrypt(sign, aesKey);

        UmpHttpHeader httpHeader = new UmpHttpHeader();
        httpHeader.setKeyId(keyId);
        httpHeader.setRandomNum(encodeRandomNum);
        httpHeader.setEquInfo(encodeQeuInfo);
        httpHeader.setSsfe(ssfe);
        httpHeader.setSafeChick(encodeSafeChickJson);
        httpHeader.setSign(encodeSing);
        return httpHeader;
    }

    /**
     * addHeader appends rather than replaces, so calling this twice on one builder sends each
     * header twice.
     */
    public static void addHttpHeader(Request.Builder requestBuilder, UmpHttpHeader httpHeader) {
        requestBuilder.addHeader("keyId", httpHeader.getKeyId());
        requestBuilder.addHeader("randomNum", httpHeader.getRandomNum());
        requestBuilder.addHeader("ssfe", httpHeader.getSsfe());
        requestBuilder.addHeader("equInfo", httpHeader.getEquInfo());
        requestBuilder.addHeader("safeChick", httpHeader.getSafeChick());
        requestBuilder.addHeader("sign", httpHeader.getSign());
    }

    /**
     * Null and empty-string values are skipped; values are URL-encoded as GBK but keys are not,
     * and pairs follow the map's iteration order. For example {a:"x y", b:""} gives "a=x+y".
     */
    public static String convertReqData(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // 跳过空值字段
            if (value != null && !"".equals(value)) {
                //进行值进行GBK编码
                value = URLEncoder.encode(String.valueOf(value), "GBK");
                // The separator is added only when something is already written, so no leading "&"
                // appears even if the first entries were skipped.
                if (!TextUtils.isEmpty(sb)) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(value);
            } else {
                Logger.i(TAG, "[HTTP]:请求参数明文 == " + key + ":" + value + "//未添加到请求字段");
            }
        }
        return sb.toString();
    }

    /**
     * Expects the helper's output to split on "|" into exactly three parts and keeps parts 1 and
     * 2, so "p|s|k" gives SecretData("s", "k"). Any other count returns null. String.split drops
     * trailing empty strings, so "p|s|" yields two parts and therefore null.
     */
    public static SecretData encodeData(String data) {
        UmpSafeHelp mUmpSafeHelp = UmpSafeHelp.getInstance();
        SecretData mSecretData = null;
        String safeResult = mUmpSafeHelp.encodeData(data, "");
        String[] encodeArray = safeResult.split("\\|");
        if (encodeArray != null && encodeArray.length == 3) {
            String secretData = encodeArray[1];
            String deskeyum = encodeArray[2];
            mSecretData = new SecretData(secretData, deskeyum);
        } else {
            Logger.e(TAG, "请求参数加密错误:");
        }
        return mSecretData;
    }

    /**
     * Each matched key is copied only if its value is a String; any other type leaves the field
     * null.
     */
    public static SafeChick createSafeChick(Map<String, Object> params) {
        SafeChick sc = new SafeChick();
        for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            if ("funCode".equals(key)) {
                sc.funCode = instanceofString(entry.getValue());
            } else if ("rpid".equals(key)) {
                sc.rpid = instanceofString(entry.getValue());
            } else if ("terminalId".equals(key)) {
                sc.termId = instanceofString(entry.getValue());
            } else if ("userId".equals(key)) {
                sc.userId = instanceofString(entry.getValue());
            } else if ("clientVersion".equals(key)) {
                sc.version = instanceofString(entry.getValue());
            }
        }
        // This replaces any funCode set in the loop; a missing or empty safeChickFunCode becomes a
        // single space, and sessionId is always set empty.
        sc.funCode = getSafeStr(instanceofString(params.get("safeChickFunCode")));
        sc.sessionId = "";
        return sc;
    }

    /**
     * The four values are joined with "||"; empty ones become a single space so positions stay
     * fixed. For example, id "D1", empty Android id, IMEI "I" and MAC "M" give "D1|| ||I||M".
     * Unlike wlanmac, the MAC keeps its colons here.
     */
    public static StringBuffer makeDeviceInfo(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(getSafeStr(DeviceUtil.getCustomDeviceId(context)));
        sb.append("||");
        sb.append(getSafeStr(DeviceUtil.getAndroidId(context)));
        sb.append("||");
        sb.append(getSafeStr(DeviceUtil.getIMEI(context)));
        sb.append("||");
        sb.append(getSafeStr(DeviceUtil.getLocalMacAddress(context)));
        return sb;
    }

    /**
     * Null or empty input yields a single space; anything else is returned unchanged.
     */
    private static String getSafeStr(String s) {
        if (TextUtils.isEmpty(s)) {
            return " ";
        } else {
            return s;
        }
    }

    /**
     * Only String values pass through; an Integer or null yields null.
     */
    private static String instanceofString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }
}
