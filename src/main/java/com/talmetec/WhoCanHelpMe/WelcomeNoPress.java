/*
 * Shows one welcome picture with a Next button that closes the screen, plus an options menu that
 * alternates between saving a capture of the screen and sending that capture.
 * Welcome_checked_SavedToBeSend carries the step between calls: onPrepareOptionsMenu reads it to
 * choose the item's label and icon, and onOptionsItemSelected acts on it and flips it. Saving goes
 * through ScreenCapture to WhoCanHelpMeActivity.Save_to_SD, and sending fires an ACTION_SEND
 * intent pointing at a PNG under MyRecording on external storage.
 */
package com.talmetec.WhoCanHelpMe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class WelcomeNoPress extends Activity {
	public static int SMSwirteLength = 0;
	
	private static final int itm_Menu1 = Menu.FIRST; //menu item 1
	
	public int Welcome_checked_SavedToBeSend = 0; //0: menu saves a screen capture, 1: menu sends the saved capture
	/**
	 * The view whose drawing cache was last switched on, kept so ScreenCapture can switch it off
	 * before the next capture.
	 */
	View ScreenCapView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Resources mRes = this.getResources();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomenopress);
		setTitle(mRes.getString(R.string.WelcomAPPname));
		
		ImageButton btn_Next = (ImageButton) findViewById(R.id.HelpNext);
		btn_Next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(); //exit this activity
			}//public void onClick(View v) {
		});//btn_Next.setOnClickListener(new View.OnClickListener() {
		
		ImageButton btn_WelcomeStop = (ImageButton)findViewById(R.id.imageBtnAdgn);
		btn_WelcomeStop.setBackgroundDrawable(getResources().getDrawable(R.drawable.welcome_nopress));
		btn_WelcomeStop.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
			}//public void onClick(View v) {
		});//btn_WelcomeStop.setOnClickListener(new View.OnClickListener() {
		
	}//public void onCreate(Bundle savedInstanceState) {
	
	/**
	 * Switching the old cache off first discards it, so turning it on again makes getDrawingCache
	 * render the view as it looks now rather than return the bitmap from an earlier capture. The
	 * bitmap comes from the root view Welcomestopxml, and the name is passed to Save_to_SD without
	 * an extension.
	 */
	private void ScreenCapture(String filename) {
		Resources mRes = this.getResources();

		if(ScreenCapView != null) {
			ScreenCapView.setDrawingCacheEnabled(false);
		}//if(ScreenCapView != null) {
		
		ScreenCapView = findViewById(R.id.Welcomestopxml);
		ScreenCapView.setDrawingCacheEnabled(true);
		
		WhoCanHelpMeActivity.Save_to_SD(ScreenCapView.getDrawingCache(), filename);
		Toast.makeText(getApplicationContext(), mRes.getString(R.string.Cap_Save_Path) + filename + mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();
	}//private void ScreenCapture(String filename) {
	
	/**
	 * Runs each time the menu is about to open. Clearing first keeps exactly one item, with the
	 * save label and icon at step 0 and the send ones otherwise, and returning true lets the menu
	 * show.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Resources mRes = this.getResources();
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		if(Welcome_checked_SavedToBeSend == 0) {
			menu.add(0, itm_Menu1, 0, mRes.getString(R.string.Screen_Cap)).setIcon(R.drawable.menu2_save);
		} else {
			menu.add(0, itm_Menu1, 0, mRes.getString(R.string.Send_Cap)).setIcon(R.drawable.menu2_send);
		}
		return true;
	}// public boolean onPrepareOptionsMenu(Menu menu) {
	
	/**
	 * Each tap runs one step: step 0 saves and moves to 1, and step 1 sends and goes back to 0.
	 * With no mounted card, break leaves the switch with bRet still true and the step unchanged,
	 * so the next tap retries the same step.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet=true;
		Resources mRes = this.getResources();
		
		switch(item.getItemId()) {
		case itm_Menu1:
			{
			    String ScreenCaptureFileName = "SGwithMe_WelcomeStop_ScreenCapture";
			    
			    if(Welcome_checked_SavedToBeSend == 0) {
				    if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//if no sdcard
				    	Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
				    	break;
				    }//if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//if no sdcard
				    ScreenCapture(ScreenCaptureFileName);
				    
				    Welcome_checked_SavedToBeSend = 1;
			    } else {
			    	if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//if no sdcard
				    	Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
				    	break;
			    	}//if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//if no sdcard
			    	
			    	try {// share the saved screen capture PNG
						String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyRecording";
						Uri uriPNG = Uri.parse("file://" + myDataPath + "/" + ScreenCaptureFileName + ".png");
						
						Intent mmsIntent = new Intent(Intent.ACTION_SEND);
						mmsIntent.putExtra(Intent.EXTRA_SUBJECT, mRes.getString(R.string.CapSend_Sub));
						mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text));
						mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG);
						mmsIntent.setType("image/png");
						startActivity(mmsIntent);
						
					} catch (Exception e) {
						e.printStackTrace();
					}//try {// share the saved screen capture PNG
			    	
			    	// This disables only the current MenuItem object. On the next open,
			    	// onPrepareOptionsMenu clears the menu and adds a fresh enabled item, and it
			    	// shows the save label because the step goes back to 0 even when the send
			    	// threw.
			    	item.setEnabled(false);
			    	Welcome_checked_SavedToBeSend = 0;
			    }//if(Welcome_checked_SavedToBeSend == 0) {
			}
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}//switch(item.getItemId()) 
		return bRet;
	}//public boolean onOptionsItemSelected(MenuItem item) {
}//public class WelcomeNoPress extends Activity {
