// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of target and/or zoom (null / NaN = unchanged).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(change.target != null ? change.target : current.target,
                Float.isNaN(change.zoom) ? current.zoom : Math.max(3f, Math.min(21f, change.zoom)));
    }
}
