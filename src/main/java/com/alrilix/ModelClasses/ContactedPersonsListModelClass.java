/*
 * Mutable holder for one contacted person, keeping name, uid, mobile and a current-date value as
 * unvalidated strings.
 */
package com.alrilix.ModelClasses;

public class ContactedPersonsListModelClass {

	/**
	 * Fields are private and stay null until their setters are called.
	 */
	private String strName, strUid, strMobile, strCurDate;

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrUid() {
		return strUid;
	}

	public void setStrUid(String strUid) {
		this.strUid = strUid;
	}

	public String getStrCurDate() {
		return strCurDate;
	}

	public void setStrCurDate(String strCurDate) {
		this.strCurDate = strCurDate;
	}

	public String getStrMobile() {
		return strMobile;
	}

	public void setStrMobile(String strMobile) {
		this.strMobile = strMobile;
	}
}
