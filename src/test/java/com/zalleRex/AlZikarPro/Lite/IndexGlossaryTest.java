/*
 * Tests of the Index tab, the Glossary tab and IndexData, the screen that lists the verses of an
 * entry. A tab is shown with showTab and its loading finished with runBackground. Then follow
 * picks up the IndexData that a tap started. row and header rebuild list rows through the adapter.
 * book writes a small translation file so one test can check that IndexData reloads text and
 * colours when its window regains focus.
 */
package com.zalleRex.AlZikarPro.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IndexGlossaryTest extends AppTest {

	/**
	 * Idles before and after executing pending fragment transactions, so the tab's fragment and
	 * its views exist before any findViewById.
	 */
	static void showTab(TabController tabs, int tab) {
		tabs.tabHost.setCurrentTab(tab);
		idle();
		tabs.getSupportFragmentManager().executePendingTransactions();
		idle();
	}

	/** The verses of an entry of the Index tab, as a tap on it opens them. */
	IndexData openEntry(int position) {
		// Tab 1 is the Index. runBackground lets the entry's verses finish loading before the
		// started IndexData is taken.
		TabController tabs = startTabs();
		showTab(tabs, 1);
		((ListView) tabs.findViewById(R.id.listIndex)).performItemClick(null, position, position);
		runBackground();
		return follow(tabs, IndexData.class);
	}

	static View row(IndexData index, int position) {
		ListView list = (ListView) index.findViewById(R.id.SurahTextList);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns the header drawable's resource id, or 0 when the image is hidden, so 0 means that
	 * row starts no surah.
	 */
	static int header(IndexData index, int position) {
		ImageView image = (ImageView) row(index, position).findViewById(R.id.imgBismillah);
		return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void anIndexEntryOpensItsVerses() {
		TabController tabs = startTabs();
		showTab(tabs, 1);
		ListView entries = (ListView) tabs.findViewById(R.id.listIndex);
		// Entry 0 spans 1:1-4 and 112:1-4, which gives eight rows. Headers fall on row 0 for surah
		// 1 and on row 4, where 112 begins. Row 5 is therefore 112:2.
		assertEquals(8, entries.getCount());
		assertEquals("•\tAllah, 1:1-4, 112:1-4", entries.getItemAtPosition(0));
		entries.performItemClick(null, 0, 0);
		runBackground();
		IndexData index = follow(tabs, IndexData.class);

		ListView verses = (ListView) index.findViewById(R.id.SurahTextList);
		assertEquals("two ranges of four", 8, verses.getCount());
		assertTrue("rows on a phone's screen", onScreen(verses.getChildAt(0)));
		assertEquals(R.drawable.sname_1, header(index, 0));
		assertEquals(0, header(index, 1));
		assertEquals(R.drawable.sname_112, header(index, 4));
		assertTrue(text(row(index, 5), R.id.txtarabicinsurahlist).endsWith("\ufd3f\u0662\ufd3e\u061f"));
		assertEquals("Allah, the Eternal Refuge", text(row(index, 5), R.id.texttranslation));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void glossarySectionsOpenOneAtATimeAndTheLockedOnesOfferTheFullVersion() {
		TabController tabs = startTabs();
		ExpandableListView sections = openGlossary(tabs);
		// Expanding group 1 collapses group 0, so only one section is open at a time.
		assertEquals(5, sections.getExpandableListAdapter().getGroupCount());
		assertTrue("rows on a phone's screen", onScreen(sections.getChildAt(0)));
		sections.expandGroup(0);
		sections.expandGroup(1);
		assertFalse(sections.isGroupExpanded(0));
		assertTrue(sections.isGroupExpanded(1));
		assertEquals(3, sections.getExpandableListAdapter().getChildrenCount(1));

		// Group 3 is locked: expanding it shows the full-version alert, it has no children, and
		// its title is drawn light gray.
		sections.expandGroup(3);
		assertEquals("Complete Glossary of Al-Quran is Available in Full Version",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, sections.getExpandableListAdapter().getChildrenCount(3));
		assertEquals(Color.LTGRAY, ((TextView) sections.getExpandableListAdapter().getGroupView(3, false, null, sections)).getCurrentTextColor());
	}

	/** The Glossary tab once its sections are loaded. */
	ExpandableListView openGlossary(TabController tabs) {
		showTab(tabs, 2);
		runBackground();
		return (ExpandableListView) tabs.findViewById(R.id.expandablelist);
	}

	/**
	 * Each child view is a ViewGroup whose first child is the TextView that takes the tap.
	 */
	static TextView entry(ExpandableListView sections, int group, int child) {
		ViewGroup view = (ViewGroup) sections.getExpandableListAdapter().getChildView(group, child, false, null, sections);
		return (TextView) view.getChildAt(0);
	}

	@Test
	public void aGlossaryEntryOpensItsVersesOrShowsItsText() {
		TabController tabs = startTabs();
		ExpandableListView sections = openGlossary(tabs);
		// Entries of group 2 show their text in a toast; entries of group 1 open verses.
		entry(sections, 2, 0).performClick();
		assertEquals("•\tSurah: a chapter of the Quran", ShadowToast.getTextOfLatestToast());
		entry(sections, 2, 2).performClick();
		assertEquals("•\tBasmala: In the name of Allah the Entirely Merciful", ShadowToast.getTextOfLatestToast());

		entry(sections, 1, 1).performClick();
		runBackground();
		IndexData index = follow(tabs, IndexData.class);
		// 113:1-5 and 114:1-6 give 5 + 6 = 11 rows, and the header for 114 sits on row 5.
		assertEquals("113:1-5 and 114:1-6", 11, ((ListView) index.findViewById(R.id.SurahTextList)).getCount());
		assertEquals(R.drawable.sname_114, header(index, 5));
	}

	/** A translation book in SBReader's format holding only Al-Fatihah. */
	static byte[] book(String fatihah) {
		// The data is written little-endian: two bytes, shorts 0, 114 and 4, then 114 int offsets.
		// The fixed part is 8 bytes, so the offsets start at 8 and the text at 8 + 114*4 = 464.
		// Surah 1 points at 464: a char count, the UTF-16LE text, then an int 0. Every other surah
		// points at that trailing 0, so each is an empty entry. The 4096-byte buffer caps the text
		// length, and copyOf trims the array to the bytes actually written.
		ByteBuffer data = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		data.put((byte) 0).put((byte) 1).putShort((short) 0).putShort((short) 114).putShort((short) 4);
		int address = data.position() + 114 * 4;
		for (int i = 0; i < 114; i++)
			data.putInt(i == 0 ? address : address + 4 + 2 * fatihah.length());
		data.putInt(fatihah.length()).put(fatihah.getBytes(StandardCharsets.UTF_16LE)).putInt(0);
		return java.util.Arrays.copyOf(data.array(), data.position());
	}

	@Test
	public void versesRedrawAfterASettingsChangeAndReloadANewTranslation() throws Exception {
		IndexData index = openEntry(5);
		assertEquals("In the name of Allah, the Entirely Merciful, the Especially Merciful",
				text(row(index, 0), R.id.texttranslation));

		shadowOf(index).clickMenuItem(R.id.settings);
		DisplaySettings settings = follow(index, DisplaySettings.class);
		// The book is written under the translation folder. Entry 10 of the translation list is
		// then picked, and it must name this file for the checks below to read it.
		try (FileOutputStream out = new FileOutputStream(touch(new java.io.File(DisplaySettings.SDCARD_PATH + "English-Yousaf.jbk")))) {
			out.write(book("In the name of God\nPraise be to God"));
		}
		// Colours are set directly on the static fields rather than through the picker. They show
		// only once IndexData redraws.
		AlQuranDisplay.transTxtColor = Color.RED;
		AlQuranDisplay.backgroundColor = Color.BLACK;
		SettingsTest.choose(settings, 7);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
		press(ShadowAlertDialog.getLatestAlertDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		settings.onBackPressed();
		// Back starts no new activity, so settings simply finish over the verses.
		assertNull("back goes to the verses", shadowOf(settings).getNextStartedActivity());

		// Regaining focus makes IndexData reload. Row 0 shows only the book's first line, as each
		// line holds one ayah.
		index.onWindowFocusChanged(true);
		TextView translation = (TextView) row(index, 0).findViewById(R.id.texttranslation);
		assertEquals("In the name of God", translation.getText().toString());
		assertEquals(Color.RED, translation.getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) index.findViewById(R.id.SurahTextList).getBackground()).getColor());
	}

	@Test
	public void theVersesMenuOffersAboutMoreAppsAndShare() {
		IndexData index = openEntry(3);
		shadowOf(index).clickMenuItem(R.id.about);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Quran Reader Lite\n"));
		shadowOf(index).clickMenuItem(R.id.moreapps);
		// More apps opens a store search view intent, and share opens a chooser.
		assertEquals("market://search?q=pub:ExampleApps", shadowOf(index).getNextStartedActivity().getDataString());
		shadowOf(index).clickMenuItem(R.id.shareapp);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
	}
}
