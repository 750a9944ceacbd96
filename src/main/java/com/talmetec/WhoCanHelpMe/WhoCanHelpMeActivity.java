/*
 * Shows a map centred on the device's last known location, records a path of location fixes as map
 * overlays while a recording runs, and offers emergency actions. The help button silences the
 * ringer, saves the map view as a PNG on external storage and opens a send intent whose recipients
 * and body come from files in app-private storage. The call button sends up to three SMS messages
 * and then dials the first stored number. The recording flag, mFirstPoint/mSecondPoint and the
 * wake lock are shared by the start and stop buttons, the location listener and onDestroy.
 * onCreate must run first, because it fetches the location and audio managers, picks the provider
 * and registers the SMS receiver that onDestroy unregisters.
 */
package com.talmetec.WhoCanHelpMe;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

public class WhoCanHelpMeActivity extends MapActivity 
{
	/**
	 * Selects the free (0) or full (1) behaviour. With 0, onCreate adds an ad banner, help and SMS
	 * messages carry only the stored text, and menu item 5 opens another app. With 1, messages are
	 * prefixed with coordinates, the map image is attached and item 5 captures and sends the
	 * screen.
	 */
	public int AdvanceEmergencyMap_versionFull = 0; //0 for FREE and 1 for FULL
	
	MapView TrackMapView;
	MapController mMapController;
	/**
	 * Ends of the current path segment, in microdegrees. Each new fix moves mSecondPoint into
	 * mFirstPoint and then replaces mSecondPoint. A stop that finds an end fix clears both, so the
	 * next recording's first segment starts from its own start point.
	 */
	GeoPoint mFirstPoint,mSecondPoint; //GeoPoint (Latitude, Longitude)
	/**
	 * ReloadMap reapplies this on every recentre, so each new fix resets any zoom the user made
	 * with the built-in controls back to this level.
	 */
	public static int mZoomLevel = 15;
	
	/**
	 * Consecutive ids starting at Menu.FIRST. onPrepareOptionsMenu adds the items with these ids
	 * and onOptionsItemSelected switches on them. Items 1, 2 and 4 carry intents and are not in
	 * the switch, so the framework launches their intents after super returns false.
	 */
	private static final int itm_Menu1=Menu.FIRST;
	private static final int itm_Menu2=Menu.FIRST + 1;
	private static final int itm_Menu3=Menu.FIRST + 2;
	private static final int itm_Menu4=Menu.FIRST + 3;
	private static final int itm_Menu5=Menu.FIRST + 4;
	private static final int itm_Menu6=Menu.FIRST + 5;
	private static final int itm_Menu7=Menu.FIRST + 6;
	private static final int itm_Menu8=Menu.FIRST + 7;
	private static final int itm_Menu9=Menu.FIRST + 8;
	
	private AudioManager mAudioManager;
	/**
	 * Captured once in onCreate and written back by the Exit menu item and by onBackPressed.
	 */
	private int orgRingerMode=0;
	/**
	 * Ringer mode read by the help and call buttons just before they silence the phone. It is only
	 * compared with silent and is never written back. Restoring uses orgRingerMode.
	 */
	private int EMRingerMode=0;
	
	private MediaPlayer mediaPlayer;
	
	/**
	 * Last coordinates as text, set by onCreate from the last known location and by every fix in
	 * LocListener. They are concatenated into the title and the messages, so before any fix Java
	 * string concatenation renders them as "null".
	 */
	public String GPSLatitude;
	public String GPSLongitude;
	/**
	 * Coordinates truncated to six decimals, used only for the title in onLocationChanged.
	 */
	public double dubl_Latitude;
	public double dubl_Longitude;
	
	private PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Hold the most recently inflated toast layout and toast. Each DisplayToast variant overwrites
	 * them.
	 */
	public LayoutInflater lai_LayoutInflater;
	public View viw_InflateView;
	public Toast tot_Toast;
	
	
	/**
	 * Map view whose drawing cache the help button captures. The cache of the previous view is
	 * disabled before a new capture so the old cached bitmap is dropped.
	 */
	Bitmap bmScreen=null;
	View screen=null;
	
	/**
	 * View captured by ScreenCapture, handled the same way as screen above.
	 */
	View ScreenCapView=null;
	ImageView ImgView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The window format is set before setContentView so that the map layout is created on a
		// translucent surface.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Create the adView
		
