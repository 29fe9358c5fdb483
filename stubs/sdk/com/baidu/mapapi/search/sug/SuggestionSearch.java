// Stand-in for the Baidu Map SDK's SuggestionSearch. The app only registers its listener and never asks for a
// suggestion, so nothing is ever answered.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
    }

    public void destroy() {
    }
}
