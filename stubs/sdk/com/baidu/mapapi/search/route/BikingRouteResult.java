// Stand-in for the Baidu Map SDK's BikingRouteResult (the app asks for walking routes only, so none is ever made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
