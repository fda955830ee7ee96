/*
 * Describes one request: its URL, function code, optional protocol, parameters, and the OkHttp
 * Request and callback attached when it is sent. The manager sets the callback, calls
 * createRawParams to snapshot the parameters, then builds and stores the Request. params is
 * changed during sending, while rawParams keeps the earlier copy.
 */
package com.dallanex.cardcreditep.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class UmpRequestInfo {
	private static final String TAG = UmpRequestInfo.class.getSimpleName();
	private String url = "";
	private String protocol = "";
	private String funCode = "";

	private Map<String, Object> params = new HashMap<>();

	private Map<String, Object> rawParams = new HashMap<>();

	private Request request;
	private HttpCallback callback;

	public Map<String, Object> getParams() {
		return params;
	}


	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	/**
	 * A null or empty protocol falls back to funCode, so requests sent without one pass their
	 * function code to doHttpSuccess.
	 */
	public String getProtocol() {
		if (TextUtils.isEmpty(protocol)) {
			return getFunCode();
		}
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public HttpCallback getCallback() {
		return callback;
	}

	public void setCallback(HttpCallback callback) {
		this.callback = callback;
	}


	public Map<String, Object> getRawParams() {
		return rawParams;
	}

	/**
	 * The Gson round trip copies params into fresh maps and lists. Gson reads numbers back as
	 * Double, so an Integer 5 becomes 5.0. Null params or a serialization error leave rawParams
	 * null.
	 */
	public void createRawParams() {
		if (params != null) {
			try {
                Gson gson = new Gson();
                String parsmsStr = gson.toJson(this.params);
				rawParams = gson.fromJson(parsmsStr, Map.class);
			} catch (Exception e) {
				e.printStackTrace();
				rawParams = null;
			}
		} else {
			rawParams = null;
		}
	}

	public void cleanRawParams() {
		rawParams = null;
	}

}
