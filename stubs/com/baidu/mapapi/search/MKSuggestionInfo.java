// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): one suggested name.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
	public String city;
}
