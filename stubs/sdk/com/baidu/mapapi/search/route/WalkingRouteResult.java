// Stand-in for the Baidu Map SDK's WalkingRouteResult: the route lines found (null when none is).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    List<WalkingRouteLine> lines;

    public List<WalkingRouteLine> getRouteLines() {
        return lines;
    }
}
