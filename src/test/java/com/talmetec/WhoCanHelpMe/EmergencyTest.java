/*
 * Robolectric tests of the main screen's Help, Call and 112 buttons, run against contacts that the
 * setup screens write. saveHelp and saveCall fill a setup form and press its save button. press
 * then starts the main screen, throws away the screens it starts on launch, and clicks one button,
 * so each test can check the ringer, the toast, the capture file, the notification, the SMS list
 * and the next started intent that the click caused. The SentSms shadow collects every SMS into a
 * static list, so tests that compare against it clear it before saving contacts.
 */
package com.talmetec.WhoCanHelpMe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Help, Call and 112 on contacts the setup screens saved, and the ringer restore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EmergencyTest.SentSms.class)
public class EmergencyTest {

	/**
	 * Keeps every SMS the phone sends, where Robolectric's own shadow keeps only the last. The
	 * default SmsManager is made anew, since the framework's cached one may carry another shadow.
	 */
	@Implements(SmsManager.class)
	public static class SentSms extends ShadowSmsManager {
		/**
		 * Each entry reads "destination: text", in the order the messages were sent. The list is
		 * static, so every SmsManager instance adds to the same list, and callers must clear it
		 * before they compare.
		 */
		static final List<String> SENT = new ArrayList<String>();
		/**
		 * The sent-status PendingIntent of the most recent message.
		 * aFailedSmsReplacesTheSentStatus replays its saved intent to act as the radio's result.
		 */
		static PendingIntent lastSent;

		@Implementation
		protected static SmsManager getDefault() {
			// Every call returns a distinct instance. None of them holds its own state, because
			// all recording goes to the static fields.
			return Shadow.newInstanceOf(SmsManager.class);
		}

		/**
		 * The service centre and the delivery intent are dropped, and the text is recorded whole,
		 * without any splitting.
		 */
		@Implementation
		@Override
		protected void sendTextMessage(String destination, String center, String text, PendingIntent sent, PendingIntent delivered) {
			// The destination is joined with the text, so one list comparison checks both the
			// numbers and their order.
			SENT.add(destination + ": " + text);
			lastSent = sent;
		}
	}

	/**
	 * The activity under test uses the same application context, so system services fetched here
	 * are the ones it changes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Lets the tests read, and preset, the ringer mode that the main screen switches and restores.
	 */
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * The view must be an EditText, or the cast throws.
	 */
	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Drives the Help setup screen: first address, CC address, then the message, followed by save.
	 * The saved files are what the Help button later reads.
	 */
	private static void saveHelp(String first, String second, String message) {
		SetHelp setHelp = Robolectric.setupActivity(SetHelp.class);
		type(setHelp, R.id.HelpEmailAddr, first);
		type(setHelp, R.id.HelpEmailAddr2, second);
		type(setHelp, R.id.HelpEmailCnt, message);
		// Clicking save is what writes the files. Typing alone writes nothing.
		setHelp.findViewById(R.id.HelpSavePhone).performClick();
	}

	/**
	 * Drives the Call setup screen with up to three numbers and one text. ScreensTest shows that
	 * an empty number leaves its file unwritten.
	 */
	private static void saveCall(String first, String second, String third, String text) {
		SetSOS setSOS = Robolectric.setupActivity(SetSOS.class);
		type(setSOS, R.id.editSOSSMSNO, first);
		type(setSOS, R.id.editSOSSMSNO2, second);
		type(setSOS, R.id.editSOSSMSNO3, third);
		type(setSOS, R.id.editSOSSMScnt, text);
		setSOS.findViewById(R.id.SOSSaveSMS).performClick();
	}

