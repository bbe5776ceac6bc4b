/*
 * Builds every endpoint URL from one server base, which the changshu.server system property can
 * override; the park URLs end in '?' for appended query parameters.
 */
package cn.com.vellera.changshu;

public class Apis {
	// 服务器地址，可由系统属性 changshu.server 指定
	public static final String SERVER = System.getProperty("changshu.server", "http://203.0.113.10:85");

	public static final String MAP_PARKS_URL = SERVER + "/map/csmap/parkInterface.asp?";
	public static final String SEARCH_PARKS_URL = SERVER + "/map/csmap/parkInterface.asp?";
	public static final String BIKES_URL = SERVER + "/map/csmap/ibikeInterface.asp";
}
