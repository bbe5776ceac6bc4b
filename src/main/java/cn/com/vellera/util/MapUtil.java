/*
 * Converts coordinates between GCJ-02 and BD-09. The forward direction adds a small radius and
 * angle perturbation before shifting; the reverse shifts back first, then subtracts them.
 */
package cn.com.vellera.util;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 坐标转换：国测局坐标(GCJ-02) 与 百度坐标(BD-09)
 */
public class MapUtil {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * Each of these two getters runs the whole conversion, so fetching both latitude and longitude
	 * computes it twice.
	 */
	public static double gLat2bLat(double gLat, double gLon) {
		return gcj2bd(gLat, gLon)[0];
	}

	public static double gLon2bLon(double gLat, double gLon) {
		return gcj2bd(gLat, gLon)[1];
	}

	public static GeoPoint bGeoPoint2gGeoPoint(GeoPoint bPoint) {
		// Removes the BD-09 offsets before undoing the polar perturbation, in the reverse order of
		// gcj2bd.
		double x = bPoint.getLongitudeE6() / 1E6 - 0.0065;
		double y = bPoint.getLatitudeE6() / 1E6 - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		// GeoPoint takes latitude first, in microdegrees.
		return new GeoPoint((int) (z * Math.sin(theta) * 1E6), (int) (z * Math.cos(theta) * 1E6));
	}

	private static double[] gcj2bd(double gLat, double gLon) {
		double z = Math.sqrt(gLon * gLon + gLat * gLat) + 0.00002 * Math.sin(gLat * X_PI);
		double theta = Math.atan2(gLat, gLon) + 0.000003 * Math.cos(gLon * X_PI);
		// Index 0 is latitude and index 1 is longitude.
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}
}
