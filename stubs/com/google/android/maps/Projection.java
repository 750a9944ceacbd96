/*
 * Stand-in for the Google Maps v1 add-on's Projection (com.google.android.maps): turns a position
 * into the screen pixel where the map shows it.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);
}
