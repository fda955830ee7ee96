/*
 * Groups version, terminal, function code, session, user and rpid strings into one serializable
 * record.
 */
package com.dallanex.cardcreditep.entity;

import java.io.Serializable;

public class SafeChick implements Serializable {

	private static final long serialVersionUID = -6277498434437885722L;
	public String version;
	public String termId;
	public String funCode;
	public String sessionId;
	public String userId;
	public String rpid;
	
}
