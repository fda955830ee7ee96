/*
 * Holds a contact's name and mobile id as public fields with getters.
 */
package com.dallanex.cardcreditep.entity;

public class ContactEntity {
	public String mobileId;
	public String name;

	public String getName() {
		return name;
	}

	public String getMobileId() {
		return mobileId;
	}

}
