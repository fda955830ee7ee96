/*
 * Guesses the device's system skin or maker. The EMUI and MIUI checks read system properties,
 * partly through BuildProperties and partly by running getprop via getSystemProperty. isFlyme
 * probes Build for a hasSmartBar method, and the maker checks compare Build.MANUFACTURER with an
 * exact, case-sensitive string. getProperty reads properties through reflection on
 * android.os.SystemProperties and falls back to the given default.
 */
package com.dallanex.cardcreditep.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class OSUtils {

    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";


    /**
     * True only when every key has a non-null value; the first missing key or an IOException gives
     * false, and an empty key list gives true.
     */
    private static boolean isPropertiesExist(String... keys) {
        boolean result = false;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            for (String key : keys) {
                String value = prop.getProperty(key);
                if (null == value) {
                    return result;
                }
            }
            result = true;
        } catch (IOException e) {
        }

        return result;
    }

    public static boolean isEMUI() {
        return isPropertiesExist(KEY_EMUI_VERSION_CODE);
    }

    public static boolean isMIUI() {
        boolean result = true;
        try {
            String miuiName = getSystemProperty(KEY_MIUI_VERSION_NAME);
            // When assertions are not enabled, a null name throws NullPointerException at
            // contains, which the catch turns into false.
            assert miuiName != null;
            // The non-short-circuit | runs isPropertiesExist even when the name contains "V";
            // either test being true makes the result true.
            result = ((miuiName.contains("V") | isPropertiesExist(KEY_MIUI_VERSION_CODE, KEY_MIUI_VERSION_NAME, KEY_MIUI_INTERNAL_STORAGE)));

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }

    public static boolean isFlyme() {
        boolean result = false;
        try {
            // getMethod throws when the method is absent, so reaching the next line means it was
            // found and the result is true.
            Method method = Build.class.getMethod("hasSmartBar");
            result = null != method;
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isOppo(){
        return Build.MANUFACTURER.equals("OPPO");
    }

    public static boolean isQihoo360() {
        return Build.MANUFACTURER.equals("qihoo360");
    }

    public static boolean isLG(){
        return Build.MANUFACTURER.equals("LG");
    }

    public static boolean isVivo(){
        return Build.MANUFACTURER.equals("vivo");
    }

    public static boolean isLetv(){
        return Build.MANUFACTURER.equals("Letv");
    }

    public static boolean isSumsang(){
        return Build.MANUFACTURER.equals("samsung");
    }

    public static boolean isSony(){
        return Build.MANUFACTURER.equals("Sony");
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process process = null;
        try {
             // Only the first output line is read.
             process = Runtime.getRuntime().exec("getprop " + propName);
             input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            line = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }

    public static int getMiuiVersion() {
        int code;
        try {
            String miuiName = getSystemProperty(KEY_MIUI_VERSION_NAME);
            assert miuiName != null;
            // Only the last character is parsed: "V12" gives 2 and "V9" gives 9. A non-digit, an
            // empty name or null ends in the catch and yields 0.
            String version = miuiName.substring(miuiName.length() - 1);
            code = Integer.valueOf(version);
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        }

        return code;
    }


    public static String getProperty(String key, String defaultValue) {

        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // The static get(String, String) is invoked; the receiver argument is ignored for a
            // static method.
            Method get = c.getMethod("get", String.class, String.class);
            // defaultValue comes back when the property is not set or reflection fails.
            value = (String) get.invoke(c, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return value;

    }


}
