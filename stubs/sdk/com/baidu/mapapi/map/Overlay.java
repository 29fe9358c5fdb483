// Stand-in for the Baidu Map SDK's Overlay: something drawn on the stand-in map (a Marker or a Polyline).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
