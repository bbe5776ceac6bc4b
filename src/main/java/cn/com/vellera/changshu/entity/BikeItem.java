/*
 * Holds one bike point's name, total and free counts and coordinates. It has getters only, with no
 * setters or constructor.
 */
package cn.com.vellera.changshu.entity;

public class BikeItem {
	private String name;
	private int total;
	private int free;
	private double lat;
	private double lon;

	public String getName() {
		return name;
	}

	public int getTotal() {
		return total;
	}

	public int getFree() {
		return free;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
