/*
 * Tests of DisplaySettings. Each test opens it from the tabs menu or the display, taps list items
 * by position with choose, and answers the dialogs that follow. It then checks static
 * AlQuranDisplay fields and each item's description. By position: 0 and 2 are text sizes, 1 and
 * 3-6 colours, 7 translation, 8 show/hide, 9 number style, 10 UI language, and 11-14 check
 * toggles. The LegacyDownloadRequest shadow lets translation downloads target the card path.
 */
package com.zalleRex.AlZikarPro.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = LegacyDownloadRequest.class)
public class SettingsTest extends AppTest {

	DisplaySettings openSettings(TabController tabs) {
		shadowOf(tabs).clickMenuItem(R.id.settings);
		runBackground();
		return follow(tabs, DisplaySettings.class);
	}

	static View item(DisplaySettings settings, int position) {
		ListView list = (ListView) settings.findViewById(R.id.listMenu);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Idles after the click so the dialog the item opens is showing before latestDialog or
	 * latestAlert read it.
	 */
	static void choose(DisplaySettings settings, int position) {
		ListView list = (ListView) settings.findViewById(R.id.listMenu);
		list.performItemClick(null, position, position);
		idle();
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The swatch of the given colour in a colour picker. */
	static View swatch(View root, int color) {
		// Takes only leaf views, so a container whose background has the same colour is not
		// returned instead of the swatch.
		return find(root, v -> !(v instanceof ViewGroup) && v.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) v.getBackground()).getColor() == color);
	}

	@Test
	public void sizesAreSetWithTheBarAndKeptOnCancel() {
		DisplaySettings settings = openSettings(startTabs());
		assertEquals("[30]", text(item(settings, 0), R.id.description));
		choose(settings, 0);
		Dialog size = latestDialog();
		((SeekBar) size.findViewById(R.id.ArbSizeSeekBar)).setProgress(42);
		// The label follows the bar before OK, and OK stores 42 in arbTxtSize and in the item's
		// description.
		assertEquals("Size 42", text(size.getWindow().getDecorView(), R.id.txtArbSize));
		size.findViewById(R.id.ButtonOk).performClick();
		assertEquals(42, AlQuranDisplay.arbTxtSize);
		assertEquals("[42]", text(item(settings, 0), R.id.description));

		choose(settings, 2);
		size = latestDialog();
		assertEquals("All the praises and thanks be to Allah", text(size.getWindow().getDecorView(), R.id.txtTransView));
		((SeekBar) size.findViewById(R.id.TransSizeSeekBar)).setProgress(25);
		// Cancel drops the new progress of 25, so transTxtSize keeps its default of 16.
		size.findViewById(R.id.ButtonCancel).performClick();
		assertEquals(16, AlQuranDisplay.transTxtSize);
	}

	@Test
	public void theColourPickerStoresItsChoiceOrTheDefault() {
		DisplaySettings settings = openSettings(startTabs());
		int[] positions = { 1, 3, 4, 5, 6 };
		for (int position : positions) {
			choose(settings, position);
			Dialog picker = latestDialog();
			View root = picker.getWindow().getDecorView();
			swatch(root, Color.RED).performClick();
			button(root, "OK").performClick();
			assertEquals(Color.RED, settings.getSettingColor(position));
			// Each colour item stores the chosen colour and paints it on the item's icon.
			assertEquals(Color.RED, ((ColorDrawable) item(settings, position).findViewById(R.id.icon).getBackground()).getColor());
		}
		choose(settings, 4);
		View root = latestDialog().getWindow().getDecorView();
		// Default on item 4 resets backgroundColor to white.
		button(root, "Default").performClick();
		button(root, "OK").performClick();
		assertEquals(Color.WHITE, AlQuranDisplay.backgroundColor);
	}

	@Test
	public void showHideModeAndExtendedNumbers() {
		DisplaySettings settings = openSettings(startTabs());
		choose(settings, 8);
		// Choice 2 of the show/hide list sets stateShowHide to 2, shown as translation only.
		shadowOf(latestAlert()).clickOnItem(2);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, AlQuranDisplay.stateShowHide);
		assertEquals("[Show Translation Only]", text(item(settings, 8), R.id.description));

