/*
 * Shows one surah of the Quran as a scrolling list of Arabic text and translation, plays the
 * chosen reciter's audio for it ayah by ayah, and downloads missing audio parts from a web host.
 * Surah text comes from assets, and translations come from assets or external storage; per-ayah
 * audio positions come from a per-reciter .twa asset read through OpenFS, surahAdress and
 * ayahTime. Public static fields such as SurahNo, ayahNo, isPaused, dwn and timer outlive each
 * activity instance, so a relaunched screen picks up where the old one was. StartTilawat is the
 * central step: it redraws the text, then either reattaches a running download, marks the surah as
 * unplayable, or computes ayah times, starts the timer and plays. Download results come back
 * through downloadResponse, which renames parts, chains further surah downloads and restarts
 * playback.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AV.utils.ArabicUtilities;
import com.AV.utils.ClsFile;
import com.AV.utils.DownloadCallback;
import com.AV.utils.Int;
import com.AV.utils.SE;
import com.AV.utils.ShareApp;
import com.AV.utils.SyncedDownloader;
import com.AV.utils.WebConnection;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements DownloadCallback so the SyncedDownloader built in the two link builders can report
 * COMPLETE, ERROR or CANCELLED back to this activity through downloadResponse.
 */
public class AlQuranDisplay extends Activity implements DownloadCallback {
	private ListView surahTextList;
	/**
	 * Window flag bits applied in onCreate. hidebarState keeps the value this instance was created
	 * with, so onWindowFocusChanged can detect a change and relaunch, because the flags are only
	 * applied at creation.
	 */
	public static int hidebarValue;
	private int hidebarState;
	public static int transTxtSize;
	public static int arbTxtSize;
	public static int transTxtColor;
	public static int arbTxtColor;
	public static int backgroundColor;
	public static boolean bHideQuranBar;
	/**
	 * Checked and cleared in onWindowFocusChanged; while it is set, regaining focus writes the
	 * settings and reapplies the display options.
	 */
	public static boolean isSettingsChanged = false;
	/**
	 * Base URL for audio downloads. It is fetched once and then reused by both link builders for
	 * the rest of the process; the empty string means it has not been fetched yet.
	 */
	static String str_downloadOffSet = "";
	public static int hideSurahSlider;
	String[] surahNames;
	private long starttime;
	private Typeface arabicFont;
	MyCustomAdapter customListAdapter;
	ShareApp shareApp;
	private ImageView bookmark;
	public static int ayahNo;
	public static int SurahNo;
	AudioOperations audioOperations;
	private static AudioCtrlTimer timer;
	ImageView playPause;
	ImageView imageRepeat;
	ImageView imageSettings;
	SeekBar seekBarkAyah;
	private ClsFile file_hnd;
	/**
	 * Local .mp3 destination paths of the parts in the current download batch, in the same order
	 * as the URLs handed to the downloader; downloadResponse walks it to rename the files.
	 */
	static String[] arrDesFiles;
	public static String langName = "English-DrMohsin";
	public static String recitorName = "Sheikh_Sudais";
	private boolean bScreenTimeOutState;
	private ImageView imgTransDisplay;
	/**
	 * Display mode cycled 0, 1, 2: in MyCustomAdapter.getView, 0 fills both Arabic and
	 * translation, 1 fills only Arabic, and 2 fills only the translation.
	 */
	public static int stateShowHide = 0;
	MainDialogs dialogs;
	private Gallery gallery;
	private int partSurahNo;
	EditText editBookMark;
	/**
	 * Static so that an in-flight download survives a recreated activity. Non-null means a batch
	 * is active, and while it is set the back button does nothing.
	 */
	public static SyncedDownloader dwn = null;
	public static boolean bScreenTimeOut = false;
	static final int DIALOG_BOOKMARK_ID = 0;
	static final int DIALOG_GOTO_ID = 1;
	static final int DIALOG_BOOKMARKS_ALL = 2;
	public static final String DefaultLanguage = "English-DrMohsin";
	public static final int PartsDefaultLanguage = 4;
	public static int Language = 1;
	public static String LangFileNameDefault = "English";
	public static String SDCard = Environment.getExternalStorageDirectory()
			.getPath();
	public static String rootPath = SDCard + "/AlZikarData/";
	public static boolean UseExtendedNumber = false;
	static final int AYAH_UNLIMITED = 11;
	static final int SURAH_UNLIMITED = 12;

	/**
	 * Repeat modes held in repeatValue and checkRepeat; with AYAH_NO_REPEAT, StartTilawat shows
	 * the repeat-off icon, and any other value shows repeat-on.
	 */
	static final int AYAH_NO_REPEAT = 0;
	static final int AYAH_REPEAT_2 = 2;
	static final int AYAH_REPEAT_5 = 5;
	static final int AYAH_REPEAT_10 = 10;
	public static int gotoAyah = 1;
	public static int gotoSurah = 1;
	/**
	 * Relative to the external storage root; audio parts sit under this folder plus a subfolder
	 * named after the reciter.
	 */
	static final String DIR_PATH = "/AlZikarData/Audio/";
	static final String Translation_DIR_PATH = "/AlZikarData/Translations/";
	/**
	 * One raw resource per reciter; the resource names follow the order of the first seven names
	 * in recitors.
	 */
	public int[] audios = { R.raw.ahmed_al_ajmi, R.raw.ali_al_hothaify,
			R.raw.maher_moeqali, R.raw.mohammad_ayoub, R.raw.saad_al_ghamdi,
			R.raw.sheikh_sudais, R.raw.waheed_qasmi_with_urdu };
	private int transfont = 0;
	Typeface trnsFont = null;
	public boolean bStartAudio = false;
	/**
	 * Set by a long press on a row so that the click which follows it can be ignored in the item
	 * click listener.
	 */
	private boolean bLongPressed = false;
	/**
	 * Audio part number of the current ayah, taken from the low byte of its record in getAyahtime
	 * and read by GetAudioFileName.
	 */
	private byte APart = 0;
	/**
	 * Start and end of the current ayah inside its audio part, filled by getAyahtime from the
	 * pointer file or from the player's duration.
	 */
	public long StartTime;
	public long Endtime;
	private String audFileName = new String();
	private String traslation = "";
	/**
	 * 1-based ayah picked by a long press. The value 0 means unset, and it is turned into 1 before
	 * a bookmark is saved or the bookmark dialog is built.
	 */
	int bookmarkAyah = 0;
	String bookmarkStr = "";
	public static int repeatIndex = 0;
	public static int repeatValue = 0;
	public static int checkRepeat = 0;
	public static int bookmarkColor;
	public static int selectedAyahColor;
	public static int surahDownload = 1;
	public static boolean bDownloadAllSurah = false;
	public static DisplayMessage Message;

	public static boolean isPaused = false;
	public static int audioID = 0;
	public static int bookmarkSelection = 0;
	/**
	 * One line per ayah of the current surah. An empty list is the signal for DisplaySurahText to
	 * reload, so any code that changes the surah clears it first.
	 */
	List<String> quran_dataList = new ArrayList<String>();
	List<String> trans_dataList = new ArrayList<String>();
	List<String> trans_surahList = new ArrayList<String>();
	private CountDown counter = null;
	/**
	 * Bookmarks stored as "surah:ayah:label" strings in a static in-memory list.
	 */
	public static List<String> bookmarkList = new ArrayList<String>();

	public static List<String> ayahTimesList = new ArrayList<String>();
	/**
	 * Surah numbers, 1-based and ascending, that still have a missing part, built by
	 * CheckTotalDownloadSurah; surahDownload is a 1-based cursor into this list.
	 */
	public static List<Integer> listSurahDownload = new ArrayList<Integer>();
	String[] arrBookmarks;
	String[] arrTrans;
	String[] bookmarkInfo;

	/**
	 * Display names searched by GetAudioID after the underscores in recitorName become spaces; the
	 * last entry is the cancel label.
	 */
	static String[] recitors = { "Ahmed Al Ajmi", "Ali Al Hothaify",
			"Maher Moeqali", "Mohammad Ayoub", "Saad Al Ghamdi",
			"Sheikh Sudais", "Waheed Qasmi with Urdu", "Cancel" };

	/**
	 * Order matters here: the layout, dialogs and AudioOperations are set up and the window flags
	 * applied before StartTilawat, which needs the list view, the toolbar images and the player.
	 * The bar and timeout values are recorded as hidebarState and bScreenTimeOutState so that a
	 * later change can be detected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran);
		AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		dialogs = new MainDialogs(this);
		audioOperations = new AudioOperations(this);
		shareApp = new ShareApp(this);
		Window win = this.getWindow();

		this.hidebarState = hidebarValue;
		// The same value serves as flags and mask, so only the bits set in hidebarValue are
		// switched on; no flag is cleared here.
		win.setFlags(hidebarValue, hidebarValue);

		this.bScreenTimeOutState = bScreenTimeOut;
		// Unless timeout is allowed, the window keeps the screen on for the life of this instance;
		// changing the option later causes a relaunch.
		if (!bScreenTimeOut)
			win.setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TableLayout tableLayout = (TableLayout) this
				.findViewById(R.id.RecitorMenuLayout);
		if (bHideQuranBar) {
			tableLayout.setVisibility(View.GONE);
		} else {
			tableLayout.setVisibility(View.VISIBLE);
		}

		// The gallery is built before surahNames and the translation name are read; it uses only
		// SurahNo and hideSurahSlider.
		InitSurahGallery();

		surahNames = AlQuranMenu.getSurahList();
		traslation = langName;

		// Any failure while loading the first surah or starting playback is only logged, so the
		// screen still opens.
		try {
			StartTilawat();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back is ignored while a download batch is active, that is while dwn is non-null. Otherwise
	 * GoSurahIndex runs on a new thread; it stops the timer and player, opens TabController and
	 * finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		if (dwn == null) {
			Thread t = new Thread() {
				
				@Override
				public void run() {
					
					GoSurahIndex();
				}
			};
			t.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Toast.makeText(this, "HOME", Toast.LENGTH_SHORT).show();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menuqurandisplay, menu);

		return true;
	}

	/**
	 * Relies on the inflated menu having at least five items in this order; the titles are
	 * localised through Message each time the menu is about to show.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.getItem(0).setTitle(Message.getString("Go To"));
		menu.getItem(1).setTitle(Message.getString("Show/Hide Translation"));
		menu.getItem(2).setTitle(Message.getString("Settings"));
		menu.getItem(3).setTitle(Message.getString("More Apps"));
		menu.getItem(4).setTitle(Message.getString("Share App"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.settings:
			// Both ways into the settings screen, this menu item and the toolbar icon, set
			// DisplaySettings.backState to 1 before opening it.
			DisplaySettings.backState = 1;
			StartIntent(DisplaySettings.class, false);
			break;
		case R.id.moreapps:
			shareApp.searchMarketLink("ExampleDev");
			break;
		case R.id.shareapp:
			shareApp.Share(this.getPackageName());
			break;
		case R.id.gotosurahayah:
			// removeDialog drops the cached managed dialog, so showDialog makes onCreateDialog
			// build a fresh one with the current position.
			this.removeDialog(DIALOG_GOTO_ID);
			this.showDialog(DIALOG_GOTO_ID);
			break;
		case R.id.translation:
			ShowHideTranslation();
			break;

		}
		return true;
	}

	/**
	 * Advances stateShowHide 0 to 1 to 2 and back to 0, swaps the toolbar icon, and installs a new
	 * adapter so every row is rebuilt in the new mode. The selection is posted so that it runs
	 * after the list has laid out the new adapter. showTranslationClickLstner repeats these steps,
	 * so the two must be kept in step.
	 */
	private void ShowHideTranslation() {
		if (stateShowHide == 0) {
			stateShowHide = 1;
			imgTransDisplay.setImageDrawable(null);
			imgTransDisplay.setBackgroundResource(R.drawable.translation_2);
		} else if (stateShowHide == 1) {
			stateShowHide = 2;
			imgTransDisplay.setBackgroundResource(R.drawable.translation_3);
		} else if (stateShowHide == 2) {
			stateShowHide = 0;
			imgTransDisplay.setBackgroundResource(R.drawable.translation_1);
		}

		MyCustomAdapter surahtxt = new MyCustomAdapter(this,
				R.layout.surahcontent, quran_dataList);
		surahTextList.setAdapter(surahtxt);
		surahTextList.post(new Runnable() {
			public void run() {
				surahTextList.setSelection(ayahNo - 1);
			}
		});

	}

