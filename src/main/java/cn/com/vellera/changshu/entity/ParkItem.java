/*
 * Mutable bean for one map point, either a car park or a bike point as iconType tells. It is
 * filled through setters and read through getters, and AppSettings.mapParks holds a list of them.
 * Prices and colour stay strings exactly as received, with no parsing or validation. Coordinates
 * are plain doubles in degrees. Entrances and exits are kept as a list of string maps rather than
 * typed objects.
 */
package cn.com.vellera.changshu.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class ParkItem {
	/**
	 * parkID and parkSerial have setters but no getters here.
	 */
	private String parkID;
	private int parkSerial;
	private String parkName;
	private String parkAddr;
	private String description;
	private String dPriceDay;
	private String dPriceNight;
	private String color;
	private String img;
	private double lat;
	private double lon;
	// 1:停车场 2:自行车点
	private int iconType;
	/**
	 * Free and total spaces are independent ints, and nothing checks that free stays at or below
	 * total.
	 */
	private int freePark;
	private int totalPark;
	// 出入口：Type, DERICTION, COORD_LAT, COORD_LONG
	private ArrayList<HashMap<String, String>> inoutList;

	public void setParkID(String parkID) {
		this.parkID = parkID;
	}

	public void setParkSerial(int parkSerial) {
		this.parkSerial = parkSerial;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getParkAddr() {
		return parkAddr;
	}

	public void setParkAddr(String parkAddr) {
		this.parkAddr = parkAddr;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getdPriceDay() {
		return dPriceDay;
	}

	public void setdPriceDay(String dPriceDay) {
		this.dPriceDay = dPriceDay;
	}

	public String getdPriceNight() {
		return dPriceNight;
	}

	public void setdPriceNight(String dPriceNight) {
		this.dPriceNight = dPriceNight;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getFreePark() {
		return freePark;
	}

	public void setFreePark(int freePark) {
		this.freePark = freePark;
	}

	public int getTotalPark() {
		return totalPark;
	}

	public void setTotalPark(int totalPark) {
		this.totalPark = totalPark;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this item, and it is null until
	 * setInoutList is called.
	 */
	public ArrayList<HashMap<String, String>> getInoutList() {
		return inoutList;
	}

	public void setInoutList(ArrayList<HashMap<String, String>> inoutList) {
		this.inoutList = inoutList;
	}
}
