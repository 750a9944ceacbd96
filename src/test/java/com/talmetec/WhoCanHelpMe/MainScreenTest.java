/*
 * Robolectric tests of the main map screen. First use stacks the setup and welcome screens on
 * launch. The title and a flag overlay come from the last GPS fix, or the network fix when GPS has
 * none. A recorded track is built from overlays that share points while a wake lock is held, and
 * the menu toggles the map mode. The location shadow's last known fixes are set before start(),
 * because the screen reads them during setup. Overlay order on the map view is the order the
 * screen added them, which overlay(main, index) relies on.
 */
package com.talmetec.WhoCanHelpMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen starts, shows where the phone is, and records a track. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	/**
	 * The main screen uses the same application, so its system services are the ones the shadows
	 * below control.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	/**
	 * Used to preset last known fixes, to feed new fixes to registered listeners, and to check
	 * that those listeners are registered or removed.
	 */
	private final ShadowLocationManager location = shadowOf(locationManager);

	/**
	 * Builds a fix for the named provider. Tests pass a provider name, so GPS and network can be
	 * told apart.
	 */
	private static Location fix(String provider, double latitude, double longitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		return fix;
	}

	/**
	 * Runs the full create, start and resume sequence, so the launch-time location read and screen
	 * launches have already happened on return.
	 */
	private WhoCanHelpMeActivity start() {
		return Robolectric.setupActivity(WhoCanHelpMeActivity.class);
	}

	/**
	 * The overlay at that index must be a MyOverlay, or the cast throws.
	 */
	private static MyOverlay overlay(WhoCanHelpMeActivity main, int index) {
		return (MyOverlay) main.TrackMapView.getOverlays().get(index);
	}

	/**
	 * getNextStartedActivity hands back the most recent intent first. Inserting each at index 0
	 * therefore gives start order: if A then B were started, B is consumed first giving [B], then
	 * A giving [A, B].
	 */
	private static List<String> started(WhoCanHelpMeActivity main) {
		List<String> names = new ArrayList<String>();
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;) {
			// The short class name of a class in the app's package starts with a dot, for example
			// ".Welcome". substring(1) turns that into "Welcome".
			names.add(0, next.getComponent().getShortClassName().substring(1));
		}
		return names;
	}

	@Test
	public void firstUseStartsTheMapWithItsButtonsAndStacksTheSetupAndWelcomeScreens() throws Exception {
		WhoCanHelpMeActivity main = start();

		assertTrue(main.findViewById(R.id.MapViewPath) instanceof MapView);
		for (int id : new int[] {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4, R.id.imageButton5,
				R.id.imageButton6, R.id.imageBtnFB, R.id.imageBtnInfo, R.id.imageBtnReadMe, R.id.imageBtnShare}) {
			View button = main.findViewById(id);
			assertTrue(button instanceof ImageButton && button.isShown() && button.getWidth() > 0);
		}
		// The ad container is expected to hold exactly one child view.
		assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.adview1)).getChildCount());
		// On first use the launch starts nine screens, Welcome first and StartHelp last.
		assertEquals(Arrays.asList("StartHelp", "StartCall", "WelcomeShare", "WelcomeNoPress", "WelcomeCall", "WelcomeHelp",
				"WelcomeConvert", "WelcomeTrackRec", "Welcome"), started(main));

		// Empty files are enough. Once these two exist, a new launch starts no setup or welcome
		// screens.
		app.openFileOutput("Bt2EgyCntEmail.txt", Context.MODE_PRIVATE).close();
		app.openFileOutput("Bt3EgyCntSMS.txt", Context.MODE_PRIVATE).close();
		assertEquals(new ArrayList<String>(), started(start()));
	}

	@Test
	public void whereAmIPutsTheFixInTheTitleAndDrawsTheFlagThere() {
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 25.0339612, 121.5644722));
		WhoCanHelpMeActivity main = start();

		// The where-am-I title prints the fix with seven decimals, exactly as given.
		assertEquals("Lat: 25.0339612; Long: 121.5644722;", main.getTitle().toString());
		assertEquals(1, main.TrackMapView.getOverlays().size());
		// A single overlay marks the fix.
		assertEquals(MyOverlay.Convert_TYPE, overlay(main, 0).mDrawType);

		MapView map = main.TrackMapView;
		Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(drawn));
		// The flag stands on the fix, which the map has centred: just above the centre is red.
		assertEquals(Color.rgb(0xD5, 0, 0), drawn.getPixel(map.getWidth() / 2, map.getHeight() / 2 - 30));
		// A point 40 pixels left of the flag matches the corner pixel, so the red belongs to the
		// flag and not to the whole map.
		assertEquals(drawn.getPixel(1, 1), drawn.getPixel(map.getWidth() / 2 - 40, map.getHeight() / 2 - 30));
	}

	@Test
	public void whereAmIFallsBackToTheNetworkFix() {
		location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, -33.8688197, 151.2092955));
		WhoCanHelpMeActivity main = start();

		// With only a network fix, the title and flag use it in place of GPS.
		assertEquals("Lat: -33.8688197; Long: 151.2092955;", main.getTitle().toString());
		assertEquals(MyOverlay.Convert_TYPE, overlay(main, 0).mDrawType);
	}

	@Test
	public void recordingDrawsStartPathAndEndWhileHoldingTheScreenOn() {
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 25.0339612, 121.5644722));
		WhoCanHelpMeActivity main = start();

		main.findViewById(R.id.imageButton1).performClick();
		// Pressing start leaves one overlay, of START_TYPE, where the where-am-I marker was.
		assertEquals(1, main.TrackMapView.getOverlays().size());
		assertEquals(MyOverlay.START_TYPE, overlay(main, 0).mDrawType);
		assertFalse(location.getLocationUpdateListeners().isEmpty());
		// A wake lock is taken and held while recording.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		location.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 25.0341234567, 121.5650001));
		location.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 25.0352119, 121.5660447));
		// Runs the main looper so that the two simulated fixes reach the screen's listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, main.TrackMapView.getOverlays().size());
		assertEquals(MyOverlay.PATH_TYPE, overlay(main, 1).mDrawType);
		// assertSame checks identity: each path segment starts at the very point object the
		// previous overlay ended at, which chains the track.
		assertSame(overlay(main, 0).mCurPoint, overlay(main, 1).mLastPoint);
		assertSame(overlay(main, 1).mCurPoint, overlay(main, 2).mLastPoint);
		// During recording the title keeps six decimals by cutting the rest, not by rounding:
		// 25.0352119 becomes 25.035211 and 121.5660447 becomes 121.566044, where rounding would
		// give 25.035212 and 121.566045.
		assertEquals("Lat: 25.035211; Long: 121.566044;", main.getTitle().toString());

		main.findViewById(R.id.imageButton2).performClick();
		assertEquals(4, main.TrackMapView.getOverlays().size());
		// Stop adds one STOP_TYPE overlay that starts at the last path point.
		assertEquals(MyOverlay.STOP_TYPE, overlay(main, 3).mDrawType);
		assertSame(overlay(main, 2).mCurPoint, overlay(main, 3).mLastPoint);
		assertTrue(location.getLocationUpdateListeners().isEmpty());
		assertFalse(lock.isHeld());
		// Stop removes the listeners, releases the lock and clears the first point, so a later
		// start begins a new track.
		assertNull(main.mFirstPoint);
	}

	@Test
	public void withoutAFixNothingIsMarkedOrRecordedAndStopAsksForStart() {
		WhoCanHelpMeActivity main = start();
		// With no fix from either provider, launch shows GPS_null and draws no overlay.
		assertEquals(app.getString(R.string.GPS_null), ShadowToast.getTextOfLatestToast());
		assertTrue(main.TrackMapView.getOverlays().isEmpty());

		main.findViewById(R.id.imageButton2).performClick();
		// Stop without a running recording asks the user to press start first.
		assertEquals(app.getString(R.string.Pres_Str), ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.imageButton1).performClick();
		assertEquals(app.getString(R.string.GPS_null), ShadowToast.getTextOfLatestToast());
		// Start without a fix never enters recording. It creates no wake lock and registers no
		// listener.
		assertEquals(0, main.btn12_checked_recording);
		assertNull(ShadowPowerManager.getLatestWakeLock());
		assertTrue(location.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void startPressedTwiceStillLetsStopTurnTheScreenLockOff() {
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 25.0339612, 121.5644722));
		WhoCanHelpMeActivity main = start();
		// Start is pressed twice before stop. Stop must still release the most recently created
		// wake lock.
		main.findViewById(R.id.imageButton1).performClick();
		main.findViewById(R.id.imageButton1).performClick();
		main.findViewById(R.id.imageButton2).performClick();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void leavingWhileRecordingStopsTheUpdatesAndTheScreenLock() {
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 25.0339612, 121.5644722));
		// The controller is kept so the test can drive pause, stop and destroy after the back
		// press.
		ActivityController<WhoCanHelpMeActivity> screen = Robolectric.buildActivity(WhoCanHelpMeActivity.class).setup();
		screen.get().findViewById(R.id.imageButton1).performClick();
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		// Leaving mid-recording removes the location listeners and releases the lock.
		assertTrue(location.getLocationUpdateListeners().isEmpty());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void theMenuFlipsBetweenSatelliteAndStreetMode() {
		WhoCanHelpMeActivity main = start();
		// Menus.choose answers the title from before the pick, so the item reads Satellite_Mode
		// while the map is in street mode, and the title then swaps.
		assertEquals(app.getString(R.string.Satellite_Mode), Menus.choose(main, Menu.FIRST + 5));
		assertTrue(main.TrackMapView.isSatellite());
		assertEquals(app.getString(R.string.Street_Mode), Menus.choose(main, Menu.FIRST + 5));
		assertFalse(main.TrackMapView.isSatellite());
		// After two picks the map is back in street mode, and the item offers Satellite_Mode
		// again.
		assertEquals(app.getString(R.string.Satellite_Mode), Menus.title(main, Menu.FIRST + 5));
	}
}
