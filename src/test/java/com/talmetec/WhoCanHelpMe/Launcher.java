package com.talmetec.WhoCanHelpMe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a phone's launcher does: the activity that the manifest marks MAIN and
 * LAUNCHER (or, with -Dactivity=Name, another activity the manifest registers), in Robolectric,
 * and writes what its window shows to target/screen.png. With -Dfix=LAT,LONG the phone's
 * location service first holds that fix, as its GPS would. Not a test: run it with
 * mvn test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String fix = System.getProperty("fix", "");
		if (!fix.isEmpty()) {
			String[] latLong = fix.split(",");
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				Location location = new Location(provider);
				location.setLatitude(Double.parseDouble(latLong[0]));
				location.setLongitude(Double.parseDouble(latLong[1]));
				shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, location);
			}
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		} else {
			intent = new Intent();
			name = app.getPackageName() + "." + name;
		}
		intent.setClassName(app, name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();

		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + name + " (title: " + activity.getTitle() + "), screen written to " + png.getAbsolutePath());
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("  it started " + next);
		}
	}
}
