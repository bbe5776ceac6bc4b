// Stand-in for the Baidu Map SDK 2.x (not rebuilt here): what the location overlay shows.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
