/*
 * Holds a user name plus auth, password and agreement flags as public strings.
 */
package com.dallanex.cardcreditep.entity;

public class UserInfo {
	public String infoAuth;
	public String hasLoginPwd;
	public String hasPayPwd;
	public String hasAgreement;
	public String userName;
}
