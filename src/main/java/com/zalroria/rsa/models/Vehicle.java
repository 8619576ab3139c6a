/*
 * Holds one vehicle's descriptive attributes, such as make, model, VIN and year, in fields with
 * plain getters and setters. It also checks the required VIN: validRequired builds a text listing
 * each failing field name and returns an empty string when everything passes.
 */
package com.zalroria.rsa.models;

import com.zalroria.rsa.utils.ParameterCheckHelper;

public class Vehicle extends RSAObject {

	private String mColor;

	private String mDriveLine;

	private String mFuelType;

	private String mMake;

	private String mModel;

	private String mTransmission;

	private String mVehicleType;

	private String mVin;

	/**
	 * Year is a primitive, so a year that was never set reads as 0 rather than null.
	 */
	private int mYear;

	private String mDeviceID;

	private String mNickName;

	public String getColor() {
		return mColor;
	}

	public void setColor(String color) {
		this.mColor = color;
	}

	public String getDriveLine() {
		return mDriveLine;
	}

	public void setDriveLine(String driveLine) {
		this.mDriveLine = driveLine;
	}

	public String getFuelType() {
		return mFuelType;
	}

	public void setFuelType(String fuelType) {
		this.mFuelType = fuelType;
	}

	public String getMake() {
		return mMake;
	}

	public void setMake(String make) {
		this.mMake = make;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String model) {
		this.mModel = model;
	}

	public String getTransmission() {
		return mTransmission;
	}

	public void setTransmission(String transmission) {
		this.mTransmission = transmission;
	}

	public String getVehicleType() {
		return mVehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.mVehicleType = vehicleType;
	}

	public String getVin() {
		return mVin;
	}

	public void setVin(String vin) {
		this.mVin = vin;
	}

	public int getYear() {
		return mYear;
	}

	public void setYear(int year) {
		this.mYear = year;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String mDeviceID) {
		this.mDeviceID = mDeviceID;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	/**
	 * Returns one ". NAME\n" line for each required field that fails its check. Only the VIN is
	 * checked, using ParameterCheckHelper.checkUpperAndNumber. An invalid VIN gives ". VIN\n" and
	 * a valid one gives "", so callers can test the result for emptiness.
	 */
	public String validRequired() {
		StringBuffer alterStr = new StringBuffer();
		String format = ". %s\n";
		if (!ParameterCheckHelper.checkUpperAndNumber(mVin)) {
			alterStr.append(String.format(format, "VIN"));
		}
		return alterStr.toString();
	}

}
