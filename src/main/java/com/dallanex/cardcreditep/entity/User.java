/*
 * Holds a user's login name, password digest, password, real-name and agreement flags, identity
 * and account ids, session id, and white-list tag and flag as a serializable bean. loginName and
 * sessionId start as "" and getLoginPwdDigest turns a null digest into "", so a fresh User returns
 * no null from those three getters.
 */
package com.dallanex.cardcreditep.entity;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * Fixed source codes "1" and "2"; nothing in this class reads them.
	 */
	public static final String From_Login = "1";
	public static final String From_Sms = "2";
	private String loginName="";
	private String loginPwdDigest;
	private boolean hasPayPwd;
	private boolean hasLoginPassword;
	private boolean hasRealName;
	private boolean hasAgreement;

	private String realName;
	private String realIdNo;
	private String accountId;
	private String userId;
	/**
	 * Defaults to "" so a fresh User's getSessionId is not null; setSessionId(null) still makes it
	 * null.
	 */
	private String sessionId = "";
	private String realIdType;
	private String whiteTag;
	/**
	 * Set only through setWhite and never derived from whiteTag, so the two can disagree unless
	 * both are set.
	 */
	private boolean isWhite = false;

	public void setWhite(boolean white) {
		isWhite = white;
	}

	public String getWhiteTag() {
		return whiteTag;
	}

	public void setWhiteTag(String whiteTag) {
		this.whiteTag = whiteTag;
	}


	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealIdNo() {
		return realIdNo;
	}

	public void setRealIdNo(String realIdNo) {
		this.realIdNo = realIdNo;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getRealIdType() {
		return realIdType;
	}

	public void setRealIdType(String realIdType) {
		this.realIdType = realIdType;
	}
	
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwdDigest() {
		// Any null digest, whether never set or set to null, reads as an empty string.
		return null != loginPwdDigest ? loginPwdDigest : "";
	}

	public void setLoginPwdDigest(String loginPwdDigest) {
		this.loginPwdDigest = loginPwdDigest;
	}

	public boolean isHasPayPwd() {
		return hasPayPwd;
	}

	public void setHasPayPwd(boolean hasPayPwd) {
		this.hasPayPwd = hasPayPwd;
	}

	public boolean isHasLoginPassword() {
		return hasLoginPassword;
	}

	public void setHasLoginPassword(boolean hasLoginPassword) {
		this.hasLoginPassword = hasLoginPassword;
	}

	public boolean isHasRealName() {
		return hasRealName;
	}

	public void setHasRealName(boolean hasRealName) {
		this.hasRealName = hasRealName;
	}

	public boolean isHasAgreement() {
		return hasAgreement;
	}

	public void setHasAgreement(boolean hasAgreement) {
		this.hasAgreement = hasAgreement;
	}

	public boolean isWhite() {
		return isWhite;
	}

}
