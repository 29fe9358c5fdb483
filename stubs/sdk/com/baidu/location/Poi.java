// Stand-in for the Baidu Location SDK's Poi: the stand-in location client lists no points of interest.
package com.baidu.location;

public class Poi {
}