		choose(settings, 9);
		Dialog numbers = latestDialog();
		TextView sample = (TextView) numbers.findViewById(R.id.txtArbView);
		// The checkbox switches the preview to the other digits at once. Cancel still leaves
		// UseExtendedNumber false, and only OK stores it.
		numbers.findViewById(R.id.checkText).performClick();
		assertTrue(sample.getText().toString().contains("\u06f2"));
		numbers.findViewById(R.id.BtnCancel).performClick();
		assertFalse(AlQuranDisplay.UseExtendedNumber);
		choose(settings, 9);
		numbers = latestDialog();
		numbers.findViewById(R.id.checkText).performClick();
		numbers.findViewById(R.id.BtnOk).performClick();
		assertTrue(AlQuranDisplay.UseExtendedNumber);
		assertEquals("[Extended]", text(item(settings, 9), R.id.description));
	}

	@Test
	public void settingsReachTheDisplayAndSurviveARestart() throws Exception {
		AlQuranDisplay display = openSurah(startTabs(), 112);
		display.findViewById(R.id.imgSettings).performClick();
		DisplaySettings settings = follow(display, DisplaySettings.class);
		choose(settings, 0);
		((SeekBar) latestDialog().findViewById(R.id.ArbSizeSeekBar)).setProgress(44);
		latestDialog().findViewById(R.id.ButtonOk).performClick();
		choose(settings, 12);
		// Items 12 and 13 are check toggles. After back, the display hides the surah slider and
		// the reciter bar when it regains focus.
		choose(settings, 13);
		assertTrue(((CheckedTextView) item(settings, 12).findViewById(R.id.chckdtext)).isChecked());
		assertTrue(((CheckedTextView) item(settings, 13).findViewById(R.id.chckdtext)).isChecked());
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		// Waits for threads the app started, so work begun on leaving settings has ended before
		// the display reads the state.
		joinAppThreads();

		display.onWindowFocusChanged(true);
		assertEquals(View.GONE, display.findViewById(R.id.gllerySurahNames).getVisibility());
		assertEquals(View.GONE, display.findViewById(R.id.RecitorMenuLayout).getVisibility());
		TextView arabic = (TextView) DisplayTest.row(display, 0).findViewById(R.id.txtarabicinsurahlist);
		// A size of 44 is applied in sp, so the pixel size is 44 times scaledDensity.
		assertEquals(44 * display.getResources().getDisplayMetrics().scaledDensity, arabic.getTextSize(), 0.01);

		shadowOf(display).clickMenuItem(R.id.settings);
		settings = follow(display, DisplaySettings.class);
		choose(settings, 11);
		choose(settings, 14);
		// Item 11 sets hidebarValue to FLAG_FORCE_NOT_FULLSCREEN, and item 14 sets bScreenTimeOut.
		assertEquals(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, AlQuranDisplay.hidebarValue);
		assertTrue(AlQuranDisplay.bScreenTimeOut);
		// The display applies new window flags by restarting itself with its own intent.
		display.onWindowFocusChanged(true);
		assertEquals("the display starts again with the new window flags", display.getIntent(),
				shadowOf(display).getNextStartedActivity());

		joinAppThreads();
		AlQuranDisplay.Message = null;
		AlQuranDisplay.arbTxtSize = 0;
		AlQuranDisplay.hideSurahSlider = 0;
		// After the static values are cleared, startTabs loads them back as saved: size 44, slider
		// hidden, bar hidden.
		startTabs();
		assertEquals(44, AlQuranDisplay.arbTxtSize);
		assertEquals(1, AlQuranDisplay.hideSurahSlider);
		assertTrue(AlQuranDisplay.bHideQuranBar);
	}

	@Test
	public void theUiLanguageChangesEveryScreensStrings() {
		TabController tabs = startTabs();
		DisplaySettings settings = openSettings(tabs);
		String[][] expected = { { "Saiz Teks Arab", "Pulihkan Tetapan", "Kongsi Aplikasi" },
				{ "Ukuran Teks Arab", "Pulihkan Pengaturan", "Bagikan Aplikasi" },
				{ "Taille du texte arabe", "Rétablir les réglages", "Partager l'application" },
				{ "Arabic Text Size", "Restore Settings", "Share App" } };
		for (int language = 1; language <= 4; language++) {
			choose(settings, 10);
			// language % 4 clicks items 1, 2, 3 and then 0, so the last pass returns to English.
			// Item 0 stores Language 1, so Language is the item index plus one.
			shadowOf(latestAlert()).clickOnItem(language % 4);
			press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
			String[] strings = expected[language - 1];
			assertEquals(strings[0], text(item(settings, 0), R.id.text));
			assertEquals(strings[1], ((TextView) settings.findViewById(R.id.buttonRestore)).getText().toString());
			assertEquals(strings[2], AlQuranDisplay.Message.getString("Share App"));
		}
		assertEquals(1, AlQuranDisplay.Language);
	}

	@Test
	public void restoreSettingsAfterYesOnly() {
		DisplaySettings settings = openSettings(startTabs());
		AlQuranDisplay.arbTxtSize = 12;
		settings.findViewById(R.id.buttonRestore).performClick();
		// No keeps the changed size of 12; Yes restores the default of 30 and redraws the
		// description.
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(12, AlQuranDisplay.arbTxtSize);
		settings.findViewById(R.id.buttonRestore).performClick();
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(30, AlQuranDisplay.arbTxtSize);
		assertEquals("[30]", text(item(settings, 0), R.id.description));
	}

	@Test
	public void aTranslationOnTheCardIsChosenAtOnce() throws Exception {
		DisplaySettings settings = openSettings(startTabs());
		// Once the file exists, picking it applies at once, with no download offer. Cancel still
		// keeps the previous choice.
		touch(new File(DisplaySettings.SDCARD_PATH + "English-Pickthall.jbk"));
		choose(settings, 7);
		shadowOf(latestAlert()).clickOnItem(9);
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Cancel keeps the choice", "English-DrMohsin", settings.getTranslation(DisplaySettings.transID));
		choose(settings, 7);
		AlertDialog translations = latestAlert();
		// Translations with no file on the card get a download suffix.
		assertEquals("Bengali (Download)", shadowOf(translations).getItems()[2]);
		assertEquals("English-Pickthall", shadowOf(translations).getItems()[9]);
		shadowOf(translations).clickOnItem(9);
		press(translations, DialogInterface.BUTTON_POSITIVE);
		assertEquals("English-Pickthall", AlQuranDisplay.langName);
		assertEquals("[English-Pickthall]", text(item(settings, 7), R.id.description));
	}

	@Test
	public void aMissingTranslationIsDownloadedWithItsFont() throws Exception {
		AlQuranDisplay.str_downloadOffSet = ""; // not fetched yet; out of reach here, so the fallback
		DisplaySettings settings = openSettings(startTabs());
		choose(settings, 7);
		shadowOf(latestAlert()).clickOnItem(2);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		// After picking the missing Bengali, the first Yes answers the list and a second alert
		// offers the download. No there queues nothing.
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		runBackground();
		assertEquals("No", 0, AudioTest.downloads(settings).getRequestCount());

		choose(settings, 7);
		shadowOf(latestAlert()).clickOnItem(2);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog offer = latestAlert();
		assertEquals("Bengali Translation file not found\n\nDo you want to download it?", shadowOf(offer).getMessage());
		press(offer, DialogInterface.BUTTON_POSITIVE);
		runBackground();
		// Yes queues the translation file to the card path. The first completion broadcast queues
		// its font as request 1. langName changes only on the second completion, after settings
		// reopen, which also clears dwn.
		assertEquals(DisplaySettings.SDCARD_PATH + "Bengali.jbk", AudioTest.destination(settings, 0));
		assertEquals("https://www.translations.example/data/Translations/Bengali.jbk",
				shadowOf(AudioTest.downloads(settings).getRequest(0)).getUri().toString());
		settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		assertEquals(DisplaySettings.SDCARD_PATH + "Bangla.dat", AudioTest.destination(settings, 1));
		assertEquals("English-DrMohsin", AlQuranDisplay.langName);
		settings.onBackPressed();
		joinAppThreads();
		settings = openSettings(follow(settings, TabController.class));
		settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		assertEquals("Bengali", AlQuranDisplay.langName);
		assertNull(DisplaySettings.dwn);

		// Response code 4 shows the network-error toast.
		settings.downloadResponse(4);
		assertEquals("Error in Network Connection", ShadowToast.getTextOfLatestToast());
	}
}
