/*
 * Shows a read-me screen with a button that opens a companion app, or its store page in a browser
 * when that app is not installed. An options menu alternates between capturing the screen and
 * sending that capture. Readme_checked_SavedToBeSend drives the alternation: onPrepareOptionsMenu
 * picks the label and icon from it. onOptionsItemSelected then either saves a capture and sets the
 * flag to 1, or shares the PNG and resets it to 0. Both actions require external storage to be
 * mounted.
 */
package com.talmetec.WhoCanHelpMe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ReadMe extends Activity {
	/**
	 * One item id serves both the capture and the send action.
	 */
	private final static int itm_Menu1 = Menu.FIRST;
	// 0: the menu offers a screen capture, 1: the menu offers sending the saved capture
	public int Readme_checked_SavedToBeSend =0;
    /**
     * Remembered so the previous capture's drawing cache can be switched off before the next
     * capture.
     */
    View ScreenCapView =null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Resources mRes=getResources();
		super.onCreate(savedInstanceState);
        setContentView(R.layout.readme);
        this.setTitle(mRes.getString(R.string.ReadMe_Btn));
        Button btn_aEM_Fullver = (Button)this.findViewById(R.id.aEM_FullVersion);              

        btn_aEM_Fullver.setOnClickListener(new Button.OnClickListener(){
			  public void onClick(View arg0){
				   Intent intentMyHero = new Intent();
				   // An explicit component; if that package is absent, ActivityNotFoundException
				   // sends the user to the store page instead.
				   try {
				     intentMyHero.setClassName("com.talmetec.MyHeroHelpMe", "com.talmetec.MyHeroHelpMe.MyHeroHelpMeActivity");
				     startActivity(intentMyHero);
				   } catch (ActivityNotFoundException e) {
				     Uri uriMyHero = Uri.parse("https://market.android.com/details?id=com.talmetec.MyHeroHelpMe&feature=more_from_developer");
				     Intent BrowserIntentMHHM = new Intent(Intent.ACTION_VIEW, uriMyHero);
				     startActivity(BrowserIntentMHHM); 
				   }
			  }
		});   
	}	

	private void ScreenCapture(String filename)
	{
		Resources mRes=getResources();
        // Turning the cache off first discards the earlier capture's bitmap, so getDrawingCache
        // renders the current screen.
        if(ScreenCapView!=null){
        	ScreenCapView.setDrawingCacheEnabled(false);
        }		
        ScreenCapView=findViewById(R.id.readmexml);
		ScreenCapView.setDrawingCacheEnabled(true);     
		// The send branch later expects this name plus ".png" under MyRecording on external
		// storage.
		WhoCanHelpMeActivity.Save_to_SD(ScreenCapView.getDrawingCache(),filename);
		Toast.makeText(getApplicationContext(),
				mRes.getString(R.string.Cap_Save_Path) + filename + mRes.getString(R.string.PNGofSD), 
				Toast.LENGTH_LONG).show();
	}
	  
	   @Override
	   public boolean onPrepareOptionsMenu(Menu menu) {
		   Resources mRes=getResources();
		   super.onPrepareOptionsMenu(menu);
		   // Rebuilt on every showing so the single item matches the current flag.
		   menu.clear();
		   if(Readme_checked_SavedToBeSend==0){
			   menu.add(0, itm_Menu1, 0,mRes.getString(R.string.Screen_Cap)).setIcon(R.drawable.menu2_save);
		   }else{
			   menu.add(0, itm_Menu1, 0,mRes.getString(R.string.Send_Cap)).setIcon(R.drawable.menu2_send);  			
		   }
		  return true;
	   }
	   
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item){
		  Resources mRes=getResources();
		  // Shared by the save and send paths so both refer to the same file name.
		  String ScreenCaptureFileName="EML_Readme_ScreenCapture";
	      switch(item.getItemId()){
			  case itm_Menu1:{
	      		   if(Readme_checked_SavedToBeSend==0){
		      		   if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){       			   
		      			   ScreenCapture(ScreenCaptureFileName);
		      			   // The flag moves to 1 only after a capture with storage mounted;
		      			   // otherwise it stays 0 and the menu still offers capture.
		      			   Readme_checked_SavedToBeSend = 1;
		      		   }else{
		      			   Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
		      		   }	      			 
	      			  
	      		   }else{
	      			   if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	      			   {
	      				 Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
	      				 // Leaves the flag at 1, so the user can retry sending after inserting the
	      				 // card.
	      				 break;
	      			   }	      			   
	      			   Uri uriPNG = null;
	      			   try{     	        	
	      	         	String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/MyRecording";
	      	             uriPNG = Uri.parse("file://" + myDataPath +"/"+ ScreenCaptureFileName+".png");
	      	             Intent mmsIntent = new Intent(Intent.ACTION_SEND);
	      	             mmsIntent.putExtra(Intent.EXTRA_SUBJECT,mRes.getString(R.string.CapSend_Sub));
	      	             mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text));
	      	             mmsIntent.putExtra(Intent.EXTRA_STREAM,uriPNG);
	      	             mmsIntent.setType("image/png");
	      	             startActivity(mmsIntent);
	      			   } catch(Exception e){ e.printStackTrace(); }    
	      			   // The next onPrepareOptionsMenu clears the menu and adds a new capture
	      			   // item, so this disabling lasts only until then.
	      			   item.setEnabled(false);
	      			   Readme_checked_SavedToBeSend=0;
	      		   } 
	      		   break;
			   }
			   // Ids other than itm_Menu1 go to the default handling.
			   default: return super.onOptionsItemSelected(item);
	      }
		  // Returning true marks the item as handled, including after the storage-missing break.
		  return true;  
	   }
}
