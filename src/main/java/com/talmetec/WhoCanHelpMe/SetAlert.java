/*
 * Settings screen for alert loudness: each radio selection is written at once as a one-digit code
 * to a private file, and the Save button only closes the screen. An options menu with one item
 * toggles between two modes held in Alert_checked_SavedToBeSend. In mode 0 the item captures the
 * screen layout as an image and moves to mode 1. In mode 1 the same item offers a PNG through an
 * ACTION_SEND chooser and returns to mode 0. Both menu steps need external storage mounted.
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class SetAlert extends Activity {
	// Radio Buttons of Alert Loudness(響度)
	private RadioGroup Alert_Loudness;
	/**
	 * Kept so the change listener can map the checked id back to a loudness code.
	 */
	private RadioButton rB1_ExLoud, rB2_Normal, rB3_Small;
	
	/**
	 * Menu mode: 0 means the next menu tap captures the screen, 1 means it sends the last capture;
	 * onPrepareOptionsMenu reads it to pick the item title and icon.
	 */
	public int Alert_checked_SavedToBeSend = 0;
	View ScreenCapView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Resources mRes = this.getResources();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setalert);
		setTitle(mRes.getString(R.string.Set_Alert_Btn));

		// Set Alert_Loudness
		Alert_Loudness = (RadioGroup) findViewById(R.id.alertloudness);
		rB1_ExLoud = (RadioButton) findViewById(R.id.radioButton1);
		rB2_Normal = (RadioButton) findViewById(R.id.radioButton2);
		rB3_Small = (RadioButton) findViewById(R.id.radioButton3);
		
		Alert_Loudness.setOnCheckedChangeListener( // 選擇響度時寫入設定檔
				new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
            	try { // Bt1SetLoudness
        			// MODE_PRIVATE replaces the file on each change, so it holds just the latest
        			// code; picking the middle button leaves "2".
        			FileOutputStream fOutBt1L = openFileOutput(
        					"Bt1SetLoudness.txt", MODE_PRIVATE);
        			OutputStreamWriter oswLoudness = new OutputStreamWriter(fOutBt1L);
        			//==
        			if(checkedId==rB1_ExLoud.getId()){
        				oswLoudness.write("1");
        			}
        			else if(checkedId==rB2_Normal.getId()){
        				oswLoudness.write("2");
        			}
        			else if(checkedId==rB3_Small.getId()){
        				oswLoudness.write("3");
        			}
        			else{
        				// An id matching none of the three buttons falls back to the normal code.
        				oswLoudness.write("2"); // 預設
        			}
        			//==
        			oswLoudness.flush();
        			oswLoudness.close();
        		} catch (IOException ioe) {
        			ioe.printStackTrace();
        		}
			}
		});
		//------------
		Button btn_SaveAlert = (Button) findViewById(R.id.AlertSavePhone);
		btn_SaveAlert.setOnClickListener(new View.OnClickListener() {
			// No write here: the loudness was saved when it was picked.
			public void onClick(View v) {
				// 保存設定後結束頁面
				finish();
			}
		});
	}

	// ~~[ScreenCaputure
	private void ScreenCapture(String filename) { // ---- Screen Capture
		Resources mRes = this.getResources();
		// Release the drawing cache of the previous capture
		if(ScreenCapView!=null){
	        // Disabling drops the old cached bitmap, so re-enabling below builds one from the
	        // layout as it looks now.
	        ScreenCapView.setDrawingCacheEnabled(false);
	    }
		ScreenCapView = findViewById(R.id.setalertxml); // setalertxml
    	ScreenCapView.setDrawingCacheEnabled(true);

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
		// The menu is rebuilt on every showing, so its one item matches the current mode.
		menu.clear();

		//個別設置
		if(Alert_checked_SavedToBeSend==0){ // 未存檔時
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
			// The same base name serves the capture call and the send path built below.
			String ScreenCaptureFileName = "EML_Alert_ScreenCapture";
			if(Alert_checked_SavedToBeSend == 0){ //======= 擷取畫面存檔
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getApplicationContext(),
							mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
				} 
				else{
					ScreenCapture(ScreenCaptureFileName); // 指定檔名輸出
					// Only a capture that ran moves to send mode; with no card mounted the mode
					// stays 0.
					Alert_checked_SavedToBeSend = 1;
				}
			}
			else{ //======= Email 傳出PNG
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getApplicationContext(),
							mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
					// Leaves the switch with bRet true and the mode still 1, so the user can retry
					// sending.
					break;
				} 
				try {
					// Send by Email 
					String myDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyRecording"; 
					Uri uriPNG=Uri.parse("file://"+myDataPath+"/"+ScreenCaptureFileName+".png"); 
					Intent mmsIntent = new Intent(Intent.ACTION_SEND); 
					mmsIntent.putExtra(Intent.EXTRA_SUBJECT,mRes.getString(R.string.CapSend_Sub));
					mmsIntent.putExtra(Intent.EXTRA_TEXT, mRes.getString(R.string.CapSend_Text)); 
					mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG); 
					mmsIntent.setType("image/png"); 
					startActivity(mmsIntent);						
				} catch (Exception e) {
					e.printStackTrace();
				}
				item.setEnabled(false); // 設置不可用(寄出後)
				// This reset runs even when startActivity threw, since the catch above only logs.
				Alert_checked_SavedToBeSend = 0; // 返回未存檔狀態
			}
			
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}
		return bRet;
	}
}
