/*
 * Lets the user enter two email addresses and an email body, keeps them in app-private files, and
 * offers a menu action that first captures this screen and then shares the capture. Each text is
 * stored as a pair of files: one holds the text and one holds its character count. onCreate reads
 * the count first and then exactly that many characters to refill each field. The save button
 * writes all six files, but only when the first address is filled in, and then closes the screen.
 * Help_checked_SavedToBeSend carries the menu between its capture step and its send step.
 */
package com.talmetec.WhoCanHelpMe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StartHelp extends Activity {            


	//Inflate
	public View viw_InflateView;
	/**
	 * Set by InflateView on each call and reused only there; DisplayToastEmpty keeps its result in
	 * viw_InflateView.
	 */
	public LayoutInflater lai_LayoutInflater;
	
	//toast
	public Toast Ety_Toast; 

	/**
	 * Static, so the last saved lengths are shared by every instance of this class; each save sets
	 * them just before writing the matching length file.
	 */
	public static int EmailwirteLength = 0;
	public static int EmailwirteLength_Addr = 0;
	public static int EmailwirteLength_Addr2 = 0;
    
    /**
     * 0 means the next menu press captures the screen, and 1 means it sends the last capture. It
     * is set to 1 only after a capture succeeds with storage mounted, and back to 0 after a send
     * attempt.
     */
    public int Help_checked_SavedToBeSend = 0;

    /**
     * Kept between captures so the previous view's drawing cache can be switched off before a new
     * one is taken.
     */
    View ScreenCapView = null;
    /**
     * One id serves both to add the single menu item and to recognise it in onOptionsItemSelected.
     */
    private static final int itm_Menu1 = Menu.FIRST;
	
    
	public void onCreate(Bundle savedInstanceState) {
		
		Resources mRes = getResources();
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starthelp);
		
		setTitle(mRes.getString(R.string.WelcomAPPname));
		//admob
	      // Create the adView
		AdView adView2 = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

	      // Lookup the LinearLayout that holds the ad
	      LinearLayout layout2 = (LinearLayout)findViewById(R.id.adview2);
	      
	      // Add the adView to it
	      layout2.addView(adView2);
	      
	      // Initiate a generic request to load it with an ad
	      adView2.loadAd(new AdRequest());
		
		
		EditText Bt2HelpEmail = (EditText)findViewById(R.id.HelpEmailAddr);          
	        try{
                FileInputStream  fInEmailAddr1L = openFileInput("Email_Addr_L.txt");
                InputStreamReader isrEmailAddr1L = new InputStreamReader(fInEmailAddr1L);
                BufferedReader reader = new BufferedReader(isrEmailAddr1L);
                StringBuilder sb = new StringBuilder();
                String line ;
                while(( line = reader.readLine())  != null) {
                    sb.append(line);
                }
                isrEmailAddr1L.close();
                
                // If the count file holds no valid number, parsing throws and the generic catch
                // below leaves the field as the layout defined it.
                int int_Email_Addr1_L = Integer.parseInt(sb.toString());
	        
        
	            FileInputStream  fInEmailAddr1 = openFileInput("Bt2EgyCntEmail.txt");
	            InputStreamReader isrEmailAddr1 = new InputStreamReader(fInEmailAddr1);
	            // The buffer is sized to the saved count, so at most that many characters are
	            // shown. A saved count of 0 gives an empty field.
	            char[] inputBufferEmailAddr1 = new char[int_Email_Addr1_L];
	            
	             isrEmailAddr1.read(inputBufferEmailAddr1);
	             isrEmailAddr1.close();

	         
	            String ReadStringEmailAddr1 = new String(inputBufferEmailAddr1);
	   
	            Bt2HelpEmail.setText(ReadStringEmailAddr1,TextView.BufferType.EDITABLE);
	           	            
	          } 
	        
	        catch (FileNotFoundException e) {             
		            // Reached when either the count file or the text file has never been written,
		            // as on first launch, so the field starts empty.
		            Bt2HelpEmail.setText("",TextView.BufferType.EDITABLE);         
		    }
		  	catch (Exception e) {
		            e.printStackTrace();
		    }  
	    
	    // The second address is restored the same way, from Email_Addr2_L.txt and
	    // Bt2EgyCntEmail2.txt.
	    EditText Bt2HelpEmail2 = (EditText)findViewById(R.id.HelpEmailAddr2);        
        try{
            FileInputStream  fInEmailAddr2L = openFileInput("Email_Addr2_L.txt");
            InputStreamReader isrEmailAddr2L = new InputStreamReader(fInEmailAddr2L);
            BufferedReader reader = new BufferedReader(isrEmailAddr2L);
            StringBuilder sb = new StringBuilder();
            String line ;
            while(( line = reader.readLine())  != null) {
                sb.append(line);
            }
            isrEmailAddr2L.close();
            
            int int_Email_Addr2_L = Integer.parseInt(sb.toString());
        
            FileInputStream  fInEmailAddr2 = openFileInput("Bt2EgyCntEmail2.txt");
            InputStreamReader isrEmailAddr2 = new InputStreamReader(fInEmailAddr2);
            char[] inputBufferEmailAddr2 = new char[int_Email_Addr2_L];
            
             isrEmailAddr2.read(inputBufferEmailAddr2);
             isrEmailAddr2.close();

         
            String ReadStringEmailAddr2 = new String(inputBufferEmailAddr2);
   
            Bt2HelpEmail2.setText(ReadStringEmailAddr2,TextView.BufferType.EDITABLE);
                       
          } 
        
        catch (FileNotFoundException e) {      
            Bt2HelpEmail2.setText("",TextView.BufferType.EDITABLE);         
        }
        catch (Exception e) {
                e.printStackTrace();
        }    
	    
        
        // The body follows the same count-then-text scheme, using Bt2EgyCntEmailcntL.txt and
        // Bt2EgyCntEmailcnt.txt.
        EditText Bt2HelpEmailcnt = (EditText)findViewById(R.id.HelpEmailCnt);
                
        try{
                FileInputStream  fInEmailcntL = openFileInput("Bt2EgyCntEmailcntL.txt");
                InputStreamReader isrEmailcntL = new InputStreamReader(fInEmailcntL);
                BufferedReader reader = new BufferedReader(isrEmailcntL);
                StringBuilder sb = new StringBuilder();
                String line ;
                while(( line = reader.readLine())  != null) {
                    sb.append(line);
                }
                isrEmailcntL.close();
                
                int int_Emailcnt_L = Integer.parseInt(sb.toString());
            
                FileInputStream  fInEmailcnt = openFileInput("Bt2EgyCntEmailcnt.txt");
                InputStreamReader isrEmailcnt = new InputStreamReader(fInEmailcnt);
                char[] inputBufferEmailcnt = new char[int_Emailcnt_L];
                
                 isrEmailcnt.read(inputBufferEmailcnt);
                 isrEmailcnt.close();

             
                String ReadStringEmailcnt = new String(inputBufferEmailcnt);
       
                Bt2HelpEmailcnt.setText(ReadStringEmailcnt,TextView.BufferType.EDITABLE);
                
                              
              } 
            
            catch (FileNotFoundException e) {     
                    // Unlike the two addresses, a body that was never saved is prefilled with a
                    // preset text rather than cleared.
                    Bt2HelpEmailcnt.setText(mRes.getString(R.string.Help_Email_PreContent),TextView.BufferType.EDITABLE);
            }
            catch (Exception e) {
                    e.printStackTrace();
            }
	    
       
        Button btn_GetHelpNO = (Button)this.findViewById(R.id.HelpSavePhone);
		btn_GetHelpNO.setOnClickListener(new Button.OnClickListener(){
		public void onClick(View v) {
						
			//Email Address 1
			EditText Bt2HelpEmail = (EditText)findViewById(R.id.HelpEmailAddr);   
			String GetBt2EgyCntEmail = Bt2HelpEmail.getText().toString();   //toString()表示把它再轉回String
			

			//Email Address 2
			EditText Bt2HelpEmail2 = (EditText)findViewById(R.id.HelpEmailAddr2);   
			String GetBt2EgyCntEmail2 = Bt2HelpEmail2.getText().toString();   //toString()表示把它再轉回String

			
			EditText Bt2HelpEmailcnt = (EditText)findViewById(R.id.HelpEmailCnt);   
			String GetBt2EgyCntEmailcnt = Bt2HelpEmailcnt.getText().toString();   //toString()表示把它再轉回String
			
		      
			// Only the first address must be non-empty. An empty second address or body is still
			// saved, with a length file of "0", so it reloads as empty.
			if (GetBt2EgyCntEmail.length() != 0) {                    //判斷EditText有無值  
				        //Address1 write out
						try{
							// MODE_PRIVATE replaces any earlier contents. Each text file is
							// written before its length file, so an IOException part way through
							// leaves the earlier pairs updated and the later ones as before.
							FileOutputStream fOutEmail = openFileOutput("Bt2EgyCntEmail.txt", Context.MODE_PRIVATE);
							OutputStreamWriter oswEmail = new OutputStreamWriter(fOutEmail);
							oswEmail.write(GetBt2EgyCntEmail);
							oswEmail.flush();
							oswEmail.close();   
						
						 
							//write out Email Address1 length
							EmailwirteLength_Addr = GetBt2EgyCntEmail.length();
							// The count is stored as decimal text, which onCreate reads back with
							// Integer.parseInt.
							FileOutputStream fOutEmailno1L = openFileOutput("Email_Addr_L.txt", Context.MODE_PRIVATE);
							OutputStreamWriter oswEmailno1L = new OutputStreamWriter(fOutEmailno1L);
							String EmailwirteLengthS_Addr = Integer.toString(EmailwirteLength_Addr);    //把整數型態長度數值變成字串型態
							oswEmailno1L.write(EmailwirteLengthS_Addr);
							oswEmailno1L.flush();
							oswEmailno1L.close(); 
							
							
							//write out Email Address2
							FileOutputStream fOutEmail2 = openFileOutput("Bt2EgyCntEmail2.txt", Context.MODE_PRIVATE);
							OutputStreamWriter oswEmail2 = new OutputStreamWriter(fOutEmail2);
							oswEmail2.write(GetBt2EgyCntEmail2);
							oswEmail2.flush();
							oswEmail2.close();   
						
							//write out Email Address2 length
							EmailwirteLength_Addr2 = GetBt2EgyCntEmail2.length();
							FileOutputStream fOutEmailno2L = openFileOutput("Email_Addr2_L.txt", Context.MODE_PRIVATE);
							OutputStreamWriter oswEmailno2L = new OutputStreamWriter(fOutEmailno2L);
							String EmailwirteLengthS_Addr2 = Integer.toString(EmailwirteLength_Addr2);
							oswEmailno2L.write(EmailwirteLengthS_Addr2);
							oswEmailno2L.flush();
							oswEmailno2L.close(); 
	 
							
							
							//write out Email Content
							FileOutputStream fOutEmailcnt = openFileOutput("Bt2EgyCntEmailcnt.txt", Context.MODE_PRIVATE);
							OutputStreamWriter oswEmailcnt = new OutputStreamWriter(fOutEmailcnt);
							oswEmailcnt.write(GetBt2EgyCntEmailcnt);
							oswEmailcnt.flush();
							oswEmailcnt.close();   
						
							//write out email content lenght
							EmailwirteLength = GetBt2EgyCntEmailcnt.length();
							FileOutputStream fOutEmailcntL = openFileOutput("Bt2EgyCntEmailcntL.txt", Context.MODE_PRIVATE);
							OutputStreamWriter oswEmailcntL = new OutputStreamWriter(fOutEmailcntL);
							String EmailwirteLengthS = Integer.toString(EmailwirteLength);
							oswEmailcntL.write(EmailwirteLengthS);
							oswEmailcntL.flush();
							oswEmailcntL.close(); 
							
					   }
				       catch (IOException e) {                              
							e.printStackTrace();
							// Returning here skips the finish call, so the user stays on the
							// screen with the entered values.
							return;
					   } 
			  
			
				// Reached only when every write succeeded; a failed write keeps the screen open.
				StartHelp.this.finish();
				
					
			}
			else//判斷EditText是空的時候要做的事情
			{		
				// Shows the custom toast when the first address is empty; nothing is written.
				DisplayToastEmpty(Toast.LENGTH_SHORT);         //調用客製化 Toast
			} 
		}
	});
	
	}
	
	

    /**
     * Builds a toast whose whole view comes from the toastempty layout. type is used directly as
     * the duration, so callers pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG. Each call replaces
     * the toast and view kept in the fields.
     */
    public void DisplayToastEmpty(int type){   //type是Toast Length
    	viw_InflateView = InflateView(R.layout.toastempty);  
		Ety_Toast = new Toast(StartHelp.this);
		Ety_Toast.setView(viw_InflateView);
		Ety_Toast.setDuration(type);
		Ety_Toast.show();        

  	}
  	
  	/**
  	 * Inflates the layout resource with no parent, so the returned view is detached and can be
  	 * handed to the toast.
  	 */
  	public View InflateView(int resource)
	{
		lai_LayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		return lai_LayoutInflater.inflate(resource, null);
	}
    

    
	//Screen Capture
	private void ScreenCapture (String filename){		

		Resources mRes = getResources();
		// Switching the old cache off before switching it on again makes getDrawingCache build a
		// fresh bitmap of the current screen instead of returning an earlier one.
		if(ScreenCapView != null)
		{
			ScreenCapView.setDrawingCacheEnabled(false);
		}
		ScreenCapView = findViewById(R.id.starthelpxml);
		ScreenCapView.setDrawingCacheEnabled(true);
		
		
		// Hands the root view's cached bitmap and the base file name to
		// WhoCanHelpMeActivity.Save_to_SD.
		WhoCanHelpMeActivity.Save_to_SD(ScreenCapView.getDrawingCache(), filename);
 
		// The message is built as the saved-path text, then the file name, then the trailing PNG
		// text.
		Toast.makeText(getApplicationContext(), mRes.getString(R.string.Cap_Save_Path)+filename+mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();
	}
	
    @Override 
    public boolean onPrepareOptionsMenu(Menu menu){
    	Resources mRes = getResources();
    	super.onPrepareOptionsMenu(menu);
        menu.clear();
        if(Help_checked_SavedToBeSend == 0){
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
            	  // The capture and the send both use this fixed name, so a new capture overwrites
            	  // the one that will be sent.
            	  String ScreenCaptureFileName = "SGwithMe_Help_ScreenCapture";
            	  if(Help_checked_SavedToBeSend == 0)
            	  {
            		  // Without mounted storage the flag stays 0, so the next press tries the
            		  // capture again.
            		  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
            		{
            			ScreenCapture (ScreenCaptureFileName);
            			Help_checked_SavedToBeSend = 1;
            			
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
   						// The send step expects the capture at <external
   						// storage>/MyRecording/SGwithMe_Help_ScreenCapture.png and attaches it as
   						// a file URI.
   						String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/MyRecording"; 
   						Uri uriPNG = Uri.parse("file://" + myDataPath + "/" + ScreenCaptureFileName + ".png");
   					    
   						Intent mmsIntent = new Intent(Intent.ACTION_SEND);
   					    mmsIntent.putExtra(Intent.EXTRA_SUBJECT, mRes.getString(R.string.CapSend_Sub)); //設定Subject
   					    mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text)); //設定內文
   					    mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG); //設定附加檔案。(圖片)
   					    mmsIntent.setType("image/png");
   					    // If no app can handle the share, the exception is caught and printed, and
   					    // the code after the try still resets the flag to 0.
   					    startActivity(mmsIntent);
   					    
   						}catch (Exception e) {
   							e.printStackTrace();
   						}
            		   
            		   // Resetting the flag means the next menu shown offers a new capture.
            		   item.setEnabled(false);
            		   Help_checked_SavedToBeSend = 0;
            	   }
                break;              
        	default:
                // Other items go to the Activity's own handling, whose result is returned.
                result = super.onOptionsItemSelected(item);
                break;
            } 
    return result;        
   
  }
	
	
	
}
