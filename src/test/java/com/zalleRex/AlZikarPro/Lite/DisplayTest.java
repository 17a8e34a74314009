/*
 * Robolectric tests of the surah display: each test opens a surah through startTabs and openSurah,
 * then drives the ayah list, toolbar, menu and dialogs. It checks the static fields of
 * AlQuranDisplay and the rows the list adapter builds. Selection, bookmarks, show/hide state and
 * number style all live in those static fields. Steps therefore depend on their order: a later
 * assertion reads what an earlier tap set. The last test checks ArabicUtilities.reshape on its
 * own, with no screen.
 */
package com.zalleRex.AlZikarPro.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.AV.utils.ArabicUtilities;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class DisplayTest extends AppTest {

	static ListView ayahs(AlQuranDisplay display) {
		return (ListView) display.findViewById(R.id.SurahTextList);
	}

	/**
	 * Builds the row through the adapter with a null convertView, so a fresh view is bound on
	 * every call. Rows that are off screen can be checked this way too. The row also reflects any
	 * static flag changed since the list was drawn.
	 */
	static View row(AlQuranDisplay display, int position) {
		ListView list = ayahs(display);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Only valid for a view whose background is a ColorDrawable. For unmarked rows the tests call
	 * assertNull on getBackground instead, because this cast would fail on them.
	 */
	static int background(View row, int id) {
		return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
	}

	/**
	 * Robolectric tracks only the most recent AlertDialog, so read it right after the action that
	 * opens it.
	 */
	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The 360x640 dp qualifier gives a phone-sized screen, so onScreen checks that the rows and
	 * toolbar fit a phone.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aSurahShowsOneRowAnAyahWithItsNumberAndTranslation() {
		// Surah 112 gives four rows, one per ayah.
		AlQuranDisplay display = openSurah(startTabs(), 112);
		assertEquals(4, ayahs(display).getCount());
		assertTrue("rows on a phone's screen", onScreen(ayahs(display).getChildAt(0)));
		for (int control : new int[] { R.id.imgPlayPause, R.id.imgRepeat, R.id.imgTrans, R.id.imgRecitorMenu,
				R.id.imgBookmark, R.id.imgSettings })
			assertTrue("toolbar control within the screen", onScreen(display.findViewById(control)));
		View first = row(display, 0);
		String arabic = text(first, R.id.txtarabicinsurahlist);
		// Only the two ends of the Arabic line are pinned, so the text between them can change
		// without breaking the check.
		assertTrue(arabic, arabic.startsWith("\ufed7\u064f\ufede\u06e1 "));
		assertTrue(arabic, arabic.endsWith("\ufd3f\u0661\ufd3e\u061f"));
		assertEquals("Say, \"He is Allah, [who is] One", text(first, R.id.texttranslation));
		// Only the first row of this surah carries the bismillah drawable; the second row's image
		// is empty.
		assertEquals(R.drawable.bismillah, shadowOf(((ImageView) first.findViewById(R.id.imgBismillah)).getDrawable()).getCreatedFromResId());
		assertNull(((ImageView) row(display, 1).findViewById(R.id.imgBismillah)).getDrawable());
		// On opening, the first ayah is selected: its Arabic text gets selectedAyahColor, while
		// other rows' translation views have no background.
		assertEquals(AlQuranDisplay.selectedAyahColor, background(first, R.id.txtarabicinsurahlist));
		assertNull(row(display, 1).findViewById(R.id.texttranslation).getBackground());

		// The flag is set directly, without the settings screen. row() inflates afresh, so the
		// fourth row shows its ending in the other digit style at once.
		AlQuranDisplay.UseExtendedNumber = true;
		assertTrue(text(row(display, 3), R.id.txtarabicinsurahlist).endsWith("\ufd3f\u06f4\ufd3e\u061f"));
		// For this three-character input, ArabicReplace inserts one character after the second and
		// leaves the rest unchanged.
		assertEquals("the separator only", "\u0624\u0653\u061b\u0627", AlQuranDisplay.ArabicReplace("\u0624\u0653\u0627"));

		// A new tab controller opens Al-Fatihah: seven rows, and no header image even on row 0.
		AlQuranDisplay fatihah = openSurah(startTabs(), 1);
		assertEquals(7, ayahs(fatihah).getCount());
		assertNull("no header image on Al-Fatihah", ((ImageView) row(fatihah, 0).findViewById(R.id.imgBismillah)).getDrawable());
	}

	@Test
	public void aTappedAyahIsSelectedAndTheTranslationControlCyclesTheText() {
		AlQuranDisplay display = openSurah(startTabs(), 114);
		// List position 2 selects the third ayah, because ayahNo is 1-based: 2 + 1 = 3.
		ayahs(display).performItemClick(null, 2, 2);
		assertEquals(3, AlQuranDisplay.ayahNo);
		assertEquals(AlQuranDisplay.selectedAyahColor, background(row(display, 2), R.id.texttranslation));
		assertNull(row(display, 0).findViewById(R.id.texttranslation).getBackground());

		// The first imgTrans tap blanks the translation but keeps the Arabic. The translation menu
		// item then blanks the Arabic instead. The next imgTrans tap wraps stateShowHide back to
		// 0, showing both.
		display.findViewById(R.id.imgTrans).performClick();
		assertEquals("Arabic only", "", text(row(display, 0), R.id.texttranslation));
		assertNotEquals("", text(row(display, 0), R.id.txtarabicinsurahlist));
		shadowOf(display).clickMenuItem(R.id.translation);
		assertEquals("translation only", "", text(row(display, 0), R.id.txtarabicinsurahlist));
		assertEquals("Say, \"I seek refuge in the Lord of mankind", text(row(display, 0), R.id.texttranslation));
		display.findViewById(R.id.imgTrans).performClick();
		assertEquals(0, AlQuranDisplay.stateShowHide);
		assertNotEquals("", text(row(display, 0), R.id.txtarabicinsurahlist));
	}

	@Test
	public void theSurahSliderSwitchesSurahAndComesBackAfterATouch() {
		AlQuranDisplay display = openSurah(startTabs(), 112);
		// The slider lists surahs from 114 downward, so 114 is at 0, 113 at 1 and 112, the open
		// one, at 2.
		Gallery slider = (Gallery) display.findViewById(R.id.gllerySurahNames);
		assertEquals("surah 114 first", 2, slider.getSelectedItemPosition());
		// Tapping position 1 switches to surah 113 in place, and the list refills with its five
		// ayahs.
		slider.performItemClick(null, 1, 1);
		assertEquals(113, AlQuranDisplay.SurahNo);
		assertEquals(5, ayahs(display).getCount());

		// After the slider is moved to 40 and a finger is lifted, it stays there for at least 4
		// seconds. By 6 seconds it is back at 1, the surah now open, so the return delay lies
		// between those two marks.
		slider.setSelection(40);
		long now = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(40, slider.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, slider.getSelectedItemPosition());
	}

	@Test
	public void goToFromTheDisplayOpensThatSurahAtThatAyah() {
		AlQuranDisplay display = openSurah(startTabs(), 1);
		// The go-to menu item opens a dialog with a surah picker and an ayah seek bar.
		shadowOf(display).clickMenuItem(R.id.gotosurahayah);
		Dialog goTo = latestDialog();
		goTo.findViewById(R.id.txtSurahName).performClick();
		AlertDialog picker = latestAlert();
		// Picker items are 0-based, so item 112 is surah 113.
		shadowOf(picker).clickOnItem(112);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		((SeekBar) goTo.findViewById(R.id.AyahSeekBar)).setProgress(4);
		// Seek bar progress 4 gives ayah 5 (progress is 0-based). Go then opens a new display with
		// row index 4 highlighted.
		goTo.findViewById(R.id.ButtonGoto).performClick();
		AlQuranDisplay next = follow(display, AlQuranDisplay.class);
		assertEquals(113, AlQuranDisplay.SurahNo);
		assertEquals(5, AlQuranDisplay.ayahNo);
		assertEquals(AlQuranDisplay.selectedAyahColor, background(row(next, 4), R.id.txtarabicinsurahlist));
	}

	@Test
	public void ayahsAreBookmarkedByLongPressAndListedFromTheToolbar() {
		AlQuranDisplay display = openSurah(startTabs(), 112);
		// With no bookmarks, the toolbar button shows a hint alert instead of a list.
		display.findViewById(R.id.imgBookmark).performClick();
		assertEquals("No Bookmarks made yet. Long press any Ayah to bookmark it.", shadowOf(latestAlert()).getMessage());

		ListView list = ayahs(display);
		// The long-click listener is called directly with a null view. Position 2 bookmarks 112:3
		// with the typed note, stored as surah:ayah:note. The later 112:4 has an empty note part.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		Dialog bookmark = latestDialog();
		((EditText) bookmark.findViewById(R.id.EditText01)).setText("Neither begets");
		bookmark.findViewById(R.id.ButtonOk).performClick();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		latestDialog().findViewById(R.id.ButtonOk).performClick();
		assertEquals("[112:3:Neither begets, 112:4:]", AlQuranDisplay.bookmarkList.toString());
		// Bookmarked rows get bookmarkColor on their translation.
		assertEquals(AlQuranDisplay.bookmarkColor, background(row(display, 2), R.id.texttranslation));

		// A long press on an ayah already bookmarked asks to remove it. Yes drops it from the list
		// and clears the row's background.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("[112:3:Neither begets]", AlQuranDisplay.bookmarkList.toString());
		assertNull(row(display, 3).findViewById(R.id.texttranslation).getBackground());

		// An entry without a note part, added straight to the static list, shows with the surah
		// padded to three digits and no note. Deleting row 0 removes only that entry.
		AlQuranDisplay.bookmarkList.add("1:7");
		display.findViewById(R.id.imgBookmark).performClick();
		Dialog all = latestDialog();
		ListView rows = (ListView) all.findViewById(R.id.listBookmarkList);
		assertEquals("Surah 001, Ayah 7", rows.getItemAtPosition(0));
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.deleteicon).performClick();
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		all.dismiss(); // Android's removeDialog dismisses it; Robolectric's leaves it up
		assertEquals("[112:3:Neither begets]", AlQuranDisplay.bookmarkList.toString());

		// The bookmark list shows again after the deletion. Tapping its row selects ayah 3 in the
		// open display.
		rows = (ListView) latestDialog().findViewById(R.id.listBookmarkList);
		assertEquals("Surah 112, Ayah 3, Neither begets", rows.getItemAtPosition(0));
		rows.performItemClick(null, 0, 0);
		assertEquals(3, AlQuranDisplay.ayahNo);
		assertEquals(AlQuranDisplay.selectedAyahColor, background(row(display, 2), R.id.texttranslation));
	}

	@Test
	public void aSurahWithoutTextOrTranslationSaysSo() throws Exception {
		TabController tabs = startTabs();
		// Opening surah 2 only shows a message made by appending "Not found" to the surah text,
		// with no space.
		openSurah(tabs, 2);
		assertEquals("Quran Data of Surah 2Not found", shadowOf(latestAlert()).getMessage());

		// With a translation name set whose file is missing, the alert title names it. OK returns
		// to TabController and finishes the display.
		AlQuranDisplay.langName = "English-Pickthall";
		AlQuranDisplay display = openSurah(tabs, 1);
		AlertDialog missing = latestAlert();
		assertEquals("English-Pickthall Translation not Found", shadowOf(missing).getTitle());
		press(missing, DialogInterface.BUTTON_POSITIVE);
		follow(display, TabController.class);
		assertTrue(display.isFinishing());
	}

	@Test
	public void reshapeJoinsLettersAndKeepsHarakatInPlace() {
		// reshape replaces each letter with the form for its place in the word and keeps combining
		// marks after their letter. Lam followed by alef becomes one ligature, and Latin text
		// passes through unchanged.
		assertEquals("\ufe91\ufeb4\ufee2", ArabicUtilities.reshape("\u0628\u0633\u0645"));
		assertEquals("\ufe91\u0650\ufeb4\u0652\ufee2\u0650", ArabicUtilities.reshape("\u0628\u0650\u0633\u0652\u0645\u0650"));
		assertEquals("lam-alef alone", "\ufefb\u064e", ArabicUtilities.reshape("\u0644\u064e\u0627"));
		assertEquals("lam-alef after a joining letter", "\ufeb3\ufefc", ArabicUtilities.reshape("\u0633\u0644\u0627"));
		assertEquals("alef and dal join only before", "\ufe8d\ufea9 \ufe91\ufeae",
				ArabicUtilities.reshape("\u0627\u062f \u0628\u0631"));
		assertEquals("Surah 1, Al-Fatihah", ArabicUtilities.reshape("Surah 1, Al-Fatihah"));
	}
}
