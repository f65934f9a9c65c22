package com.welrara.org.base.util.city;

import java.io.Serializable;

/**
 * A city of the city chooser. firstName is the letter it is sorted and grouped under ("@" sorts
 * first, "#" last); state "0" makes the chooser answer with result code 3.
 */
public class CityPubModel implements Serializable {

	/**
	 * Every value is text and may stay null. Nothing here checks that firstName is one letter or
	 * that state is "0".
	 */
	private String cityCode;
	private String cityName;
	private String firstName;
	private String state;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