	/**
	 * Reads the message from the custom toast layout. The latest toast must use that layout, or
	 * findViewById returns null and the call throws.
	 */
	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txv_Toast_Cntent)).getText().toString();
	}

	/**
	 * setupActivity runs create, start and resume. On first use that launches the setup and
	 * welcome screens, and the empty loop consumes those intents. After that, the next started
	 * intent belongs to the clicked button.
	 */
	private WhoCanHelpMeActivity press(int button) {
		WhoCanHelpMeActivity main = Robolectric.setupActivity(WhoCanHelpMeActivity.class);
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(button).performClick();
		return main;
	}

	@Test
	public void helpSilencesTheRingerSavesTheMapAndMailsTheSavedContacts() throws Exception {
		// Two addresses and a message make the mail carry both a To and a CC address.
		saveHelp("first@example.com", "second@example.com", "I fell near the bridge.");
		WhoCanHelpMeActivity main = press(R.id.imageButton4);

		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// The map capture lands in the MyRecording folder on external storage. Exactly one file is
		// expected there.
		File[] maps = new File(Environment.getExternalStorageDirectory(), "MyRecording").listFiles();
		assertEquals(1, maps.length);
		String name = maps[0].getName().replace(".png", "");
		// The file name is a fixed prefix followed by digits.
		assertTrue(name.matches("WhoCanHelpMe_Map\\d+"));
		byte[] png = Files.readAllBytes(maps[0].toPath());
		// The decoded width equals the map view's width, which shows the PNG is a capture of the
		// map.
		assertEquals(main.TrackMapView.getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
		assertEquals(app.getString(R.string.Cap_Save_Path) + name + app.getString(R.string.PNGofSD), ShadowToast.getTextOfLatestToast());

		// The mail intent is the first intent started after press has drained the launch screens.
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"first@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] {"second@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals(app.getString(R.string.Help_MailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I fell near the bridge.", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void callSilencesTheRingerTextsEverySavedNumberPostsTheNotificationAndCallsTheFirst() {
		// Cleared first because SENT keeps entries from earlier tests.
		SentSms.SENT.clear();
		saveCall("0911111111", "0922222222", "0933333333", "Please call me.");
		WhoCanHelpMeActivity main = press(R.id.imageButton5);

		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(app.getString(R.string.Phone_Silent), toastText());
		// All three saved numbers get the same text, in field order.
		assertEquals(Arrays.asList("0911111111: Please call me.", "0922222222: Please call me.", "0933333333: Please call me."),
				SentSms.SENT);

		// Exactly one status notification is expected.
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification status = posted.get(0);
		assertEquals(app.getString(R.string.app_name), status.tickerText.toString());
		assertEquals(app.getString(R.string.AEM_status), status.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.SMS_Sent), status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.status, status.getSmallIcon().getResId());
		// Tapping the notification reopens the main screen.
		assertEquals(WhoCanHelpMeActivity.class.getName(),
				shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());

		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Only the first number is dialled.
		assertEquals("tel:0911111111", call.getDataString());
	}

	@Test
	public void aFailedSmsReplacesTheSentStatus() {
		// Only the first number is saved, so lastSent is that message's sent intent.
		saveCall("0911111111", "", "", "Please call me.");
		press(R.id.imageButton5);
		// The initial result code becomes getResultCode() for the receiver.
		// RESULT_ERROR_NO_SERVICE therefore looks like a failed send.
		app.sendOrderedBroadcast(shadowOf(SentSms.lastSent).getSavedIntent(), null, null, null, SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
		// Broadcasts are delivered on the main looper, so it must run before the notification is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification status = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The failure replaces the status text on the same single notification.
		assertEquals(app.getString(R.string.SMS_Failed), status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void anEmptyTextLengthFileStillPlacesTheCall() throws Exception {
		saveCall("0911111111", "", "", "Please call me.");
		// Opening in MODE_PRIVATE and closing straight away truncates to zero bytes the length
		// file that saveCall just wrote.
		app.openFileOutput("Bt3EgyCntSMScntL.txt", Context.MODE_PRIVATE).close();
		WhoCanHelpMeActivity main = press(R.id.imageButton5);
		// Even with an empty length file, the call still goes to the first number.
		assertEquals("tel:0911111111", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void doNotPressCalls112() {
		// No setup is needed: with no saved files the button still dials the fixed number.
		Intent call = shadowOf(press(R.id.imageButton6)).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:112", call.getDataString());
	}

	@Test
	public void exitAndBackRestoreTheRingerModeSavedAtStart() {
		saveCall("0911111111", "", "", "Please call me.");
		// Set before press, so the mode saved when the screen starts is VIBRATE rather than the
		// default.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		WhoCanHelpMeActivity main = press(R.id.imageButton5);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Menu.FIRST + 8 is the exit item. It restores the saved mode and finishes the screen.
		Menus.choose(main, Menu.FIRST + 8);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertTrue(main.isFinishing());

		main = press(R.id.imageButton5);
		// The back key does the same restore and finish as the exit item.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertTrue(main.isFinishing());
	}

	@Test
	public void missingFilesShowTheNoFileToastAndTheSavedNumberStillGetsItsTextAndCall() {
		// With nothing saved, Help shows No_File and starts no mail.
		WhoCanHelpMeActivity main = press(R.id.imageButton4);
		assertEquals(app.getString(R.string.No_File), toastText());
		assertNull(shadowOf(main).getNextStartedActivity());

		SentSms.SENT.clear();
		saveCall("0911111111", "", "", "Please call me.");
		// Resets the toast count, so the three toasts counted below come only from this press.
		ShadowToast.reset();
		main = press(R.id.imageButton5);
		assertEquals(Arrays.asList("0911111111: Please call me."), SentSms.SENT);
		assertEquals(3, ShadowToast.shownToastCount());
		// The last toast is No_File, yet the text and the call to the saved first number still go
		// out.
		assertEquals(app.getString(R.string.No_File), toastText());
		assertEquals("tel:0911111111", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
