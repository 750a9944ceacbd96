/*
 * Robolectric tests of the help, SMS and alert setup screens, the read-me, welcome and free-app
 * screens, the main screen's link buttons and menu, and screen capture and send. The setup tests
 * run once for each of two activity classes that share layout ids. forgetSaved wipes the private
 * files between passes so the second class starts from defaults, and saved() reads what a save
 * wrote. phoneWithBrowser turns on activity checking and registers a browser for exactly two store
 * pages; tests that start other links turn the checking off first. started lists the consumed
 * intents in start order, giving a class name for explicit intents and the action plus data for
 * implicit ones.
 */
package com.talmetec.WhoCanHelpMe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Setup, read-me, welcome and link screens, the main menu, capture and send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	/**
	 * The package name of another app. It is used both in a store-page link and as the component
	 * the read-me opens once that package's activity is registered.
	 */
	private static final String FULL_APP = "com.talmetec.MyHeroHelpMe";

	/**
	 * The screens write their files to this application's private directory, which saved() and
	 * forgetSaved() read and clear.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns null when the file was never written, so "not saved" can be told apart from an empty
	 * save. Otherwise it returns the whole file as UTF-8.
	 */
	private String saved(String file) throws Exception {
		File path = new File(app.getFilesDir(), file);
		return path.exists() ? new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8) : null;
	}

	/**
	 * Deletes every private file, so the next screen class in a loop opens with its defaults.
	 */
	private void forgetSaved() {
		for (String file : app.fileList()) {
			app.deleteFile(file);
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Whether a text view below root shows that text. */
	private static boolean shows(View root, String text) {
		// Depth-first over every child: the first match below root ends the search.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		// isShown also requires every ancestor to be visible, so text inside a hidden group does
		// not count.
		return root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text);
	}

	private static String emptyToast() {
		// The empty-input toast uses its own layout id, which differs from the one in
		// EmergencyTest.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txv_Toast_Empty)).getText().toString();
	}

	/** Checks that every started screen exists on the phone, which has a browser for the store pages. */
	private void phoneWithBrowser() {
		// With checking on, starting an intent that resolves to no activity throws. The store
		// pages therefore need the fake browser below.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Browser";
		// Only these two pages resolve. Tests that open any other link switch checking off first.
		for (String page : new String[] {"https://market.android.com/details?id=" + FULL_APP + "&feature=more_from_developer",
				"https://market.android.com/details?id=com.talmetec.MapViewGPSconverter&feature=more_from_developer"}) {
			// Each page gets its own entry, because resolution matches the intent's action and
			// data URI.
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		}
	}

	private static List<String> started(Activity screen) {
		List<String> intents = new ArrayList<String>();
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;) {
			// Explicit intents are listed by full class name. Implicit ones are listed as the
			// action, a space and the data string.
			intents.add(0, next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString());
		}
		return intents;
	}

	@Test
	public void helpSetupShowsDefaultsSavesAllSixFilesAndShowsThemAgain() throws Exception {
		// SetHelp and StartHelp share the form's layout ids, so one body tests both.
		for (Class<? extends Activity> screen : Arrays.asList(SetHelp.class, StartHelp.class)) {
			Activity form = Robolectric.setupActivity(screen);
			assertEquals("", text(form, R.id.HelpEmailAddr));
			assertEquals("", text(form, R.id.HelpEmailAddr2));
			assertEquals(app.getString(R.string.Help_Email_PreContent), text(form, R.id.HelpEmailCnt));

			type(form, R.id.HelpEmailAddr, "a@example.com");
			type(form, R.id.HelpEmailAddr2, "");
			type(form, R.id.HelpEmailCnt, screen.getSimpleName());
			form.findViewById(R.id.HelpSavePhone).performClick();
			assertTrue(form.isFinishing());
			assertEquals("13", saved("Email_Addr_L.txt"));
			assertEquals("0", saved("Email_Addr2_L.txt"));

			form = Robolectric.setupActivity(screen);
			// Reopening the screen loads the saved values back into the fields.
			assertEquals("a@example.com", text(form, R.id.HelpEmailAddr));
			assertEquals("", text(form, R.id.HelpEmailAddr2));
			assertEquals(screen.getSimpleName(), text(form, R.id.HelpEmailCnt));
			// Wiped so that StartHelp does not show what SetHelp saved.
			forgetSaved();
		}
	}

	@Test
	public void helpSetupWithoutAFirstAddressSavesNothingAndStays() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(SetHelp.class, StartHelp.class)) {
			Activity form = Robolectric.setupActivity(screen);
			form.findViewById(R.id.HelpSavePhone).performClick();
			assertEquals(app.getString(R.string.Input_Empty), emptyToast());
			assertFalse(form.isFinishing());
			// No file at all is written, not even the message.
			assertEquals(0, app.fileList().length);
		}
	}

	@Test
	public void smsSetupShowsDefaultsSavesEachFilledFieldWithItsLengthAndShowsThemAgain() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(SetSOS.class, StartCall.class)) {
			Activity form = Robolectric.setupActivity(screen);
			for (int field : new int[] {R.id.editSOSSMSNO, R.id.editSOSSMSNO2, R.id.editSOSSMSNO3}) {
				assertEquals("", text(form, field));
			}
			assertEquals(app.getString(R.string.Call_SMS_PreContent), text(form, R.id.editSOSSMScnt));

			type(form, R.id.editSOSSMSNO, "0911111111");
			type(form, R.id.editSOSSMSNO3, "112");
			type(form, R.id.editSOSSMScnt, screen.getSimpleName());
			form.findViewById(R.id.SOSSaveSMS).performClick();
			assertTrue(form.isFinishing());
			// "0911111111" has 10 characters and "112" has 3, which gives "10" and "3".
			assertEquals("10", saved("SMS_NO1_L.txt"));
			// The empty second number leaves its number file unwritten.
			assertNull(saved("Bt3EgyCntSMS2.txt"));
			assertEquals("3", saved("SMS_NO3_L.txt"));

			form = Robolectric.setupActivity(screen);
			assertEquals("0911111111", text(form, R.id.editSOSSMSNO));
			assertEquals("", text(form, R.id.editSOSSMSNO2));
			assertEquals("112", text(form, R.id.editSOSSMSNO3));
			assertEquals(screen.getSimpleName(), text(form, R.id.editSOSSMScnt));
			forgetSaved();
		}
	}

	@Test
	public void smsSetupWithAnEmptyFirstNumberOrTextWarnsAndSkipsThatField() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(SetSOS.class, StartCall.class)) {
			Activity form = Robolectric.setupActivity(screen);
			form.findViewById(R.id.SOSSaveSMS).performClick();
			assertEquals(app.getString(R.string.Input_Empty), emptyToast());
			assertFalse(form.isFinishing());
			// An empty first number writes no number file.
			assertNull(saved("Bt3EgyCntSMS.txt"));
			// The text is still saved even when the number is not, so the default content ends up
			// written.
			assertEquals(app.getString(R.string.Call_SMS_PreContent), saved("Bt3EgyCntSMScnt.txt"));

			ShadowToast.reset();
			type(form, R.id.editSOSSMSNO, "0911111111");
			type(form, R.id.editSOSSMScnt, "");
			form.findViewById(R.id.SOSSaveSMS).performClick();
			// The empty text gives exactly one toast, and the number is saved anyway.
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("0911111111", saved("Bt3EgyCntSMS.txt"));
			forgetSaved();
		}
	}

	@Test
	public void smsSetupOpensWhenTheSavedTextLengthIsEmpty() throws Exception {
		// An empty text-length file must not stop either screen from opening. The text field then
		// shows empty.
		app.openFileOutput("Bt3EgyCntSMScntL.txt", Context.MODE_PRIVATE).close();
		for (Class<? extends Activity> screen : Arrays.asList(SetSOS.class, StartCall.class)) {
			assertEquals("", text(Robolectric.setupActivity(screen), R.id.editSOSSMScnt));
		}
	}

	@Test
	public void alertScreenIsRegisteredAndWritesEachLoudnessChoice() throws Exception {
		// The alert screen must be declared in the manifest, or getActivityInfo throws.
		assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, SetAlert.class), 0));
		SetAlert alert = Robolectric.setupActivity(SetAlert.class);
		int[] choices = {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3};
		for (int i = 0; i < choices.length; i++) {
			alert.findViewById(choices[i]).performClick();
			// Each choice is written as soon as it is clicked, with no save needed, and holds its
			// position 1 to 3.
			assertEquals(String.valueOf(i + 1), saved("Bt1SetLoudness.txt"));
		}
		alert.findViewById(R.id.AlertSavePhone).performClick();
		assertTrue(alert.isFinishing());
	}

	@Test
	public void readMeShowsItsTextAndOpensTheFullAppOrItsStorePage() {
		phoneWithBrowser();
		ReadMe readMe = Robolectric.setupActivity(ReadMe.class);
		assertEquals(app.getString(R.string.ReadMe_Btn), readMe.getTitle().toString());
		assertTrue(shows(readMe.findViewById(R.id.readmexml), app.getString(R.string.ReadMeContent)));
		readMe.findViewById(R.id.aEM_FullVersion).performClick();
		// Only the browser is registered at first, so the button opens the full app's store page.
		assertEquals(Arrays.asList(Intent.ACTION_VIEW + " https://market.android.com/details?id=" + FULL_APP + "&feature=more_from_developer"),
				started(readMe));

		// Once the full app's activity is present, the same button starts that activity directly
		// instead of the store page.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(FULL_APP, FULL_APP + ".MyHeroHelpMeActivity"));
		readMe.findViewById(R.id.aEM_FullVersion).performClick();
		assertEquals(Arrays.asList(FULL_APP + ".MyHeroHelpMeActivity"), started(readMe));
	}

	@Test
	public void welcomeScreensShowTheirPictureAndTextAndCloseOnNext() {
		List<Class<? extends Activity>> screens = Arrays.asList(Welcome.class, WelcomeCall.class, WelcomeConvert.class,
				WelcomeHelp.class, WelcomeNoPress.class, WelcomeShare.class, WelcomeTrackRec.class);
		// The texts are listed in the same order as the screens, so index i pairs each screen with
		// its text.
		int[] texts = {R.string.StartContent, R.string.StartCall, R.string.StartConvert, R.string.StartHelp,
				R.string.StartDoNotPress, R.string.StartShare, R.string.StartTrackRec};
		for (int i = 0; i < screens.size(); i++) {
			Activity welcome = Robolectric.setupActivity(screens.get(i));
			assertEquals(app.getString(R.string.WelcomAPPname), welcome.getTitle().toString());
			View picture = welcome.findViewById(R.id.imageBtnAdgn);
			assertTrue(picture.isShown() && picture.getBackground() != null && picture.getWidth() > 0);
			assertTrue(shows(welcome.getWindow().getDecorView(), app.getString(texts[i])));
			// The first screen closes when its picture is tapped. The other six close on their
			// Next button.
			welcome.findViewById(i == 0 ? R.id.imageBtnAdgn : R.id.HelpNext).performClick();
			assertTrue(welcome.isFinishing());
		}
		Activity getFreeApp = Robolectric.setupActivity(GetFreeAPP.class);
		assertEquals("Bluefern Studio Activity", getFreeApp.getTitle().toString());
		assertTrue(shows(getFreeApp.getWindow().getDecorView(), app.getString(R.string.Get_Free_APP_Name)));
	}

	private WhoCanHelpMeActivity main() {
		WhoCanHelpMeActivity main = Robolectric.setupActivity(WhoCanHelpMeActivity.class);
		// Consumes the screens started on first launch, so later lists hold only what a click
		// started.
		started(main);
		return main;
	}

	@Test
	public void mainLinkButtonsOpenTheirPagesAndScreens() {
		phoneWithBrowser();
		WhoCanHelpMeActivity main = main();
		main.findViewById(R.id.imageButton3).performClick();
		// Checking goes off after the converter's store page, because the profile page has no
		// registered handler.
		shadowOf(app).checkActivities(false);
		main.findViewById(R.id.imageBtnFB).performClick();
		main.findViewById(R.id.imageBtnInfo).performClick();
		assertEquals(Arrays.asList(
				Intent.ACTION_VIEW + " https://market.android.com/details?id=com.talmetec.MapViewGPSconverter&feature=more_from_developer",
				Intent.ACTION_VIEW + " http://www.facebook.com/profile.php?id=000000000000000",
				GetFreeAPP.class.getName()), started(main));

		main.findViewById(R.id.imageBtnReadMe).performClick();
		// The read-me button starts ReadMe and then six welcome screens, in this order.
		assertEquals(Arrays.asList(ReadMe.class.getName(), WelcomeShare.class.getName(), WelcomeNoPress.class.getName(),
				WelcomeCall.class.getName(), WelcomeHelp.class.getName(), WelcomeConvert.class.getName(),
				WelcomeTrackRec.class.getName()), started(main));

		main.findViewById(R.id.imageBtnShare).performClick();
		// Share goes through a chooser, and the SEND intent sits inside it as EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.ShareApp_Subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.ShareApp_Text)));
	}

	@Test
	public void mainMenuOpensSetupScreensPagesAndMails() {
		phoneWithBrowser();
		WhoCanHelpMeActivity main = main();
		// Menu.FIRST to FIRST + 4 open help setup, SMS setup, read-me and the full app's store
		// page. FIRST + 2 is skipped here because its page is not registered.
		assertEquals(app.getString(R.string.Set_Help_Btn), Menus.choose(main, Menu.FIRST));
		assertEquals(app.getString(R.string.Set_Call_Btn), Menus.choose(main, Menu.FIRST + 1));
		assertEquals(app.getString(R.string.ReadMe_Btn), Menus.choose(main, Menu.FIRST + 3));
		assertEquals(app.getString(R.string.Full_Version), Menus.choose(main, Menu.FIRST + 4));
		assertEquals(Arrays.asList(SetHelp.class.getName(), SetSOS.class.getName(), ReadMe.class.getName(),
				Intent.ACTION_VIEW + " https://market.android.com/details?id=" + FULL_APP + "&feature=more_from_developer"), started(main));

		shadowOf(app).checkActivities(false);
		Menus.choose(main, Menu.FIRST + 2);
		// FIRST + 2 opens a store search page, so checking is switched off first.
		assertEquals(Arrays.asList(Intent.ACTION_VIEW + " https://play.google.com/store/search?q=pub%3AExample+Studio&c=apps"), started(main));
		Menus.choose(main, Menu.FIRST + 6);
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.ShareApp_Subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		Menus.choose(main, Menu.FIRST + 7);
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail chooser's inner intent carries exactly one recipient and the author-mail
		// subject.
		assertArrayEquals(new String[] {"developer@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app.getString(R.string.MailAutr_Subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** Where a capture of that name lands, on a phone with its SD card in. */
	private static File capture(String name) {
		// Mounting the card is a side effect of this helper, so it must run before the capture it
		// locates.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), "MyRecording/" + name + ".png");
	}

	private String sentCapture(Activity screen) {
		// Consumes the next started intent, which must be a PNG SEND. Its stream extra is the file
		// URI.
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		return send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
	}

	@Test
	public void aScreenCapturesItselfThenSendsTheCaptureAndStartsOver() {
		File png = capture("EML_Readme_ScreenCapture");
		ReadMe readMe = Robolectric.setupActivity(ReadMe.class);
		// The item first reads Screen_Cap. Picking it writes a non-empty PNG and shows its path in
		// a toast.
		assertEquals(app.getString(R.string.Screen_Cap), Menus.choose(readMe, Menu.FIRST));
		assertTrue(png.length() > 0);
		assertEquals(app.getString(R.string.Cap_Save_Path) + "EML_Readme_ScreenCapture" + app.getString(R.string.PNGofSD),
				ShadowToast.getTextOfLatestToast());
		// After a capture the same item reads Send_Cap, and picking it sends that file.
		assertEquals(app.getString(R.string.Send_Cap), Menus.choose(readMe, Menu.FIRST));
		assertEquals("file://" + png.getPath(), sentCapture(readMe));
		// Once the capture is sent, the item offers Screen_Cap again.
		assertEquals(app.getString(R.string.Screen_Cap), Menus.title(readMe, Menu.FIRST));
	}

	@Test
	public void theFullVersionMainScreenCapturesAndSendsItsMap() {
		WhoCanHelpMeActivity main = main();
		// With this set to 1, item FIRST + 4 becomes the capture item in place of the Full_Version
		// link that the menu test sees.
		main.AdvanceEmergencyMap_versionFull = 1;
		File png = capture("MyHeroHelpMe_ScreenCapture");
		assertEquals(app.getString(R.string.Screen_Cap), Menus.choose(main, Menu.FIRST + 4));
		assertTrue(png.length() > 0);
		assertEquals(app.getString(R.string.Send_Cap), Menus.choose(main, Menu.FIRST + 4));
		assertEquals("file://" + png.getPath(), sentCapture(main));
	}

	@Test
	public void withoutExternalStorageACaptureAsksForACardAndStaysInCaptureMode() {
		// With the card removed, the capture shows InsertSD instead of writing a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SetHelp setHelp = Robolectric.setupActivity(SetHelp.class);
		Menus.choose(setHelp, Menu.FIRST);
		assertEquals(app.getString(R.string.InsertSD), ShadowToast.getTextOfLatestToast());
		// The item still reads Screen_Cap, so a later pick tries the capture again.
		assertEquals(app.getString(R.string.Screen_Cap), Menus.title(setHelp, Menu.FIRST));
		// Remounting here only locates the path. The file stays absent because nothing was
		// written.
		assertFalse(capture("EML_Help_ScreenCapture").exists());
	}
}
