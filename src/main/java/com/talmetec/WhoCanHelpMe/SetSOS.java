/*
 * Edits and stores an emergency SMS setup of three recipient numbers and one message text. Each
 * value is kept in its own private app file, with a companion file that records its character
 * count. onCreate restores each field by reading the count first and then that many characters of
 * content, and the save button writes the content and count back in the same pairs. An options
 * menu alternates between capturing this screen to external storage and sharing that capture as a
 * PNG. SOS_checked_SavedToBeSend records which of the two steps comes next.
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
import android.view.View.OnClickListener;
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

public class SetSOS extends Activity {	
	
	/**
	 * Set by the save handler to the length it just wrote; onCreate does not use them and reparses
	 * the count files instead.
	 */
	public static int SMSwirteLength = 0;
	public static int SMSno1Length = 0;
	public static int SMSno2Length = 0;
	public static int SMSno3Length = 0;
	    
	public Toast Ety_Toast;
	public View viw_InflateView;
	public LayoutInflater lai_LayoutInflater;
	
	/**
	 * 0 means the next menu press captures the screen and 1 means it shares the capture;
	 * onOptionsItemSelected flips it and onPrepareOptionsMenu picks the item's label and icon from
	 * it.
	 */
	public int SOS_checked_SavedToBeSend = 0; 
		    
	/**
	 * Id of the single options item; capture and send share it and are told apart only by
	 * SOS_checked_SavedToBeSend.
	 */
	private static final int itm_Menu1 = Menu.FIRST;
	
	/**
	 * Root view whose drawing cache the last capture enabled, kept so the next capture can switch
	 * that cache off first.
	 */
	View ScreenCapView = null;
    
    /**
     * The four restore blocks are independent: a missing file clears only its own field, and any
     * other failure is printed and leaves that field as the layout defines it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Resources mRes = getResources();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setsos);
        setTitle(mRes.getString(R.string.Set_Call_Btn));
        
        /* 開啟廣告顯示動態橫幅廣告 */
		AdView adView3 = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout3 = (LinearLayout) findViewById(R.id.adview3);
		layout3.addView(adView3);
		adView3.loadAd(new AdRequest());
        /* 開啟廣告顯示動態橫幅廣告 */
		
		EditText Bt3HelpSMS = (EditText) findViewById(R.id.editSOSSMSNO);
        // Two reads per field: the count file, whose lines are joined and parsed as an int, then
        // that many characters of content. For example, saving a 10-character number writes "10"
        // to SMS_NO1_L.txt, so a 10-char buffer is allocated here. An empty or non-numeric count
        // file throws NumberFormatException, which the generic handler catches.
        try {
        	FileInputStream fInSMSno1L = openFileInput("SMS_NO1_L.txt");
            InputStreamReader isrSMSno1L = new InputStreamReader(fInSMSno1L);
            BufferedReader reader1 = new BufferedReader(isrSMSno1L);
        	StringBuilder sb1 = new StringBuilder();
        	for (;;) {
        		String line1 = reader1.readLine();
        		if (line1 == null) {
        			break;
        		}
        		sb1.append(line1);
        	}
        	isrSMSno1L.close();
        	int int_SMS_NO1_L = Integer.parseInt(sb1.toString());
            FileInputStream fInSMSp = openFileInput("Bt3EgyCntSMS.txt");
            InputStreamReader isrSMSp = new InputStreamReader(fInSMSp);
            char[] inputBufferSMSp = new char[int_SMS_NO1_L];
            isrSMSp.read(inputBufferSMSp);
            isrSMSp.close();
            // The String is built from the whole array, so its length always equals the stored
            // count.
            String ReadStringBt3SMSp = new String(inputBufferSMSp);
            Bt3HelpSMS.setText(ReadStringBt3SMSp, TextView.BufferType.EDITABLE);
        } catch (FileNotFoundException e) {
        	Bt3HelpSMS.setText("", TextView.BufferType.EDITABLE);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Same scheme for the second number, with SMS_NO2_L.txt holding the count for
        // Bt3EgyCntSMS2.txt.
        EditText Bt3HelpSMS2 = (EditText) findViewById(R.id.editSOSSMSNO2);
        try {
        	FileInputStream fInSMSno2L = openFileInput("SMS_NO2_L.txt");
            InputStreamReader isrSMSno2L = new InputStreamReader(fInSMSno2L);
            BufferedReader reader2 = new BufferedReader(isrSMSno2L);
        	StringBuilder sb2 = new StringBuilder();
        	for (;;) {
        		String line2 = reader2.readLine();
        		if (line2 == null) {
        			break;
        		}
        		sb2.append(line2);
        	}
        	isrSMSno2L.close();
        	int int_SMS_NO2_L = Integer.parseInt(sb2.toString());
            FileInputStream fInSMSp = openFileInput("Bt3EgyCntSMS2.txt");
            InputStreamReader isrSMSp = new InputStreamReader(fInSMSp);
            char[] inputBufferSMSp = new char[int_SMS_NO2_L];
            isrSMSp.read(inputBufferSMSp);
            isrSMSp.close();
            String ReadStringBt3SMSp = new String(inputBufferSMSp);
            Bt3HelpSMS2.setText(ReadStringBt3SMSp, TextView.BufferType.EDITABLE);
        } catch (FileNotFoundException e) {
        	Bt3HelpSMS2.setText("", TextView.BufferType.EDITABLE);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Same scheme for the third number, with SMS_NO3_L.txt paired with Bt3EgyCntSMS3.txt.
        EditText Bt3HelpSMS3 = (EditText) findViewById(R.id.editSOSSMSNO3);
        try {
        	FileInputStream fInSMSno3L = openFileInput("SMS_NO3_L.txt");
            InputStreamReader isrSMSno3L = new InputStreamReader(fInSMSno3L);
            BufferedReader reader3 = new BufferedReader(isrSMSno3L);
        	StringBuilder sb3 = new StringBuilder();
        	for (;;) {
        		String line3 = reader3.readLine();
        		if (line3 == null) {
        			break;
        		}
        		sb3.append(line3);
        	}
        	isrSMSno3L.close();
        	int int_SMS_NO3_L = Integer.parseInt(sb3.toString());
            FileInputStream fInSMSp = openFileInput("Bt3EgyCntSMS3.txt");
            InputStreamReader isrSMSp = new InputStreamReader(fInSMSp);
            char[] inputBufferSMSp = new char[int_SMS_NO3_L];
            isrSMSp.read(inputBufferSMSp);
            isrSMSp.close();
            String ReadStringBt3SMSp = new String(inputBufferSMSp);
            Bt3HelpSMS3.setText(ReadStringBt3SMSp, TextView.BufferType.EDITABLE);
        } catch (FileNotFoundException e) {
        	Bt3HelpSMS3.setText("", TextView.BufferType.EDITABLE);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        EditText Bt3HelpSMScnt = (EditText) findViewById(R.id.editSOSSMScnt);
        try {
        	FileInputStream fInSMScntL = openFileInput("Bt3EgyCntSMScntL.txt");
        	InputStreamReader isrSMScntL = new InputStreamReader(fInSMScntL); 
        	BufferedReader reader = new BufferedReader(isrSMScntL);
        	StringBuilder sb = new StringBuilder();
        	for (;;) {
        		String line = reader.readLine();
        		if (line == null) {
        			break;
        		}
        		sb.append(line);
        	}
        	isrSMScntL.close();
        	int int_Bt3SMScntL = Integer.parseInt(sb.toString());
            FileInputStream fInSMScnt = openFileInput("Bt3EgyCntSMScnt.txt");
        	InputStreamReader isrSMScnt = new InputStreamReader(fInSMScnt);
            char[] inputBufferSMScnt = new char[int_Bt3SMScntL];
            isrSMScnt.read(inputBufferSMScnt);
            isrSMScnt.close();
            String ReadStringBt3SMScnt = new String(inputBufferSMScnt);
            Bt3HelpSMScnt.setText(ReadStringBt3SMScnt, TextView.BufferType.EDITABLE);
        } catch (FileNotFoundException e) {
        	Bt3HelpSMScnt.setText(mRes.getString(R.string.Call_SMS_PreContent), TextView.BufferType.EDITABLE);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        Button btn_SaveSOS = (Button) findViewById(R.id.SOSSaveSMS);
        // A field is saved only if it is non-empty, so clearing a field keeps its old stored
        // value. Content is written before its count, and MODE_PRIVATE replaces any existing file.
        btn_SaveSOS.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		EditText Bt3HelpSMS = (EditText) findViewById(R.id.editSOSSMSNO);
        		String GetBt3EgyCntSMS = Bt3HelpSMS.getText().toString();
        		if(GetBt3EgyCntSMS.length()!=0){
        			try {
        				FileOutputStream fOutSMS = openFileOutput("Bt3EgyCntSMS.txt", Context.MODE_PRIVATE);
            			OutputStreamWriter oswSMS = new OutputStreamWriter(fOutSMS);
            			oswSMS.write(GetBt3EgyCntSMS);
            			oswSMS.flush();
            			oswSMS.close();
            			
            			// The count must match the content just written, because onCreate sizes
            			// its read buffer from it.
            			SMSno1Length = GetBt3EgyCntSMS.length();
            			FileOutputStream fOutSMSno1L = openFileOutput("SMS_NO1_L.txt", Context.MODE_PRIVATE);
            			OutputStreamWriter oswSMSno1L = new OutputStreamWriter(fOutSMSno1L);
            			String SMSwirteLengthS = Integer.toString(SMSno1Length);
            			oswSMSno1L.write(SMSwirteLengthS);
            			oswSMSno1L.flush();
            			oswSMSno1L.close();
            		} catch (IOException e) {
            			e.printStackTrace();
            			// An I/O failure on the first number returns from the whole handler, so
            			// nothing after it is saved in this click; the later blocks only print
            			// their errors and continue.
            			return;
            		}
            		// finish() only asks the activity to close; this handler keeps running, so the
            		// remaining fields are still saved in the same click.
            		finish();
        		} else {
        			// An empty first number shows the empty-field toast but does not stop the
        			// later saves.
        			DisplayToastEmpty(Toast.LENGTH_SHORT);
        		}
        		
        		EditText Bt3HelpSMS2 = (EditText) findViewById(R.id.editSOSSMSNO2);
    			String GetBt3EgyCntSMS2 = Bt3HelpSMS2.getText().toString();
    			// An empty second or third number is skipped without a toast.
    			if(GetBt3EgyCntSMS2.length()!=0){
    				try {
    					FileOutputStream fOutSMS2 = openFileOutput("Bt3EgyCntSMS2.txt", Context.MODE_PRIVATE);
                		OutputStreamWriter oswSMS2 = new OutputStreamWriter(fOutSMS2);
                		oswSMS2.write(GetBt3EgyCntSMS2);
                		oswSMS2.flush();
                		oswSMS2.close();
                		
                		SMSno2Length = GetBt3EgyCntSMS2.length();
            			FileOutputStream fOutSMSno2L = openFileOutput("SMS_NO2_L.txt", Context.MODE_PRIVATE);
            			OutputStreamWriter oswSMSno2L = new OutputStreamWriter(fOutSMSno2L);
            			String SMSwirteLengthS = Integer.toString(SMSno2Length);
            			oswSMSno2L.write(SMSwirteLengthS);
            			oswSMSno2L.flush();
            			oswSMSno2L.close();
                		} catch (IOException e) {
                			e.printStackTrace();
                		}
                		finish();
    			}
    			
    			EditText Bt3HelpSMS3 = (EditText) findViewById(R.id.editSOSSMSNO3);
    			String GetBt3EgyCntSMS3 = Bt3HelpSMS3.getText().toString();
    			if(GetBt3EgyCntSMS3.length()!=0){
    				try {
    					FileOutputStream fOutSMS3 = openFileOutput("Bt3EgyCntSMS3.txt", Context.MODE_PRIVATE);
                		OutputStreamWriter oswSMS3 = new OutputStreamWriter(fOutSMS3);
                		oswSMS3.write(GetBt3EgyCntSMS3);
                		oswSMS3.flush();
                		oswSMS3.close();
                		
                		SMSno3Length = GetBt3EgyCntSMS3.length();
            			FileOutputStream fOutSMSno3L = openFileOutput("SMS_NO3_L.txt", Context.MODE_PRIVATE);
            			OutputStreamWriter oswSMSno3L = new OutputStreamWriter(fOutSMSno3L);
            			String SMSwirteLengthS = Integer.toString(SMSno3Length);
            			oswSMSno3L.write(SMSwirteLengthS);
            			oswSMSno3L.flush();
            			oswSMSno3L.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				finish();
    			}
    			
        		EditText Bt3HelpSMScnt = (EditText) findViewById(R.id.editSOSSMScnt);
        		String GetBt3EgyCntSMScnt = Bt3HelpSMScnt.getText().toString();
        		// Only this block never calls finish(), so when all numbers are empty the activity
        		// stays open after the message is saved.
        		if(GetBt3EgyCntSMScnt.length()!=0){
        			try {
        				FileOutputStream fOutSMScnt = openFileOutput("Bt3EgyCntSMScnt.txt", Context.MODE_PRIVATE);
            			OutputStreamWriter oswSMScnt = new OutputStreamWriter(fOutSMScnt);
            			oswSMScnt.write(GetBt3EgyCntSMScnt);
            			oswSMScnt.flush();
            			oswSMScnt.close();
            			
            			SMSwirteLength = GetBt3EgyCntSMScnt.length();
            			FileOutputStream fOutSMScntL = openFileOutput("Bt3EgyCntSMScntL.txt", Context.MODE_PRIVATE);
            			OutputStreamWriter oswSMScntL = new OutputStreamWriter(fOutSMScntL);
            			String SMSwirteLengthS = Integer.toString(SMSwirteLength);
            			oswSMScntL.write(SMSwirteLengthS);
            			oswSMScntL.flush();
            			oswSMScntL.close();
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
        		} else {
					// If the first number is also empty, this shows a second empty-field toast in
					// the same click.
					DisplayToastEmpty(Toast.LENGTH_SHORT);
				}
        	}
        });
    }
    
    /**
     * Shows a toast whose whole body is the toastempty layout; type is passed straight to
     * setDuration, so callers give Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public void DisplayToastEmpty(int type){
		viw_InflateView = InflateView(R.layout.toastempty);
		Ety_Toast = new Toast(this);
    	Ety_Toast.setView(viw_InflateView);
    	Ety_Toast.setDuration(type);
    	Ety_Toast.show();
	}
	
	/**
	* 建置view，作Toast參數
	*/
	public View InflateView(int resource){
		// Inflated with no parent, so each call returns a new detached view for Toast.setView.
		lai_LayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return lai_LayoutInflater.inflate(resource, null);
	}
	
	private void ScreenCapture(String filename){
    	Resources mRes = getResources();
		// Turning the old cache off drops the previous bitmap, so enabling it below builds one
		// from the current screen.
		if(ScreenCapView != null){
    		ScreenCapView.setDrawingCacheEnabled(false);
    	}
		ScreenCapView = findViewById(R.id.setsosxml);    	
    	ScreenCapView.setDrawingCacheEnabled(true);
    	// Save_to_SD gets the cached bitmap of the setsosxml root and the bare name without an
    	// extension; the toast then shows that name between the Cap_Save_Path and PNGofSD strings.
    	WhoCanHelpMeActivity.Save_to_SD(ScreenCapView.getDrawingCache(), filename);
    	Toast.makeText(getApplicationContext(), mRes.getString(R.string.Cap_Save_Path)+filename+mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();
	}
    
    //================以下為傳統選項功能表================
    
    //程式中選項功能表使用
  	public boolean onPrepareOptionsMenu(Menu menu){
  		Resources mRes = getResources();
  		super.onPrepareOptionsMenu(menu);
  		// Cleared and rebuilt on each preparation, so the menu always holds one item that follows
  		// the current flag, and any disabled state from the last selection is gone.
  		menu.clear();
  		if(SOS_checked_SavedToBeSend == 0){
  			menu.add(0, itm_Menu1, 0, mRes.getString(R.string.Screen_Cap)).setIcon(R.drawable.menu2_save);
  		}else{
  			menu.add(0, itm_Menu1, 0, mRes.getString(R.string.Send_Cap)).setIcon(R.drawable.menu2_send);
  		}
  		return true;
  	}
  	
  /**
   * 點選選項功能表後執行對應程式
   * 
   */
	public boolean onOptionsItemSelected(MenuItem item){
		boolean rtn = true; 
		Resources mRes = getResources();
		switch(item.getItemId()){
			case(itm_Menu1):
			{
				// Capture and send share this base name; the send branch expects the image at
				// MyRecording/EML_SOS_ScreenCapture.png on external storage.
				String ScreenCaptureFileName = "EML_SOS_ScreenCapture";
				if(SOS_checked_SavedToBeSend == 0){
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						ScreenCapture(ScreenCaptureFileName);				
						// The flag moves to send only after a capture ran; without mounted storage
						// it stays 0 and the next press tries to capture again.
						SOS_checked_SavedToBeSend = 1;
					}else{
						Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
					}
				}else{
					// A missing card shows a toast and sends nothing; the capture stays ready to send.
					if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						Toast.makeText(getApplicationContext(), mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
						break;
					}
					try {
						// The URI is rebuilt from the directory and base name instead of being
						// returned by the capture, so both sides must agree on MyRecording and the
						// .png suffix.
						String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"MyRecording";				
						Uri uriPNG = Uri.parse("file://" + myDataPath + "/"+ ScreenCaptureFileName + ".png");
						Intent mmsIntent = new Intent(Intent.ACTION_SEND);
						mmsIntent.putExtra(Intent.EXTRA_SUBJECT, mRes.getString(R.string.CapSend_Sub));
						mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text));
						mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG);					
						mmsIntent.setType("image/png");
						// ACTION_SEND lets the user choose any app that accepts image/png;
						// failures such as no matching app are only printed.
						startActivity(mmsIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The flag returns to 0 whether or not the send started, so the next press
					// captures anew.
					item.setEnabled(false);
					SOS_checked_SavedToBeSend = 0;
				}
			}
			break;
			
			default:{
				// Other item ids go to the platform's default handling, and its result is
				// returned.
				rtn = super.onOptionsItemSelected(item);
			}
		}
		return rtn;
	}
    //程式中選項功能表使用
}
