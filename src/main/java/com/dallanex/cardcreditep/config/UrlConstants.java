/*
 * Chooses a server base URL from the SOFTMODE environment switch and builds the payment, JSON and
 * image endpoint URLs on top of it. Each endpoint getter calls getBaseUrl(false), which first
 * honours the ump.server.url system property and otherwise picks a host per mode.
 * getEnvironmentName labels the mode together with the resulting pay URL, and that label is logged
 * once when the class loads.
 */
package com.dallanex.cardcreditep.config;

import android.util.Log;

import com.dallanex.cardcreditep.BuildConfig;

public class UrlConstants {
    // 开发者调试为 true, 发布为false, 开发模式为SOFTMODE_DEVELOP
    public final static boolean DEBUG = BuildConfig.DEBUG;

    public static final int SOFTMODE_DEVELOP = 0;
    public static final int SOFTMODE_DEBUG = 1;
    public static final int SOFTMODE_RELEASE = 2;
    public static final int SOFTMODE_UTA = 3;//UTA环境
    //正式-2 201-1
    public static int SOFTMODE = BuildConfig.SOFTMODE;


    static {
        // Runs once, on first use of the class, so the logged label reflects SOFTMODE as it stands
        // then and any later assignment to SOFTMODE is not logged.
        Log.i("url", "当前环境：" + getEnvironmentName());
    }

    public static String getPayUrl() {
        return UrlConstants.getBaseUrl(false) + "/wfPay_server/bussinessApi";
    }
    public static String getBusiJsonApiUrl() {
        return UrlConstants.getBaseUrl(false) + "/wfPay_server/busiJsonApi";
    }
    public static String getImageUrl() {
        return UrlConstants.getBaseUrl(false) + "/wfPay_server/imageApi";
    }

    public static String getEnvironmentName() {
        String name = "";
        if (SOFTMODE == SOFTMODE_DEBUG) {
            name = "测试:" + getPayUrl();
        } else if (SOFTMODE == SOFTMODE_DEVELOP) {
            name = "开发:" + getPayUrl();
        } else if (SOFTMODE == SOFTMODE_RELEASE) {
            name = "生产:" + getPayUrl();
        } else if (SOFTMODE == SOFTMODE_UTA) {
            name = "UTA环境:" + getPayUrl();
        } else {
            name = "生产:" + getPayUrl();
        }
        return name;
    }

    public static String getBaseUrl(boolean h5) {
        // A set system property wins over every mode and over the h5 flag; it is read twice, once
        // to test and once to return.
        if (System.getProperty("ump.server.url") != null) return System.getProperty("ump.server.url");
        String url = "";
        // Only the develop mode gives h5 a different host; debug and UTA ignore the flag. A
        // SOFTMODE outside 0 to 3 leaves url empty, so getPayUrl then returns just
        // "/wfPay_server/bussinessApi".
        if (SOFTMODE == SOFTMODE_DEBUG) {// 201测试服务器
            url = "http://203.0.113.202:9200";
        } else if (SOFTMODE == SOFTMODE_DEVELOP) {// 本地
            url = h5 ? "http://10.10.77.73:8443" : "http://203.0.113.202:9200";
        } else if (SOFTMODE == SOFTMODE_RELEASE) {// 正式
            url = h5 ? "https://pay-server.example" : "https://pay-server.example";
        } else if (SOFTMODE == SOFTMODE_UTA) {// UTA环境
            url = "http://uta-server.example/";
        }
        return url;
    }
}
