/*
 * Holds a response's return code and message as public serializable fields.
 */
package com.dallanex.cardcreditep.entity;

import java.io.Serializable;

/**
 *
 * 请求返回结果
 *
 */
public class ResultBean implements Serializable {

	private static final long serialVersionUID = -8163298536319172796L;
	public String retCode;// 应答码
	public String retMsg;// 应答信息
}
