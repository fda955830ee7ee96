/*
 * Keeps the logged-in User in a process-wide singleton that is restored from and saved to local
 * storage under one key, and separately stores the last login name Base64-encoded along with its
 * source. getInstantce loads the saved object on first use and falls back to an empty manager.
 * saveToLocal writes the whole manager back, while clearUserInfo drops only the in-memory
 * instance.
 */
package com.dallanex.cardcreditep.config;

import android.content.Context;
import android.text.TextUtils;

import com.dallanex.cardcreditep.MainApplication;
import com.dallanex.cardcreditep.entity.User;
import com.dallanex.cardcreditep.util.Base64;
import com.dallanex.cardcreditep.util.SaveDataHelp;

import java.io.Serializable;

/**
 * 登陆、注册用户类管理
 */
public class UserManager implements Serializable {
    private static final String TAG = UserManager.class.getSimpleName();

    // 上一次登录账号本地保存唯一标示
    private static final String KEY_LASTUSERNAME = "lastUserName";
    // 上一次登录账号来源
    private static final String KEY_LASTUSERNAME_From = "lastUserFrom";

    //  登录信息本地保存唯一标示
    private static final String KEY_LOGININF = "UMP_loinfo";

    public static String getLastUserName(Context context) {
        String stringData = SaveDataHelp.readData(context, KEY_LASTUSERNAME);
        // A missing or empty stored value yields ""; otherwise the Base64 text is decoded and the
        // bytes are turned into a String with the platform default charset.
        return TextUtils.isEmpty(stringData) ? "" : new String(Base64.decode(stringData.getBytes()));
    }

    public static void saveLastUserName(Context context, String lastUserName, String lastUserFrom) {
        // lastUserName must not be null, since getBytes is called on it directly.
        SaveDataHelp.saveData(context, KEY_LASTUSERNAME, Base64.encode(lastUserName.getBytes()));
        SaveDataHelp.saveData(context, KEY_LASTUSERNAME_From, lastUserFrom);
    }

    private static UserManager mUserManager = null;
    private User mUser;

    private UserManager() {
    }

    /**
     * Synchronized so that concurrent first calls load or create just one instance.
     */
    public static synchronized UserManager getInstantce() {
        if (mUserManager == null) {
            // 读取上一次登录用户信息
            mUserManager = (UserManager) SaveDataHelp.readObject(MainApplication.getInstance(), KEY_LOGININF);
            // Nothing saved yet gives a fresh manager with no User, so isLogin is false.
            if (mUserManager == null)
                mUserManager = new UserManager();
        }

        return mUserManager;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }


    public String getSessonId() {
        return null != mUser ? mUser.getSessionId() : null;
    }

    public String getLoginName() {
        return null != mUser ? mUser.getLoginName() : null;
    }

    /**
     * Login state is only whether a User object is held; its session id is not checked.
     */
    public boolean isLogin() {
        return null != mUser;
    }

    public static void clearUserInfo() {
        // Clears only the cached instance; the copy saved under KEY_LOGININF remains, so the next
        // getInstantce call reloads whatever saveToLocal last wrote.
        mUserManager = null;
    }

    public String getUserId() {
        // Unlike the other getters, this returns the literal text "null" rather than null when no
        // user is set.
        return null != mUser ? mUser.getUserId() : "null";
    }

    /**
     * 保存登录信息
     */
    public void saveToLocal() {
        SaveDataHelp.saveObject(MainApplication.getInstance(), KEY_LOGININF, this);
    }

}