	/**
	 * Acts only when focus returns with isSettingsChanged set, which is the case after the
	 * settings screen closes. Settings are written first, then a relaunch is started if the window
	 * flags changed, and finally the text is redrawn with the new options.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		try {

			if (hasFocus && isSettingsChanged) {
				isSettingsChanged = false;

				WriteSettings();
				if (hidebarState != hidebarValue) {
					hidebarState = hidebarValue;

					// Relaunches through the current intent with CLEAR_TOP so that onCreate
					// applies the new window flags. The bar check and the timeout check can both
					// fire in one pass.
					StartIntent(null, true);
				}

				if (bScreenTimeOutState != bScreenTimeOut) {
					bScreenTimeOutState = bScreenTimeOut;

					StartIntent(null, true);
				}
				// A changed language empties the translation list so that DisplaySurahText below
				// reloads it from the new source.
				if (!traslation.equals(langName)) {
					traslation = langName;
					trans_dataList.clear();
				}
				// The gallery and the toolbar visibility are reapplied so that changed settings
				// take effect without a relaunch.
				InitSurahGallery();
				TableLayout tableLayout = (TableLayout) this
						.findViewById(R.id.RecitorMenuLayout);
				if (bHideQuranBar) {
					tableLayout.setVisibility(View.GONE);
				} else {
					tableLayout.setVisibility(View.VISIBLE);
				}

				DisplaySurahText();

				// Posted so that the scroll to the current ayah happens after the rebuilt list has
				// been laid out.
				surahTextList.post(new Runnable() {
					public void run() {
						surahTextList.setSelection(ayahNo - 1);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartTilawat() {
		DisplaySurahText();
		// Before any branch runs, the repeat mode is copied into checkRepeat and gotoSurah and
		// gotoAyah are reset to the current surah's first ayah.
		checkRepeat = repeatValue;
		gotoSurah = SurahNo;
		gotoAyah = 1;
		imageRepeat = (ImageView) findViewById(R.id.imgRepeat);
		if (checkRepeat != AYAH_NO_REPEAT) {
			imageRepeat.setBackgroundResource(R.drawable.repeat_on);

		} else {
			imageRepeat.setBackgroundResource(R.drawable.repeat_off);
		}

		// A downloader kept in the static dwn, for example one started before the activity was
		// recreated, is pointed at this instance and its dialog shown again. In any other
		// downloader state nothing about audio happens here.
		if (dwn != null) {
			// DOWNLOADING is also the state of a downloader that has not started yet
			if (dwn.getStatus() == SyncedDownloader.DOWNLOADING) {
				dwn.setNewContext(this);
				dwn.showDialog();
			}
		} else if (!AlQuranMenu.IsSurahTrackExist(SurahNo - 1)) {
			imageRepeat = (ImageView) findViewById(R.id.imgRepeat);
			imageRepeat.setBackgroundResource(R.drawable.repeat_off);
			checkRepeat = AYAH_NO_REPEAT;
			repeatValue = AYAH_NO_REPEAT;
			repeatIndex = 0;
			isPaused = true;
			playPause = (ImageView) findViewById(R.id.imgPlayPause);
			playPause.setBackgroundResource(R.drawable.play);
		} else {
			if (isPaused) {
				playPause = (ImageView) findViewById(R.id.imgPlayPause);
				playPause.setBackgroundResource(R.drawable.play);
			}

			getAyahtime();
			createTimer();
			PlayAudio();
		}
	}

	void DownloadSurahAudio() {
		AlertDialog dialog = dialogs.getDownloadAudioDialog();
		dialog.show();
	}

	/**
	 * Handles a download choice. Option 0 fetches the missing parts of the current surah, 1 queues
	 * every surah that has a missing part for this reciter and starts with the first, and 2 only
	 * pauses; other values do nothing. Options 0 and 1 show the pause icon at once because
	 * playback follows a completed download.
	 */
	void DataDowload(int option) {
		if (option == 0) {
			playPause = (ImageView) findViewById(R.id.imgPlayPause);
			playPause.setBackgroundResource(R.drawable.pause);
			bDownloadAllSurah = false;
			MakeDownloadAudioLink();
		} else if (option == 1) {
			playPause = (ImageView) findViewById(R.id.imgPlayPause);
			playPause.setBackgroundResource(R.drawable.pause);
			listSurahDownload.clear();
			CheckTotalDownloadSurah();
			// When no surah has a missing part the list stays empty and no download is started.
			if (listSurahDownload.size() > 0) {
				bDownloadAllSurah = true;
				surahDownload = 1;
				MakeAllDownloadAudioLink();
			}

		} else if (option == 2) {
			isPaused = true;
			playPause = (ImageView) findViewById(R.id.imgPlayPause);
			playPause.setBackgroundResource(R.drawable.play);
		}
	}

	/**
	 * Builds the URL and local path of each missing part of the current surah and starts one
	 * SyncedDownloader batch for them. arrDesFiles keeps the local paths for downloadResponse.
	 */
	private void MakeDownloadAudioLink() {
		String strDes = android.os.Environment.getExternalStorageDirectory()
				.getPath();
		strDes += DIR_PATH;

		WebConnection wc = new WebConnection();
		// The base URL is fetched only once. If the fetch throws, a fixed base is used instead,
		// and that base then also stays for later calls because the field is no longer empty.
		if (str_downloadOffSet.equals(""))
			try {
				str_downloadOffSet = wc
						.DownloadText("https://media.example/quran/AlZikar-02.htm");
			} catch (Exception e) {
				str_downloadOffSet = "https://media.example/quran";
			}

		String strDownloadLink = str_downloadOffSet + "/Audio/";
		String strTrackLinks = "";
		String strDesLinks = "";

		// One pass per part of the current surah, using the count in AlQuranMenu.surahParts. The
		// name is the reciter folder, a zero-padded three-digit surah number, an underscore and a
		// two-digit part number: surah 2, part 1 gives recitorName/002_01.mp3.
		for (int i = 0; i < AlQuranMenu.surahParts[SurahNo - 1]; i++) {

			StringBuffer stbuf = new StringBuffer(recitorName + "/");
			stbuf.append((char) (SurahNo / 100 + 48));
			stbuf.append((char) (SurahNo % 100 / 10 + 48));
			stbuf.append((char) (SurahNo % 100 % 10 + 48));
			stbuf.append("_");
			stbuf.append((char) ((i + 1) / 10 + 48));
			stbuf.append((char) ((i + 1) % 10 + 48));
			stbuf.append(".mp3");

			String audFileName = strDes + stbuf.toString();
			// A part counts as present only in its .dat form, the name the download saves it
			// under; downloadResponse renames any part that arrives as .mp3.
			File myfile = new File(audFileName.replace("mp3", "dat"));
			if (!myfile.exists()) {
				// URLs and local paths of the missing parts are joined with commas in the same
				// order. The reference test against the empty literal holds only before the first
				// append, because each concatenation makes a new string.
				if (strTrackLinks != "") {
					strTrackLinks += ",";
					strDesLinks += ",";
				}
				strTrackLinks += strDownloadLink + stbuf.toString();
				strDesLinks += audFileName;
			}
		}

		// If no part is missing both strings are empty, and split returns a one-element array that
		// holds the empty string.
		String[] arrTrackLinks = strTrackLinks.split(",");
		arrDesFiles = strDesLinks.split(",");

		// The reciter folder is created when absent; a failed mkdirs shows an error dialog, and
		// the download setup still goes on.
		File f = new File(strDes + recitorName + "/");
		if (!f.exists()) {

			if (!f.mkdirs()) {
				AlertDialog dialog = this.dialogs.getDirErrorDialog();
				dialog.show();
			}
		}
		strDes += recitorName + "/";
		// Spaces in the destination folder are turned into '+' before the path goes to the
		// downloader.
		strDes = strDes.replace(" ", "+");
		// Assigning dwn marks a batch as active; downloadResponse clears it when the batch ends,
		// unless it chains to the next surah.
		dwn = new SyncedDownloader(this, strDes,
				Message.getString("Downloading Audio Surah: ") + SurahNo + " "
						+ Message.getString("Part"));
		dwn.downloadfiles(arrTrackLinks);
	}

	/**
	 * Scans all 114 surahs for the current reciter. Each surah is added once, at its first missing
	 * .dat part, because of the break, so the list comes out ascending with no duplicates. It
	 * relies on AlQuranMenu.surahParts holding this reciter's part counts.
	 */
	private void CheckTotalDownloadSurah() {

		String strDes = android.os.Environment.getExternalStorageDirectory()
				.getPath();
		strDes += DIR_PATH;

		for (int surah = 1; surah <= 114; surah++) {
			for (int i = 0; i < AlQuranMenu.surahParts[surah - 1]; i++) {

				StringBuffer stbuf = new StringBuffer(recitorName + "/");
				stbuf.append((char) (surah / 100 + 48));
				stbuf.append((char) (surah % 100 / 10 + 48));
				stbuf.append((char) (surah % 100 % 10 + 48));
				stbuf.append("_");
				stbuf.append((char) ((i + 1) / 10 + 48));
				stbuf.append((char) ((i + 1) % 10 + 48));
				stbuf.append(".dat");

				String audFileName = strDes + stbuf.toString();
				File myfile = new File(audFileName);
				if (!myfile.exists()) {
					listSurahDownload.add(surah);
					break;
				}
			}

		}

	}

