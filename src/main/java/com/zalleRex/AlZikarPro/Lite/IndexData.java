/*
 * Lists the ayahs held in the static alQuranData. Each row shows the Arabic text with its ayah
 * number, a surah title image where one applies, and the translation. GlosaryList fills
 * alQuranData and str_data before starting this activity. onCreate loads an ad banner and calls
 * initalize, which sets the window flags and builds the adapter. When the activity regains focus
 * with the settings flag set, it reloads translation data if the language changed and rebuilds the
 * adapter. The options menu opens settings, about, more apps and share.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.AV.utils.ArabicUtilities;
import com.AV.utils.ShareApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class IndexData extends Activity {

	MyCustomAdapter myAdapter;
	ListView listView;
	/**
	 * Static and filled by the caller before launch; while it is null, updateAdapter leaves the
	 * list empty.
	 */
	static AlQuranData alQuranData; 
	/**
	 * A glossary line: a term followed by comma-separated surah:ayah references.
	 */
	static String str_data = "•	Aaron, 4:163, 6:84, 7:122, 7:142, 7:150, 7:172, 10:75, 19:53, 20:30, 20:40, 20:90, 20:92, 21:48," +
			"23:45, 25:35, 26:12, 26:48, 28:34, 37:114-120";
	/**
	 * Written by getView with the language it last rendered, so onWindowFocusChanged can tell when
	 * the language has changed.
	 */
	static String Lang_Name="";
	ShareApp shareApp;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_display);
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    shareApp = new ShareApp(this);
		initalize();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
		
			if (hasFocus && AlQuranDisplay.isSettingsChanged) {
				AlQuranDisplay.isSettingsChanged = false;
				// Lang_Name holds the language last rendered by getView. Translation data is
				// reloaded only when the language has changed, but the adapter and the background
				// are always renewed so new colours and sizes apply.
				if(!AlQuranDisplay.langName.equals(Lang_Name))
					alQuranData.updateTranlationData();
				updateAdapter();
				listView.setBackgroundColor(AlQuranDisplay.backgroundColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * The list view must be found before updateAdapter, which sets its adapter.
	 */
	void initalize() {
		Window win = getWindow();
		win.setFlags(AlQuranDisplay.hidebarValue,AlQuranDisplay.hidebarValue);	        
		if(!AlQuranDisplay.bScreenTimeOut)
			win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		listView = (ListView) findViewById(R.id.SurahTextList);
		updateAdapter();
		listView.setBackgroundColor(AlQuranDisplay.backgroundColor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					final View view, int position, long id) {
			}
		});
	}

	/**
	 * A new adapter is made on every call, so rows are redrawn with the current colours, sizes and
	 * fonts; errors are printed and the old adapter stays.
	 */
	void updateAdapter() {
		try {
			if (alQuranData != null) {
				myAdapter = new MyCustomAdapter(this,
						R.layout.surahcontent, alQuranData.quranData);
				listView.setAdapter(myAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menuindexquran, menu);
		return true;
	}
	
	/**
	 * Items are retitled by position 0 to 3 each time the menu is shown, so their order must match
	 * the menuindexquran resource.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.getItem(0).setTitle(AlQuranDisplay.Message.getString("Settings"));
		menu.getItem(1).setTitle(AlQuranDisplay.Message.getString("About"));
		menu.getItem(2).setTitle(AlQuranDisplay.Message.getString("More Apps"));
		menu.getItem(3).setTitle(AlQuranDisplay.Message.getString("Share App"));		
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			DisplaySettings.backState = 1;
			StartIntent(DisplaySettings.class);
			break;
		case R.id.about:
			MainDialogs.getAboutDialog(this).show();
			break;
		case R.id.moreapps:
			shareApp.searchMarketLink("ExampleApps");
			break;
		case R.id.shareapp:
			shareApp.Share(getPackageName());
			break;
		default:
			break;
		}
		return true;
	}	
	

	/**
	 * Fonts are cached per adapter instance. transfont records which translation font is loaded: 1
	 * for Tamil, Malayalam and Hindi, 2 for Bengali, 3 for Hausa, Azerbaijani and Portuguese, and
	 * 0 before any is loaded.
	 */
	public class MyCustomAdapter extends ArrayAdapter<AyahData> {
		private int transfont;
		private Typeface trnsFont;
		private Typeface arabicFont;

		public MyCustomAdapter(Context context, int textViewResourceId, List<AyahData> quran_dataList) {
			super(context, textViewResourceId, quran_dataList);
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();

			// Each call inflates a new row rather than reusing convertView.
			View row = inflater.inflate(R.layout.surahcontent, parent, false);

			TextView txtArbInSurahList = (TextView) row.findViewById(R.id.txtarabicinsurahlist);

			try {
				// Loaded once per adapter. If loading fails, arabicFont stays null and the default
				// typeface is used.
				if (arabicFont == null) {
					arabicFont = Typeface.createFromAsset(
							getAssets(), "Font/PDMS_IslamicFont.ttf");
				}
			} catch (Exception err) {
			}

			// al_Surahs, al_Ayahs and quranData are read at the same position, so they must be
			// parallel lists of equal length.
			int SurahNumber = alQuranData.al_Surahs.get(position);
			int AyahNumber = alQuranData.al_Ayahs.get(position);

			
			ImageView iv = (ImageView) row.findViewById(R.id.imgBismillah);
			// The title image appears only when "surah:ayah" is in al_Titled; for surah 7, ayah 1
			// the key is "7:1". The image index is SurahNumber-1 because surah numbers start at 1.
			if(!alQuranData.al_Titled.contains(SurahNumber+":"+AyahNumber))
				iv.setVisibility(View.GONE);
			else
				iv.setVisibility(View.VISIBLE);
			iv.setBackgroundColor(Color.LTGRAY);
			iv.setImageResource(AlQuranMenu.getSurahImgs(SurahNumber-1));
			
			txtArbInSurahList.setTypeface(arabicFont);
			txtArbInSurahList.setTextSize(30);
			txtArbInSurahList.setGravity(Gravity.RIGHT);
			
			String mystr = "";
			// If getAyahData throws, mystr stays empty. If ArabicReplace throws, the unreplaced
			// ayah text is kept.
			try {
				mystr = alQuranData.quranData.get(position).getAyahData();
				mystr = AlQuranDisplay.ArabicReplace(mystr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mystr = ArabicUtilities.reshape(mystr).trim();
			
			txtArbInSurahList.setText(mystr);
			
			if(AlQuranDisplay.UseExtendedNumber){
				// The ayah number is appended between fixed marker characters, in extended digits
				// or plain Arabic digits depending on UseExtendedNumber.
				txtArbInSurahList.append("\uFD3F"+AlQuranDisplay.ExtandedArabicNumber(""+ AyahNumber)+"\uFD3E\u061F");
			}else{
				txtArbInSurahList.append("\uFD3F"+AlQuranDisplay.ArabicNumber(""+ AyahNumber)+"\uFD3E\u061F");	
			}
			
			
			
			txtArbInSurahList.setTextColor(AlQuranDisplay.arbTxtColor);
			txtArbInSurahList.setTextSize(AlQuranDisplay.arbTxtSize);
			
			TextView txtTransInSurahList = (TextView) row.findViewById(R.id.texttranslation);
			mystr = alQuranData.quranData.get(position).getTranslation().replace("\r", "");
			// Recorded on every row, so Lang_Name tracks the language currently on screen.
			Lang_Name=AlQuranDisplay.langName;
			if(AlQuranDisplay.langName.equals("Tamil") || AlQuranDisplay.langName.equals("Malayalam") || 
			   AlQuranDisplay.langName.equals("Hindi"))
			{
				try{
					// The font file is loaded only when the language family changes. If loading
					// throws, transfont is not updated, so the next row tries again.
					if (transfont!= 1) {
						if(!AlQuranDisplay.langName.equals("English-DrMohsin"))
							trnsFont = Typeface.createFromFile(AlQuranDisplay.SDCard+"/AlZikarData/Translations/akshar.dat");
						else
							trnsFont = Typeface.createFromAsset(getAssets(), "Font/akshar.dat");
					}
					transfont = 1;
					txtTransInSurahList.setTypeface(trnsFont);
				}catch(Exception err){}
			}			
			else if(AlQuranDisplay.langName.equals("Bengali"))
			{
				try{
					if (transfont!= 2) {
						if(!AlQuranDisplay.langName.equals("English-DrMohsin"))
							trnsFont = Typeface.createFromFile(AlQuranDisplay.SDCard+"/AlZikarData/Translations/Bangla.dat");
						else
							trnsFont = Typeface.createFromAsset(getAssets(), "Font/Bangla.dat");
					}
					transfont = 2;
					txtTransInSurahList.setTypeface(trnsFont);
				}catch(Exception err){}
			}
			else if(AlQuranDisplay.langName.equals("Hausa") || AlQuranDisplay.langName.equals("Azerbaijani") || AlQuranDisplay.langName.equals("Portuguese"))
				{
					try{
						if (transfont!= 3) {
							if(!AlQuranDisplay.langName.equals("English-DrMohsin"))
								trnsFont = Typeface.createFromFile(AlQuranDisplay.SDCard+"/AlZikarData/Translations/eAlimTrans.dat");
							else
								trnsFont = Typeface.createFromAsset(getAssets(), "Font/eAlimTrans.dat");
						}
						transfont = 3;
						txtTransInSurahList.setTypeface(trnsFont);}
					catch(Exception err){}
				}
			
			
			// Urdu reuses the Arabic font and shaping and is right-aligned; every other language
			// is left-aligned without reshaping.
			if(AlQuranDisplay.langName.equals("Urdu")){
				txtTransInSurahList.setTypeface(arabicFont);//Urdu Font
				txtTransInSurahList.setText(ArabicUtilities.reshape(mystr).trim());//Urdu Font
				txtTransInSurahList.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);//Urdu Font
			}else{
				txtTransInSurahList.setText(mystr);
				txtTransInSurahList.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			}
			txtTransInSurahList.setTextColor(AlQuranDisplay.transTxtColor);
			txtTransInSurahList.setTextSize(AlQuranDisplay.transTxtSize);
			
			return row;
		}

	}
	
	/**
	 * Id 0 reruns initalize, rebuilding the window flags and the adapter.
	 */
	public void workWilldone(int Task_id, Context ctx) {
		if (Task_id == 0) {
			initalize();
		}
	}
	
	/**
	 * With null, the current intent is restarted with FLAG_ACTIVITY_CLEAR_TOP; otherwise the class
	 * is started in a new task.
	 */
	private void StartIntent(Class<?> cls) {
		Intent in = null;
		if (cls == null) {
			in = getIntent();
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			in = new Intent(getApplicationContext(), cls);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(in);
	}
}
