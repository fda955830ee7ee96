/*
 * Builds a request id from the local time down to milliseconds, formatted as 17 digits, followed
 * by RandomNumber's randomNumber(8).
 */
package com.dallanex.cardcreditep.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求id：时间戳加随机数
 */
public class RpidUtil {

    public static String getRpid() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + new RandomNumber().randomNumber(8);
    }
}
