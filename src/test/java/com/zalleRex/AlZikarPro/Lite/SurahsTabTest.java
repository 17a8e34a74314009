/*
 * Robolectric tests of TabController and its Surahs tab: settings and bookmarks kept between runs,
 * the surah list, the recitor choice, the bookmark and go-to dialogs, the menu, the exit question
 * and the full-version notice. The app keeps its state in static fields of AlQuranDisplay and
 * AlQuranMenu, which the tests read and set directly; clearing them stands for a new process.
 * Dialogs are found through Robolectric's record of the latest one shown, so each lookup must come
 * right after the action that opens it.
 */
package com.zalleRex.AlZikarPro.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SurahsTabTest extends AppTest {

	/**
	 * Gives the AlertDialog shown most recently, so it must be called after the click that opens
	 * the dialog the test wants.
	 */
	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void settingsAndBookmarksOfOneRunAreReadBackInTheNext() throws Exception {
		TabController tabs = startTabs();
		assertEquals("defaults without a settings file", 30, AlQuranDisplay.arbTxtSize);
		assertEquals(Color.WHITE, AlQuranDisplay.backgroundColor);
		assertEquals("English-DrMohsin", AlQuranDisplay.langName);
		assertTrue(AlQuranDisplay.bookmarkList.isEmpty());

		// These values are set in memory before exit, so only the exit can carry them into the
		// next run.
		AlQuranDisplay.transTxtSize = 21;
		AlQuranDisplay.recitorName = "Maher_Moeqali";
		AlQuranDisplay.bookmarkList.add("112:2:The Eternal Refuge");
		AlQuranDisplay.bookmarkList.add("1:5");
		shadowOf(tabs).clickMenuItem(R.id.exit);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(tabs.isFinishing());
		assertTrue(AlQuranMenu.isExit);
		joinAppThreads();

		// The next run: a new process starts with nothing in memory.
		AlQuranDisplay.Message = null;
		AlQuranMenu.isExit = false;
		AlQuranDisplay.transTxtSize = 0;
		AlQuranDisplay.recitorName = "";
		AlQuranDisplay.bookmarkList.clear();
		TabController next = startTabs();
		assertEquals(21, AlQuranDisplay.transTxtSize);
		// The recitor is stored with underscores and labelled with spaces: "Maher_Moeqali" shows
		// as "Maher Moeqali".
		assertEquals("Maher Moeqali", ((TextView) next.findViewById(R.id.txtRecitor)).getText().toString());
		// Bookmarks come back in the order they were added, each as surah:ayah with optional text.
		assertEquals("[112:2:The Eternal Refuge, 1:5]", AlQuranDisplay.bookmarkList.toString());
	}

	@Test
	public void aBrokenSettingsFileGivesTheDefaults() throws Exception {
		// The MainScreen activity is only built, not set up, and serves as the Context that
		// overwrites settings.vm; "30,x" has a field that is not a number.
		Robolectric.buildActivity(MainScreen.class).get().openFileOutput("settings.vm", 0).write("30,x".getBytes());
		// The field is set to 5 first, so reading 30 afterwards proves the default was restored
		// rather than left over.
		AlQuranDisplay.arbTxtSize = 5;
		startTabs();
		assertEquals(30, AlQuranDisplay.arbTxtSize);
		assertEquals("Sheikh_Sudais", AlQuranDisplay.recitorName);
	}

	@Test
	public void theListOpensTheTappedSurahAndBackReturnsToIt() throws Exception {
		TabController tabs = startTabs();
		AlQuranDisplay display = openSurah(tabs, 112);
		assertEquals(112, AlQuranDisplay.SurahNo);
		assertEquals(4, ((ListView) display.findViewById(R.id.SurahTextList)).getCount());

		display.onBackPressed();
		joinAppThreads();
		Intent back = shadowOf(display).peekNextStartedActivity();
		// assertEquals checks the whole flag set, so back must start the tabs with
		// FLAG_ACTIVITY_CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertTrue(display.isFinishing());
		TabController again = follow(display, TabController.class);
		ListView list = (ListView) again.findViewById(R.id.listSurahs);
		assertEquals(112, AlQuranMenu.surahIndex);
		// Surah 112 sits at position 111, so the list has to be scrolled near its end for that row
		// to be visible.
		assertTrue(list.getFirstVisiblePosition() > 100 && list.getLastVisiblePosition() >= 111);
	}

	@Test
	public void aRecitorChosenOnTheTabLoadsItsParts() {
		TabController tabs = startTabs();
		assertEquals("Sheikh_Sudais", AlQuranMenu.qariName);
		// The part count rounds up: 286 ayahs in parts of 90 gives 3 full parts (270) plus one for
		// the last 16, so 4.
		assertEquals("286 ayahs in parts of 90", 4, AlQuranMenu.surahParts[1]);
		assertEquals(1, AlQuranMenu.surahParts[0]);
		tabs.findViewById(R.id.txtRecitor).performClick();
		shadowOf(latestAlert()).clickOnItem(0);
		assertEquals("Ahmed Al Ajmi", ((TextView) tabs.findViewById(R.id.txtRecitor)).getText().toString());
		assertEquals("Ahmed_Al_Ajmi", AlQuranMenu.qariName);
		// With parts of 40, 7 full parts cover 280 ayahs and the last 6 need an eighth part.
		assertEquals("286 ayahs in parts of 40", 8, AlQuranMenu.surahParts[1]);

		tabs.findViewById(R.id.txtRecitor).performClick();
		shadowOf(latestAlert()).clickOnItem(7);
		// Item 7 of the recitor list is Cancel; both qariName and recitorName took the earlier
		// choice, and Cancel leaves recitorName unchanged.
		assertEquals("Cancel keeps the recitor", "Ahmed_Al_Ajmi", AlQuranDisplay.recitorName);
	}

	@Test
	public void bookmarksOpenFromTheTabAndAreDeletedThere() {
		TabController tabs = startTabs();
		tabs.findViewById(R.id.imgAllBookmarks).performClick();
		assertEquals("No Bookmarks made yet. Long press any Ayah to bookmark it.",
				shadowOf(latestAlert()).getMessage());

		AlQuranDisplay.bookmarkList.add("113:3:Darkness");
		AlQuranDisplay.bookmarkList.add("1:2");
		tabs.findViewById(R.id.imgAllBookmarks).performClick();
		Dialog all = latestDialog();
		ListView rows = (ListView) all.findViewById(R.id.listBookmarkList);
		// Rows are sorted by surah and zero-padded, so "1:2", added second, comes first as "Surah
		// 001, Ayah 2", and any text after the ayah is appended.
		assertEquals("Surah 001, Ayah 2", rows.getItemAtPosition(0));
		assertEquals("Surah 113, Ayah 3, Darkness", rows.getItemAtPosition(1));

		// A row is built from the adapter so its delete icon can be clicked; the positive button
		// of the confirmation then removes the bookmark.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.deleteicon).performClick();
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		all.dismiss(); // Android's removeDialog dismisses it; Robolectric's leaves it up
		assertEquals("[113:3:Darkness]", AlQuranDisplay.bookmarkList.toString());

		// After dismissal the latest dialog is a new list showing the one remaining bookmark.
		rows = (ListView) latestDialog().findViewById(R.id.listBookmarkList);
		assertEquals(1, rows.getCount());
		rows.performItemClick(null, 0, 0);
		follow(tabs, AlQuranDisplay.class);
		assertEquals(113, AlQuranDisplay.SurahNo);
		assertEquals(3, AlQuranDisplay.ayahNo);
	}

	@Test
	public void goToOpensTheChosenSurahAtTheChosenAyah() {
		TabController tabs = startTabs();
		shadowOf(tabs).clickMenuItem(R.id.gotosurahayah);
		Dialog goTo = latestDialog();
		SeekBar ayahs = (SeekBar) goTo.findViewById(R.id.AyahSeekBar);
		// Progress is zero-based: progress 5 is ayah 6, and progress 2 at the end is ayah 3.
		ayahs.setProgress(5);
		assertEquals(6, AlQuranDisplay.gotoAyah);
		goTo.findViewById(R.id.txtSurahName).performClick();
		AlertDialog picker = latestAlert();
		// Picker items are zero-based, so item 111 is surah 112, Al-Ikhlas, whose 4 ayahs give a
		// bar maximum of 3.
		shadowOf(picker).clickOnItem(111);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Al-Ikhlas", ((TextView) goTo.findViewById(R.id.txtSurahName)).getText().toString());
		assertEquals("the bar starts again at ayah 1", 0, ayahs.getProgress());
		assertEquals(3, ayahs.getMax());
		ayahs.setProgress(2);
		goTo.findViewById(R.id.ButtonGoto).performClick();
		follow(tabs, AlQuranDisplay.class);
		assertEquals(112, AlQuranDisplay.SurahNo);
		assertEquals(3, AlQuranDisplay.ayahNo);
	}

	@Test
	public void theTabMenuOpensSettingsAboutMoreAppsAndShare() {
		TabController tabs = startTabs();
		shadowOf(tabs).clickMenuItem(R.id.about);
		String about = shadowOf(latestAlert()).getMessage().toString();
		assertTrue(about, about.startsWith("Quran Reader Lite\nVersion 1.0\n\nRead the Quran"));

		shadowOf(tabs).clickMenuItem(R.id.moreapps);
		assertEquals("market://search?q=pub:zalleRex", shadowOf(tabs).getNextStartedActivity().getDataString());
		shadowOf(tabs).clickMenuItem(R.id.shareapp);
		Intent chooser = shadowOf(tabs).getNextStartedActivity();
		// Share starts a chooser, and the actual share intent sits in its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("market://details?id=" + tabs.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(tabs).clickMenuItem(R.id.settings);
		// The settings screen is started only once runBackground has run the queued background
		// work.
		runBackground();
		follow(tabs, DisplaySettings.class);
	}

	@Test
	public void noToTheExitQuestionKeepsTheAppRunning() {
		// The activity is built directly rather than through startTabs so the controller stays at
		// hand for the teardown below.
		ActivityController<TabController> controller = Robolectric.buildActivity(TabController.class).setup();
		idle();
		controller.get().onBackPressed();
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(controller.get().isFinishing());
		assertFalse(AlQuranMenu.isExit);
		// Returning to the tabs from the display or the settings destroys this screen: the
		// process lives on.
		controller.pause().stop().destroy();
	}

	@Test
	public void theFullVersionNoticeShowsOnceAndOffersTheFullVersion() {
		TabController tabs = startTabs();
		AlertDialog notice = latestAlert();
		assertTrue(notice.isShowing());
		press(notice, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AlQuranMenu.bMsgDisplayed);
		// bMsgDisplayed is now true, so a second start of the tabs must show no new dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		startTabs();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		AlQuranMenu.bMsgDisplayed = false;
		tabs = startTabs();
		// Negative on the notice opens the market page of the full version and still marks the
		// notice as shown.
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(tabs).getNextStartedActivity().getDataString().startsWith("market://details?id="));
		assertTrue(AlQuranMenu.bMsgDisplayed);
	}
}
