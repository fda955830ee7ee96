/*
 * Tests user and session persistence on a freshly launched app. One test saves a login and checks
 * the user read back after clearUserInfo. The other checks how a stored lastsession timestamp
 * affects HttpSession.
 */
package com.dallanex.cardcreditep.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallanex.cardcreditep.AppTestCase;
import com.dallanex.cardcreditep.entity.LoginResult;
import com.dallanex.cardcreditep.entity.User;
import com.dallanex.cardcreditep.http.HttpSession;
import com.dallanex.cardcreditep.util.SaveDataHelp;
import com.dallanex.cardcreditep.util.UserHelper;

import org.junit.Test;

public class UserManagerTest extends AppTestCase {

    @Test
    public void loginSavedWithSaveToLocalSurvivesClearUserInfo() {
        // These raw reply fields pass through UserHelper's DicUser conversions checked below.
        LoginResult login = new LoginResult();
        login.userId = "U1";
        login.userName = "张三";
        login.loginSessionId = "S1";
        login.infoAuth = "10";
        login.whiteTag = "Y";
        login.hasPayPwd = "0";
        User user = new User();
        UserHelper.updateLoginResult(user, login);
        UserManager.getInstantce().setUser(user);
        // Saves the user to local storage before the in-memory user is cleared.
        UserManager.getInstantce().saveToLocal();
        UserManager.saveLastUserName(activity, "张三", User.From_Login);

        // After clearUserInfo, getInstantce must still give back the saved login with its id,
        // session and flags.
        UserManager.clearUserInfo();
        UserManager manager = UserManager.getInstantce();
        assertTrue(manager.isLogin());
        assertEquals("U1", manager.getUserId());
        assertEquals("S1", manager.getSessonId());
        // infoAuth "10" must read as real-name verified and whiteTag "Y" as white-listed.
        assertTrue(manager.getUser().isHasRealName() && manager.getUser().isWhite());
        // hasPayPwd "0" must read as no pay password.
        assertFalse(manager.getUser().isHasPayPwd());
        assertEquals("张三", UserManager.getLastUserName(activity));
    }

    @Test
    public void sessionExpiresTenMinutesAfterItsLastUpdate() {
        HttpSession.updateSession("S1");
        assertEquals("S1", HttpSession.getCurrentSession());
        // A lastsession time 9 minutes old must not count as out of date.
        SaveDataHelp.saveData(activity, "lastsession", String.valueOf(System.currentTimeMillis() - 9 * 60 * 1000));
        assertFalse(HttpSession.isSessionOutDate(activity));
        // With lastsession at 10 minutes old, getCurrentSession must return "" instead of "S1".
        SaveDataHelp.saveData(activity, "lastsession", String.valueOf(System.currentTimeMillis() - 10 * 60 * 1000));
        assertEquals("", HttpSession.getCurrentSession());
    }
}
