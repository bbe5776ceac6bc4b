// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): the suggested names.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	final ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
