/*
 * Edits and stores up to two help email addresses and a message body, each kept as a pair of
 * private files: the text itself and its char count in decimal. onCreate reads every length file
 * first, parses it, and reads that many chars of the matching text file into its EditText; a
 * missing file leaves the field blank, or for the body a demo text. The save button writes all
 * three pairs and closes the screen, but refuses to save while the first address is empty. An
 * options menu with one item alternates, via Help_checked_SavedToBeSend, between capturing the
 * layout as an image and sending a PNG through ACTION_SEND; a banner ad is also loaded.
 */
package com.talmetec.WhoCanHelpMe;

import android.app.Activity;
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

public class SetHelp extends Activity {

	/**
	 * Lengths of the last saved body, first address and second address; set in the save handler
	 * and then written out as the length files.
	 */
	public static int EmailwirteLength,EmailwirteLength_Addr,EmailwirteLength_Addr2;

	public Toast Ety_Toast; // 顯示空白訊息框
	public LayoutInflater lai_LayoutInflater;
	public View viw_InflateView;

	/**
	 * Menu mode: 0 means the next menu tap captures the screen, 1 means it sends that capture.
	 */
	public int Help_checked_SavedToBeSend = 0;
	View ScreenCapView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Resources mRes = this.getResources();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sethelp);
		setTitle(mRes.getString(R.string.Set_Help_Btn));

		//---- Ad-Mob ----
		AdView adView2 = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // The banner is attached to the adview2 container and then asked to load with a default
        // request.
        LinearLayout layout2 = (LinearLayout)findViewById(R.id.adview2);
        layout2.addView(adView2);
        adView2.loadAd(new AdRequest());
		
		//===[Email
		 EditText Bt2HelpEmail=(EditText)findViewById(R.id.HelpEmailAddr);
         // (1) Email_Addr_L.txt
         try{
    		 FileInputStream fInEmailAddr1L = openFileInput("Email_Addr_L.txt");
    		 InputStreamReader isrEmailAddr1L = new InputStreamReader(fInEmailAddr1L);
    		 //==
    		 BufferedReader reader = new BufferedReader(isrEmailAddr1L);  // 判斷檔案是否結束
				StringBuilder sb = new StringBuilder();// 判斷檔案長度
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				isrEmailAddr1L.close(); // -------------- 關閉檔案
				//==
				int int_Email_Addr1_L = Integer.parseInt(sb.toString()); // 字串轉整數
				// (2) Bt2EgyCntEmail.txt
				FileInputStream fInEmailAddr1 = openFileInput("Bt2EgyCntEmail.txt");
				InputStreamReader isrEmailAddr1 = new InputStreamReader(fInEmailAddr1);
				// Buffer size comes from the length file, so a length of 6 reads at most the first
				// 6 chars of the address file.
				char[] inputBufferEmailAddr1 = new char[int_Email_Addr1_L];
				isrEmailAddr1.read(inputBufferEmailAddr1);   // ------------------- 讀取
				isrEmailAddr1.close();
				String ReadStringEmailAddr1 = new String(inputBufferEmailAddr1);
				Bt2HelpEmail.setText(ReadStringEmailAddr1,TextView.BufferType.EDITABLE);
         }catch (FileNotFoundException e) {
         	// No saved pair yet, as on first run: start with an empty field.
         	Bt2HelpEmail.setText("",TextView.BufferType.EDITABLE);
	     }catch(Exception e){
				// Other failures, such as a length file that does not parse as an int, are only
				// logged and the field keeps its layout text.
				e.printStackTrace();
	     }
		 EditText Bt2HelpEmail2=(EditText)findViewById(R.id.HelpEmailAddr2);
		// (1.5) Email_Addr2_L.txt
         try{
    		 // Same length-then-text read for the optional second address.
    		 FileInputStream fInEmailAddr2L = openFileInput("Email_Addr2_L.txt");
    		 InputStreamReader isrEmailAddr2L = new InputStreamReader(fInEmailAddr2L);
    		 //==
    		 BufferedReader reader = new BufferedReader(isrEmailAddr2L);  // 判斷檔案是否結束
				StringBuilder sb = new StringBuilder();// 判斷檔案長度
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				isrEmailAddr2L.close(); // -------------- 關閉檔案
				//==
				int int_Email_Addr2_L = Integer.parseInt(sb.toString()); // 字串轉整數
				// (2) Bt2EgyCntEmail2.txt
				FileInputStream fInEmailAddr2 = openFileInput("Bt2EgyCntEmail2.txt");
				InputStreamReader isrEmailAddr2 = new InputStreamReader(fInEmailAddr2);
				char[] inputBufferEmailAddr2 = new char[int_Email_Addr2_L];
				isrEmailAddr2.read(inputBufferEmailAddr2);   // ------------------- 讀取
				isrEmailAddr2.close();
				String ReadStringEmailAddr2 = new String(inputBufferEmailAddr2);
				Bt2HelpEmail2.setText(ReadStringEmailAddr2,TextView.BufferType.EDITABLE);
         }catch (FileNotFoundException e) {
         	Bt2HelpEmail2.setText("",TextView.BufferType.EDITABLE);
	     }catch(Exception e){
				e.printStackTrace();
	     }
         //===[Emailcnt
         EditText Bt2HelpEmailcnt=(EditText)findViewById(R.id.HelpEmailCnt);
         // (1) Bt2EgyCntEmailcntL.txt
         try{
    		 // Same pair scheme for the message body.
    		 FileInputStream fInEmailcntL = openFileInput("Bt2EgyCntEmailcntL.txt");
    		 InputStreamReader isrEmailcntL = new InputStreamReader(fInEmailcntL);
    		 //==
    		 BufferedReader reader = new BufferedReader(isrEmailcntL);  // 判斷檔案是否結束
				StringBuilder sb = new StringBuilder();// 判斷檔案長度
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				isrEmailcntL.close(); // -------------- 關閉檔案
				//==
				int int_Emailcnt_L = Integer.parseInt(sb.toString()); // 字串轉整數
				// (2) Bt2EgyCntEmailcnt.txt
				FileInputStream fInEmailcnt = openFileInput("Bt2EgyCntEmailcnt.txt");
				InputStreamReader isrEmailcnt = new InputStreamReader(fInEmailcnt);
				char[] inputBufferEmailcnt = new char[int_Emailcnt_L];
				isrEmailcnt.read(inputBufferEmailcnt);   // ------------------- 讀取
				isrEmailcnt.close();
				String ReadStringEmailcnt = new String(inputBufferEmailcnt);
				Bt2HelpEmailcnt.setText(ReadStringEmailcnt,TextView.BufferType.EDITABLE);
         }catch (FileNotFoundException e) {
     		// Without a saved body the field starts with the demo text from resources rather than
     		// blank.
     		Bt2HelpEmailcnt.setText(mRes.getString(R.string.Help_Email_PreContent),TextView.BufferType.EDITABLE); // 第一次使用 Demo 內容 
	     }catch(Exception e){
				e.printStackTrace();
	     }

		//---------------
		Button btn_GetHelpNO = (Button) findViewById(R.id.HelpSavePhone);
		btn_GetHelpNO.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Values are read from the fields at click time, so edits made since onCreate are
				// what get saved.
				EditText Bt2HelpEmail=(EditText)findViewById(R.id.HelpEmailAddr);
				String GetBt2EgyCntEmail = Bt2HelpEmail.getText().toString();
				EditText Bt2HelpEmail2=(EditText)findViewById(R.id.HelpEmailAddr2);
				String GetBt2EgyCntEmail2 = Bt2HelpEmail2.getText().toString();
				EditText Bt2HelpEmailcnt=(EditText)findViewById(R.id.HelpEmailCnt);
				String GetBt2EgyCntEmailcnt = Bt2HelpEmailcnt.getText().toString();

				// Only the first address is required; an empty second address or body is saved
				// with length 0.
				if(GetBt2EgyCntEmail.length()==0){ // ########---- Email是空白
					DisplayToastEmpty(Toast.LENGTH_SHORT);
				}
				else{
					try {
						// Each value file is written before its length file from the same string,
						// so text and length stay in step. An IOException skips the remaining
						// writes and keeps the screen open.
						FileOutputStream fOutEmail = openFileOutput("Bt2EgyCntEmail.txt",MODE_PRIVATE);  
						OutputStreamWriter oswEmail = new OutputStreamWriter(fOutEmail);
						oswEmail.write(GetBt2EgyCntEmail); // ---------- 寫入
						oswEmail.flush();
						oswEmail.close();
						EmailwirteLength_Addr = GetBt2EgyCntEmail.length();
						// Email_Addr_L.txt
						FileOutputStream fOutEmailno1L = openFileOutput("Email_Addr_L.txt", MODE_PRIVATE);
						OutputStreamWriter oswEmailno1L = new OutputStreamWriter(fOutEmailno1L);
						String EmailwirteLengthS_Addr = Integer.toString(EmailwirteLength_Addr);
						oswEmailno1L.write(EmailwirteLengthS_Addr); // --------- 寫入
						oswEmailno1L.flush();
						oswEmailno1L.close();
						//===[Email 2
						FileOutputStream fOutEmail2 = openFileOutput("Bt2EgyCntEmail2.txt",MODE_PRIVATE);  
						OutputStreamWriter oswEmail2 = new OutputStreamWriter(fOutEmail2);
						oswEmail2.write(GetBt2EgyCntEmail2); // ---------- 寫入
						oswEmail2.flush();
						oswEmail2.close();
						// An empty second address writes an empty file and "0", which onCreate
						// reads back as a zero-length buffer and an empty field.
						EmailwirteLength_Addr2 = GetBt2EgyCntEmail2.length();
						// Email_Addr2_L.txt
						FileOutputStream fOutEmailno2L = openFileOutput("Email_Addr2_L.txt", MODE_PRIVATE);
						OutputStreamWriter oswEmailno2L = new OutputStreamWriter(fOutEmailno2L);
						String EmailwirteLengthS_Addr2 = Integer.toString(EmailwirteLength_Addr2);
						oswEmailno2L.write(EmailwirteLengthS_Addr2); // --------- 寫入
						oswEmailno2L.flush();
						oswEmailno2L.close();
						
						//===== Emailcnt
						FileOutputStream fOutEmailcnt = openFileOutput("Bt2EgyCntEmailcnt.txt",MODE_PRIVATE);  
						OutputStreamWriter oswEmailcnt = new OutputStreamWriter(fOutEmailcnt);
						oswEmailcnt.write(GetBt2EgyCntEmailcnt); // ---------- 寫入
						oswEmailcnt.flush();
						oswEmailcnt.close();
						// Body length is stored the same way; the static field keeps this value
						// after the screen closes.
						EmailwirteLength = GetBt2EgyCntEmailcnt.length();
						// Bt2EgyCntEmailcntL.txt
						FileOutputStream fOutEmailcntL = openFileOutput("Bt2EgyCntEmailcntL.txt", MODE_PRIVATE);
						OutputStreamWriter oswEmailcntL = new OutputStreamWriter(fOutEmailcntL);
						String EmailwirteLengthS = Integer.toString(EmailwirteLength); // int --> string
						oswEmailcntL.write(EmailwirteLengthS); // --------- 寫入
						oswEmailcntL.flush();
						oswEmailcntL.close();
					} catch (IOException e) {
						e.printStackTrace();
						// Returning skips finish(), so a failed write leaves the screen open with
						// the typed values.
						return;
					}	
					// 保存設定後結束頁面
					finish();
				}
			}
		});
	}
	/**
	 * Shows the custom empty-field warning from the toastempty layout; type is a Toast duration
	 * such as Toast.LENGTH_SHORT.
	 */
	public void DisplayToastEmpty(int type) { // 顯示空白訊息框
		viw_InflateView = InflateView(R.layout.toastempty);
		// -------
		Ety_Toast = new Toast(this);
		Ety_Toast.setView(viw_InflateView);
		Ety_Toast.setDuration(type); // 顯示訊息的時間
		Ety_Toast.show();
	}
	public View InflateView(int resource) {

		// Inflated with a null parent, so the view stands alone for use as the toast content.
		lai_LayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		return lai_LayoutInflater.inflate(resource, null);
	}
	
	// ~~[ScreenCaputure
	private void ScreenCapture(String filename) { // ---- Screen Capture
		Resources mRes = this.getResources();
		// Release the drawing cache of the previous capture
		if(ScreenCapView!=null){
	        // Disabling drops the old cached bitmap, so re-enabling below rebuilds it from the
	        // current layout.
	        ScreenCapView.setDrawingCacheEnabled(false);
	    }
		ScreenCapView = findViewById(R.id.sethelpxml); // sethelpxml
    	ScreenCapView.setDrawingCacheEnabled(true);

    	// The cached bitmap of the sethelpxml root is passed with the base name to Save_to_SD.
    	WhoCanHelpMeActivity.Save_to_SD(ScreenCapView.getDrawingCache(), filename);  // Save to SDCard

    	Toast.makeText(getApplicationContext(),
    			mRes.getString(R.string.Cap_Save_Path)+filename+mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG).show();
	}
	// ---- Menu : Screen Capture
	private static final int itm_Menu1 = Menu.FIRST; // 加入 Menu
	/** 选项菜单被显示前调用(每次呼叫Menu時) **/
	public boolean onPrepareOptionsMenu(Menu menu) {
		Resources mRes = this.getResources(); // 讀取Value裡的資料
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on each showing, so the one item matches the current mode.
		menu.clear();

		//個別設置
		if(Help_checked_SavedToBeSend==0){ // 未存檔時
			// I) 新增
			menu.add(Menu.NONE, itm_Menu1, 0, mRes.getString(R.string.Screen_Cap)).setIcon(R.drawable.menu2_save);
		}
		else{ // 存檔可寄出Email時
			// I) 新增
			menu.add(Menu.NONE, itm_Menu1, 0, mRes.getString(R.string.Send_Cap)).setIcon(R.drawable.menu2_send);
		}
		return true;
	}
	/** 选项菜单被选择 **/
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		Resources mRes = this.getResources(); // 讀取Value裡的資料
		switch (item.getItemId()) {
		case itm_Menu1: // Sub Menu1
			// Base name shared by the capture call and the send path below.
			String ScreenCaptureFileName = "EML_Help_ScreenCapture"; 
			if(Help_checked_SavedToBeSend == 0){ //======= 擷取畫面存檔
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getApplicationContext(),
							mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
				} 
				else{
					ScreenCapture(ScreenCaptureFileName); //EML_Help_ScreenCapture 指定檔名輸出
					// Moves to send mode only after a capture ran; with no card mounted the mode
					// stays 0.
					Help_checked_SavedToBeSend = 1;
				}
			}
			else{ //======= Email 傳出PNG
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getApplicationContext(),
							mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
					// Leaves the switch with bRet true and the mode still 1, so sending can be
					// retried.
					break;
				} 
				try {
					// Send by Email 
					String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyRecording"; 
					// Points at the external storage directory plus
					// /MyRecording/EML_Help_ScreenCapture.png, as a file URI.
					Uri uriPNG=Uri.parse("file://"+myDataPath+"/"+ScreenCaptureFileName+".png"); 
					Intent mmsIntent = new Intent(Intent.ACTION_SEND); 
					mmsIntent.putExtra(Intent.EXTRA_SUBJECT,mRes.getString(R.string.CapSend_Sub));
					mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text)); 
					mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG); 
					mmsIntent.setType("image/png"); 
					// Hands the PNG to an app that accepts ACTION_SEND with image/png; a failure
					// to start is only logged.
					startActivity(mmsIntent);						
				} catch (Exception e) {
					e.printStackTrace();
				}
				item.setEnabled(false); // 設置不可用(寄出後)
				// Back to capture mode even if sending failed, as the catch above only logs.
				Help_checked_SavedToBeSend = 0; // 返回未存檔狀態
			}
			
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}
		return bRet;
	}
}
