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

/**
 * Screen where up to three SMS numbers and the SMS text are entered and saved to private files,
 * with a menu item that first captures the screen and then shares it.
 */
public class StartCall extends Activity {

	/**
	 * Only this one menu id is used; a click on any other item goes to the superclass.
	 */
	private static final int itm_Menu1 = Menu.FIRST;

	// Layout inflater used for the toast view
	public LayoutInflater lai_LayoutInflater;
	public View viw_InflateView;
	public Toast Ety_Toast;

	/**
	 * Static and shared by all four save blocks, so it holds only the length of the last field
	 * written.
	 */
	public static int SMSwirteLength = 0;
	/**
	 * 0 means the menu offers a screen capture; 1 means a capture was taken and the menu offers to
	 * send it.
	 */
	public int SOS_checked_SavedToBeSend = 0;

	// View to save the Screen Capture
	View ScreenCapView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Resources mRes = getResources();
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.startcall);
		setTitle(mRes.getString(R.string.WelcomAPPname));
		
		AdView adView3 = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout3 = (LinearLayout)findViewById(R.id.adview3);
		layout3.addView(adView3);
		adView3.loadAd(new AdRequest());
		
		// Read the saved SMS numbers from the files into the text fields
		EditText Bt3HelpSMS = (EditText) findViewById(R.id.editSOSSMSNO);
		// Each number is stored as two files: the text, and its length in chars as decimal text.
		// For example, "91234567" gives a length file holding "8" and an 8-char read buffer below.
		try {
			// 1st SMS number length
			FileInputStream fInSMSno1L = openFileInput("SMS_NO1_L.txt");
			InputStreamReader isrSMSno1L = new InputStreamReader(fInSMSno1L);
			BufferedReader reader = new BufferedReader(isrSMSno1L);

			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			isrSMSno1L.close();
			// An empty or non-numeric length file throws here and is caught by the generic
			// handler, which leaves the field as laid out.
			int int_SMS_NO1_L = Integer.parseInt(sb.toString());

			// 1st SMS number text
			FileInputStream fInSMSp = openFileInput("Bt3EgyCntSMS.txt");

			InputStreamReader isrSMSp = new InputStreamReader(fInSMSp);
			// The buffer size comes from the length file, so the two files must be written
			// together or the text is cut short or padded.
			char[] inputBufferSMSp = new char[int_SMS_NO1_L];

			isrSMSp.read(inputBufferSMSp);
			isrSMSp.close();
			String ReadStringBt3SMSp = new String(inputBufferSMSp);
			Bt3HelpSMS.setText(ReadStringBt3SMSp, TextView.BufferType.EDITABLE);
		} catch (FileNotFoundException e) {
			// If there is no file before, SMS will be empty by default
			Bt3HelpSMS.setText("", TextView.BufferType.EDITABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EditText Bt3HelpSMS2 = (EditText) findViewById(R.id.editSOSSMSNO2);
		try {
			// 2nd SMS number length
			FileInputStream fInSMSno2L = openFileInput("SMS_NO2_L.txt");
			InputStreamReader isrSMSno2L = new InputStreamReader(fInSMSno2L);
			BufferedReader reader = new BufferedReader(isrSMSno2L);

			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			isrSMSno2L.close();
			int int_SMS_NO2_L = Integer.parseInt(sb.toString());

			// 2nd SMS number text
			FileInputStream fInSMSp = openFileInput("Bt3EgyCntSMS2.txt");

			InputStreamReader isrSMSp = new InputStreamReader(fInSMSp);
			char[] inputBufferSMSp = new char[int_SMS_NO2_L];

			isrSMSp.read(inputBufferSMSp);
			isrSMSp.close();
			String ReadStringBt3SMSp = new String(inputBufferSMSp);
			Bt3HelpSMS2.setText(ReadStringBt3SMSp, TextView.BufferType.EDITABLE);
		} catch (FileNotFoundException e) {
			// If there is no file before, SMS will be empty by default
			Bt3HelpSMS2.setText("", TextView.BufferType.EDITABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EditText Bt3HelpSMS3 = (EditText) findViewById(R.id.editSOSSMSNO3);
		try {
			// 3rd SMS number length
			FileInputStream fInSMSno3L = openFileInput("SMS_NO3_L.txt");
			InputStreamReader isrSMSno3L = new InputStreamReader(fInSMSno3L);
			BufferedReader reader = new BufferedReader(isrSMSno3L);

			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			isrSMSno3L.close();
			int int_SMS_NO3_L = Integer.parseInt(sb.toString());

			// 3rd SMS number text
			FileInputStream fInSMSp = openFileInput("Bt3EgyCntSMS3.txt");

			InputStreamReader isrSMSp = new InputStreamReader(fInSMSp);
			char[] inputBufferSMSp = new char[int_SMS_NO3_L];

			isrSMSp.read(inputBufferSMSp);
			isrSMSp.close();
			String ReadStringBt3SMSp = new String(inputBufferSMSp);
			Bt3HelpSMS3.setText(ReadStringBt3SMSp, TextView.BufferType.EDITABLE);
		} catch (FileNotFoundException e) {
			// If there is no file before, SMS will be empty by default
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
			String line = null;

			while ((line = reader.readLine()) != null) {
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
			Bt3HelpSMScnt.setText(ReadStringBt3SMScnt,TextView.BufferType.EDITABLE);
		} catch (FileNotFoundException e) {
			// If there is no file before, the default SMS content is used
			Bt3HelpSMScnt.setText(mRes.getString(R.string.Call_SMS_PreContent),TextView.BufferType.EDITABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Button btn_SaveSOS = (Button) findViewById(R.id.SOSSaveSMS);
		btn_SaveSOS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the 1st SMS no. is not Empty, save the SMS no. and
				// its length
				EditText Bt3HelpSMS = (EditText) findViewById(R.id.editSOSSMSNO);
				String GetBt3EgyCntSMS = Bt3HelpSMS.getText().toString();
				// An empty field is skipped, not written, so clearing a field keeps its old files
				// and the old value shows again on the next start.
				if (GetBt3EgyCntSMS.length() != 0) {
					try {
						// SMS stored here
						FileOutputStream fOutSMS = openFileOutput("Bt3EgyCntSMS.txt",MODE_PRIVATE);
						OutputStreamWriter oswSMS = new OutputStreamWriter(fOutSMS);

						oswSMS.write(GetBt3EgyCntSMS);

						oswSMS.flush();
						oswSMS.close();

						// Written after the text file so that the length always describes the text
						// just stored.
						SMSwirteLength = GetBt3EgyCntSMS.length();

						// Length of the SMS stored here
						FileOutputStream fOutSMSno1L = openFileOutput("SMS_NO1_L.txt",MODE_PRIVATE);
						OutputStreamWriter oswSMSno1L = new OutputStreamWriter(fOutSMSno1L);
						String SMSwirteLengthS = Integer.toString(SMSwirteLength);
						oswSMSno1L.write(SMSwirteLengthS);

						oswSMSno1L.flush();
						oswSMSno1L.close();

					} catch (IOException e) {
						e.printStackTrace();
						return;
					}

					// finish() only asks for the activity to close; the rest of this click still
					// runs, so the other fields are saved too.
					finish();
				} else {
					// Show the toast Empty message
					DisplayToastEmpty(Toast.LENGTH_SHORT);
				}

				// If the 2nd SMS no. is not Empty, save the SMS no. and
				// its length
				EditText Bt3HelpSMS2 = (EditText) findViewById(R.id.editSOSSMSNO2);
				String GetBt3EgyCntSMS2 = Bt3HelpSMS2.getText().toString();
				if (GetBt3EgyCntSMS2.length() != 0) {
					try {
						FileOutputStream fOutSMS2 = openFileOutput("Bt3EgyCntSMS2.txt",MODE_PRIVATE);
						OutputStreamWriter oswSMS2 = new OutputStreamWriter(fOutSMS2);

						oswSMS2.write(GetBt3EgyCntSMS2);

						oswSMS2.flush();
						oswSMS2.close();

						SMSwirteLength = GetBt3EgyCntSMS2.length();

						// Length of the SMS stored here
						FileOutputStream fOutSMSno2L = openFileOutput("SMS_NO2_L.txt",MODE_PRIVATE);
						OutputStreamWriter oswSMSno2L = new OutputStreamWriter(fOutSMSno2L);
						String SMSwirteLengthS = Integer.toString(SMSwirteLength);
						oswSMSno2L.write(SMSwirteLengthS);

						oswSMSno2L.flush();
						oswSMSno2L.close();

					} catch (IOException e) {
						e.printStackTrace();
					}

					finish();
				}

				// If the 3rd SMS no. is not Empty, save the SMS no. and
				// its length
				EditText Bt3HelpSMS3 = (EditText) findViewById(R.id.editSOSSMSNO3);
				String GetBt3EgyCntSMS3 = Bt3HelpSMS3.getText().toString();
				if (GetBt3EgyCntSMS3.length() != 0) {
					try {
						FileOutputStream fOutSMS3 = openFileOutput("Bt3EgyCntSMS3.txt",MODE_PRIVATE);
						OutputStreamWriter oswSMS3 = new OutputStreamWriter(fOutSMS3);

						oswSMS3.write(GetBt3EgyCntSMS3);

						oswSMS3.flush();
						oswSMS3.close();

						SMSwirteLength = GetBt3EgyCntSMS3.length();

						// Length of the SMS stored here
						FileOutputStream fOutSMSno3L = openFileOutput("SMS_NO3_L.txt",MODE_PRIVATE);
						OutputStreamWriter oswSMSno3L = new OutputStreamWriter(fOutSMSno3L);
						String SMSwirteLengthS = Integer.toString(SMSwirteLength);
						oswSMSno3L.write(SMSwirteLengthS);

						oswSMSno3L.flush();
						oswSMSno3L.close();

					} catch (IOException e) {
						e.printStackTrace();
					}

					finish();
				}

				// Store the SMS content
				EditText Bt3HelpSMScnt = (EditText) findViewById(R.id.editSOSSMScnt);
				String GetBt3EgyCntSMScnt = Bt3HelpSMScnt.getText().toString();
				if (GetBt3EgyCntSMScnt.length() != 0) {
					try {
						FileOutputStream fOutSMScnt = openFileOutput("Bt3EgyCntSMScnt.txt",MODE_PRIVATE);
						OutputStreamWriter oswSMScnt = new OutputStreamWriter(fOutSMScnt);
						oswSMScnt.write(GetBt3EgyCntSMScnt);
						oswSMScnt.flush();
						oswSMScnt.close();

						SMSwirteLength = GetBt3EgyCntSMScnt.length();

						FileOutputStream fOutSMScntL = openFileOutput("Bt3EgyCntSMScntL.txt",MODE_PRIVATE);
						OutputStreamWriter oswSMScntL = new OutputStreamWriter(fOutSMScntL);
						String SMSwirteLengthS = Integer.toString(SMSwirteLength);
						oswSMScntL.write(SMSwirteLengthS);
						oswSMScntL.flush();
						oswSMScntL.close();
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// Show the toast Empty message
					DisplayToastEmpty(Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/* Deal with toast message */
	public void DisplayToastEmpty(int type) {
		// Call the InflateView to inflate the view
		viw_InflateView = InflateView(R.layout.toastempty);

		// Initial the Toast
		Ety_Toast = new Toast(this);
		Ety_Toast.setView(viw_InflateView);

		// Duration
		Ety_Toast.setDuration(type);
		Ety_Toast.show();
	}

	/* Inflate the view */
	/* resource is the layout id from the xml file */
	public View InflateView(int resource) {
		lai_LayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout params of the inflated root are not applied.
		return lai_LayoutInflater.inflate(resource, null);
	}

	/* Screen Capture code */
	private void ScreenCapture(String filename) {
		Resources mRes = getResources();

		// Delete the old Cache
		if (ScreenCapView != null) {
			// Turning off the old cache drops the previous bitmap, so the next getDrawingCache
			// renders the current screen.
			ScreenCapView.setDrawingCacheEnabled(false);
		}

		ScreenCapView = findViewById(R.id.startcallxml);
		ScreenCapView.setDrawingCacheEnabled(true);

		WhoCanHelpMeActivity.Save_to_SD(ScreenCapView.getDrawingCache(),
				filename); // Save the screen shot bmp to the SD

		Toast.makeText(getApplicationContext(),
				mRes.getString(R.string.Cap_Save_Path) + filename
						+ mRes.getString(R.string.PNGofSD), Toast.LENGTH_LONG)
				.show();
	}

	/* Menu is going to be shown */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Resources mRes = getResources();
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt each time it opens, so its title and icon follow the current mode
		// and an item disabled earlier comes back enabled.
		menu.clear();

		if (SOS_checked_SavedToBeSend == 0) {
			// Screen_Capture
			menu.add(0, itm_Menu1, 0, mRes.getString(R.string.Screen_Cap))
					.setIcon(R.drawable.menu2_save);
		} else {
			// Capture and Send in one menu
			menu.add(0, itm_Menu1, 0, mRes.getString(R.string.Send_Cap))
					.setIcon(R.drawable.menu2_send);
		}

		return true;
	}

	/* Menu item selection */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Resources mRes = getResources();
		switch (item.getItemId()) {
		case itm_Menu1:

			// The same name is passed to ScreenCapture and used to build the shared file URI, so
			// both branches must keep using this one value.
			String ScreenCaptureFileName = "SGwithMe_Call_ScreenCapture";

			if (SOS_checked_SavedToBeSend == 0) {
				// Check that the SD card is mounted
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getApplicationContext(),
							mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
				} else {
					ScreenCapture(ScreenCaptureFileName);
					// The mode only moves to send after a capture was attempted with the card
					// mounted.
					SOS_checked_SavedToBeSend = 1; // Change the menu text to
													// indicate the action
				}
			} else {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getApplicationContext(),
							mRes.getString(R.string.InsertSD), Toast.LENGTH_LONG).show();
					return true;
				}

				try {
					// Folder where the screen capture is saved
					final String myDataPath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/MyRecording";

					// The URI points to a .png file named after the capture, inside MyRecording on
					// external storage.
					Uri uriPNG = Uri.parse("file://" + myDataPath + "/"
							+ ScreenCaptureFileName + ".png");

					// Intent of sharing the media
					Intent mmsIntent = new Intent(Intent.ACTION_SEND);
					mmsIntent.putExtra(Intent.EXTRA_SUBJECT,
							mRes.getString(R.string.CapSend_Sub));
					mmsIntent.putExtra(Intent.EXTRA_TEXT,
							mRes.getString(R.string.CapSend_Text));
					mmsIntent.putExtra(Intent.EXTRA_STREAM, uriPNG);
					mmsIntent.setType("image/png");

					startActivity(mmsIntent);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Disables this instance of the item; the next onPrepareOptionsMenu replaces it.
				item.setEnabled(false);
				// Back to capture mode, so a new capture is needed before the next send.
				SOS_checked_SavedToBeSend = 0; // Restore to the original menu
			}

			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