	/**
	 * Same link building as MakeDownloadAudioLink, but for surah listSurahDownload[surahDownload -
	 * 1]: with the list [2, 5, 9] and surahDownload 2 it downloads surah 5. When no base URL is
	 * cached yet, it reads it from a different page than the single-surah path does.
	 */
	private void MakeAllDownloadAudioLink() {
		String strDes = android.os.Environment.getExternalStorageDirectory()
				.getPath();
		strDes += DIR_PATH;
		WebConnection wc = new WebConnection();
		if (str_downloadOffSet.equals(""))
			try {
				str_downloadOffSet = wc
						.DownloadText("https://media.example/quran/AlZikar-01.htm");
			} catch (Exception e) {
				str_downloadOffSet = "https://media.example/quran";
			}
		String strDownloadLink = str_downloadOffSet + "/Audio/";
		String strTrackLinks = "";
		String strDesLinks = "";

		int surah = listSurahDownload.get(surahDownload - 1);
		for (int i = 0; i < AlQuranMenu.surahParts[surah - 1]; i++) {

			StringBuffer stbuf = new StringBuffer(recitorName + "/");
			stbuf.append((char) (surah / 100 + 48));
			stbuf.append((char) (surah % 100 / 10 + 48));
			stbuf.append((char) (surah % 100 % 10 + 48));
			stbuf.append("_");
			stbuf.append((char) ((i + 1) / 10 + 48));
			stbuf.append((char) ((i + 1) % 10 + 48));
			stbuf.append(".mp3");

			String audFileName = strDes + stbuf.toString();
			File myfile = new File(audFileName.replace("mp3", "dat"));
			if (!myfile.exists()) {
				if (strTrackLinks != "") {
					strTrackLinks += ",";
					strDesLinks += ",";
				}
				strTrackLinks += strDownloadLink + stbuf.toString();
				strDesLinks += audFileName;
			}
		}

		String[] arrTrackLinks = strTrackLinks.split(",");
		arrDesFiles = strDesLinks.split(",");

		File f = new File(strDes + recitorName + "/");
		if (!f.exists()) {

			if (!f.mkdirs()) {
				AlertDialog dialog = this.dialogs.getDirErrorDialog();
				dialog.show();
			}
		}
		strDes += recitorName + "/";
		strDes = strDes.replace(" ", "+");
		dwn = new SyncedDownloader(this, strDes,
				Message.getString("Downloading Audio Surah: ") + surah
						+ " " + Message.getString("Part"));
		dwn.downloadfiles(arrTrackLinks);
	}

	/**
	 * Receives the result of the current batch. In every case the parts on disk at their .mp3
	 * paths are renamed to .dat, and the outcome then decides whether to chain, play or pause.
	 */
	@Override
	public void downloadResponse(int response) {
		if (response == SyncedDownloader.COMPLETE) {
			// Success: parts are saved as .dat already; any that arrived as .mp3 is renamed so
			// that playback and the existence checks can find it.
			for (int i = 0; i < arrDesFiles.length; i++) {
				File from = new File(arrDesFiles[i]);
				File to = new File(arrDesFiles[i].replace(".mp3", ".dat"));
				if (from.exists() && !from.renameTo(to))
					Toast.makeText(this,
							Message.getString("Error in renaming file"), Toast.LENGTH_LONG)
							.show();

			}
			// Chains the bulk queue. With the list [2, 5, 9], completions at cursor 1 and 2 start
			// surahs 5 and 9; at cursor 3 the queue ends, bDownloadAllSurah is cleared and dwn set
			// to null. While chaining, a new downloader is already running when playback below
			// starts.
			if (bDownloadAllSurah && surahDownload < listSurahDownload.size()) {
				surahDownload++;
				MakeAllDownloadAudioLink();
			} else {
				bDownloadAllSurah = false;
				dwn = null;
			}
			if (isPaused) {
				playPause = (ImageView) findViewById(R.id.imgPlayPause);
				playPause.setBackgroundResource(R.drawable.play);
			}
			// Playback is restarted after each completed batch, for the current SurahNo and
			// ayahNo.
			getAyahtime();
			createTimer();
			PlayAudio();
			
		} else if (response == SyncedDownloader.ERROR) {

			// On error, any part found at its .mp3 path is still renamed to .dat. A renamed part
			// then counts as present, so the next attempt fetches only the remaining parts.
			for (int i = 0; i < arrDesFiles.length; i++) {
				File f = new File(arrDesFiles[i]);
				if (f.exists()) {
					File from = new File(arrDesFiles[i]);
					File to = new File(arrDesFiles[i].replace(".mp3", ".dat"));
					if (!from.renameTo(to))
						Toast.makeText(
								this,
								Message.getString("Error in renaming file"),
								Toast.LENGTH_LONG).show();
				}
			}
			isPaused = true;
			playPause = (ImageView) findViewById(R.id.imgPlayPause);
			playPause.setBackgroundResource(R.drawable.play);
			dwn = null;
			Toast.makeText(this, Message.getString("Error in Network Connection"), Toast.LENGTH_LONG).show();
		} else if (response == SyncedDownloader.CANCELLED) {

			// Same renaming as on error; a cancel leaves the player paused and shows no network
			// message.
			for (int i = 0; i < arrDesFiles.length; i++) {
				File f = new File(arrDesFiles[i]);
				if (f.exists()) {
					File from = new File(arrDesFiles[i]);
					File to = new File(arrDesFiles[i].replace(".mp3", ".dat"));
					if (!from.renameTo(to))
						Toast.makeText(
								this,
								Message.getString("Error in renaming file"),
								Toast.LENGTH_LONG).show();
				}


			}
			dwn = null;
			isPaused = true;
			playPause = (ImageView) findViewById(R.id.imgPlayPause);
			playPause.setBackgroundResource(R.drawable.play);
		}
	}

