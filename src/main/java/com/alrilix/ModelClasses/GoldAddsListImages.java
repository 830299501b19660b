/*
 * Mutable record for one listing: business name, address parts, pin code, distance, image, contact
 * number, service description, working days, coordinates, status, url and reopen date-time, all as
 * strings. The fields are public, so callers can write them directly and bypass the setters, which
 * only assign. It has the same field set as SilverAddsListImages.
 */
package com.alrilix.ModelClasses;

public class GoldAddsListImages {

	/**
	 * Explicit no-arg constructor that sets nothing, so every field starts as null.
	 */
	public GoldAddsListImages(){

	}
	/**
	 * Every value is a String, including distance and coordinates, so callers must parse these
	 * before doing any arithmetic. A field that was never set reads as null.
	 */
	public String strId, strFlatNo, strBusinessName, strLocality, strCity, strState, strDistance, strPinCode, strImage,
			strContactNo, strServiceDes, strWorkingDays, strUserLatitude, strUserLongitude, strStatus, strUrl, strReopenDateTime;

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrBusinessName() {
		return strBusinessName;
	}

	public void setStrBusinessName(String strBusinessName) {
		this.strBusinessName = strBusinessName;
	}

	public String getStrFlatNo() {
		return strFlatNo;
	}

	public void setStrFlatNo(String strFlatNo) {
		this.strFlatNo = strFlatNo;
	}

	public String getStrLocality() {
		return strLocality;
	}

	public void setStrLocality(String strLocality) {
		this.strLocality = strLocality;
	}

	public String getStrCity() {
		return strCity;
	}

	public void setStrCity(String strCity) {
		this.strCity = strCity;
	}

	public String getStrState() {
		return strState;
	}

	public void setStrState(String strState) {
		this.strState = strState;
	}

	/**
	 * Distance is returned exactly as stored, with no unit or number format imposed here.
	 */
	public String getStrDistance() {
		return strDistance;
	}

	public void setStrDistance(String strDistance) {
		this.strDistance = strDistance;
	}

	public String getStrPinCode() {
		return strPinCode;
	}

	public void setStrPinCode(String strPinCode) {
		this.strPinCode = strPinCode;
	}

	public String getStrImage() {
		return strImage;
	}

	public void setStrImage(String strImage) {
		this.strImage = strImage;
	}

	public String getStrContactNo() {
		return strContactNo;
	}

	public void setStrContactNo(String strContactNo) {
		this.strContactNo = strContactNo;
	}

	public String getStrServiceDes() {
		return strServiceDes;
	}

	public void setStrServiceDes(String strServiceDes) {
		this.strServiceDes = strServiceDes;
	}

	public String getStrWorkingDays() {
		return strWorkingDays;
	}

	public void setStrWorkingDays(String strWorkingDays) {
		this.strWorkingDays = strWorkingDays;
	}

	/**
	 * Latitude and longitude are stored separately as text, so both must parse as numbers before
	 * they can be used as a position.
	 */
	public String getStrUserLatitude() {
		return strUserLatitude;
	}

	public void setStrUserLatitude(String strUserLatitude) {
		this.strUserLatitude = strUserLatitude;
	}

	public String getStrUserLongitude() {
		return strUserLongitude;
	}

	public void setStrUserLongitude(String strUserLongitude) {
		this.strUserLongitude = strUserLongitude;
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}

	public String getStrUrl() {
		return strUrl;
	}

	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}

	/**
	 * The reopen date-time is a raw string, and this class does not check or convert its format.
	 */
	public String getStrReopenDateTime() {
		return strReopenDateTime;
	}

	public void setStrReopenDateTime(String strReopenDateTime) {
		this.strReopenDateTime = strReopenDateTime;
	}
}
