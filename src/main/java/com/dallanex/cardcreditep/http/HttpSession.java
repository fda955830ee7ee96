/*
 * Keeps the current session token in a static field and stores, in persistent storage, the time it
 * was last updated. updateSession sets both values and clear resets both. getCurrentSession checks
 * the stored time on every call and returns an empty string once the token is ten minutes old.
 */
package com.dallanex.cardcreditep.http;

import android.content.Context;
import android.text.TextUtils;

import com.dallanex.cardcreditep.MainApplication;
import com.dallanex.cardcreditep.util.SaveDataHelp;

public class HttpSession {
    private static final String LASTSESSION = "lastsession";
    private static String currentSession;

    public static String getCurrentSession() {
        if (isSessionOutDate(MainApplication.getInstance())) {
            return "";
        }
        // After a process restart this field starts as null, so a stored time under ten minutes
        // old makes this return null rather than an empty string.
        return currentSession;
    }

    public static void updateSession(String currentSession) {
        HttpSession.currentSession = currentSession;
        SaveDataHelp.saveData(MainApplication.getInstance(), LASTSESSION, System
                .currentTimeMillis() + "");
    }

    /**
     * An empty or unparsable stored time is treated as now, which gives an age of zero, so a
     * cleared session is not counted as outdated.
     */
    public static boolean isSessionOutDate(Context ctx) {
        String sTime = SaveDataHelp.readData(ctx, HttpSession.LASTSESSION);

        long TimeMillis = System.currentTimeMillis();
        long sessionTime = TimeMillis;
        if (!TextUtils.isEmpty(sTime)) {
            try {
                sessionTime = Long.parseLong(sTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        // 10 * 60 * 1000 is 600000 ms; a stored time of 1000000 and a current time of 1600000 give
        // exactly 600000, which already counts as outdated.
        if (TimeMillis - sessionTime >= 10 * 60 * 1000) {
            return true;
        }

        return false;
    }

    public static void clear() {
        currentSession = "";
        SaveDataHelp.saveData(MainApplication.getInstance(), LASTSESSION, "");
    }
}
