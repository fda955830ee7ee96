/*
 * Carries the fields of a login response as public strings, with needActive typed as Object so
 * that any value shape can be held.
 */
package com.dallanex.cardcreditep.entity;

import java.io.Serializable;

/**
 * 登陆返回参数
 *
 */
public class LoginResult implements Serializable {
	private static final long serialVersionUID = 183853955358306311L;
	public String userId;
	public String userName;
	public String loginSessionId;
	public String loginSummary;
	public Object needActive;
	public String loginPwdErrLeftTimes;
	public String hasLoginPwd;
	public String infoAuth;
	public String hasPayPwd;
	public String hasAgreement;
	public String identityType;
	public String identityCode;
	public String whiteTag;
	public String availableFunctions;

}
