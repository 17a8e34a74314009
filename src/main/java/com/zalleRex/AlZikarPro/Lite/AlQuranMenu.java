/*
 * Lists the 114 surahs and opens AlQuranDisplay at a tapped surah or bookmark. Its first
 * onActivityCreated in a process loads messages, settings and bookmarks into AlQuranDisplay's
 * statics for every screen; a null AlQuranDisplay.Message marks that first start. Part counts come
 * from the current recitor's pointer asset and are reloaded only when the recitor differs from
 * qariName. IsSurahTrackExist checks the audio files on storage against those counts. Bookmarks
 * are kept in a private text file, one per line.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.AV.utils.ClsFile;
import com.AV.utils.Int;
import com.AV.utils.ShareApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;

/**
 * The Surahs tab. Its first start in a run loads what every screen shares: the UI messages, the
 * saved settings and the saved bookmarks.
 */
public class AlQuranMenu extends Fragment {

	/**
	 * Index 0 is surah 1; 114 names, numbered as surahParts is.
	 */
	public static String[] arrSurahNames = { "Al-Fatihah", "Al-Baqarah", "Ali 'Imran", "An-Nisa", "Al-Ma'idah", "Al-An'am",
			"Al-A'raf", "Al-Anfal", "At-Tawbah", "Yunus", "Hud", "Yusuf", "Ar-Ra'd", "Ibrahim",
			"Al-Hijr", "An-Nahl", "Al-Isra", "Al-Kahf", "Maryam", "Taha", "Al-Anbya", "Al-Hajj",
			"Al-Mu'minun", "An-Nur", "Al-Furqan", "Ash-Shu'ara", "An-Naml", "Al-Qasas",
			"Al-'Ankabut", "Ar-Rum", "Luqman", "As-Sajdah", "Al-Ahzab", "Saba", "Fatir", "Ya-Sin",
			"As-Saffat", "Sad", "Az-Zumar", "Ghafir", "Fussilat", "Ash-Shuraa", "Az-Zukhruf",
			"Ad-Dukhan", "Al-Jathiyah", "Al-Ahqaf", "Muhammad", "Al-Fath", "Al-Hujurat", "Qaf",
			"Adh-Dhariyat", "At-Tur", "An-Najm", "Al-Qamar", "Ar-Rahman", "Al-Waqi'ah", "Al-Hadid",
			"Al-Mujadila", "Al-Hashr", "Al-Mumtahanah", "As-Saf", "Al-Jumu'ah", "Al-Munafiqun",
			"At-Taghabun", "At-Talaq", "At-Tahrim", "Al-Mulk", "Al-Qalam", "Al-Haqqah", "Al-Ma'arij",
			"Nuh", "Al-Jinn", "Al-Muzzammil", "Al-Muddaththir", "Al-Qiyamah", "Al-Insan",
			"Al-Mursalat", "An-Naba", "An-Nazi'at", "'Abasa", "At-Takwir", "Al-Infitar",
			"Al-Mutaffifin", "Al-Inshiqaq", "Al-Buruj", "At-Tariq", "Al-A'la", "Al-Ghashiyah",
			"Al-Fajr", "Al-Balad", "Ash-Shams", "Al-Layl", "Ad-Duhaa", "Ash-Sharh", "At-Tin",
			"Al-'Alaq", "Al-Qadr", "Al-Bayyinah", "Az-Zalzalah", "Al-'Adiyat", "Al-Qari'ah",
			"At-Takathur", "Al-'Asr", "Al-Humazah", "Al-Fil", "Quraysh", "Al-Ma'un", "Al-Kawthar",
			"Al-Kafirun", "An-Nasr", "Al-Masad", "Al-Ikhlas", "Al-Falaq", "An-Nas" };
	/**
	 * Audio parts of each surah for qariName, read from its pointer file.
	 */
	public static int[] surahParts = new int[114];
	/**
	 * The surah, from 1, that the list shows when it comes back.
	 */
	public static int surahIndex = 1;
	/**
	 * The recitor whose counts surahParts holds; empty at start, so the first onActivityCreated
	 * always loads them.
	 */
	public static String qariName = "";
	public static ShareApp shareApp;
	public static MainDialogs dialogs;
	/**
	 * While false, onActivityCreated shows the full-version dialog each time.
	 */
	public static boolean bMsgDisplayed = false;
	public static boolean isExit = false;
	/**
	 * Kept in the app's private storage.
	 */
	static final String BOOKMARKS_FILE = "bookmarks.vm";
	TextView recitorText;
	private ListView surahList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.surahmenu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		// A null Message means the first start in this process; Message is set before
		// ReadSettings, and the messages load after it in AlQuranDisplay.Language.
		if (AlQuranDisplay.Message == null) {
			AlQuranDisplay.Message = new DisplayMessage();
			DisplaySettings.ReadSettings(activity);
			AlQuranDisplay.Message.LoadMessages(AlQuranDisplay.Language, activity);
			ReadBookmarks(activity);
		}
		// dialogs must exist before LoadQariSurahParts, which asks it for ayah counts.
		dialogs = new MainDialogs(this);
		shareApp = new ShareApp(activity);
		if (!qariName.equals(AlQuranDisplay.recitorName))
			LoadQariSurahParts();

