/*
 * Stand-in for the Google Maps v1 add-on's Overlay (com.google.android.maps): something drawn on
 * top of the map each time the MapView draws.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
