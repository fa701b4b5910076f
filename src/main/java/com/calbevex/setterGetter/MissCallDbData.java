/*
 * Plain data holder with four string fields and two int fields, each exposed through a getter and
 * setter that store and return the value unchanged.
 */
package com.calbevex.setterGetter;

public class MissCallDbData {

	/**
	 * The GMT times are held as strings, so no parsing or time zone conversion happens here; unset
	 * fields read as null.
	 */
	private String After24HoursGmtTime, DIDNumber, MissCallActivateGmtTime,
			SimCountryLocationCode;
	/**
	 * These ints read as 0 until set.
	 */
	private int UserEndMissCall, NetworkPresent;

	public int getUserEndMissCall() {
		return UserEndMissCall;
	}

	public void setUserEndMissCall(int userEndMissCall) {
		UserEndMissCall = userEndMissCall;
	}

	public int getNetworkPresent() {
		return NetworkPresent;
	}

	public void setNetworkPresent(int networkPresent) {
		NetworkPresent = networkPresent;
	}

	public String getDIDNumber() {
		return DIDNumber;
	}

	public void setDIDNumber(String dIDNumber) {
		this.DIDNumber = dIDNumber;
	}

	public String getMissCallActivateGmtTime() {
		return MissCallActivateGmtTime;
	}

	public void setMissCallActivateGmtTime(String missCallActivateGmtTime) {
		this.MissCallActivateGmtTime = missCallActivateGmtTime;
	}

	public String getSimCountryLocationCode() {
		return SimCountryLocationCode;
	}

	public void setSimCountryLocationCode(String simCountryLocationCode) {
		this.SimCountryLocationCode = simCountryLocationCode;
	}

	public String getAfter24HoursGmtTime() {
		return After24HoursGmtTime;
	}

	public void setAfter24HoursGmtTime(String after24HoursGmtTime) {
		this.After24HoursGmtTime = after24HoursGmtTime;
	}

}
