/*
 * Turns the server's user flag strings into booleans. Each check compares against a fixed literal
 * with the literal on the left, so null or any other value reads as false. The checks are static
 * helpers grouped under DicUser.
 */
package com.dallanex.cardcreditep.http;

import android.text.TextUtils;

public class HttpConstant {

    public static final int Page_Size = 30;

    /**
     * 用户相关字典
     */

    public static class DicUser {

        /**
         * 是否设置登录密码
         */
        public static boolean hasLoginPwd(String user_flag) {
            return ("1").equals(user_flag);
        }

        /**
         * 是否设置过支付密码
         */
        public static boolean hasPayPwd(String user_flag) {
            return ("1").equals(user_flag);
        }

        public static boolean hasAgreement(String user_flag) {
            return ("1").equals(user_flag);
        }

        /**
         * Takes Object, so only the String "1" matches; an Integer 1 gives false.
         */
        public static boolean hasNeedActive(Object user_flag) {
            return ("1").equals(user_flag);
        }

        /**
         * 是否实名认证
         */
        public static boolean hasRealName(String user_flag) {
            // Unlike the checks above, only the first character counts: "10" is true here, while
            // hasLoginPwd("10") is false.
            if (!TextUtils.isEmpty(user_flag)) {
                if (user_flag.length() >= 1)
                    return ("1").equals(user_flag.substring(0, 1));
            }
            return false;
        }

        /**
         * 是否实名认证为白名单
         * Y：是白名单
         * N：非白名单
         */
        public static boolean isWhite(String user_flag) {
            return ("Y").equals(user_flag);
        }
    }

}
