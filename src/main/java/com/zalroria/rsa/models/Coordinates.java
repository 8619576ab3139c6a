package com.zalroria.rsa.models;

/**
 * A point sent to the gateway; toJSON gives {"Latitude": ..., "Longitude": ...}.
 */
public class Coordinates extends RSAObject {
	private double mLatitude;
	private double mLongitude;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}
}
