/*
 * Shows a logo screen that closes when its image button is tapped. It offers the same single
 * options-menu action as the other screens: the first press captures R.id.Welcomexml under a fixed
 * name, and a later press shares that PNG through ACTION_SEND. Welcome_checked_SavedToBeSend
 * records which of the two steps comes next.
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

public class Welcome extends Activity {            

	public static int SMSwirteLength = 0;
    
    /**
     * 0 means the next menu press captures the screen, and 1 means it sends. It becomes 1 only
     * after a capture with storage mounted, and returns to 0 after a send attempt.
     */
    public int Welcome_checked_SavedToBeSend = 0;
	View ScreenCapView = null;
    private static final int itm_Menu1 = Menu.FIRST;
	
    
	public void onCreate(Bundle savedInstanceState) {
		
		Resources mRes = getResources();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomelogo);
		setTitle(mRes.getString(R.string.WelcomAPPname));
		
		ImageButton btn_Welcome = (ImageButton)this.findViewById(R.id.imageBtnAdgn);

		btn_Welcome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Finishing returns to whichever activity started this one.
				Welcome.this.finish();
			}
		});
  	    
    }
	
	//屏幕截取程式
	private void ScreenCapture (String filename){		

		Resources mRes = getResources();
		// Switching the old cache off before switching it on forces a fresh bitmap of the current
		// screen.
		if(ScreenCapView != null)
		{
			ScreenCapView.setDrawingCacheEnabled(false);
		}
		ScreenCapView = findViewById(R.id.Welcomexml);
		ScreenCapView.setDrawingCacheEnabled(true);
		
		
		WhoCanHelpMeActivity.Save_to_SD(ScreenCapView.getDrawingCache(), filename);
 
		Toast.makeText(getApplicationContext(), mRes.getString(R.string.Cap_Save_Path)+filename+mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();
	}
	
    @Override 
    public boolean onPrepareOptionsMenu(Menu menu){
    	Resources mRes = getResources();
    	super.onPrepareOptionsMenu(menu);
        menu.clear();
        if(Welcome_checked_SavedToBeSend == 0){
        	menu.add(0, itm_Menu1, 0, mRes.getString(R.string.Screen_Cap)).setIcon(R.drawable.menu2_save);
        }else{
        	menu.add(0, itm_Menu1, 0, mRes.getString(R.string.Send_Cap)).setIcon(R.drawable.menu2_send);
        }

        return true;
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Resources mRes = getResources();	
      	
      		
            switch (item.getItemId()) {
              case itm_Menu1:
            	  // Shared by the capture and the send, so each new capture replaces the file that
            	  // would be attached.
            	  String ScreenCaptureFileName = "SGwithMe_Welcome_ScreenCapture";
            	  if(Welcome_checked_SavedToBeSend == 0)
            	  {
            		  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
            		{
            			ScreenCapture (ScreenCaptureFileName);
            			Welcome_checked_SavedToBeSend = 1;
            			
            		}else
            		{
            			Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
            		}

            	   } 
            	   else 
            	   {
            		   // Without storage it only warns and keeps the capture ready to send.
            		   if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
            		   {
            		   Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
            		   break;
 
            		   }            		  
            	
            		   try {
   						String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/MyRecording"; 
   						// Points at <external
   						// storage>/MyRecording/SGwithMe_Welcome_ScreenCapture.png, where the send
   						// step expects the capture.
   						Uri uriPNG = Uri.parse("file://" + myDataPath + "/" + ScreenCaptureFileName + ".png");
   					    
   						Intent mmsIntent = new Intent(Intent.ACTION_SEND);
   					    mmsIntent.putExtra(Intent.EXTRA_SUBJECT, mRes.getString(R.string.CapSend_Sub)); //設定Subject
   					    mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text)); //設定內文
   					    mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG); //設定附加檔案。(圖片)
   					    mmsIntent.setType("image/png");
   					    // A missing handler throws, which is caught here. The flag is still reset
   					    // below, so the menu goes back to offering a capture.
   					    startActivity(mmsIntent);
   					    
   						}catch (Exception e) {
   							e.printStackTrace();
   						}
            		   
            		   item.setEnabled(false);
            		   Welcome_checked_SavedToBeSend = 0;
            	   }
                break;              
        	default:
                result = super.onOptionsItemSelected(item);
                break;
            } 
    return result;       
   
  }
 
}