	/**
	 * Runs after a reciter change. The part counts are reloaded from the new reciter's .twa file
	 * before anything uses them, and the player is stopped. Only for surah 1 is playback restarted
	 * at once; other surahs get the play icon and repeat is reset to none.
	 */
	void onQariChange() {
		try {
			LoadQariSurahParts();
			audioOperations.stopPlayer();
			if (SurahNo != 1) {
				playPause.setBackgroundResource(R.drawable.play);
				imageRepeat = (ImageView) findViewById(R.id.imgRepeat);
				imageRepeat.setBackgroundResource(R.drawable.repeat_off);
				checkRepeat = AYAH_NO_REPEAT;
				repeatValue = AYAH_NO_REPEAT;
				repeatIndex = AYAH_NO_REPEAT;
				isPaused = false;
			} else {
				isPaused = false;
				createPlayer(GetAudioFileName());
				getAyahtime();
				PlayAudio();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills AlQuranMenu.surahParts with the part count of each surah for recitorName. For each
	 * surah it reads the record of the last ayah, since ayats holds the last ayah number per surah
	 * just as GetTotalAyats does, and keeps the record's low byte, which is that ayah's part. For
	 * surah 1, ayats[0] is 7, so the record of ayah 7 gives the count.
	 */
	void LoadQariSurahParts() {
		int ayats[] = new int[115];
		ayats[0] = 7;
		ayats[1] = 286;
		ayats[2] = 200;
		ayats[3] = 176;
		ayats[4] = 120;
		ayats[5] = 165;
		ayats[6] = 206;
		ayats[7] = 75;
		ayats[8] = 129;
		ayats[9] = 109;
		ayats[10] = 123;
		ayats[11] = 111;
		ayats[12] = 43;
		ayats[13] = 52;
		ayats[14] = 99;
		ayats[15] = 128;
		ayats[16] = 111;
		ayats[17] = 110;
		ayats[18] = 98;
		ayats[19] = 135;
		ayats[20] = 112;
		ayats[21] = 78;
		ayats[22] = 118;
		ayats[23] = 64;
		ayats[24] = 77;
		ayats[25] = 227;
		ayats[26] = 93;
		ayats[27] = 88;
		ayats[28] = 69;
		ayats[29] = 60;
		ayats[30] = 34;
		ayats[31] = 30;
		ayats[32] = 73;
		ayats[33] = 54;
		ayats[34] = 45;
		ayats[35] = 83;
		ayats[36] = 182;
		ayats[37] = 88;
		ayats[38] = 75;
		ayats[39] = 85;
		ayats[40] = 54;
		ayats[41] = 53;
		ayats[42] = 89;
		ayats[43] = 59;
		ayats[44] = 37;
		ayats[45] = 35;
		ayats[46] = 38;
		ayats[47] = 29;
		ayats[48] = 18;
		ayats[49] = 45;
		ayats[50] = 60;
		ayats[51] = 49;
		ayats[52] = 62;
		ayats[53] = 55;
		ayats[54] = 78;
		ayats[55] = 96;
		ayats[56] = 29;
		ayats[57] = 22;
		ayats[58] = 24;
		ayats[59] = 13;
		ayats[60] = 14;
		ayats[61] = 11;
		ayats[62] = 11;
		ayats[63] = 18;
		ayats[64] = 12;
		ayats[65] = 12;
		ayats[66] = 30;
		ayats[67] = 52;
		ayats[68] = 52;
		ayats[69] = 44;
		ayats[70] = 28;
		ayats[71] = 28;
		ayats[72] = 20;
		ayats[73] = 56;
		ayats[74] = 40;
		ayats[75] = 31;
		ayats[76] = 50;
		ayats[77] = 40;
		ayats[78] = 46;
		ayats[79] = 42;
		ayats[80] = 29;
		ayats[81] = 19;
		ayats[82] = 36;
		ayats[83] = 25;
		ayats[84] = 22;
		ayats[85] = 17;
		ayats[86] = 19;
		ayats[87] = 26;
		ayats[88] = 30;
		ayats[89] = 20;
		ayats[90] = 15;
		ayats[91] = 21;
		ayats[92] = 11;
		ayats[93] = 8;
		ayats[94] = 8;
		ayats[95] = 19;
		ayats[96] = 5;
		ayats[97] = 8;
		ayats[98] = 8;
		ayats[99] = 11;
		ayats[100] = 11;
		ayats[101] = 8;
		ayats[102] = 3;
		ayats[103] = 9;
		ayats[104] = 5;
		ayats[105] = 4;
		ayats[106] = 7;
		ayats[107] = 3;
		ayats[108] = 6;
		ayats[109] = 3;
		ayats[110] = 5;
		ayats[111] = 4;
		ayats[112] = 5;
		ayats[113] = 6;

		String file_name = recitorName + ".twa";

		// partSurahAdress reads from file_hnd without opening anything, so OpenFS has to run
		// before the loop.
		OpenFS(file_name);

		// partSurahNo is a field so that partSurahAdress can read the current index; after the
		// loop it is left at 114.
		for (partSurahNo = 0; partSurahNo < 114; ++partSurahNo) {

			int ayahno = ayats[partSurahNo];
			// Casting to byte keeps only the low 8 bits, the part number; the higher bits hold the
			// start position and are dropped.
			byte partnumber = (byte) ayahTime(partSurahAdress(), ayahno);
			AlQuranMenu.surahParts[partSurahNo] = partnumber;
		}

	}

	/**
	 * The static timer is created only when none exists; StopAudio and GoSurahIndex stop it and
	 * set it to null, so the next call makes a new one. Its span is 120 × 60 × 60 × 1000 =
	 * 432,000,000, which still fits in int before widening to long, and its tick interval is 10.
	 */
	public void createTimer() {
		/* Ayah Timer */
		long time = 120 * 60 * 60 * 1000;
		try {
			if (timer == null) {
				timer = new AudioCtrlTimer(time, 10, this);
				timer.startTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the surah gallery unless hideSurahSlider is 1, in which case it is only hidden and no
	 * adapter or listeners are set.
	 */
	void InitSurahGallery() {
		// Load the Gallery
		try {
			gallery = (Gallery) this.findViewById(R.id.gllerySurahNames);
			if (hideSurahSlider == 1) {
				gallery.setVisibility(View.GONE);
			} else {
				gallery.setVisibility(View.VISIBLE);
				gallery.setAdapter(new AddImgAdp(this));
				gallery.setUnselectedAlpha(0.3f);
				// Gallery positions run in reverse: position = 114 - SurahNo, so surah 1 is
				// position 113 and surah 114 is position 0, which matches the order of
				// getSurahImagsID.
				gallery.setSelection(114 - SurahNo);
				gallery.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// A touch cancels any pending re-centring, and lifting the finger
						// schedules one after 5000 via CountDown, so the gallery returns to the
						// current surah unless a new surah was picked. Returning false leaves the
						// scroll handling to the Gallery itself.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (counter != null) {
								try {
									counter.cancel();
									counter = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							counter = new CountDown(5000, 1000);
							counter.start();
							break;
						}

						return false;
					}
				});
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
							// Position maps back to a surah as 114 - position. Setting ayahNo to 0
							// and clearing both lists makes StartTilawat reload the text and start
							// at the beginning of the new surah.
							SurahNo = 114-position;
							ayahNo = 0;
							if (isPaused) {
								isPaused = false;
								playPause.setBackgroundResource(R.drawable.pause);
								}
							audioOperations.stopPlayer();
							quran_dataList.clear();
							trans_dataList.clear();
							StartTilawat();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores "surah:ayah:label" with the label typed into editBookMark, then rebuilds the list so
	 * that the bookmark colour appears and that ayah stays in view.
	 */
	void bookmarkAyah() {
		if (bookmarkAyah == 0)
			bookmarkAyah = 1;
		SaveBookmark(SurahNo + ":" + bookmarkAyah + ":"
				+ editBookMark.getText());
		UpdateAdapter(bookmarkAyah - 1);

	}

	/**
	 * A new adapter is installed rather than refreshing the old one, which rebuilds every row with
	 * the current mode, colours and bookmarks. index is the 0-based row to show.
	 */
	void UpdateAdapter(int index) {
		customListAdapter = new MyCustomAdapter(this, R.layout.surahcontent,
				quran_dataList);
		customListAdapter.notifyDataSetChanged();
		surahTextList.setAdapter(customListAdapter);
		surahTextList.setSelection(index);
	}

	/**
	 * Builds the three managed dialogs by id; an unknown id, or a failure while building, returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		try {
			if (id == DIALOG_BOOKMARK_ID) {
				if (bookmarkAyah == 0)
					bookmarkAyah = 1;
				dialog = dialogs.getBookmarkAyahDialog();
			} else if (id == DIALOG_GOTO_ID)
				dialog = dialogs.getGoToDialog();
			else if (id == DIALOG_BOOKMARKS_ALL)
				dialog = dialogs.getBookMarkAllDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * Identical to ShowHideTranslation but attached to the translation icon; a change to the mode
	 * cycle has to be made in both places.
	 */
	private View.OnClickListener showTranslationClickLstner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (stateShowHide == 0) {
				stateShowHide = 1;
				imgTransDisplay.setImageDrawable(null);
				imgTransDisplay.setBackgroundResource(R.drawable.translation_2);
			} else if (stateShowHide == 1) {
				stateShowHide = 2;
				imgTransDisplay.setBackgroundResource(R.drawable.translation_3);
			} else if (stateShowHide == 2) {
				stateShowHide = 0;
				imgTransDisplay.setBackgroundResource(R.drawable.translation_1);
			}

			MyCustomAdapter surahtxt = new MyCustomAdapter(AlQuranDisplay.this,
					R.layout.surahcontent, quran_dataList);
			surahTextList.setAdapter(surahtxt);
			surahTextList.post(new Runnable() {
				public void run() {
					surahTextList.setSelection(ayahNo - 1);

				}
			});
		}
	};

	/**
	 * The timer is stopped, its reference to this activity cleared, and the static field set to
	 * null so that createTimer can make a new one. isPaused is cleared and the pause icon shown
	 * after the player stops.
	 */
	void StopAudio() {
		if (timer != null) {
			timer.stopTimer();
			timer.alQuranDisplay = null;
			timer = null;
		}

		isPaused = false;
		audioOperations.stopPlayer();

		playPause = (ImageView) findViewById(R.id.imgPlayPause);
		playPause.setBackgroundResource(R.drawable.pause);
	}

	private View.OnClickListener playPauseClickLstner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			audioOperations.playPauseAudio();
		}
	};

	void SaveBookmark(String str) {
		bookmarkList.add(str);
	}

	/**
	 * Returns true when any bookmark has the current SurahNo in field 0 and bmAyahNo in field 1. A
	 * malformed entry throws inside the loop, where it is caught, so entries after it are not
	 * checked and false is returned.
	 */
	private boolean CheckExistingBookmark(int bmAyahNo) {
		try {
			for (int i = 0; i < bookmarkList.size(); i++) {
				String[] arrBookmrk = bookmarkList.get(i).split(":");
				if (Int.parseInt(arrBookmrk[0]) == SurahNo
						&& Int.parseInt(arrBookmrk[1].trim()) == bmAyahNo)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * With no bookmarks a notice dialog is shown; otherwise the dialog listing all bookmarks is
	 * rebuilt and shown.
	 */
	private View.OnClickListener bookmarkClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (bookmarkList.isEmpty())
				MainDialogs.getNoBookMarkDialog(AlQuranDisplay.this).show();
			else
				ShowAllBookMarks();

		}

	};

	void ShowSurahBookMarks() {
		MainDialogs dialogs = new MainDialogs(this);
		AlertDialog.Builder builder = dialogs.getSurahBookMarkDialog();
		if (builder != null) {
			builder.show();
		}
	}

	void ShowAllBookMarks() {
		this.removeDialog(DIALOG_BOOKMARKS_ALL);
		this.showDialog(DIALOG_BOOKMARKS_ALL);

	}

	void DeleteBookMarks(int bmAyahNo) {
		MainDialogs dialogs = new MainDialogs(this);
		AlertDialog.Builder dialog = dialogs.getDeleteAyahBookMarkDialog(bmAyahNo);
		dialog.show();
	}

	/**
	 * Removes the entries for the current surah and this ayah, then redraws the list with that row
	 * in view.
	 */
	void RemoveBookMark(int bmAyahNo) {
		for (int i = 0; i < bookmarkList.size(); i++) {
			String[] arrBookmrk = bookmarkList.get(i).split(":");
			if (Int.parseInt(arrBookmrk[0]) == SurahNo
					&& Int.parseInt(arrBookmrk[1]) == bmAyahNo) {
				bookmarkList.remove(i);
			}
		}
		UpdateAdapter(bmAyahNo - 1);
	}

	/**
	 * Parses "surah:ayah:..." and sets bookmarkSelection so that DisplaySurahText scrolls there
	 * once. When the surah differs, the gallery is reset and both lists cleared so that
	 * StartTilawat reads the new surah. For example "3:10:note" opened from surah 2 switches to
	 * surah 3 and selects row 9.
	 */
	void GotoBookmark(String bookmark) {
		isPaused = false;
		bookmarkInfo = bookmark.split(":");
		ayahNo = Int.parseInt(bookmarkInfo[1].trim());
		bookmarkSelection = Int.parseInt(bookmarkInfo[1].trim());
		if (Int.parseInt(bookmarkInfo[0].trim()) != SurahNo) {
			SurahNo = Int.parseInt(bookmarkInfo[0].trim());
			InitSurahGallery();
			quran_dataList.clear();
			trans_dataList.clear();
			surahTextList.post(new Runnable() {
				public void run() {
					surahTextList.setSelection(ayahNo - 1);
				}
			});
		}
		surahTextList.post(new Runnable() {
			public void run() {
				surahTextList.setSelection(ayahNo - 1);
			}
		});
		// The player is stopped before StartTilawat so that playback restarts from the bookmarked
		// ayah.
		audioOperations.stopPlayer();
		StartTilawat();
	}

	private View.OnClickListener SettingsClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DisplaySettings.backState = 1;
			StartIntent(DisplaySettings.class, false);
		}

	};

	/**
	 * Supplies 114 surah-name images to the gallery, one per position.
	 */
	public class AddImgAdp extends BaseAdapter {
		/**
		 * Screen size is read once, when the adapter is built. Items are 150×100 when both sides
		 * exceed 400 and 100×50 otherwise.
		 */
		Display display = getWindowManager().getDefaultDisplay();
		// load screen width
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		private Context cont;
		int GalItemBg;

		public AddImgAdp(Context c) {
			cont = c;
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			// If the styled attribute is missing, 0xFFFFFF is returned in place of a resource id.
			GalItemBg = typArray.getResourceId(0, 0xFFFFFF);
			typArray.recycle();
		}

		public int getCount() {
			return 114;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made for each call, and convertView is not reused.
			ImageView imgView = new ImageView(cont);
			imgView.setImageResource(getSurahImagsID(position));
			// ---Set the Layout Parameters for the ImageView---
			if (screenWidth > 400 && screenHeight > 400)
				imgView.setLayoutParams(new Gallery.LayoutParams(150, 100));
			else
				imgView.setLayoutParams(new Gallery.LayoutParams(100, 50));
			// ---Set the Image or text background to the gallery item---
			imgView.setBackgroundResource(GalItemBg);
			// A colour of 0 replaces the resource background set just above with a transparent
			// one.
			imgView.setBackgroundColor(0);
			// ---return the ImageView---
			return imgView;
		}
	}

	/**
	 * Rows take their text from arrBookmarks by position, not from the array given to the
	 * constructor, so the two have to hold the same items.
	 */
	public class BookmarkCustomAdapter extends ArrayAdapter<String> {
		public BookmarkCustomAdapter(Context context, int textViewResourceId,
				String[] bookmark_dataList) {
			super(context, textViewResourceId, bookmark_dataList);
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = getLayoutInflater().inflate(
					R.layout.custom_dialog_all_bookmarks_content, parent, false);
			TextView txtName = (TextView) row.findViewById(R.id.bookmarktext);
			txtName.setText(arrBookmarks[position]);
			ImageView imageDelete = (ImageView) row
					.findViewById(R.id.deleteicon);
			imageDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainDialogs dialogs = new MainDialogs(AlQuranDisplay.this);
					dialogs.getDeleteBookMarkDialog(position, arrBookmarks);
					AlertDialog.Builder dialog = dialogs
							.getDeleteBookMarkDialog(position, arrBookmarks);
					dialog.show();
				}
			});
			return row;
		}
	}

	/**
	 * Only onFinish acts: it selects the current surah in the gallery again.
	 */
	public class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			gallery.setSelection(114 - SurahNo);

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	void WriteSettings() {

		DisplaySettings.WriteSettings(this);
	}

	/* Reads the audio part and the start and end times of the current ayah */
	private void getAyahtime() {
		// Each record keeps the audio part in its low byte and the start in the remaining bits.
		// For a record of 0x12305, APart is 5 and StartTime is 0x123 = 291. The record of the next
		// ayah supplies the end.
		starttime = ayahTime(surahAdress(), ayahNo);
		long nextRecord = ayahTime(surahAdress(), ayahNo + 1);
		byte partnumber = (byte) starttime;
		byte partnumberNext = (byte) nextRecord;
		APart = partnumber;
		starttime = starttime >> 8;
		this.StartTime = starttime;
		// && binds tighter than ||. The end is the part's full duration when this is the surah's
		// last ayah, or when the next ayah lies in another part and ayahNo is above 7; otherwise
		// it is the start of the next ayah.
		this.Endtime = (IsSuratLastAyat() || partnumberNext != partnumber
				&& ayahNo > 7 ? this.audioOperations.getDuration()
				: (ayahTime(surahAdress(), ayahNo + 1) >> 8));

		// The existing static timer is attached to this instance again, which matters after the
		// activity has been recreated.
		if (timer != null) {
			timer.alQuranDisplay = this;
		}
	}

	/**
	 * Two-step lookup. The entry at ayahAdress + ayahnum × 2 is masked to its low 16 bits to give
	 * a record position, and the value at that position is returned. With base 100 and ayah 3 the
	 * entry at 106 is read; if it holds 0x10200, the record at 0x0200 = 512 is returned.
	 */
	long ayahTime(long ayahAdress, long ayahnum) {
		long recordOffset = ReadLong(ayahAdress + ayahnum * 2) & 0x0000FFFF;
		return ReadLong(recordOffset);
	}

	/**
	 * Makes sure the reciter's .twa asset is loaded, then reads the table base for SurahNo at
	 * position 2 × (SurahNo - 1), so surah 3 reads position 4. If the asset cannot be opened it
	 * returns 0.
	 */
	long surahAdress() {
		String file_name = recitorName + ".twa";
		long result = 0;
		boolean open_result = OpenFS(file_name);
		if (open_result) {
			result = file_hnd.ReadInt(2 * (SurahNo - 1));
		}

		return result;
	}

	/**
	 * Returns the table base of surah partSurahNo + 1, as surahAdress does for SurahNo. It relies
	 * on OpenFS having already loaded file_hnd and does no open of its own.
	 */
	private long partSurahAdress() {
		return file_hnd.ReadInt(2 * partSurahNo);
	}

	/**
	 * True when ayahNo equals the last ayah number of the current surah; CalculateNextAyat and
	 * getAyahtime rely on it to detect a surah boundary.
	 */
	boolean IsSuratLastAyat() {
		return ayahNo == GetTotalAyats(SurahNo);
	}

	/**
	 * Returns the last ayah number of the 1-based surah surat, for example GetTotalAyats(2) = 286.
	 * It is valid for 1 to 114; 115 returns the unset 0, and other values throw.
	 */
	int GetTotalAyats(int surat) {
		int ayats[] = new int[115];
		ayats[0] = 7;
		ayats[1] = 286;
		ayats[2] = 200;
		ayats[3] = 176;
		ayats[4] = 120;
		ayats[5] = 165;
		ayats[6] = 206;
		ayats[7] = 75;
		ayats[8] = 129;
		ayats[9] = 109;
		ayats[10] = 123;
		ayats[11] = 111;
		ayats[12] = 43;
		ayats[13] = 52;
		ayats[14] = 99;
		ayats[15] = 128;
		ayats[16] = 111;
		ayats[17] = 110;
		ayats[18] = 98;
		ayats[19] = 135;
		ayats[20] = 112;
		ayats[21] = 78;
		ayats[22] = 118;
		ayats[23] = 64;
		ayats[24] = 77;
		ayats[25] = 227;
		ayats[26] = 93;
		ayats[27] = 88;
		ayats[28] = 69;
		ayats[29] = 60;
		ayats[30] = 34;
		ayats[31] = 30;
		ayats[32] = 73;
		ayats[33] = 54;
		ayats[34] = 45;
		ayats[35] = 83;
		ayats[36] = 182;
		ayats[37] = 88;
		ayats[38] = 75;
		ayats[39] = 85;
		ayats[40] = 54;
		ayats[41] = 53;
		ayats[42] = 89;
		ayats[43] = 59;
		ayats[44] = 37;
		ayats[45] = 35;
		ayats[46] = 38;
		ayats[47] = 29;
		ayats[48] = 18;
		ayats[49] = 45;
		ayats[50] = 60;
		ayats[51] = 49;
		ayats[52] = 62;
		ayats[53] = 55;
		ayats[54] = 78;
		ayats[55] = 96;
		ayats[56] = 29;
		ayats[57] = 22;
		ayats[58] = 24;
		ayats[59] = 13;
		ayats[60] = 14;
		ayats[61] = 11;
		ayats[62] = 11;
		ayats[63] = 18;
		ayats[64] = 12;
		ayats[65] = 12;
		ayats[66] = 30;
		ayats[67] = 52;
		ayats[68] = 52;
		ayats[69] = 44;
		ayats[70] = 28;
		ayats[71] = 28;
		ayats[72] = 20;
		ayats[73] = 56;
		ayats[74] = 40;
		ayats[75] = 31;
		ayats[76] = 50;
		ayats[77] = 40;
		ayats[78] = 46;
		ayats[79] = 42;
		ayats[80] = 29;
		ayats[81] = 19;
		ayats[82] = 36;
		ayats[83] = 25;
		ayats[84] = 22;
		ayats[85] = 17;
		ayats[86] = 19;
		ayats[87] = 26;
		ayats[88] = 30;
		ayats[89] = 20;
		ayats[90] = 15;
		ayats[91] = 21;
		ayats[92] = 11;
		ayats[93] = 8;
		ayats[94] = 8;
		ayats[95] = 19;
		ayats[96] = 5;
		ayats[97] = 8;
		ayats[98] = 8;
		ayats[99] = 11;
		ayats[100] = 11;
		ayats[101] = 8;
		ayats[102] = 3;
		ayats[103] = 9;
		ayats[104] = 5;
		ayats[105] = 4;
		ayats[106] = 7;
		ayats[107] = 3;
		ayats[108] = 6;
		ayats[109] = 3;
		ayats[110] = 5;
		ayats[111] = 4;
		ayats[112] = 5;
		ayats[113] = 6;

		return ayats[surat - 1];
	}

	/**
	 * Narrows the position to int before handing it to ClsFile.
	 */
	private long ReadLong(long position) {
		return file_hnd.ReadLong((int) position);
	}

	/**
	 * Loads "Pointer Files/<file_name>" from assets into file_hnd and returns whether that asset
	 * is the one loaded.
	 */
	boolean OpenFS(String file_name) {
		boolean result = true;
		try {
			String FullName = "Pointer Files/" + file_name;

			if (file_hnd != null) {
				// If the same asset is already loaded it returns true without reading again, which
				// lets surahAdress call this on every lookup.
				if (FullName.equals(file_hnd.LoadedFileName))
					return result;
				else
					CloseFS();
			}
			// The asset stream is closed as soon as ClsFile has been built from it.
			InputStream fip = this.getAssets().open(FullName);
			file_hnd = new ClsFile(fip, FullName);
			fip.close();

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure false is returned and file_hnd keeps whatever it held before.
			result = false;
		}
		return result;
	}

	void CloseFS() {
	}

	/**
	 * Sets the static position and relaunches this activity with CLEAR_TOP; because SurahNo and
	 * ayahNo are static, the new instance opens on them.
	 */
	void DisplayQuran(int Surah, int Ayah) {
		try {
			SurahNo = Surah;
			ayahNo = Ayah;
			quran_dataList.clear();
			trans_dataList.clear();
			StartIntent(AlQuranDisplay.class, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the timer and player, hands the current surah to AlQuranMenu.surahIndex, opens
	 * TabController and finishes. onBackPressed calls it on a background thread.
	 */
	void GoSurahIndex() {
		try {
			if (timer != null) {
				timer.stopTimer();
				timer.alQuranDisplay = null;
				timer = null;
			}
			isPaused = false;
			audioOperations.stopPlayer();
			AlQuranMenu.surahIndex = AlQuranDisplay.SurahNo;

			this.StartIntent(TabController.class, true);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null class relaunches this activity's own intent. setFlags replaces any flags the intent
	 * already had: CLEAR_TOP for relaunches and going back, NEW_TASK otherwise.
	 */
	private void StartIntent(Class<?> cls, boolean ClearTop) {
		Intent intent;
		if (cls == null)
			intent = this.getIntent();
		else
			intent = new Intent(getApplicationContext(), cls);
		// ...add flags
		if (ClearTop)
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		else
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ...start
		startActivity(intent);

	}

	boolean createPlayer(String FullName) {
		return audioOperations.createPlayer(FullName);
	}

	/**
	 * Moves to the next ayah, or at a surah's last ayah to the next surah at GetFirstAyat. Surah 1
	 * ayah 7 becomes surah 2 ayah 0, and the last ayah of surah 8 leads to surah 9 ayah 1. At the
	 * last ayah of surah 114 nothing changes.
	 */
	void CalculateNextAyat() {
		if (IsSuratLastAyat()) {
			if (SurahNo != 114) {
				SurahNo++;
				ayahNo = GetFirstAyat();
			}
		} else
			ayahNo++;
	}

	/**
	 * Builds the relative audio path from APart, so getAyahtime has to have run for the current
	 * ayah. Surah 2, part 5 for Sheikh_Sudais gives Audio/Sheikh_Sudais/002_05.dat.
	 */
	String GetAudioFileName() {
		char audio_part_no = (char) APart;

		StringBuffer stbuf = new StringBuffer();
		stbuf.append("Audio/" + recitorName + "/");
		stbuf.append((char) (SurahNo / 100 + 48));
		stbuf.append((char) (SurahNo % 100 / 10 + 48));
		stbuf.append((char) (SurahNo % 100 % 10 + 48));
		stbuf.append("_");
		stbuf.append((char) (audio_part_no / 10 + 48));
		stbuf.append((char) (audio_part_no % 10 + 48));
		stbuf.append(".dat");

		audFileName = stbuf.toString();
		return audFileName;
	}

	void PlayAudio() {
		audioOperations.PlayAudio();
	}

	/**
	 * Returns 0 for every surah except 9, which starts at 1.
	 */
	int GetFirstAyat() {
		return SurahNo == 9 ? 1 : 0;
	}

	/**
	 * Loads the surah text and translation if needed, installs the adapter, sets the row listeners
	 * and sets the translation icon to match stateShowHide.
	 */
	private void DisplaySurahText() {
		try {
			// Lists are loaded only when empty, so redraws reuse them; code that changes the surah
			// or language clears them first.
			if (quran_dataList.isEmpty())
				readdata();
			if (trans_dataList.isEmpty())
				readtransdata();

		} catch (IOException e) {
			e.printStackTrace();
		}

		surahTextList = (ListView) this.findViewById(R.id.SurahTextList);
		UpdateAdapter(ayahNo - 1);
		// bookmarkSelection is one-shot: GotoBookmark sets it, and it is applied once and reset
		// here.
		if (bookmarkSelection > 0) {
			surahTextList.setSelection(bookmarkSelection - 1);
			bookmarkSelection = 0;

		}
		surahTextList.setBackgroundColor(backgroundColor);
		surahTextList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press also ends in a click, because onItemLongClick returns false; this
				// flag swallows that click.
				if (bLongPressed) {
					bLongPressed = false;
				} else {
					// Picking a row sets the ayah, reloads its times and stops the player. If not
					// paused, StartTilawat plays from there; if paused, only bStartAudio is set.
					ayahNo = position + 1;
					gotoAyah = ayahNo;
					HighlightAyah();
					AlQuranDisplay.this.getAyahtime();
					audioOperations.stopPlayer();
					if (!isPaused)
						StartTilawat();
					else
						bStartAudio = true;
				}
			}
		});
		surahTextList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// If this ayah already has a bookmark, the delete dialog is offered; otherwise the
				// add dialog is rebuilt fresh and shown.
				bookmarkAyah = position + 1;
				bLongPressed = true;
				if (CheckExistingBookmark(bookmarkAyah)) {
					DeleteBookMarks(bookmarkAyah);
				} else {
					removeDialog(DIALOG_BOOKMARK_ID);
					showDialog(DIALOG_BOOKMARK_ID);
				}
				return false;
			}

		});
		imgTransDisplay = (ImageView) this.findViewById(R.id.imgTrans);
		imgTransDisplay.setImageDrawable(null);
		if (stateShowHide == 1) {
			imgTransDisplay.setBackgroundResource(R.drawable.translation_2);
		} else if (stateShowHide == 2) {
			imgTransDisplay.setBackgroundResource(R.drawable.translation_3);
		} else if (stateShowHide == 0) {
			imgTransDisplay.setBackgroundResource(R.drawable.translation_1);
		}
	}

	void NextAyah() {
		CalculateNextAyat();
		getAyahtime();
		HighlightAyah();
	}

	/**
	 * Returns true for the default language without any check. Otherwise the .jbk file has to
	 * exist, and for Bengali, Hindi, Tamil, Malayalam, Hausa and Azerbaijani the matching font
	 * file in the same folder as well. Any exception gives false.
	 */
	static boolean isTransExsist() {
		boolean result = false;
		try {
			if (!langName.equals(DefaultLanguage)) {
				File file = new File(
						android.os.Environment.getExternalStorageDirectory()
								.getPath()
								+ Translation_DIR_PATH + langName + ".jbk");
				if (!file.exists())
					return result;
				// these languages also need a font file
				if (langName.equals("Bengali") || langName.equals("Hindi")
						|| langName.equals("Tamil")
						|| langName.equals("Malayalam")
						|| langName.equals("Hausa")
						|| langName.equals("Azerbaijani")) {
					File fontFile = null;
					if (langName.equals("Bengali"))
						fontFile = new File(
								android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH + "Bangla.dat");
					else if (langName.equals("Hindi")
							|| langName.equals("Tamil")
							|| langName.equals("Malayalam"))
						fontFile = new File(
								android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH + "akshar.dat");
					else if (langName.equals("Hausa")
							|| langName.equals("Azerbaijani")
							|| langName.equals("Portuguese"))
						fontFile = new File(
								android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH
										+ "eAlimTrans.dat");
					if (!fontFile.exists())
						return result;

				}
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Loads the current surah's translation lines into trans_dataList. A chosen language reads one
	 * .jbk from external storage; the default reads several asset parts. SBReader combines them,
	 * and chapter SurahNo - 1 is split by newline. A missing file or any exception stops audio and
	 * shows the not-found dialog, leaving the list as it was.
	 */
	private void readtransdata() {

		SBReader clsBook = new SBReader();

		ArrayList<InputStream> bookStreams = new ArrayList<InputStream>();
		try {

			String fPath = "";

			if (!langName.equals(DefaultLanguage)) {

				fPath = android.os.Environment.getExternalStorageDirectory()
						.getPath();
				File file = new File(fPath + Translation_DIR_PATH + langName
						+ ".jbk");

				if (!file.exists()) {
					TransNotFoundMessage();

					return;
				}

				if (langName.equals("Bengali") || langName.equals("Hindi")
						|| langName.equals("Tamil")
						|| langName.equals("Malayalam")
						|| langName.equals("Hausa")
						|| langName.equals("Azerbaijani")) {
					File fontFile =null;


					if (langName.equals("Bengali"))
						fontFile = new File(
								android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH + "Bangla.dat");
					else if (langName.equals("Hindi")
							|| langName.equals("Tamil")
							|| langName.equals("Malayalam"))
						fontFile =new File(
								android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH + "akshar.dat");
					else if (langName.equals("Hausa")
							|| langName.equals("Azerbaijani")
							|| langName.equals("Portuguese"))
						fontFile =new File(
								android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH
										+ "eAlimTrans.dat");
					
					if (!fontFile.exists()) {
						TransNotFoundMessage();

						return;
					}
				}
				FileInputStream iStream = new FileInputStream(new File(
						android.os.Environment.getExternalStorageDirectory()
								.getPath()
								+ Translation_DIR_PATH + langName + ".jbk"));

				bookStreams.add(iStream);
			} else {
				// With PartsDefaultLanguage = 4 and LangFileNameDefault "English", the loop opens
				// translation/English001.jbk through English004.jbk; the fixed "00" gives three
				// digits only while the part number is below 10.
				for (int i = 0; i < PartsDefaultLanguage; i++) {

					InputStream inputStream = 
							
							this.getAssets().open(
							"translation/"
									+ LangFileNameDefault + "00" + (i + 1) + ".jbk");

					bookStreams.add(inputStream);
				}
			}
			clsBook.load_bookfromFiles(bookStreams);
			arrTrans = clsBook.getChapterData(SurahNo - 1).split("\n");
			trans_dataList.clear();
			Collections.addAll(trans_dataList, arrTrans);

		} catch (Exception e) {
			TransNotFoundMessage();
			return;
		}

	}

	/**
	 * Stops the timer and player, then shows the dialog saying the translation is missing.
	 */
	void TransNotFoundMessage() {
		StopAudio();
		AlertDialog.Builder builder = dialogs.getTransNotFoundDialog();
		builder.show();
	}

	/**
	 * Reads the surah's lines from the asset Data/<SurahNo>.txt into quran_dataList. Numbers up to
	 * 115 go through SE.getData and a newline split; larger numbers read the asset as UTF-16
	 * lines. A missing asset shows a dialog and leaves the list empty, and other IOExceptions
	 * reach DisplaySurahText.
	 */
	private void readdata() throws IOException {
		quran_dataList.clear();
		try {
			if (SurahNo<=115){
				String[] data =SE.getData ( this .getAssets().open( "Data/" + SurahNo + ".txt") ).split("\n");
				for (int i = 0; i < data.length; i++) {
					quran_dataList.add(data[i]); }
			}	
			else{
					InputStreamReader reader = new InputStreamReader(this.getAssets().open(
							"Data/" + SurahNo + ".txt"),"UTF-16");
					BufferedReader buffreader = new BufferedReader(reader);
					if (reader != null) {
						String line = null;
						while ((line = buffreader.readLine()) != null)
							quran_dataList.add(line);
						buffreader.close();
						reader.close();
					}				
			}

		} catch (FileNotFoundException e) {

			AlertDialog dialog = new AlertDialog.Builder(this).create();

			dialog.setTitle(Message.getString("File Not Found"));
			dialog.setMessage(Message.getString("Quran Data of Surah")+" " + SurahNo
					+ Message.getString("Not found"));

			dialog.setButton(Message.getString("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			dialog.show();
		}
	}

	/**
	 * Redraws the list with the selection colour on ayahNo; any failure is only logged.
	 */
	private void HighlightAyah() {
		try {
			UpdateAdapter(ayahNo - 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds each ayah row from quran_dataList and trans_dataList according to stateShowHide, the
	 * colour and size settings, and the bookmark and selection state.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {
		public MyCustomAdapter(Context context, int textViewResourceId,
				List<String> quran_dataList) {
			super(context, textViewResourceId, quran_dataList);
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call.
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.surahcontent, parent, false);

			TextView txtArabicInSurahList = (TextView) row
					.findViewById(R.id.txtarabicinsurahlist);
			try {
				// The Arabic font is loaded once and reused. If loading fails, a dialog is shown
				// and arabicFont stays null.
				if (arabicFont == null)
					arabicFont = Typeface.createFromAsset(getAssets(),
							"Font/PDMS_IslamicFont.ttf");

			} catch (Exception e) {
				AlertDialog dialog = new AlertDialog.Builder(AlQuranDisplay.this).create();

				dialog.setTitle(Message.getString("File Not Found"));
				dialog.setMessage(Message.getString("Font File Not found:")
						+ "\n");

				dialog.setButton(Message.getString("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				dialog.show();
			}

			// Modes 0 and 1 fill the Arabic view; modes 0 and 2 fill the translation view below.
			if (stateShowHide == 0 || stateShowHide == 1) {
				// The first row, except in surah 9, gets a header image: bismillah2 for surahs 95
				// and 97, bismillah for the others except surah 1, which gets none.
				if (SurahNo != 9 && position == 0) {
					ImageView Bismillah = (ImageView) row
							.findViewById(R.id.imgBismillah);
					if (SurahNo != 1 && SurahNo != 95 && SurahNo != 97)
						Bismillah.setImageResource(R.drawable.bismillah);
					else if (SurahNo == 95 || SurahNo == 97)
						Bismillah.setImageResource(R.drawable.bismillah2);
				}
				txtArabicInSurahList.setTypeface(arabicFont);
				// The size 30 set here is overwritten by arbTxtSize a few lines down.
				txtArabicInSurahList.setTextSize(30f);
				txtArabicInSurahList.setGravity(Gravity.RIGHT);

				String mystr = "";
				try {
					mystr = quran_dataList.get(position);
					mystr = ArabicReplace(mystr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The line is cleaned by ArabicReplace, reshaped and trimmed. The 1-based ayah
				// number is then appended between two fixed characters and followed by a third,
				// with the digit form chosen by UseExtendedNumber; row 0 appends the converted
				// form of "1".
				String str = ArabicUtilities.reshape(mystr).trim();
				txtArabicInSurahList.setText(str);
				if (UseExtendedNumber)
					txtArabicInSurahList.append("\ufd3f"
							+ ExtandedArabicNumber((position + 1) + "")
							+ "\ufd3e\u061f");
				else
					txtArabicInSurahList.append("\ufd3f" + ArabicNumber((position + 1) + "")
							+ "\ufd3e\u061f");

				txtArabicInSurahList.setTextColor(arbTxtColor);
				txtArabicInSurahList.setTextSize(arbTxtSize);
			}
			TextView txtTransInSurahList = (TextView) row
					.findViewById(R.id.texttranslation);
			if (stateShowHide == 0 || stateShowHide == 2) {
				String str = "";
				// When the translation has fewer lines than the Arabic list, the later rows are
				// left blank.
				if (position > trans_dataList.size() - 1)
					str = "";
				else
					str = trans_dataList.get(position);
				str = str.replace("\r", "");

				if (langName.equals("Tamil") || langName.equals("Malayalam")
						|| langName.equals("Hindi")) {
					try {
						// transfont remembers which font trnsFont holds (1, 2 or 3), so each font
						// file is loaded once per kind. The else pairs with the inner if, so when
						// the font is already loaded neither branch runs and the cached one is
						// reused. Failures are ignored and the default typeface stays.
						if (transfont != 1)
							if (!langName.equals(DefaultLanguage))
								trnsFont = Typeface.createFromFile(android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH + "akshar.dat");
							else
								trnsFont = Typeface.createFromAsset(getAssets(),
										"Font/akshar.dat");
						transfont = 1;
						txtTransInSurahList.setTypeface(trnsFont);
					} catch (Exception e) {
					}
				} else if (langName.equals("Bengali")) {
					try {
						if (transfont != 2)
							if (!langName.equals(DefaultLanguage))
								trnsFont = Typeface.createFromFile(android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH + "Bangla.dat");
							else
								trnsFont = Typeface.createFromAsset(getAssets(),
										"Font/Bangla.dat");
						transfont = 2;
						txtTransInSurahList.setTypeface(trnsFont);
					} catch (Exception e) {
					}
				} else if (langName.equals("Hausa")
						|| langName.equals("Azerbaijani")
						|| langName.equals("Portuguese")) {
					try {
						if (transfont != 3)
							if (!langName.equals(DefaultLanguage))
								trnsFont = Typeface.createFromFile(android.os.Environment
										.getExternalStorageDirectory()
										.getPath()
										+ Translation_DIR_PATH
										+ "eAlimTrans.dat");
							else
								trnsFont = Typeface.createFromAsset(
										getAssets(), "Font/eAlimTrans.dat");
						transfont = 3;
						txtTransInSurahList.setTypeface(trnsFont);
					} catch (Exception e) {
					}
				}

				// Urdu is drawn with the Arabic font, reshaped and right-aligned; other languages
				// are left-aligned.
				if (langName.equals("Urdu")) {
					txtTransInSurahList.setTypeface(arabicFont);

					if (position > trans_dataList.size() - 1)
						str = "";
					else
						str = trans_dataList.get(position);
					str = ArabicUtilities.reshape(str).trim();
					txtTransInSurahList.setText(str);
					txtTransInSurahList.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.RIGHT);
				} else {
					txtTransInSurahList.setText(str);
					txtTransInSurahList.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
				}
				txtTransInSurahList.setTextColor(transTxtColor);
				txtTransInSurahList.setTextSize(transTxtSize);
			}

			// The bookmark colour is applied first and the selected-ayah colour second, so the
			// current ayah shows the selection colour even when it is bookmarked.
			if (AlQuranDisplay.this.CheckExistingBookmark(position + 1)) {
				txtArabicInSurahList.setBackgroundColor(bookmarkColor);
				if (txtTransInSurahList != null)
					txtTransInSurahList.setBackgroundColor(bookmarkColor);
			}
			if (position == ayahNo - 1) {
				txtArabicInSurahList.setBackgroundColor(selectedAyahColor);

				if (txtTransInSurahList != null)
					txtTransInSurahList.setBackgroundColor(selectedAyahColor);

			}

			// The toolbar click listeners are attached here, on every row built, so they are in
			// place once the list has drawn at least one row.
			imgTransDisplay = (ImageView) AlQuranDisplay.this
					.findViewById(R.id.imgTrans);
			imgTransDisplay.setOnClickListener(showTranslationClickLstner);

			playPause = (ImageView) AlQuranDisplay.this
					.findViewById(R.id.imgPlayPause);
			playPause.setOnClickListener(playPauseClickLstner);

			recitorMenu = (ImageView) AlQuranDisplay.this
					.findViewById(R.id.imgRecitorMenu);
			recitorMenu.setOnClickListener(RecitorMenuClickLstner);

			bookmark = (ImageView) AlQuranDisplay.this
					.findViewById(R.id.imgBookmark);
			bookmark.setOnClickListener(bookmarkClickListner);

			imageRepeat = (ImageView) AlQuranDisplay.this
					.findViewById(R.id.imgRepeat);
			imageRepeat.setOnClickListener(repeatClickListner);

			imageSettings = (ImageView) AlQuranDisplay.this
					.findViewById(R.id.imgSettings);
			imageSettings.setOnClickListener(SettingsClickListner);

			return row;
		}
	}

	/**
	 * Toolbar reciter icon, looked up and given RecitorMenuClickLstner in MyCustomAdapter.getView.
	 */
	private ImageView recitorMenu;

	/**
	 * The table runs from sname_114 down to sname_1, so position 0 is surah 114 and position 113
	 * is surah 1, the reverse order the gallery uses. Positions past the end return sname_1.
	 */
	public static int getSurahImagsID(int position) {
		int SurahImags[] = { R.drawable.sname_114, R.drawable.sname_113,
				R.drawable.sname_112, R.drawable.sname_111, R.drawable.sname_110,
				R.drawable.sname_109, R.drawable.sname_108, R.drawable.sname_107,
				R.drawable.sname_106, R.drawable.sname_105, R.drawable.sname_104,
				R.drawable.sname_103, R.drawable.sname_102, R.drawable.sname_101,
				R.drawable.sname_100, R.drawable.sname_99, R.drawable.sname_98,
				R.drawable.sname_97, R.drawable.sname_96, R.drawable.sname_95,
				R.drawable.sname_94, R.drawable.sname_93, R.drawable.sname_92,
				R.drawable.sname_91, R.drawable.sname_90, R.drawable.sname_89,
				R.drawable.sname_88, R.drawable.sname_87, R.drawable.sname_86,
				R.drawable.sname_85, R.drawable.sname_84, R.drawable.sname_83,
				R.drawable.sname_82, R.drawable.sname_81, R.drawable.sname_80,
				R.drawable.sname_79, R.drawable.sname_78, R.drawable.sname_77,
				R.drawable.sname_76, R.drawable.sname_75, R.drawable.sname_74,
				R.drawable.sname_73, R.drawable.sname_72, R.drawable.sname_71,
				R.drawable.sname_70, R.drawable.sname_69, R.drawable.sname_68,
				R.drawable.sname_67, R.drawable.sname_66, R.drawable.sname_65,
				R.drawable.sname_64, R.drawable.sname_63, R.drawable.sname_62,
				R.drawable.sname_61, R.drawable.sname_60, R.drawable.sname_59,
				R.drawable.sname_58, R.drawable.sname_57, R.drawable.sname_56,
				R.drawable.sname_55, R.drawable.sname_54, R.drawable.sname_53,
				R.drawable.sname_52, R.drawable.sname_51, R.drawable.sname_50,
				R.drawable.sname_49, R.drawable.sname_48, R.drawable.sname_47,
				R.drawable.sname_46, R.drawable.sname_45, R.drawable.sname_44,
				R.drawable.sname_43, R.drawable.sname_42, R.drawable.sname_41,
				R.drawable.sname_40, R.drawable.sname_39, R.drawable.sname_38,
				R.drawable.sname_37, R.drawable.sname_36, R.drawable.sname_35,
				R.drawable.sname_34, R.drawable.sname_33, R.drawable.sname_32,
				R.drawable.sname_31, R.drawable.sname_30, R.drawable.sname_29,
				R.drawable.sname_28, R.drawable.sname_27, R.drawable.sname_26,
				R.drawable.sname_25, R.drawable.sname_24, R.drawable.sname_23,
				R.drawable.sname_22, R.drawable.sname_21, R.drawable.sname_20,
				R.drawable.sname_19, R.drawable.sname_18, R.drawable.sname_17,
				R.drawable.sname_16, R.drawable.sname_15, R.drawable.sname_14,
				R.drawable.sname_13, R.drawable.sname_12, R.drawable.sname_11,
				R.drawable.sname_10, R.drawable.sname_9, R.drawable.sname_8,
				R.drawable.sname_7, R.drawable.sname_6, R.drawable.sname_5,
				R.drawable.sname_4, R.drawable.sname_3, R.drawable.sname_2,
				R.drawable.sname_1, };
		if (position >= SurahImags.length)
			position = SurahImags.length - 1;
		return SurahImags[position];

	}

	/**
	 * Shows the reciter list built by MainDialogs; the last label is the cancel choice.
	 */
	private View.OnClickListener RecitorMenuClickLstner = new View.OnClickListener() {
		final CharSequence[] recitors = { "Ahmed Al Ajmi", "Ali Al Hothaify",
				"Maher Moeqali", "Mohammad Ayoub", "Saad Al Ghamdi",
				"Sheikh Sudais", "Waheed Qasmi with Urdu", "Cancel" };

		@Override
		public void onClick(View v) {

			MainDialogs dialogs = new MainDialogs(AlQuranDisplay.this);

			dialogs.getRecitorsDialog(recitors).show();
		}
	};

	/**
	 * The six labels are listed in the same order as the values AYAH_NO_REPEAT, AYAH_REPEAT_2,
	 * AYAH_REPEAT_5, AYAH_REPEAT_10, AYAH_UNLIMITED and SURAH_UNLIMITED.
	 */
	private View.OnClickListener repeatClickListner = new View.OnClickListener() {
		String[] arrRepeat = { "No Repeat", "Repeat each Ayah 2 times",
				"Repeat each Ayah 5 times", "Repeat each Ayah 10 times",
				"Repeat Ayah unlimited times", "Repeat Surah unlimited times" };

		@Override
		public void onClick(View v) {

			MainDialogs dialogs = new MainDialogs(AlQuranDisplay.this);
			AlertDialog.Builder builder = dialogs.getRepeatAyahDialog(arrRepeat);

			builder.show();
		}
	};

	/**
	 * Finds recitorName, with its underscores turned into spaces, in recitors: "Sheikh_Sudais"
	 * gives 5. A name that is not found gives 0.
	 */
	int GetAudioID() {

		for (int i = 0; i < recitors.length; i++)
			if (recitors[i].equals(recitorName.replace("_", " ")))
				return i;
		return 0;
	}
	
	/**
	 * Turns CR and LF into spaces and removes two fixed characters. When UseExtendedNumber is set,
	 * each listed sequence also gets the same extra character inserted after its leading character
	 * and any marks that follow it. The replacements run one after another on the result of the
	 * previous one.
	 */
	static String ArabicReplace(String str){  
		
		str = str.replace('\r', ' ').replace('\n', ' ').replace("\u06dd", "")
					.replace("\u06de", "");
		if (UseExtendedNumber){
			str = str.replace("\u0671\u0644", "\u0671\u061b\u0644");
			str = str.replace("\u0625\u0650\u0644", "\u0625\u0650\u061b\u0644");
			str = str.replace("\u062f\u0627", "\u062f\u061b\u0627");
			str = str.replace("\u062f\u0651\u064e\u0627", "\u062f\u0651\u064e\u061b\u0627");
			str = str.replace("\u062f\u0653\u0627", "\u062f\u0653\u061b\u0627");
			str = str.replace("\u062f\u064b\u0627", "\u062f\u064b\u061b\u0627");
			str = str.replace("\u062f\u064d\u0627", "\u062f\u064d\u061b\u0627");
			str = str.replace("\u062f\u064e\u0627", "\u062f\u064e\u061b\u0627");
			str = str.replace("\u062f\u064f\u0627", "\u062f\u064f\u061b\u0627");
			str = str.replace("\u062f\u0650\u0627", "\u062f\u0650\u061b\u0627");
			str = str.replace("\u062f\u0644", "\u062f\u061b\u0644");
			str = str.replace("\u062f\u0651\u064e\u0644", "\u062f\u0651\u064e\u061b\u0644");
			str = str.replace("\u062f\u0653\u0644", "\u062f\u0653\u061b\u0644");
			str = str.replace("\u062f\u064b\u0644", "\u062f\u064b\u061b\u0644");
			str = str.replace("\u062f\u064c\u0644", "\u062f\u064c\u061b\u0644");
			str = str.replace("\u062f\u064d\u0644", "\u062f\u064d\u061b\u0644");
			str = str.replace("\u062f\u064e\u0644", "\u062f\u064e\u061b\u0644");
			str = str.replace("\u062f\u064f\u0644", "\u062f\u064f\u061b\u0644");
			str = str.replace("\u062f\u0650\u0644", "\u062f\u0650\u061b\u0644");
			str = str.replace("\u0630\u0627", "\u0630\u061b\u0627");
			str = str.replace("\u0630\u0651\u064e\u0627", "\u0630\u0651\u064e\u061b\u0627");
			str = str.replace("\u0630\u0653\u0627", "\u0630\u0653\u061b\u0627");
			str = str.replace("\u0630\u064b\u0627", "\u0630\u064b\u061b\u0627");
			str = str.replace("\u0630\u064c\u0627", "\u0630\u064c\u061b\u0627");
			str = str.replace("\u0630\u064d\u0627", "\u0630\u064d\u061b\u0627");
			str = str.replace("\u0630\u064e\u0627", "\u0630\u064e\u061b\u0627");
			str = str.replace("\u0630\u064f\u0627", "\u0630\u064f\u061b\u0627");
			str = str.replace("\u0630\u0650\u0627", "\u0630\u0650\u061b\u0627");
			str = str.replace("\u0630\u0644", "\u0630\u061b\u0644");
			str = str.replace("\u0630\u0651\u064e\u0644", "\u0630\u0651\u064e\u061b\u0644");
			str = str.replace("\u0630\u0653\u0644", "\u0630\u0653\u061b\u0644");
			str = str.replace("\u0630\u064b\u0644", "\u0630\u064b\u061b\u0644");
			str = str.replace("\u0630\u064c\u0644", "\u0630\u064c\u061b\u0644");
			str = str.replace("\u0630\u064d\u0644", "\u0630\u064d\u061b\u0644");
			str = str.replace("\u0630\u064e\u0644", "\u0630\u064e\u061b\u0644");
			str = str.replace("\u0630\u064f\u0644", "\u0630\u064f\u061b\u0644");
			str = str.replace("\u0630\u0650\u0644", "\u0630\u0650\u061b\u0644");
			str = str.replace("\u0631\u0627", "\u0631\u061b\u0627");
			str = str.replace("\u0631\u0651\u064e\u0627", "\u0631\u0651\u064e\u061b\u0627");
			str = str.replace("\u0631\u0653\u0627", "\u0631\u0653\u061b\u0627");
			str = str.replace("\u0631\u064b\u0627", "\u0631\u064b\u061b\u0627");
			str = str.replace("\u0631\u064c\u0627", "\u0631\u064c\u061b\u0627");
			str = str.replace("\u0631\u064d\u0627", "\u0631\u064d\u061b\u0627");
			str = str.replace("\u0631\u064e\u0627", "\u0631\u064e\u061b\u0627");
			str = str.replace("\u0631\u064f\u0627", "\u0631\u064f\u061b\u0627");
			str = str.replace("\u0631\u0650\u0627", "\u0631\u0650\u061b\u0627");
			str = str.replace("\u0631\u0644", "\u0631\u061b\u0644");
			str = str.replace("\u0631\u0651\u064e\u0644", "\u0631\u0651\u064e\u061b\u0644");
			str = str.replace("\u0631\u0653\u0644", "\u0631\u0653\u061b\u0644");
			str = str.replace("\u0631\u064b\u0644", "\u0631\u064b\u061b\u0644");
			str = str.replace("\u0631\u064c\u0644", "\u0631\u064c\u061b\u0644");
			str = str.replace("\u0631\u064d\u0644", "\u0631\u064d\u061b\u0644");
			str = str.replace("\u0631\u064e\u0644", "\u0631\u064e\u061b\u0644");
			str = str.replace("\u0631\u064f\u0644", "\u0631\u064f\u061b\u0644");
			str = str.replace("\u0631\u0650\u0644", "\u0631\u0650\u061b\u0644");
			str = str.replace("\u0632\u0627", "\u0632\u061b\u0627");
			str = str.replace("\u0632\u0651\u064e\u0627", "\u0632\u0651\u064e\u061b\u0627");
			str = str.replace("\u0632\u0653\u0627", "\u0632\u0653\u061b\u0627");
			str = str.replace("\u0632\u064b\u0627", "\u0632\u064b\u061b\u0627");
			str = str.replace("\u0632\u064c\u0627", "\u0632\u064c\u061b\u0627");
			str = str.replace("\u0632\u064d\u0627", "\u0632\u064d\u061b\u0627");
			str = str.replace("\u0632\u064e\u0627", "\u0632\u064e\u061b\u0627");
			str = str.replace("\u0632\u064f\u0627", "\u0632\u064f\u061b\u0627");
			str = str.replace("\u0632\u0650\u0627", "\u0632\u0650\u061b\u0627");
			str = str.replace("\u0632\u0644", "\u0632\u061b\u0644");
			str = str.replace("\u0632\u0651\u064e\u0644", "\u0632\u0651\u064e\u061b\u0644");
			str = str.replace("\u0632\u0653\u0644", "\u0632\u0653\u061b\u0644");
			str = str.replace("\u0632\u064b\u0644", "\u0632\u064b\u061b\u0644");
			str = str.replace("\u0632\u064c\u0644", "\u0632\u064c\u061b\u0644");
			str = str.replace("\u0632\u064d\u0644", "\u0632\u064d\u061b\u0644");
			str = str.replace("\u0632\u064e\u0644", "\u0632\u064e\u061b\u0644");
			str = str.replace("\u0632\u064f\u0644", "\u0632\u064f\u061b\u0644");
			str = str.replace("\u0632\u0650\u0644", "\u0632\u0650\u061b\u0644");
			str = str.replace("\u0648\u0627", "\u0648\u061b\u0627");
			str = str.replace("\u0648\u0651\u064e\u0627", "\u0648\u0651\u064e\u061b\u0627");
			str = str.replace("\u0648\u0653\u0627", "\u0648\u0653\u061b\u0627");
			str = str.replace("\u0648\u064b\u0627", "\u0648\u064b\u061b\u0627");
			str = str.replace("\u0648\u064c\u0627", "\u0648\u064c\u061b\u0627");
			str = str.replace("\u0648\u064d\u0627", "\u0648\u064d\u061b\u0627");
			str = str.replace("\u0648\u064e\u0627", "\u0648\u064e\u061b\u0627");
			str = str.replace("\u0648\u064f\u0627", "\u0648\u064f\u061b\u0627");
			str = str.replace("\u0648\u0650\u0627", "\u0648\u0650\u061b\u0627");
			str = str.replace("\u0648\u0644", "\u0648\u061b\u0644");
			str = str.replace("\u0648\u0651\u064e\u0644", "\u0648\u0651\u064e\u061b\u0644");
			str = str.replace("\u0648\u0653\u0644", "\u0648\u0653\u061b\u0644");
			str = str.replace("\u0648\u064b\u0644", "\u0648\u064b\u061b\u0644");
			str = str.replace("\u0648\u064c\u0644", "\u0648\u064c\u061b\u0644");
			str = str.replace("\u0648\u064d\u0644", "\u0648\u064d\u061b\u0644");
			str = str.replace("\u0648\u064e\u0644", "\u0648\u064e\u061b\u0644");
			str = str.replace("\u0648\u064f\u0644", "\u0648\u064f\u061b\u0644");
			str = str.replace("\u0648\u0650\u0644", "\u0648\u0650\u061b\u0644");
			str = str.replace("\u0624\u0627", "\u0624\u061b\u0627");
			str = str.replace("\u0624\u0651\u064e\u0627", "\u0624\u0651\u064e\u061b\u0627");
			str = str.replace("\u0624\u0653\u0627", "\u0624\u0653\u061b\u0627");
			str = str.replace("\u0624\u064b\u0627", "\u0624\u064b\u061b\u0627");
			str = str.replace("\u0624\u064c\u0627", "\u0624\u064c\u061b\u0627");
			str = str.replace("\u0624\u064d\u0627", "\u0624\u064d\u061b\u0627");
			str = str.replace("\u0624\u064e\u0627", "\u0624\u064e\u061b\u0627");
			str = str.replace("\u0624\u064f\u0627", "\u0624\u064f\u061b\u0627");
			str = str.replace("\u0624\u0650\u0627", "\u0624\u0650\u061b\u0627");
			str = str.replace("\u0624\u0644", "\u0624\u061b\u0644");
			str = str.replace("\u0624\u064b\u0644", "\u0624\u064b\u061b\u0644");
			str = str.replace("\u0624\u064c\u0644", "\u0624\u064c\u061b\u0644");
			str = str.replace("\u0624\u064d\u0644", "\u0624\u064d\u061b\u0644");
			str = str.replace("\u0624\u064e\u0644", "\u0624\u064e\u061b\u0644");
			str = str.replace("\u0624\u064f\u0644", "\u0624\u064f\u061b\u0644");
			str = str.replace("\u0624\u0650\u0644", "\u0624\u0650\u061b\u0644");
			}
			return str;
	}
	
	public static String ExtandedArabicNumber(String str) {
		char[] arrNum = str.toCharArray();
		StringBuilder sBuilder = new StringBuilder();

		for (int i = 0; i < arrNum.length; i++) {
			if (arrNum[i] == '0') {
				sBuilder.append("\u06f0");
			} else if (arrNum[i] == '1') {
				sBuilder.append("\u06f1");
			} else if (arrNum[i] == '2') {
				sBuilder.append("\u06f2");
			} else if (arrNum[i] == '3') {
				sBuilder.append("\u06f3");
			} else if (arrNum[i] == '4') {
				sBuilder.append("\u06f4");
			} else if (arrNum[i] == '5') {
				sBuilder.append("\u06f5");
			} else if (arrNum[i] == '6') {
				sBuilder.append("\u06f6");
			} else if (arrNum[i] == '7') {
				sBuilder.append("\u06f7");
			} else if (arrNum[i] == '8') {
				sBuilder.append("\u06f8");
			} else if (arrNum[i] == '9') {
				sBuilder.append("\u06f9");
			}
		}

		return sBuilder.toString();
	}

	public static String ArabicNumber(String str) {
		char[] arrNum = str.toCharArray();
		StringBuilder sBuilder = new StringBuilder();

		for (int i = arrNum.length - 1; i >= 0; i--) {
			if (arrNum[i] == '0') {
				sBuilder.append("\u0660");
			} else if (arrNum[i] == '1') {
				sBuilder.append("\u0661");
			} else if (arrNum[i] == '2') {
				sBuilder.append("\u0662");
			} else if (arrNum[i] == '3') {
				sBuilder.append("\u0663");
			} else if (arrNum[i] == '4') {
				sBuilder.append("\u0664");
			} else if (arrNum[i] == '5') {
				sBuilder.append("\u0665");
			} else if (arrNum[i] == '6') {
				sBuilder.append("\u0666");
			} else if (arrNum[i] == '7') {
				sBuilder.append("\u0667");
			} else if (arrNum[i] == '8') {
				sBuilder.append("\u0668");
			} else if (arrNum[i] == '9') {
				sBuilder.append("\u0669");
			}
		}

		return sBuilder.toString();
	}

}
