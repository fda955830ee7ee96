package com.dallanex.core;

/**
 * 安全控件，加解密与签名由本地库 umpcore 实现。
 */
public class UmpSafeHelp {
    private static UmpSafeHelp _instance = null;

    static {
        // Loads the native library when the class initialises, before any native method can run;
        // if loading fails, the first use of the class throws.
        System.loadLibrary("umpcore");
    }

    private UmpSafeHelp() { }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UmpSafeHelp getInstance() {
        if (_instance == null) {
            _instance = new UmpSafeHelp();
        }
        return _instance;
    }

    /**
     * 固定返回空字符串
     */
    public String testCall() {
        // Always returns an empty string and never calls native code.
        return "";
    }

    /**
     * 数据加密
     *
     * @param data
     * @param key
     * @return
     */
    public native String encodeData(String data, String key);

    public native String decodeData(byte[] byteArray, byte[] byteArray2);

    /**
     * @param encodeData
     * @return
     */
    public native byte[] saveAirP(String encodeData);

    public native byte[] getAirP(byte[] data);

    /**
     * 获取DES密钥
     * @return
     */
    public native String getDesKey();

    /**
     * @param data
     * @return
     */
    public static native int verifySign(String data);

    /**
     * @param obj
     * @return
     */
    public native String checkSign(Object obj);

    /**
     * @param chpAppId
     * @param bizOrdId
     * @param bizType
     * @param secretId
     * @return
     */
    public native String checkSignValue(String chpAppId, String bizOrdId, String bizType, String secretId);

    public static native String getGM1();

    public static native String getGP1();

    public static native String getReplaceCharacter1();
    
    public static native String getReplaceCharacter2();

}
