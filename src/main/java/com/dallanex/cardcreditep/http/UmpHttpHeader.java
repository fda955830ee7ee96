/*
 * Holds the header values that UmpRequestInfoUtils.createHttpHeader builds from the context, the
 * safety-check data and UmpSafeSdk's AES key. UmpRequestInfoUtils.addHttpHeader then copies them
 * onto the OkHttp request builder. These are plain mutable fields, and nothing here checks their
 * values.
 */
package com.dallanex.cardcreditep.http;

public class UmpHttpHeader {

	private String keyId;
	
	private String randomNum;
	
	private String equInfo;
	
	private String ssfe;
	
	/*
	 * 安全检测
	 * */
	private String safeChick;
	
	/**
	 * 接口签名
	 */
	private String sign;

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getRandomNum() {
		return randomNum;
	}

	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}

	public String getEquInfo() {
		return equInfo;
	}

	public void setEquInfo(String equInfo) {
		this.equInfo = equInfo;
	}

	public String getSsfe() {
		return ssfe;
	}

	public void setSsfe(String ssfe) {
		this.ssfe = ssfe;
	}

	public String getSafeChick() {
		return safeChick;
	}

	public void setSafeChick(String safeChick) {
		this.safeChick = safeChick;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
