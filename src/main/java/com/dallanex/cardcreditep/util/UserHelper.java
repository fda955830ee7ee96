/*
 * Copies a login reply onto a User. Raw reply fields are stored as they are, and flag fields are
 * turned into booleans by HttpConstant.DicUser.
 */
package com.dallanex.cardcreditep.util;

import com.dallanex.cardcreditep.entity.LoginResult;
import com.dallanex.cardcreditep.entity.User;
import com.dallanex.cardcreditep.http.HttpConstant;

/**
 * 登录结果写入用户
 */
public class UserHelper {

    public static void updateLoginResult(User user, LoginResult loginResult) {
        user.setUserId(loginResult.userId);
        user.setLoginName(loginResult.userName);
        user.setSessionId(loginResult.loginSessionId);
        user.setRealIdType(loginResult.identityType);
        user.setRealIdNo(loginResult.identityCode);
        user.setWhiteTag(loginResult.whiteTag);
        // Per UserManagerTest, whiteTag "Y" makes isWhite true.
        user.setWhite(HttpConstant.DicUser.isWhite(loginResult.whiteTag));
        // The has* setters store DicUser's reading of the raw flag. Per UserManagerTest, hasPayPwd
        // "0" gives false.
        user.setHasLoginPassword(HttpConstant.DicUser.hasLoginPwd(loginResult.hasLoginPwd));
        user.setHasPayPwd(HttpConstant.DicUser.hasPayPwd(loginResult.hasPayPwd));
        user.setHasAgreement(HttpConstant.DicUser.hasAgreement(loginResult.hasAgreement));
        // Real-name status comes from infoAuth; per UserManagerTest, "10" gives true.
        user.setHasRealName(HttpConstant.DicUser.hasRealName(loginResult.infoAuth));
    }
}
