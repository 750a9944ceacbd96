/*
 * Stand-in for the Google Maps v1 add-on's MapController (com.google.android.maps): moves and
 * zooms the MapView it belongs to.
 */
package com.google.android.maps;

public final class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return mapView.zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
