/*
 * Serializable bean for a parked car's record: entry and park times, floor, area, space number,
 * image and a status rt, plus fields named x and y. Every field is a private string with a plain
 * getter and setter and no validation.
 */
package com.welrara.org.stopcar.model;

import java.io.Serializable;

public class ParkModel implements Serializable {
	private String inTimes;
	/**
	 * rt is a string status; no code here interprets it, so callers compare it as text.
	 */
	private String rt;
	private String floorId;
	private String area;
	private String parkTime;
	private String spaceNo;
	/**
	 * carImage is stored as given; nothing here loads or checks it.
	 */
	private String carImage;
	private String x;
	private String y;
	private String floorName;
	private String parkId;
	
	
	public String getInTimes() {
		return inTimes;
	}
	public void setInTimes(String inTimes) {
		this.inTimes = inTimes;
	}
	public String getRt() {
		return rt;
	}
	public void setRt(String rt) {
		this.rt = rt;
	}
	public String getFloorId() {
		return floorId;
	}
	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getParkTime() {
		return parkTime;
	}
	public void setParkTime(String parkTime) {
		this.parkTime = parkTime;
	}
	public String getSpaceNo() {
		return spaceNo;
	}
	public void setSpaceNo(String spaceNo) {
		this.spaceNo = spaceNo;
	}
	public String getCarImage() {
		return carImage;
	}
	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public String getFloorName() {
		return floorName;
	}
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}
	public String getParkId() {
		return parkId;
	}
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	
}
