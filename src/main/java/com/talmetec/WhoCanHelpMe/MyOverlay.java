/*
 * Draws one map marker or path segment per overlay instance. The constructor stores two geographic
 * points, a draw type and resources. On every map redraw, draw() projects those points to screen
 * pixels and paints a start marker, a stop marker with a connecting line, a footprint segment or a
 * flag, depending on the type. The four bitmaps are static and shared by all instances, so they
 * must be assigned before any overlay is drawn.
 */
package com.talmetec.WhoCanHelpMe;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class MyOverlay extends Overlay {

	/**
	 * Shared by every instance and never assigned in this class; draw() passes them straight to
	 * Canvas.drawBitmap.
	 */
	public static Bitmap bmp_flag;
	public static Bitmap bmp_start;
	public static Bitmap bmp_stop;
	public static Bitmap bmp_foot;
    /**
     * Codes compared against mDrawType; any other value makes draw() paint nothing.
     */
    static int START_TYPE = 1;
    static int STOP_TYPE = 2;
    static int PATH_TYPE = 3;
    static int Convert_TYPE = 4;
    GeoPoint mLastPoint, mCurPoint;
    TextView mTextView;
    Resources mRes; 
    int mDrawType;
    /**
     * Half the side of the box around the projected point: 2 gives a 4x4 pixel dot or square.
     */
    int mRad=2;
    int linewidth=18;

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// A fresh Paint on each call, so colour, size and typeface set in one branch never leak
		// into the next draw.
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFakeBoldText(false);
	
		
		if(mDrawType==START_TYPE)
		{
			// Projected on every draw because pixel positions change whenever the map pans or
			// zooms.
			Projection mProjection = mapView.getProjection();
			Point mPoint = new Point();
			mProjection.toPixels(mCurPoint,mPoint);
			mPaint.setARGB(250, 255, 0, 0);
			RectF mRect = new RectF(mPoint.x - mRad, mPoint.y - mRad, mPoint.x
					+ mRad, mPoint.y + mRad);
			// The bitmap's top-left corner is the point's x and 64 px above it, e.g. point
			// (100,200) puts it at (100,136).
			canvas.drawBitmap(bmp_start,mPoint.x, mPoint.y-64, null);
			canvas.drawOval(mRect, mPaint);
			Typeface mTypeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
			mPaint.setTextSize(18);
			mPaint.setTypeface(mTypeface);
			canvas.drawText(mRes.getString(R.string.Str_StartPos), mPoint.x-mRad,
					mPoint.y + mRad, mPaint);
		}
		else if(mDrawType==STOP_TYPE)
		{
			Projection mProjection = mapView.getProjection();
			Point mPoint1 = new Point();
			Point mPoint2 = new Point();
			// STOP and PATH need a non-null mLastPoint; START and Convert read only mCurPoint.
			mProjection.toPixels(mLastPoint,mPoint1);
			mProjection.toPixels(mCurPoint,mPoint2);
			mPaint.setARGB(255, 0, 114, 227);
			canvas.drawLine(mPoint1.x, mPoint1.y, mPoint2.x, mPoint2.y, mPaint);
			RectF mOval = new RectF(mPoint2.x - mRad, mPoint2.y - mRad, mPoint2.x
					+ mRad, mPoint2.y + mRad);
			mPaint.setARGB(255, 0, 0, 255);
			// Offset 12 px further left than the start marker; the top stays 64 px above the
			// point.
			canvas.drawBitmap(bmp_stop,mPoint2.x-12, mPoint2.y-64, null);
			canvas.drawOval(mOval, mPaint);
			Typeface mTypeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
			mPaint.setTextSize(18);
			mPaint.setTypeface(mTypeface);
			canvas.drawText(mRes.getString(R.string.Str_StopPos), mPoint2.x-mRad,
					mPoint2.y + mRad, mPaint);
		}
		else if(mDrawType==PATH_TYPE)
		{
			Projection mProjection = mapView.getProjection();
			Point mPoint1 = new Point();
			Point mPoint2 = new Point();
			mProjection.toPixels(mLastPoint,mPoint1);
			mProjection.toPixels(mCurPoint,mPoint2);
			// Footprint top-left is 8 px up and left of the previous point, e.g. (50,50) draws at
			// (42,42).
			canvas.drawBitmap(bmp_foot,mPoint1.x-8, mPoint1.y-8, null);
			mPaint.setARGB(255, 0, 114, 227);
			canvas.drawLine(mPoint1.x , mPoint1.y, mPoint2.x, mPoint2.y, mPaint);
			// Two extra lines shifted one pixel diagonally each way thicken the segment to about
			// three pixels.
			canvas.drawLine(mPoint1.x-1 , mPoint1.y-1, mPoint2.x-1, mPoint2.y-1, mPaint);
			canvas.drawLine(mPoint1.x+1 , mPoint1.y+1, mPoint2.x+1, mPoint2.y+1, mPaint);
		}else if(mDrawType==Convert_TYPE){
			Projection mProjection = mapView.getProjection();
			Point mPoint = new Point();
			mProjection.toPixels(mCurPoint,mPoint);
			mPaint.setARGB(250, 255, 0, 0);
			RectF mRect = new RectF(mPoint.x - mRad, mPoint.y - mRad, mPoint.x
					+ mRad, mPoint.y + mRad);
			// A filled square rather than the oval the other types use.
			canvas.drawRect(mRect, mPaint);
			canvas.drawBitmap(bmp_flag,mPoint.x-12, mPoint.y-62, null);
		}
	}


	public MyOverlay(GeoPoint lastpoint,GeoPoint curpoint,int drawtype,Resources res) {
		mLastPoint = lastpoint;
		mCurPoint = curpoint;
		mDrawType = drawtype;
		mRes=res;

	}

}