		if (AdvanceEmergencyMap_versionFull == 0) {
		// The banner exists only in free mode and is added to the adview1 container before the ad
		// request is made.
		AdView adView1 = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.adview1);
		layout1.addView(adView1);
		adView1.loadAd(new AdRequest());
		}
		
		// Fetched first because the provider choice, the startup location and every button handler
		// below use it.
		mLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		TrackMapView=(MapView)findViewById(R.id.MapViewPath);
		TrackMapView.setClickable(true);
		TrackMapView.setEnabled(true);
		TrackMapView.setTraffic(false);
		TrackMapView.setSatellite(false);
		TrackMapView.setStreetView(true);
		TrackMapView.displayZoomControls(true);
		TrackMapView.setBuiltInZoomControls(true);
		
		mMapController=TrackMapView.getController();
		mMapController.setZoom(mZoomLevel);
		
		// Asks for fine accuracy at low power with no altitude or bearing. getBestProvider with
		// enabledOnly true picks among enabled providers, and its result is kept in mBestProvider
		// for every later request.
		Criteria mCriteria=new Criteria();
		mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		mCriteria.setAltitudeRequired(false);//set altitude off
		mCriteria.setBearingRequired(false);//set bearing off
		mCriteria.setCostAllowed(true);//set cost on
		mCriteria.setPowerRequirement(Criteria.POWER_LOW); //set power requir
		
		mBestProvider=mLocManager.getBestProvider(mCriteria,true);
		
		Resources mRes=getResources();
		// Placeholder title, replaced by the coordinates below once a last known location exists.
		setTitle(mRes.getString(R.string.app_name) + " -- Example Studio");
		
		//Check that the contact files exist, otherwise show the welcome screens
		try 
		{
			// A missing file is the only case that reaches the first catch below. That branch treats
			// the app as not yet set up.
			FileInputStream fcheckEmail = openFileInput("Bt2EgyCntEmail.txt");
			// Both contact files must open. If either is missing, openFileInput throws and control
			// jumps to the catch that starts the welcome screens.
			FileInputStream fcheckSMS = openFileInput("Bt3EgyCntSMS.txt");
			if (fcheckEmail==null || fcheckSMS==null) 
			{
				DisplayToast(Toast.LENGTH_LONG);
			}
			fcheckEmail.close();
			fcheckSMS.close();
		}
		catch (FileNotFoundException e) 
		{
			// Starts nine screens in a row. Each startActivity pushes onto the back stack, so the
			// last one started (Welcome) shows first and backing out reveals the others in reverse
			// order.
			Intent intent_StartHelp=new Intent(this,StartHelp.class);
			startActivity(intent_StartHelp);
			Intent intent_StartCall=new Intent(this,StartCall.class);
			startActivity(intent_StartCall);
			Intent intent_WelcomeShare=new Intent(this,WelcomeShare.class);
			startActivity(intent_WelcomeShare);
			Intent intent_WelcomeNoPress=new Intent(this,WelcomeNoPress.class);
			startActivity(intent_WelcomeNoPress);
			Intent intent_WelcomeCall=new Intent(this,WelcomeCall.class);
			startActivity(intent_WelcomeCall);
			Intent intent_WelcomeHelp=new Intent(this,WelcomeHelp.class);
			startActivity(intent_WelcomeHelp);
			Intent intent_WelcomeConvert=new Intent(this,WelcomeConvert.class);
			startActivity(intent_WelcomeConvert);
			Intent intent_WelcomeTrackRec=new Intent(this,WelcomeTrackRec.class);
			startActivity(intent_WelcomeTrackRec);
			Intent intent_StartWelcome=new Intent(this,Welcome.class);
			startActivity(intent_StartWelcome);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		//Create GPSLatitude/Longitude
		Location MyLocation=mLocManager.getLastKnownLocation(mBestProvider);
		if (MyLocation!=null) 
		{
			GPSLatitude=String.valueOf(MyLocation.getLatitude());
			GPSLongitude=String.valueOf(MyLocation.getLongitude());
			setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");
			// GeoPoint takes integer microdegrees. For example, latitude 48.858370 × 1E6 gives
			// 48858370, and the cast truncates toward zero.
			GeoPoint MyPoint=new GeoPoint((int)(MyLocation.getLatitude()*1E6),(int)(MyLocation.getLongitude()*1E6));
			// Marker overlay with no first point. bmp_flag is a static field on MyOverlay, so the
			// decoded bitmap is class-wide rather than tied to this instance.
			MyOverlay mStartOverlay=new MyOverlay(null,MyPoint,MyOverlay.Convert_TYPE,getResources());
			MyOverlay.bmp_flag=BitmapFactory.decodeResource(getResources(), R.drawable.gps_loc_64);
			List<Overlay> mList=TrackMapView.getOverlays();
			// Clearing first leaves the current-position marker as the only overlay.
			mList.clear();
			mList.add(mStartOverlay);
			
			ReloadMap(MyLocation);
		}
		else
		{
			// Same steps as above, using the network provider's cached location.
			Location MyLocation1=mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (MyLocation1!=null) 
			{
				GPSLatitude=String.valueOf(MyLocation1.getLatitude());
				GPSLongitude=String.valueOf(MyLocation1.getLongitude());
				setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");
				GeoPoint MyPoint=new GeoPoint((int)(MyLocation1.getLatitude()*1E6),(int)(MyLocation1.getLongitude()*1E6));
				MyOverlay mStartOverlay=new MyOverlay(null,MyPoint,MyOverlay.Convert_TYPE,getResources());
				MyOverlay.bmp_flag=BitmapFactory.decodeResource(getResources(), R.drawable.gps_loc_64);
				List<Overlay> mList=TrackMapView.getOverlays();
				mList.clear();
				mList.add(mStartOverlay);
				
				ReloadMap(MyLocation1);
			}
			else
			{
				Toast.makeText(this.getApplicationContext(), mRes.getString(R.string.GPS_null), Toast.LENGTH_LONG).show();
			}
		}
		
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Captured once here. The Exit item and onBackPressed write this value back after the help
		// or call button has silenced the phone.
		orgRingerMode = mAudioManager.getRingerMode();
		
		// Paired with unregisterReceiver in onDestroy. The filter uses the same private action as
		// the PendingIntents built for each SMS.
		registerReceiver(SmsSentReceiver, new IntentFilter(SMS_SENT_ACTION));
		
		//Start recording
		ImageButton btn_StartRec=(ImageButton)findViewById(R.id.imageButton1);
		btn_StartRec.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Resources mRes=getResources();
				
				// Static start and footprint bitmaps are set before any start overlay is built.
				// Clearing the list drops the previous track and the startup marker.
				MyOverlay.bmp_start=BitmapFactory.decodeResource(getResources(), R.drawable.btn_loc);
				MyOverlay.bmp_foot=BitmapFactory.decodeResource(getResources(), R.drawable.starthere);
				List<Overlay> mList=TrackMapView.getOverlays();
				mList.clear();
				
				// The network provider reports with no time or distance limit. The chosen provider
				// reports at most every 3000 ms or 10 m. Both feed LocListener, so fixes from
				// either extend the path.
				mLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, LocListener);
				mLocManager.requestLocationUpdates(mBestProvider, 3000, 10, LocListener);
				Location mStartLoc=mLocManager.getLastKnownLocation(mBestProvider);
				
				if (mStartLoc!=null) 
				{
					// The start fix becomes the first end of the first path segment that
					// LocListener draws.
					mFirstPoint=new GeoPoint((int)(mStartLoc.getLatitude()*1E6),(int)(mStartLoc.getLongitude()*1E6));
					MyOverlay mStartOverlay=new MyOverlay(null,mFirstPoint,MyOverlay.START_TYPE,getResources());
					mList.add(mStartOverlay);
					ReloadMap(mStartLoc);
					
					mLocManager.requestLocationUpdates(mBestProvider, 3000, 10, LocListener);
					// The stop button checks this flag. With no fix from either provider it stays
					// 0, no wake lock is taken and the updates are removed again.
					btn12_checked_recording=1; //Show Recording is active
					setScreenLock(true,"BRIGHT"); //Keep screen on, brigther
				}
				else
				{
					// Fallback to the network provider's cached fix, with the same steps as the
					// branch above.
					mStartLoc=mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (mStartLoc!=null) 
					{
						mFirstPoint=new GeoPoint((int)(mStartLoc.getLatitude()*1E6),(int)(mStartLoc.getLongitude()*1E6));
						MyOverlay mStartOverlay=new MyOverlay(null,mFirstPoint,MyOverlay.START_TYPE,getResources());
						mList.add(mStartOverlay);
						ReloadMap(mStartLoc);
						
						mLocManager.requestLocationUpdates(mBestProvider, 3000, 10, LocListener);
						btn12_checked_recording=1; //Show Recording is active
						setScreenLock(true,"BRIGHT"); //Keep screen on, brigther
					}
					else
					{
						// With no fix from either provider, the updates requested above are
						// removed so nothing keeps running.
						mLocManager.removeUpdates(LocListener);
						Toast.makeText(getApplicationContext(), mRes.getString(R.string.GPS_null), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		ImageButton btn_StopRec=(ImageButton)findViewById(R.id.imageButton2);
		btn_StopRec.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Resources mRes=getResources();
				
				// Only acts while a recording is running. Otherwise a toast tells the user to
				// press start first.
				if (btn12_checked_recording==1) 
				{
					MyOverlay.bmp_stop=BitmapFactory.decodeResource(getResources(), R.drawable.btn_loc_end);
					
					// Updates are requested again just before the last known location is read.
					// They are removed unconditionally after the end point is handled.
					mLocManager.requestLocationUpdates(mBestProvider, 3000, 10, LocListener);
					Location mEndLoc=mLocManager.getLastKnownLocation(mBestProvider);
					if (mEndLoc!=null) 
					{
						// The last path point becomes the start of the stop segment. For example,
						// with start A and fixes B and C, the listener leaves first=B and
						// second=C. A stop at D shifts first to C and draws C→D. If no fix
						// arrived, mSecondPoint is still null and the segment runs from the start
						// point.
						if (mSecondPoint!=null) 
						{
							mFirstPoint=mSecondPoint;
						}
						
						mSecondPoint=new GeoPoint((int)(mEndLoc.getLatitude()*1E6),(int)(mEndLoc.getLongitude()*1E6));
						MyOverlay mStopOverlay=new MyOverlay(mFirstPoint,mSecondPoint,MyOverlay.STOP_TYPE,getResources());
						TrackMapView.getOverlays().add(mStopOverlay);
						ReloadMap(mEndLoc);
						
						mFirstPoint=null;
						mSecondPoint=null;
					}
					else
					{
						// Fallback to the network fix. If neither provider has one, no stop
						// overlay is drawn and the points are left as they are.
						mEndLoc=mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (mEndLoc!=null) 
						{
							if (mSecondPoint!=null) 
							{
								mFirstPoint=mSecondPoint;
							}
							
							mSecondPoint=new GeoPoint((int)(mEndLoc.getLatitude()*1E6),(int)(mEndLoc.getLongitude()*1E6));
							MyOverlay mStopOverlay=new MyOverlay(mFirstPoint,mSecondPoint,MyOverlay.STOP_TYPE,getResources());
							TrackMapView.getOverlays().add(mStopOverlay);
							ReloadMap(mEndLoc);
							
							mFirstPoint=null;
							mSecondPoint=null;
						}	
					}
					
					// Runs whether or not an end point was found, so the recording always ends
					// here and the wake lock taken by start is released.
					mLocManager.removeUpdates(LocListener);
					btn12_checked_recording=0; //No recording now
					setScreenLock(false,"BRIGHT");
				}
				else
				{
					Toast.makeText(getApplicationContext(), mRes.getString(R.string.Pres_Str), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//GPSconverter
		ImageButton btn_GPSconverter=(ImageButton)findViewById(R.id.imageButton3);
		btn_GPSconverter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentGPSconverter=new Intent();
				
				try 
				{
					// Opens a separate app by its explicit component. If it is not installed,
					// ActivityNotFoundException leads to opening its store page in a browser.
					intentGPSconverter.setClassName("com.talmetec.MapViewGPSconverter", "com.talmetec.MapViewGPSconverter.MapViewGPSconverter");
					startActivity(intentGPSconverter);
				}
				catch (ActivityNotFoundException e) 
				{
					Uri uriGPSconverter=Uri.parse("https://market.android.com/details?id=com.talmetec.MapViewGPSconverter&feature=more_from_developer");
					Intent BrowserIntentGC=new Intent(Intent.ACTION_VIEW, uriGPSconverter);
					startActivity(BrowserIntentGC);
				}
			}
		});
		
		//Help
		ImageButton btn_Help=(ImageButton)findViewById(R.id.imageButton4);
		btn_Help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Resources mRes=getResources();
				
				// Silences the ringer unless it is already silent. This handler never restores it.
				// The Exit item and the back key restore orgRingerMode.
				EMRingerMode = mAudioManager.getRingerMode();
				if (EMRingerMode!=AudioManager.RINGER_MODE_SILENT) 
				{
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
				
				try 
				{
					//Help Temp Email Address
					FileInputStream fInEmailAddr1L = openFileInput("Email_Addr_L.txt"); //Open Email_Addr_L.txt
					InputStreamReader isrEmailAddr1L = new InputStreamReader(fInEmailAddr1L);
					BufferedReader reader1 = new BufferedReader(isrEmailAddr1L);
					StringBuilder sb1 = new StringBuilder();
					String line1;
					
					while ((line1 = reader1.readLine()) != null) 
					{
						sb1.append(line1);
					}
					
					isrEmailAddr1L.close();
					
					int int_Email_Addr1_L=Integer.parseInt(sb1.toString());
					
					// The primary recipient, placed in EXTRA_EMAIL.
					FileInputStream fInEmail = openFileInput("Bt2EgyCntEmail.txt"); //Open Bt2EgyCntEmail.txt
					InputStreamReader isrEmail = new InputStreamReader(fInEmail);
					char[] inputBufferEmail = new char[int_Email_Addr1_L];
					isrEmail.read(inputBufferEmail);
					isrEmail.close();
					String ReadStringBt2Email = new String(inputBufferEmail);
					
					//Help Temp Email Address 2
					FileInputStream fInEmailAddr2L = openFileInput("Email_Addr2_L.txt"); //Open Email_Addr2_L.txt
					InputStreamReader isrEmailAddr2L = new InputStreamReader(fInEmailAddr2L);
					BufferedReader reader2 = new BufferedReader(isrEmailAddr2L);
					StringBuilder sb2 = new StringBuilder();
					String line2;
					
					while ((line2 = reader2.readLine()) != null) 
					{
						sb2.append(line2);
					}
					
					isrEmailAddr2L.close();
					
					int int_Email_Addr2_L=Integer.parseInt(sb2.toString());
					
					// The second address, placed in EXTRA_CC.
					FileInputStream fInEmail2 = openFileInput("Bt2EgyCntEmail2.txt"); //Open Bt2EgyCntEmail2.txt
					InputStreamReader isrEmail2 = new InputStreamReader(fInEmail2);
					char[] inputBufferEmail2 = new char[int_Email_Addr2_L];
					isrEmail2.read(inputBufferEmail2);
					isrEmail2.close();
					String ReadStringBt2Email2 = new String(inputBufferEmail2);
					
					//Help Email Contents
					FileInputStream fInEmailcntL = openFileInput("Bt2EgyCntEmailcntL.txt"); //Open Bt2EgyCntEmailcntL.txt
					InputStreamReader isrEmailcntL = new InputStreamReader(fInEmailcntL);
					BufferedReader readerEmailL = new BufferedReader(isrEmailcntL);
					StringBuilder sbEmail = new StringBuilder();
					String lineEL;
					
					while ((lineEL = readerEmailL.readLine()) != null) 
					{
						sbEmail.append(lineEL);
					}
					
					isrEmailcntL.close();
					
					// Buffer for the message body, sized by the length stored in
					// Bt2EgyCntEmailcntL.txt.
					int int_Bt3EmailcntL=Integer.parseInt(sbEmail.toString());
					char[] inputBufferEmailcnt = new char[int_Bt3EmailcntL];
					
					FileInputStream fInEmailcnt = openFileInput("Bt2EgyCntEmailcnt.txt"); //Open Bt2EgyCntEmailcnt.txt
					InputStreamReader isrEmailcnt = new InputStreamReader(fInEmailcnt);
					isrEmailcnt.read(inputBufferEmailcnt);
					isrEmailcnt.close();
					String ReadStringBt2Emailcnt = new String(inputBufferEmailcnt);
					
					//Send email
					try 
					{
						//MAP CAPTURE//
						String MapCaptureFileName="WhoCanHelpMe_Map"+Long.toString(System.currentTimeMillis());
						
						if (screen!=null) 
						{
							screen.setDrawingCacheEnabled(false);
						}
						bmScreen=null;
						screen=null;
						
						// Re-fetched on each press and given a fresh drawing cache, so the bitmap
						// reflects the map as it is now.
						screen=findViewById(R.id.MapViewPath);
						screen.setDrawingCacheEnabled(true);
						bmScreen=screen.getDrawingCache();
						Save_to_SD(bmScreen, MapCaptureFileName); //Saved MapView
						
						//Map Uri//
						String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyRecording/";
						// Built from the same directory and name plus ".png" that Save_to_SD
						// writes, so the attachment points at the file just saved.
						Uri uriMap=Uri.parse("file://" + myDataPath + MapCaptureFileName + ".png");
						Intent mmsIntent = new Intent(Intent.ACTION_SEND);
						
						mmsIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ReadStringBt2Email});
						mmsIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{ReadStringBt2Email2});
						mmsIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mRes.getString(R.string.Help_MailSubject));
						// Full mode prefixes the body with coordinates and attaches the map PNG.
						// Free mode sends only the stored body, although the PNG is still saved.
						if (AdvanceEmergencyMap_versionFull == 1) 
						{
							mmsIntent.putExtra(Intent.EXTRA_TEXT, 
								(mRes.getString(R.string.Help_MailGPS)+"\n"
								+mRes.getString(R.string.Help_MailLat)+GPSLatitude+"\n"
								+mRes.getString(R.string.Help_MailLong)+GPSLongitude+"\n"
								+ReadStringBt2Emailcnt));
							mmsIntent.putExtra(android.content.Intent.EXTRA_STREAM, uriMap);
						}
						else 
						{
							mmsIntent.putExtra(Intent.EXTRA_TEXT, (ReadStringBt2Emailcnt));
						}
						
						Toast.makeText(WhoCanHelpMeActivity.this.getApplicationContext(), mRes.getString(R.string.Cap_Save_Path)
										+MapCaptureFileName
										+mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();
						
						// The type is image/png in both modes, including free mode where nothing
						// is attached.
						mmsIntent.setType("image/png");
						startActivity(mmsIntent);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				} 
				catch (FileNotFoundException e) 
				{
					// A missing file at any step skips the rest of the handler and shows the
					// no-file toast. The ringer stays silent.
					DisplayToastNoFile(Toast.LENGTH_SHORT);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		
		//Call 
		ImageButton btn_Call=(ImageButton)findViewById(R.id.imageButton5);
		btn_Call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the help button, this handler also shows a toast when it silences the
				// phone.
				EMRingerMode = mAudioManager.getRingerMode();
				Resources mRes=getResources();
				
				if (EMRingerMode!=AudioManager.RINGER_MODE_SILENT) 
				{
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					DisplayToastSilent(Toast.LENGTH_SHORT);
				}
				
				SmsManager EB_smsManager= SmsManager.getDefault();
				
				//No.1 SMS//
				try 
				{
					String ReadStringBt3SMS="";
					String ReadStringBt3SMScnt="";
					
					FileInputStream fInSMSno1L = openFileInput("SMS_NO1_L.txt");
					InputStreamReader isrSMSno1L = new InputStreamReader(fInSMSno1L);
					BufferedReader readerSMS1 = new BufferedReader(isrSMSno1L);
					StringBuilder sbSMS1 = new StringBuilder();
					String lineSMS1;
					
					while ((lineSMS1 = readerSMS1.readLine()) != null) 
					{
						sbSMS1.append(lineSMS1);
					}
					
					isrSMSno1L.close();
					
					int int_SMS_NO1_L=Integer.parseInt(sbSMS1.toString());
					
					FileInputStream fInSMS = openFileInput("Bt3EgyCntSMS.txt");
					InputStreamReader isrSMS = new InputStreamReader(fInSMS);
					char[] inputBufferSMS = new char[int_SMS_NO1_L];
					isrSMS.read(inputBufferSMS);
					isrSMS.close();
					ReadStringBt3SMS = new String(inputBufferSMS);
					
					FileInputStream fInSMScntL = openFileInput("Bt3EgyCntSMScntL.txt");
					InputStreamReader isrSMScntL = new InputStreamReader(fInSMScntL);
					BufferedReader reader = new BufferedReader(isrSMScntL);
					StringBuilder sb = new StringBuilder();
					String line;
					
					while ((line = reader.readLine()) != null) 
					{
						sb.append(line);
					}
					
					isrSMScntL.close();
					
					int int_Bt3SMScntL=Integer.parseInt(sb.toString());
					
					FileInputStream fInSMScnt = openFileInput("Bt3EgyCntSMScnt.txt");
					InputStreamReader isrSMScnt = new InputStreamReader(fInSMScnt);
					char[] inputBufferSMScnt = new char[int_Bt3SMScntL];
					isrSMScnt.read(inputBufferSMScnt);
					isrSMScnt.close();
					ReadStringBt3SMScnt = new String(inputBufferSMScnt);
					
					try 
					{
						// Used as the sent-intent. SmsSentReceiver reports a failed send.
						PendingIntent pei_PendingIntent=PendingIntent.getBroadcast(WhoCanHelpMeActivity.this, 0, new Intent(SMS_SENT_ACTION),0);
						
						// Full mode prefixes the stored text with the coordinates and also
						// refreshes the title with them.
						if (AdvanceEmergencyMap_versionFull == 1) 
						{
							setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");
							EB_smsManager.sendTextMessage(ReadStringBt3SMS, null, (mRes.getString(R.string.Help_MailGPS)+"\n"
									+mRes.getString(R.string.Help_MailLat)+GPSLatitude+"\n"
									+mRes.getString(R.string.Help_MailLong)+GPSLongitude+"\n"
									+ReadStringBt3SMScnt), pei_PendingIntent, null);
						}
						else 
						{
							EB_smsManager.sendTextMessage(ReadStringBt3SMS, null, ReadStringBt3SMScnt, pei_PendingIntent, null);
						}
						
						//send message!!!
						setStatus(mRes.getString(R.string.app_name), mRes.getString(R.string.AEM_status), mRes.getString(R.string.SMS_Sent), R.drawable.status);						
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						// Reached when building or sending the message throws. The user sees a
						// failure toast and the next number is still tried.
						Toast.makeText(getApplicationContext(), mRes.getString(R.string.SMS_Failed), Toast.LENGTH_LONG).show();
					}
				} 
				catch (FileNotFoundException e) 
				{
					DisplayToastNoFile(Toast.LENGTH_SHORT);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				//No.2 SMS//
				try 
				{
					String ReadStringBt3SMS2="";
					String ReadStringBt3SMScnt="";
					
					FileInputStream fInSMSno2L = openFileInput("SMS_NO2_L.txt");
					InputStreamReader isrSMSno2L = new InputStreamReader(fInSMSno2L);
					BufferedReader readerSMS2 = new BufferedReader(isrSMSno2L);
					StringBuilder sbSMS2 = new StringBuilder();
					String lineSMS2;
					
					while ((lineSMS2 = readerSMS2.readLine()) != null) 
					{
						sbSMS2.append(lineSMS2);
					}
					
					isrSMSno2L.close();
					
					int int_SMS_NO2_L=Integer.parseInt(sbSMS2.toString());
					
					FileInputStream fInSMS2 = openFileInput("Bt3EgyCntSMS2.txt");
					InputStreamReader isrSMS2 = new InputStreamReader(fInSMS2);
					char[] inputBufferSMS2 = new char[int_SMS_NO2_L];
					isrSMS2.read(inputBufferSMS2);
					isrSMS2.close();
					ReadStringBt3SMS2 = new String(inputBufferSMS2);
					
					FileInputStream fInSMScntL = openFileInput("Bt3EgyCntSMScntL.txt");
					InputStreamReader isrSMScntL = new InputStreamReader(fInSMScntL);
					BufferedReader reader = new BufferedReader(isrSMScntL);
					StringBuilder sb = new StringBuilder();
					String line;
					
					while ((line = reader.readLine()) != null) 
					{
						sb.append(line);
					}
					
					isrSMScntL.close();
					
					int int_Bt3SMScntL=Integer.parseInt(sb.toString());
					
					FileInputStream fInSMScnt = openFileInput("Bt3EgyCntSMScnt.txt");
					InputStreamReader isrSMScnt = new InputStreamReader(fInSMScnt);
					char[] inputBufferSMScnt = new char[int_Bt3SMScntL];
					isrSMScnt.read(inputBufferSMScnt);
					isrSMScnt.close();
					ReadStringBt3SMScnt = new String(inputBufferSMScnt);
					
					try 
					{
						// Same context, request code 0 and action as the first message, so
						// PendingIntent.getBroadcast yields the same PendingIntent. The results of
						// all three sends reach the receiver the same way.
						PendingIntent pei_PendingIntent=PendingIntent.getBroadcast(WhoCanHelpMeActivity.this, 0, new Intent(SMS_SENT_ACTION),0);
						
						if (AdvanceEmergencyMap_versionFull == 1) 
						{
							setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");
							EB_smsManager.sendTextMessage(ReadStringBt3SMS2, null, (mRes.getString(R.string.Help_MailGPS)+"\n"
									+mRes.getString(R.string.Help_MailLat)+GPSLatitude+"\n"
									+mRes.getString(R.string.Help_MailLong)+GPSLongitude+"\n"
									+ReadStringBt3SMScnt), pei_PendingIntent, null);
						}
						else 
						{
							EB_smsManager.sendTextMessage(ReadStringBt3SMS2, null, ReadStringBt3SMScnt, pei_PendingIntent, null);
						}
						
						//send message!!!
						setStatus(mRes.getString(R.string.app_name), mRes.getString(R.string.AEM_status), mRes.getString(R.string.SMS_Sent), R.drawable.status);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), mRes.getString(R.string.SMS_Failed), Toast.LENGTH_LONG).show();
					}
				} 
				catch (FileNotFoundException e) 
				{
					DisplayToastNoFile(Toast.LENGTH_SHORT);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				//No.3 SMS//
				try 
				{
					String ReadStringBt3SMS3="";
					String ReadStringBt3SMScnt="";
					
					FileInputStream fInSMSno3L = openFileInput("SMS_NO3_L.txt");
					InputStreamReader isrSMSno3L = new InputStreamReader(fInSMSno3L);
					BufferedReader readerSMS3 = new BufferedReader(isrSMSno3L);
					StringBuilder sbSMS3 = new StringBuilder();
					String lineSMS3;
					
					while ((lineSMS3 = readerSMS3.readLine()) != null) 
					{
						sbSMS3.append(lineSMS3);
					}
					
					isrSMSno3L.close();
					
					int int_SMS_NO3_L=Integer.parseInt(sbSMS3.toString());
					
					FileInputStream fInSMS3 = openFileInput("Bt3EgyCntSMS3.txt");
					InputStreamReader isrSMS3 = new InputStreamReader(fInSMS3);
					char[] inputBufferSMS3 = new char[int_SMS_NO3_L];
					isrSMS3.read(inputBufferSMS3);
					isrSMS3.close();
					ReadStringBt3SMS3 = new String(inputBufferSMS3);
					
					FileInputStream fInSMScntL = openFileInput("Bt3EgyCntSMScntL.txt");
					InputStreamReader isrSMScntL = new InputStreamReader(fInSMScntL);
					BufferedReader reader = new BufferedReader(isrSMScntL);
					StringBuilder sb = new StringBuilder();
					String line;
					
					while ((line = reader.readLine()) != null) 
					{
						sb.append(line);
					}
					
					isrSMScntL.close();
					
					int int_Bt3SMScntL=Integer.parseInt(sb.toString());
					
					FileInputStream fInSMScnt = openFileInput("Bt3EgyCntSMScnt.txt");
					InputStreamReader isrSMScnt = new InputStreamReader(fInSMScnt);
					char[] inputBufferSMScnt = new char[int_Bt3SMScntL];
					isrSMScnt.read(inputBufferSMScnt);
					isrSMScnt.close();
					ReadStringBt3SMScnt = new String(inputBufferSMScnt);
					
					try 
					{
						PendingIntent pei_PendingIntent=PendingIntent.getBroadcast(WhoCanHelpMeActivity.this, 0, new Intent(SMS_SENT_ACTION),0);
						
						if (AdvanceEmergencyMap_versionFull == 1) 
						{
							setTitle(mRes.getString(R.string.GPS_Lat)+GPSLatitude+"; "+mRes.getString(R.string.GPS_Long)+GPSLongitude+";");
							EB_smsManager.sendTextMessage(ReadStringBt3SMS3, null, (mRes.getString(R.string.Help_MailGPS)+"\n"
									+mRes.getString(R.string.Help_MailLat)+GPSLatitude+"\n"
									+mRes.getString(R.string.Help_MailLong)+GPSLongitude+"\n"
									+ReadStringBt3SMScnt), pei_PendingIntent, null);
						}
						else 
						{
							EB_smsManager.sendTextMessage(ReadStringBt3SMS3, null, ReadStringBt3SMScnt, pei_PendingIntent, null);
						}
						
						//send message!!!
						setStatus(mRes.getString(R.string.app_name), mRes.getString(R.string.AEM_status), mRes.getString(R.string.SMS_Sent), R.drawable.status);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), mRes.getString(R.string.SMS_Failed), Toast.LENGTH_LONG).show();
					}
				} 
				catch (FileNotFoundException e) 
				{
					DisplayToastNoFile(Toast.LENGTH_SHORT);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				//Phone Call//
				try 
				{
					String ReadStringBt3SMSp="";
					
					FileInputStream fInSMSno1L = openFileInput("SMS_NO1_L.txt");
					InputStreamReader isrSMSno1L = new InputStreamReader(fInSMSno1L);
					BufferedReader readerSMS1 = new BufferedReader(isrSMSno1L);
					StringBuilder sbSMS1 = new StringBuilder();
					String lineSMS1;
					
					while ((lineSMS1 = readerSMS1.readLine()) != null) 
					{
						sbSMS1.append(lineSMS1);
					}
					
					isrSMSno1L.close();
					
					int int_SMS_NO1_L=Integer.parseInt(sbSMS1.toString());
					
					FileInputStream fInSMSp = openFileInput("Bt3EgyCntSMS.txt");
					InputStreamReader isrSMSp = new InputStreamReader(fInSMSp);
					char[] inputBufferSMSp = new char[int_SMS_NO1_L];
					isrSMSp.read(inputBufferSMSp);
					isrSMSp.close();
					ReadStringBt3SMSp = new String(inputBufferSMSp);
					
					Intent intent_IntentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ReadStringBt3SMSp));
					startActivity(intent_IntentCall);
				} 
				catch (FileNotFoundException e) 
				{
					DisplayToastNoFile(Toast.LENGTH_SHORT);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		
		//Do Not Press
		ImageButton btn_DoNotPress=(ImageButton)findViewById(R.id.imageButton6);
		btn_DoNotPress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try 
				{
					// A fixed number, dialled directly without reading any stored files.
					String Bt3EmyCall="112";
					Intent intent_IntentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Bt3EmyCall));
					startActivity(intent_IntentCall);
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
		});
		
		//Facebook Like button link
		ImageButton Image_BtnFB=(ImageButton)this.findViewById(R.id.imageBtnFB);
		Image_BtnFB.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.fb_icon48));
		Image_BtnFB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a fixed profile page in the browser.
				Uri uriFB=Uri.parse("http://www.facebook.com/profile.php?id=000000000000000");
				Intent BrowserFB=new Intent(Intent.ACTION_VIEW, uriFB);
				startActivity(BrowserFB);
			}
		});
		
		//Information Button
		ImageButton Image_BtnInfo=(ImageButton)this.findViewById(R.id.imageBtnInfo);
		Image_BtnInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.info_green48));
		Image_BtnInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_GetFreeAPP=new Intent(WhoCanHelpMeActivity.this,GetFreeAPP.class);
				startActivity(intent_GetFreeAPP);
			}
		});
		
		//ReadMe Button
		ImageButton Image_BtnReadMe=(ImageButton)this.findViewById(R.id.imageBtnReadMe);
		Image_BtnReadMe.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.help66));
		Image_BtnReadMe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ReadMe is started first and WelcomeTrackRec last, so WelcomeTrackRec appears on
				// top and ReadMe shows after backing through the rest.
				Intent intent_ReadMe=new Intent(WhoCanHelpMeActivity.this,ReadMe.class);
				startActivity(intent_ReadMe);
				Intent intent_WelcomeShare=new Intent(WhoCanHelpMeActivity.this,WelcomeShare.class);
				startActivity(intent_WelcomeShare);
				Intent intent_WelcomeNoPress=new Intent(WhoCanHelpMeActivity.this,WelcomeNoPress.class);
				startActivity(intent_WelcomeNoPress);
				Intent intent_WelcomeCall=new Intent(WhoCanHelpMeActivity.this,WelcomeCall.class);
				startActivity(intent_WelcomeCall);
				Intent intent_WelcomeHelp=new Intent(WhoCanHelpMeActivity.this,WelcomeHelp.class);
				startActivity(intent_WelcomeHelp);
				Intent intent_WelcomeConvert=new Intent(WhoCanHelpMeActivity.this,WelcomeConvert.class);
				startActivity(intent_WelcomeConvert);
				Intent intent_WelcomeTrackRec=new Intent(WhoCanHelpMeActivity.this,WelcomeTrackRec.class);
				startActivity(intent_WelcomeTrackRec);
			}
		});
		
		//Share This App
		ImageButton Image_BtnShare=(ImageButton)this.findViewById(R.id.imageBtnShare);
		Image_BtnShare.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.share47160));
		Image_BtnShare.setOnClickListener(new OnClickListener() {
			
			// An instance field of the anonymous listener, initialised when onCreate creates the
			// listener.
			Resources mRes=getResources();
			
			@Override
			public void onClick(View v) {
				Intent intent_SendShare=new Intent(Intent.ACTION_SEND);
				intent_SendShare.setType("text/plain");
				  
				intent_SendShare.putExtra(android.content.Intent.EXTRA_SUBJECT, mRes.getString(R.string.ShareApp_Subject));
				// Concatenates the localised share text with fixed store links, the more-apps
				// label and a profile link. The user picks the target app in the chooser.
				intent_SendShare.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.ShareApp_Text)
						+" \nOr try this link \nhttps://play.google.com/store/apps/details?id=com.talmetec.MyHeroHelpMe&feature=more_from_developer"
						+"\nhttps://play.google.com/store/apps/details?id=com.talmetec.WhoCanHelpMe&feature=more_from_developer"+"\n \n"
						+mRes.getString(R.string.More_APP)+" \nhttps://play.google.com/store/search?q=pub%3AExample+Studio&c=apps"+"\n \nFaceBook: http://www.facebook.com/profile.php?id=000000000000000"); 
				
				startActivity(Intent.createChooser(intent_SendShare, "Sending..."));
			}
		});
	}
	
	/**
	 * Saves the EmergencyMap view under the given name and reports the path in a toast. The
	 * previous view's drawing cache is disabled first. The caller checks that external storage is
	 * mounted before calling.
	 */
	private void ScreenCapture(String filename)
	{
		Resources mRes=getResources();
		
		if (ScreenCapView!=null) 
		{
			ScreenCapView.setDrawingCacheEnabled(false);
		}
		
		ScreenCapView=findViewById(R.id.EmergencyMap);
		ScreenCapView.setDrawingCacheEnabled(true);
		Save_to_SD(ScreenCapView.getDrawingCache(), filename);
		Toast.makeText(this.getApplicationContext(),mRes.getString(R.string.Cap_Save_Path)+filename+mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Writes the bitmap as <external storage>/MyRecording/<image_name>.png and creates the
	 * directory if needed. An existing file of the same name is overwritten. Errors are only
	 * logged, so callers get no signal of failure. PNG is lossless, so the quality argument 100
	 * has no effect.
	 */
	public static void Save_to_SD(Bitmap bm, String image_name)
	{
		try 
		{
			File SDCardpath = Environment.getExternalStorageDirectory();
	        
			File myDataPath = new File(SDCardpath.getAbsolutePath()+"/MyRecording");
			if (!myDataPath.exists()) 
			{
				myDataPath.mkdirs();
			}
			File SavePNG = new File(SDCardpath.getAbsolutePath()+"/MyRecording/"+image_name+".png");
			OutputStream outStreamPNG = new FileOutputStream(SavePNG);
			try 
			{
				bm.compress(Bitmap.CompressFormat.PNG, 100, outStreamPNG);
				
				outStreamPNG.flush();
			}
			finally 
			{
				// The finally block closes the stream even when compress or flush throws. The
				// exception then reaches the catches below.
				outStreamPNG.close();
			}
			
			Log.i("Hub", "OK, Image Saved to SD");
	        Log.i("Hub", "height = "+bm.getHeight()+", width = "+bm.getWidth());
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			Log.i("Hub", "FileNotFoundException: "+e.toString());
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.i("Hub", "IOException: "+e.toString());
		}
	}	
	
	/**
	 * Both are set in onCreate and used by every request and removal of location updates in this
	 * class.
	 */
	LocationManager mLocManager;
	String mBestProvider;
	
	/**
	 * Receives fixes from both providers while a recording runs. Only onLocationChanged does any
	 * work.
	 */
	private final LocationListener LocListener=new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			if (location!=null) 
			{
				// Example: after a start at A, first=A and second=null. Fix B leaves first at A
				// and sets second=B, drawing A→B. Fix C moves first to B and sets second=C,
				// drawing B→C.
				if (mSecondPoint!=null) 
				{
					mFirstPoint=mSecondPoint;
				}
				
				mSecondPoint=new GeoPoint((int)(location.getLatitude()*1E6),(int)(location.getLongitude()*1E6));
				
				// Each fix adds one more overlay, so the list grows with the length of the
				// recording until the next start clears it.
				MyOverlay mPathOverlay=new MyOverlay(mFirstPoint,mSecondPoint,MyOverlay.PATH_TYPE,getResources());
				TrackMapView.getOverlays().add(mPathOverlay);
				
				ReloadMap(location);
				
				GPSLatitude=String.valueOf(location.getLatitude());
				GPSLongitude=String.valueOf(location.getLongitude());
				
				dubl_Latitude=Double.valueOf(GPSLatitude);
				dubl_Longitude=Double.valueOf(GPSLongitude);
				
				//Truncate to six decimal places
				int int_Latitude=(int)(dubl_Latitude*1E6);
				int int_Longitude=(int)(dubl_Longitude*1E6);
				
				// Dividing the truncated microdegrees gives six decimals. For example, 12.3456789
				// → 12345678 → 12.345678. Because the cast truncates toward zero, -0.0000009
				// becomes 0.
				dubl_Latitude=int_Latitude/1E6;
				dubl_Longitude=int_Longitude/1E6;
				
				Resources mRes=getResources();
				setTitle(mRes.getString(R.string.GPS_Lat)+dubl_Latitude+"; "+mRes.getString(R.string.GPS_Long)+dubl_Longitude+";");
			}
		}
	};	
	/**
	 * Centres the map on the location's microdegree point and reapplies mZoomLevel. Every caller
	 * passes a location already checked for null.
	 */
	private void ReloadMap(Location location) 
	{
		GeoPoint mPoint=new GeoPoint((int)(location.getLatitude()*1E6),(int)(location.getLongitude()*1E6));
		mMapController.setCenter(mPoint);
		
		TrackMapView.displayZoomControls(true);
		mMapController.setZoom(mZoomLevel);
	}
	/**
	 * 1 between a start that found a fix and the next stop. The stop button, start's wake lock
	 * handling and onDestroy key off it.
	 */
	public int btn12_checked_recording=0;
	@Override
	public boolean isRouteDisplayed() 
	{
		// MapActivity requires this answer. No route is ever shown.
		return false;
	}
	
	/**
	 * 0 makes item 5 capture the screen and 1 makes it send the saved capture. It is set to 1 in
	 * onOptionsItemSelected after a capture.
	 */
	public int Menu5_checked_SavedToBeSend=0;
	/**
	 * Tracks the map mode that menu item 6 toggles. onPrepareOptionsMenu picks the item's label
	 * and icon from it.
	 */
	public int Menu6_checked_SatelliteMode=0;
	
	public final String MapCapture="PathRecord";
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt every time it is shown, so item 5 and item 6 labels follow the
		// current flags.
		menu.clear();
		Resources mRes=getResources();
		menu.add(0,itm_Menu1,0,mRes.getString(R.string.Set_Help_Btn)).setIcon(R.drawable.menu_threep).setIntent(new Intent(this, SetHelp.class));
		menu.add(0,itm_Menu2,0,mRes.getString(R.string.Set_Call_Btn)).setIcon(R.drawable.menu_onep).setIntent(new Intent(this, SetSOS.class));
		menu.add(0,itm_Menu3,0,mRes.getString(R.string.More_APP)).setIcon(R.drawable.download);
		menu.add(0,itm_Menu4,0,mRes.getString(R.string.ReadMe_Btn)).setIcon(R.drawable.menu_readme).setIntent(new Intent(this, ReadMe.class));
		// In full mode, item 5 reads as capture or send depending on Menu5_checked_SavedToBeSend.
		// In free mode it offers the other app instead.
		if (AdvanceEmergencyMap_versionFull == 1) 
		{
			if (Menu5_checked_SavedToBeSend==0) 
			{
				menu.add(0,itm_Menu5,0,mRes.getString(R.string.Screen_Cap)).setIcon(R.drawable.menu2_save);
			}
			else 
			{
				menu.add(0,itm_Menu5,0,mRes.getString(R.string.Send_Cap)).setIcon(R.drawable.menu2_send);
			}
		}
		else 
		{
			menu.add(0,itm_Menu5,0,mRes.getString(R.string.Full_Version)).setIcon(R.drawable.menu_aemfull);
		}
		if (Menu6_checked_SatelliteMode==0) 
		{
			menu.add(0,itm_Menu6,0,mRes.getString(R.string.Satellite_Mode)).setIcon(R.drawable.menu3_gpsicon);
		}
		else 
		{
			menu.add(0,itm_Menu6,0,mRes.getString(R.string.Street_Mode)).setIcon(R.drawable.traffic);
		}
		menu.add(0,itm_Menu7,0,mRes.getString(R.string.Share_APPto)).setIcon(R.drawable.menu_send);
		menu.add(0,itm_Menu8,0,mRes.getString(R.string.MailtoAutr)).setIcon(R.drawable.menu2_send);
		menu.add(0,itm_Menu9,0,mRes.getString(R.string.Exit)).setIcon(R.drawable.menu_send);
		return true;
	}
	/**
	 * on acquires the lock. off releases it if held and drops the object, so the next on creates a
	 * new one. The lock is not reference counted, so one off undoes any number of ons. BL selects
	 * the bright or dim variant only when the lock is created.
	 */
	protected void setScreenLock(boolean on, String BL){
   	 
        // The lock is created lazily with its variant fixed at creation. Start passes on and
        // "BRIGHT". Stop and onDestroy pass off.
        if(mWakeLock == null){
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if(BL == "BRIGHT")
                        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Wakelock");
                else
                        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Wakelock");
                mWakeLock.setReferenceCounted(false);
        }

        // Acquired without a timeout, so the screen stays on until an off call releases it.
        if(on) mWakeLock.acquire();
        else {
                if(mWakeLock.isHeld())
                        mWakeLock.release();
                mWakeLock = null;
        }

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		Resources mRes=getResources();
		
		switch (item.getItemId()) 
		{
		case itm_Menu5:
			if (AdvanceEmergencyMap_versionFull == 1) 
			{
				// A fixed name, so each capture overwrites the previous one and send attaches the
				// latest file.
				String ScreenCaptureFileName="MyHeroHelpMe_ScreenCapture";
				
				if (Menu5_checked_SavedToBeSend==0) 
				{
					// External storage must be mounted both to save and to send. Otherwise a toast
					// asks for storage and nothing else happens.
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
					{
						Toast.makeText(this.getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
					}
					else 
					{ //ScreenCapture
						ScreenCapture(ScreenCaptureFileName);
						Menu5_checked_SavedToBeSend=1;
					}
				}
				else 
				{
					//Send
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
					{
						Toast.makeText(this.getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
						return true;
					}
					
					try 
					{
						//ScreenCapture//
						String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyRecording";
						// Built from the same directory and name that ScreenCapture passed to
						// Save_to_SD.
						Uri uriPNG=Uri.parse("file://" + myDataPath + "/" + ScreenCaptureFileName + ".png");
						Intent mmsIntent = new Intent(Intent.ACTION_SEND);
						mmsIntent.putExtra(Intent.EXTRA_SUBJECT, mRes.getString(R.string.CapSend_Subject));
						mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text));
						mmsIntent.putExtra(android.content.Intent.EXTRA_STREAM, uriPNG); //ScreenCaptureFileName image is attached
						mmsIntent.setType("image/png");
						startActivity(mmsIntent);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					item.setEnabled(false);
				}
			}
			else 
			{
				// Free mode opens a separate app by its explicit component and falls back to its
				// store page in a browser when it is not installed.
				Intent intentMyHero=new Intent();
					
				try 
					{
						intentMyHero.setClassName("com.talmetec.MyHeroHelpMe", "com.talmetec.MyHeroHelpMe.MyHeroHelpMeActivity");
						startActivity(intentMyHero);
					} 
				catch (ActivityNotFoundException e) 
					{
						Uri uriMyHero=Uri.parse("https://market.android.com/details?id=com.talmetec.MyHeroHelpMe&feature=more_from_developer");
						Intent BrowserIntentMHHM=new Intent(Intent.ACTION_VIEW, uriMyHero);
						startActivity(BrowserIntentMHHM);
					}
					
			}
			return true;
		case itm_Menu6:
			// Switches between satellite and street view and keeps traffic off. The flag flips so
			// the next menu shows the opposite label.
			if (Menu6_checked_SatelliteMode==0) 
			{
				TrackMapView.setSatellite(true);
				TrackMapView.setStreetView(false);
				TrackMapView.setTraffic(false);
				Menu6_checked_SatelliteMode=1;
			}
			else 
			{
				TrackMapView.setSatellite(false);
				TrackMapView.setStreetView(true);
				TrackMapView.setTraffic(false);
				Menu6_checked_SatelliteMode=0;
			}
			return true;
		case itm_Menu7: //For Share Me To
			// Plain-text share through a chooser. The body is the localised share text followed by
			// store links and a profile link.
			Intent intent_SendShare=new Intent(Intent.ACTION_SEND);
			intent_SendShare.setType("text/plain");
			
			intent_SendShare.putExtra(android.content.Intent.EXTRA_SUBJECT, mRes.getString(R.string.ShareApp_Subject)); 
			if (AdvanceEmergencyMap_versionFull == 1) 
			{
				intent_SendShare.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.ShareApp_Text)
						+"\n Or try this link \nhttps://market.android.com/details?id=com.talmetec.WhoCanHelpMe&feature=more_from_developer"+"\n \n"
						+mRes.getString(R.string.More_APP)+" \nhttps://play.google.com/store/search?q=pub%3AExample+Studio&c=apps"+" \n\n \nFaceBook: http://www.facebook.com/profile.php?id=000000000000000");
			}
			else 
			{
				intent_SendShare.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.ShareApp_Text)
						+"\n Or try this link \nhttps://market.android.com/details?id=com.talmetec.WhoCanHelpMe&feature=more_from_developer"+"\n \n"
						+mRes.getString(R.string.More_APP)+" \nhttps://play.google.com/store/search?q=pub%3AExample+Studio&c=apps"+" \n\n \nFaceBook: http://www.facebook.com/profile.php?id=000000000000000");
			}
			
			startActivity(Intent.createChooser(intent_SendShare, "Sending..."));
			
			return true;
		case itm_Menu3: //More apps
			// Opens a store search page in the browser.
			Uri uriMoreapp=Uri.parse("https://play.google.com/store/search?q=pub%3AExample+Studio&c=apps");
			Intent BrowserIntentMoreapp=new Intent(Intent.ACTION_VIEW, uriMoreapp);
			startActivity(BrowserIntentMoreapp);
			return true;
		case itm_Menu8: //For Email to Author
			// Prefills a message to a fixed address with labelled fields, such as app version,
			// phone brand and platform, for the user to complete.
			Intent intent_SendMail=new Intent(Intent.ACTION_SEND);
			intent_SendMail.setType("text/plain");
			intent_SendMail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@example.com"});
			if (AdvanceEmergencyMap_versionFull == 1) 
			{
				intent_SendMail.putExtra(android.content.Intent.EXTRA_SUBJECT, mRes.getString(R.string.MailAutr_Subject));
				intent_SendMail.putExtra(Intent.EXTRA_TEXT,mRes.getString(R.string.MailAutr_APP)+
						"\n"+mRes.getString(R.string.MailAutr_APPver)+" v1.1.12 "+
						"\n"+mRes.getString(R.string.MailAutr_PhoneBrand)+" "+
						"\n"+mRes.getString(R.string.MailAutr_PhoneType)+" "+
						"\n"+mRes.getString(R.string.MailAutr_PlatformVer)+" "+
						"\n"+mRes.getString(R.string.MailAutr_Issues)+" "+
						"\n"+mRes.getString(R.string.MailAutr_Sugg)+" "+
						"\n"+mRes.getString(R.string.MailAutr_Others)+" \n");
			}
			else 
			{
				intent_SendMail.putExtra(android.content.Intent.EXTRA_SUBJECT, mRes.getString(R.string.MailAutr_Subject));
				intent_SendMail.putExtra(Intent.EXTRA_TEXT,mRes.getString(R.string.MailAutr_APP)+
						"\n"+mRes.getString(R.string.MailAutr_APPver)+" v1.1.13 "+
						"\n"+mRes.getString(R.string.MailAutr_PhoneBrand)+" "+
						"\n"+mRes.getString(R.string.MailAutr_PhoneType)+" "+
						"\n"+mRes.getString(R.string.MailAutr_PlatformVer)+" "+
						"\n"+mRes.getString(R.string.MailAutr_Issues)+" "+
						"\n"+mRes.getString(R.string.MailAutr_Sugg)+" "+
						"\n"+mRes.getString(R.string.MailAutr_Others)+" \n");
			}
			
			startActivity(Intent.createChooser(intent_SendMail, "Sending..."));
			return true;
		case itm_Menu9:
			// Exit restores the ringer mode captured in onCreate before finishing, undoing any
			// silencing done by the help or call button.
			mAudioManager.setRingerMode(orgRingerMode);
			finish();
			return true;
		}
		// Items 1, 2 and 4 reach here. super returns false, so the framework starts the intent
		// attached to the item.
		return super.onOptionsItemSelected(item);
	}
	
	//Creating notification messages
	private NotificationManager SC_NotificationManager;
	
	/**
	 * A private action shared by the IntentFilter in onCreate and the PendingIntent for each SMS,
	 * so the receiver gets only these sent reports.
	 */
	private static final String SMS_SENT_ACTION="com.talmetec.WhoCanHelpMe.SMS_SENT";
	
	/**
	 * Receives the sent-intent of each SMS. A failed send replaces the sent status with a failure.
	 */
	private final BroadcastReceiver SmsSentReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The result code is set when the SMS send completes. RESULT_OK means it went out, and
			// anything else posts the failure status.
			if (getResultCode()!=RESULT_OK) 
			{
				Resources mRes=getResources();
				setStatus(mRes.getString(R.string.app_name), mRes.getString(R.string.AEM_status), mRes.getString(R.string.SMS_Failed), R.drawable.status);
			}
		}
	};
	
	/**
	 * Builds a notification with the icon and ticker text, then uses recoverBuilder to add the
	 * title, the text and a content intent that reopens this activity. The id is fixed to
	 * R.layout.main, so each call replaces the previous notification rather than adding another.
	 */
	private void setStatus(String tickerText, String title, String content, int drawable) 
	{
		// Create status bar notification message
		SC_NotificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification SC_Notification=new Notification(drawable, tickerText, System.currentTimeMillis());
		
		PendingIntent pei_PendingIntent=PendingIntent.getActivity(WhoCanHelpMeActivity.this, 0, new Intent(WhoCanHelpMeActivity.this, WhoCanHelpMeActivity.class),0);
		SC_Notification=Notification.Builder.recoverBuilder(WhoCanHelpMeActivity.this, SC_Notification).setContentTitle(title).setContentText(content).setContentIntent(pei_PendingIntent).build();
		final int SC_Notify=R.layout.main;
		SC_NotificationManager.notify(SC_Notify, SC_Notification);
	}
	
	
	/**
	 * Inflates a layout with no parent. Each call stores the inflater in lai_LayoutInflater.
	 */
	public View InflateView(int resource)
	{
		lai_LayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return lai_LayoutInflater.inflate(resource, null);
	}
	
	/**
	 * Shows a toast with a custom layout. type is used as the duration, for example
	 * Toast.LENGTH_LONG. The three DisplayToast variants differ only in the layout they inflate.
	 */
	public void DisplayToast(int type)
	{
		viw_InflateView=InflateView(R.layout.toastmain);
		tot_Toast=new Toast(this);
		tot_Toast.setView(viw_InflateView);
		tot_Toast.setDuration(type);
		tot_Toast.show();
	}
	
	public void DisplayToastSilent(int type)
	{
		viw_InflateView=InflateView(R.layout.toastsilent);
		tot_Toast=new Toast(this);
		tot_Toast.setView(viw_InflateView);
		tot_Toast.setDuration(type);
		tot_Toast.show();
	}
	
	public void DisplayToastNoFile(int type)
	{
		viw_InflateView=InflateView(R.layout.toastnofile);
		tot_Toast=new Toast(this);
		tot_Toast.setView(viw_InflateView);
		tot_Toast.setDuration(type);
		tot_Toast.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first back-key event (repeat count 0) is routed to onBackPressed, so the ringer
		// restore runs. Repeats from a held key go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
	        onBackPressed();
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() 
	{
	    // Restore the original ringer mode before leaving
	    mAudioManager.setRingerMode(orgRingerMode);
	    // The ringer is restored before this check, so it runs even when the activity is already
	    // finishing. The check only stops finish from being called twice.
	    if (isFinishing()) 
		{
	        return;
	    }
	    finish();
	}
	
	/**
	 * Leaving while a recording runs stops its location updates and releases its wake lock.
	 */
	@Override
	protected void onDestroy() 
	{
		if (btn12_checked_recording==1) 
		{
			mLocManager.removeUpdates(LocListener);
			setScreenLock(false,"BRIGHT");
		}
		// Paired with registerReceiver in onCreate. Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		unregisterReceiver(SmsSentReceiver);
		super.onDestroy();
	}
	
}
