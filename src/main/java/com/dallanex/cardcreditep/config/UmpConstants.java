/*
 * Groups fixed strings for an app id, client type, preference keys and a response message key,
 * plus a base-36 digit table.
 */
package com.dallanex.cardcreditep.config;

public class UmpConstants {


    public static final String APPID = "600002";
    /***信付通user类型 1->商城登录**/
    public static final String CLIENTTYPE = "1";
    /**
     * Mutable static with no initializer, so it starts at 0 until some code assigns it.
     */
    public static int CURSOR_END_INDEX;
    public static final String INDEX_CONTACTS = "INDEX_CONTACTS";
    public static final String Key_TerminalId = "UmpTerminalId";
    public static final String RETMSG = "retMsg";
    /**
     * Index i holds the base-36 digit for value i, so index 10 gives 'A' and index 35 gives 'Z'.
     */
    public static final String _36TABLE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
}