		recitorText = (TextView) getView().findViewById(R.id.txtRecitor);
		recitorText.setText(AlQuranDisplay.recitorName.replace("_", " "));
		recitorText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A copy, because the dialog puts the translated "Cancel" into the array.
				dialogs.getRecitorsDialog(AlQuranDisplay.recitors.clone()).show();
			}
		});
		getView().findViewById(R.id.imgAllBookmarks).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowAllBookMarks();
			}
		});
		surahList = (ListView) getView().findViewById(R.id.listSurahs);
		surahList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows start at 0 and surahs at 1; the display opens at ayah 1.
				DisplayQuran(position + 1, 1);
			}
		});
		loadList();

		if (!bMsgDisplayed)
			dialogs.getByFullVersionDialog().show();
	}

	public static String[] getSurahList() {
		return arrSurahNames;
	}

	/**
	 * The name image of a surah counted from 0.
	 */
	public static int getSurahImgs(int surah) {
		// The display's gallery lists the images from surah 114 down.
		return AlQuranDisplay.getSurahImagsID(113 - surah);
	}

	/**
	 * Whether every audio part of a surah counted from 0 is on the card for the current recitor.
	 */
	public static boolean IsSurahTrackExist(int surah) {
		// A count of 0, as when the pointer file was never read, lets every surah pass. Surah 0
		// part 1 is rootPath + "Audio/<recitor>/001_01.dat"; Locale.US keeps the digits ASCII.
		for (int part = 1; part <= surahParts[surah]; part++) {
			File file = new File(String.format(Locale.US, "%sAudio/%s/%03d_%02d.dat",
					AlQuranDisplay.rootPath, AlQuranDisplay.recitorName, surah + 1, part));
			if (!file.exists())
				return false;
		}
		return true;
	}

	/**
	 * Reads the part count of every surah from the current recitor's pointer file: the part number
	 * in the record of the surah's last ayah.
	 */
	void LoadQariSurahParts() {
		// Set before reading, so a failed read is not retried until the recitor changes.
		qariName = AlQuranDisplay.recitorName;
		try {
			String fullName = "Pointer Files/" + qariName + ".twa";
			InputStream fip = getActivity().getAssets().open(fullName);
			ClsFile file = new ClsFile(fip, fullName);
			fip.close();
			for (int surah = 0; surah < 114; surah++) {
				// The file starts with 114 two-byte table offsets. A table holds two-byte record
				// offsets indexed by ayah number, so for a surah of 7 ayat the read is at table +
				// 14. The record's lowest byte is the part count.
				int table = file.ReadInt(2 * surah);
				int record = file.ReadInt(table + 2 * dialogs.GetTotalAyats(surah + 1));
				surahParts[surah] = (byte) file.ReadLong(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the list with the surahs in the settings' colours, at surahIndex.
	 */
	void loadList() {
		String[] rows = new String[arrSurahNames.length];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (i + 1) + ". " + arrSurahNames[i];
		GlosaryList glosary = new GlosaryList();
		glosary.hostActivity = getActivity();
		// The adapter is an inner class of GlosaryList, so it needs an instance with hostActivity
		// already set.
		surahList.setAdapter(glosary.new MyCustomAdapter(getActivity(), R.layout.indexitem, rows));
		surahList.setBackgroundColor(AlQuranDisplay.backgroundColor);
		// List positions start at 0 and surahIndex at 1.
		surahList.setSelection(surahIndex - 1);
	}

	void DisplayQuran(int surah, int ayah) {
		// The intent carries no extras: the display reads these statics, so they are set first.
		AlQuranDisplay.SurahNo = surah;
		AlQuranDisplay.ayahNo = ayah;
		startActivity(new Intent(getActivity(), AlQuranDisplay.class));
	}

	/**
	 * Opens a label of the bookmarks dialog with its words taken out, such as " 002: 5: text".
	 */
	void GotoBookmark(String bookmark) {
		// " 002: 5: text" splits into " 002", " 5" and " text" and opens surah 2 at ayah 5; fewer
		// than two fields, or a non-number, throws.
		String[] bookmarkInfo = bookmark.split(":");
		DisplayQuran(Int.parseInt(bookmarkInfo[0]), Int.parseInt(bookmarkInfo[1]));
	}

	void ShowAllBookMarks() {
		if (AlQuranDisplay.bookmarkList.isEmpty()) {
			MainDialogs.getNoBookMarkDialog(getActivity()).show();
		} else {
			// Removing first makes the activity build the managed dialog anew with the current
			// bookmarks, instead of showing the one it cached.
			getActivity().removeDialog(AlQuranDisplay.DIALOG_BOOKMARKS_ALL);
			getActivity().showDialog(AlQuranDisplay.DIALOG_BOOKMARKS_ALL);
		}
	}

	/**
	 * Saves the bookmarks, one "surah:ayah[:description]" a line.
	 */
	public static void WriteBookmarks(Context ctx) {
		try {
			// MODE_PRIVATE replaces the whole file, so only the list as it stands remains.
			OutputStreamWriter writer = new OutputStreamWriter(
					ctx.openFileOutput(BOOKMARKS_FILE, Context.MODE_PRIVATE), "UTF-8");
			for (String bookmark : AlQuranDisplay.bookmarkList.toArray(new String[0]))
				writer.write(bookmark + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void ReadBookmarks(Context ctx) {
		// Cleared first so the list holds only what the file has.
		AlQuranDisplay.bookmarkList.clear();
		// When nothing was saved yet, FileNotFoundException lands in the catch and the list stays
		// empty.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					ctx.openFileInput(BOOKMARKS_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				if (line.length() > 0)
					AlQuranDisplay.bookmarkList.add(line);
			reader.close();
		} catch (IOException e) {
			// none saved yet
		}
	}
}
