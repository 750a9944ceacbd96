/*
 * Stand-in for the Google Maps v1 add-on's MapView (com.google.android.maps). The map renderer
 * and its tile service are not rebuilt: this view paints a plain ground (lighter in street mode,
 * darker in satellite mode) and then draws its overlays through a Web Mercator projection of its
 * centre and zoom level, so markers and tracks land where a real map would put them.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final int TILE_SIZE = 256;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean satellite;
	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = 1;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double worldSize = TILE_SIZE * Math.pow(2, zoomLevel);
			out.x = (int) Math.round((mercatorX(in) - mercatorX(center)) * worldSize + getWidth() / 2.0);
			out.y = (int) Math.round((mercatorY(in) - mercatorY(center)) * worldSize + getHeight() / 2.0);
			return out;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static double mercatorX(GeoPoint point) {
		return (point.longitudeE6 / 1E6 + 180) / 360;
	}

	private static double mercatorY(GeoPoint point) {
		double sin = Math.sin(Math.toRadians(point.latitudeE6 / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	/** Traffic, street view and zoom controls belong to the renderer this stand-in has not. */
	public void setTraffic(boolean on) {
	}

	public void setStreetView(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(46, 64, 52) : Color.rgb(236, 230, 214));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}
}
