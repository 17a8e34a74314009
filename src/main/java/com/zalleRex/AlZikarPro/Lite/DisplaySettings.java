/*
 * Runs the display settings screen: a list of fifteen rows, each opening a dialog built by
 * DisplaySettingsDialogs or toggling a flag when clicked. Colour edits go first into this
 * activity's working fields. settingChanged then copies them into the static fields of
 * AlQuranDisplay, and settingCanceled copies the stored values back. Translations missing from
 * external storage are fetched through a SyncedDownloader, whose downloadResponse callback
 * switches the language on completion. All values are saved as one comma-separated line in the
 * private file settings.vm by WriteSettings on back press, and loaded again by ReadSettings.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AV.utils.ArabicUtilities;
import com.AV.utils.DownloadCallback;
import com.AV.utils.Int;
import com.AV.utils.SyncedDownloader;
import com.AV.utils.WebConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Each list row is inflated fresh in ListAdapter.getView rather than reusing convertView, which is
 * why the view-holder lint check is suppressed.
 */
@SuppressLint("ViewHolder")
public class DisplaySettings extends Activity implements DownloadCallback{

	/**
	 * Filled from AlQuranDisplay.rootPath by init.
	 */
	public String settingsRootPath;
	/**
	 * Evaluated once, when the class is first initialised, so it uses whatever message language
	 * was loaded at that moment.
	 */
	public static String rootPathName = AlQuranDisplay.Message.getString("1st Storage Card");
	/**
	 * Working copies of the display values. Colour dialogs change these through setColor, and the
	 * AlQuranDisplay statics only change when settingChanged commits them.
	 */
	public int settingarbTxtSize, settingtransTxtSize, surahSlider;
	public int settingarbTxtColor, settingtransTxtColor, settingBookmarkColor;
	public int settingbackgroundColor, settingselectedAyahColor;
	public String listValue;
	/**
	 * Copied from AlQuranDisplay.UseExtendedNumber in init. It feeds the row 9 description and is
	 * passed to the number-style dialog.
	 */
	public boolean UseExtendedNumber = false;
	/**
	 * Ends with a slash, so file names are appended directly. Downloaded .jbk translation books
	 * and .dat font files both live here.
	 */
	static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath() + "/AlZikarData/Translations/";
	/**
	 * Sample sentence rendered by SetText_TypeFaceTrans. On a failed read it keeps its previous
	 * value.
	 */
	public static String mLangText = "";
	static String[] arrDesFiles;
	/**
	 * Created in onCreate before init runs; every dialog on this screen comes from it.
	 */
	DisplaySettingsDialogs settingDialogs;
	/**
	 * Reassigned on every getView call, so it always refers to the checkable view of the most
	 * recently built row.
	 */
	CheckedTextView chekedTV;
	/**
	 * SetText_TypeFaceTrans writes into this view, so it must be assigned before that method runs.
	 */
	TextView textTransView;
	
	/**
	 * Holds either WindowManager.LayoutParams.FLAG_FULLSCREEN or FLAG_FORCE_NOT_FULLSCREEN; row 11
	 * switches between the two.
	 */
	public int hideBar;
	
	/**
	 * IDs passed to showDialog and routed to a builder in onCreateDialog.
	 */
	static final int DIALOG_ARB_SIZE_ID = 1;
	static final int DIALOG_TRANS_SIZE_ID = 2;
	static final int DIALOG_FONT_ID = 3;
	
	int fontMax = 50;
	int screenHeight, screenWidth;
	
	/**
	 * Built on every call so the labels follow the currently loaded message language. The index of
	 * each label is the position that onItemClick, getDescription, settingChanged and ListAdapter
	 * all switch on, so the order must stay in step with them.
	 */
	public String[] getSettingItems(){
		String[] SettingItems = {AlQuranDisplay.Message.getString("Arabic Text Size"),
    			AlQuranDisplay.Message.getString("Arabic Text Color"),
    			AlQuranDisplay.Message.getString("Translation Text Size"),
    			AlQuranDisplay.Message.getString("Translation Text Color"),
    			AlQuranDisplay.Message.getString("Background Color"),
    			AlQuranDisplay.Message.getString("Selected Ayah Color"),
    			AlQuranDisplay.Message.getString("Bookmark Background Color"),
    			AlQuranDisplay.Message.getString("Translation"),
    			AlQuranDisplay.Message.getString("Show/Hide Arabic/Translation Text"),
    			AlQuranDisplay.Message.getString("Device Arabic Support"),
    			AlQuranDisplay.Message.getString("UI Language"),
    			AlQuranDisplay.Message.getString("Hide Notification Bar"),
    			AlQuranDisplay.Message.getString("Hide Surah Slide Bar"),
    			AlQuranDisplay.Message.getString("Hide Tool Bar"),
    			AlQuranDisplay.Message.getString("Disable Screen Time Out")};
		
		return SettingItems;
	}
	
	int sizeArb = 0;

	/**
	 * Index into the translation table. It is static so it survives the activity being recreated
	 * during a download; DownloadDataFile and downloadResponse both read it.
	 */
	static int transID;
	
	
	
	/**
	 * Valid indexes are 0 to 38, and anything outside throws ArrayIndexOutOfBoundsException. The
	 * names double as file base names: index 8 gives "English-DrMohsin", and the file checked is
	 * SDCARD_PATH + "English-DrMohsin.jbk".
	 */
	String getTranslation(int index){
		String[] arrTranslations = {"Albenian", "Azerbaijani", "Bengali", "Bosnian", "Bulgarian",
		        "Chinese", "Czeck", "Dutch","English-DrMohsin", "English-Pickthall","English-Yousaf", "Finnish", "French", "German", "Hausa",
		        "Hindi", "Indonesian", "Italian", "Japanese", "Korean", "Malay", "Malayalam", "Maranao", "Norwegian", "Polish",
		        "Portuguese", "Romanian", "Russian", "Somali", "Spanish", "Swedish", "Swahili", "Tatar", "Thai", "Transliteration", "Turkish",
		        "Tamil","Urdu","Uzbek"};
		return arrTranslations[index];
	}
	
	/**
	 * Returns labels in the same order as getTranslation. As a side effect it points transID at
	 * the entry equal to AlQuranDisplay.langName. Entries whose files are missing get the
	 * localized download suffix; for example, with Urdu.jbk absent, entry 37 becomes "Urdu "
	 * followed by the "(Download)" text.
	 */
	String[] getTransNames(){
		String[] transNames = {"Albenian", "Azerbaijani", "Bengali", "Bosnian", "Bulgarian",
		        "Chinese", "Czeck", "Dutch","English-DrMohsin", "English-Pickthall","English-Yousaf", "Finnish", "French", "German", "Hausa",
		        "Hindi", "Indonesian", "Italian", "Japanese", "Korean", "Malay", "Malayalam", "Maranao", "Norwegian", "Polish",
		        "Portuguese", "Romanian", "Russian", "Somali", "Spanish", "Swedish", "Swahili", "Tatar", "Thai", "Transliteration", "Turkish",
		        "Tamil","Urdu","Uzbek"};
		for(int i = 0; i < transNames.length; i++){
			if(getTranslation(i).equals(AlQuranDisplay.langName)){
				transID = i;				
			}
			if(!isTranslationExsist(i)){
				transNames[i] = getTranslation(i) + " " + AlQuranDisplay.Message.getString("(Download)");
			}
		}
		return transNames;
	}
	
	
	/**
	 * Rebuilds the adapter so labels, descriptions and swatches reflect the current values; -1
	 * means no row is selected afterwards. The null check matters because onCreate calls init, and
	 * therefore this method, before buttonRestore is looked up.
	 */
	void updateAdapter(int selection){
		if(buttonRestore != null)
			buttonRestore.setText(AlQuranDisplay.Message.getString("Restore Settings"));
		ListAdapter mListAdapter = new ListAdapter(this, R.layout.menu, getSettingItems());
    	listSettings.setAdapter(mListAdapter);
    	if(selection != -1)listSettings.setSelection(selection);
	}
	
	/**
	 * defaultSettings must run before init, because init copies the statics into the working
	 * fields and reapplies the window flags and messages.
	 */
	void RestoreDefault(){
		surahSlider = 0;
		hideBar = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		defaultSettings();
		init();
	}
	
	/**
	 * Static so ReadSettings can fall back to it without an activity instance. It sets
	 * isSettingsChanged so the display picks up the reset values. It leaves stateShowHide,
	 * gotoSurah and gotoAyah untouched.
	 */
	static void defaultSettings(){
		AlQuranDisplay.arbTxtSize = 30;
    	AlQuranDisplay.arbTxtColor = Color.BLACK;
    	AlQuranDisplay.transTxtSize = 16;
    	AlQuranDisplay.transTxtColor = Color.argb(255, 0, 0, 128);//Dark Blue
    	AlQuranDisplay.backgroundColor = Color.WHITE;
    	AlQuranDisplay.selectedAyahColor = Color.argb(255, 192, 192, 192);//Silver
    	AlQuranDisplay.bookmarkColor = Color.YELLOW;
		AlQuranDisplay.recitorName = "Sheikh_Sudais";
    	AlQuranDisplay.langName = "English-DrMohsin";
    	AlQuranDisplay.hidebarValue = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    	AlQuranDisplay.bScreenTimeOut = false;
    	AlQuranDisplay.bHideQuranBar = false;
    	AlQuranDisplay.isSettingsChanged = true;
    	AlQuranDisplay.hideSurahSlider = 0;
    	AlQuranDisplay.UseExtendedNumber = false;
    	AlQuranDisplay.Language = 1;
	}
	
	Button buttonRestore;
	
	/**
	 * With 0, back returns to TabController; FLAG_ACTIVITY_CLEAR_TOP finishes any activities
	 * stacked above an existing instance of it. Any other value just finishes this screen.
	 */
	public static int backState = 0;
	/**
	 * Static so they outlive this activity instance. settingChanged sets them for checkbox rows
	 * above 10, and onCreate scrolls back to that row once.
	 */
	private static boolean bCheckboxEnabled = false;
	private static int checkboxIndex = 0;
	
	@Override 
    public void onBackPressed() {
		
        // Settings are written on a separate thread while navigation continues, so the file
        // reflects the statics as they stand when the thread runs.
        Thread t = new Thread() {
            public void run() {
            	DisplaySettings.WriteSettings(DisplaySettings.this);
            }
        };
        t.start();
        if(backState == 0){
			Intent i = new Intent(getApplicationContext(), TabController.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
        }
        finish();
    }//eof backpress
	
	/**
	 * One shared selection index, used for both the show/hide dialog (row 8) and the UI language
	 * dialog (row 10). settingChanged reads it according to the position, so a dialog must set it
	 * before calling settingChanged.
	 */
	int indexShowHide;
	
	/**
	 * Pulls every committed value into the working fields and reapplies window state. Passing
	 * hidebarValue as both value and mask to setFlags turns that flag on. The keep-screen-on flag
	 * is set whenever screen time-out is disabled.
	 */
	public void init(){
		
		hideBar = AlQuranDisplay.hidebarValue;
		surahSlider = AlQuranDisplay.hideSurahSlider;
		Window win = getWindow();
        win.setFlags(AlQuranDisplay.hidebarValue, AlQuranDisplay.hidebarValue);
		if(!AlQuranDisplay.bScreenTimeOut)
        	win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		settingarbTxtSize = AlQuranDisplay.arbTxtSize;
		settingarbTxtColor = AlQuranDisplay.arbTxtColor;
		settingtransTxtSize = AlQuranDisplay.transTxtSize;
		settingtransTxtColor = AlQuranDisplay.transTxtColor;
		settingbackgroundColor = AlQuranDisplay.backgroundColor;
		settingselectedAyahColor = AlQuranDisplay.selectedAyahColor;
		settingBookmarkColor = AlQuranDisplay.bookmarkColor;
		settingsRootPath = AlQuranDisplay.rootPath;
        
        UseExtendedNumber = AlQuranDisplay.UseExtendedNumber;
		// Messages are loaded before updateAdapter so the rebuilt rows use the chosen language.
		AlQuranDisplay.Message.LoadMessages(AlQuranDisplay.Language, this);
		
		updateAdapter(-1);
	}
	
	/**
	 * Order matters: the list view and settingDialogs must exist before init, because init
	 * rebuilds the adapter on listSettings.
	 */
	@SuppressWarnings("deprecation")
	//OnCreate Event
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.settings);
        listSettings = (ListView) findViewById(R.id.listMenu);
        settingDialogs = new DisplaySettingsDialogs(this);
        
        init();
        // dwn is static, so a download started before this activity was recreated may still be
        // running; its progress dialog is rebound to the new context.
        if(dwn != null){
        	if (dwn.getStatus() == SyncedDownloader.DOWNLOADING) {
        		dwn.setNewContext(this);
        		dwn.showDialog();
        	}
        }
        try{
        	// Scrolls back once to the checkbox row toggled before the activity was recreated,
        	// then clears the flag.
        	if(bCheckboxEnabled){ 
        		bCheckboxEnabled = false;
        		listSettings.setSelection(checkboxIndex);
        	}
        	buttonRestore = (Button) findViewById(R.id.buttonRestore);
    		buttonRestore.setText(AlQuranDisplay.Message.getString("Restore Settings"));
    		buttonRestore.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				AlertDialog dialog = settingDialogs.getRestoreDefaultDialog(); 
    				dialog.show();
    			}
    		});
       
	        // Positions follow the order in getSettingItems. Colour rows open a colour dialog;
	        // rows 11 to 14 toggle a value in place and commit it immediately through
	        // settingChanged.
	        listSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	    		@Override
	    		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	    			Dialog colorDialog;
	    			AlertDialog.Builder builder;
	    			AlertDialog dialog;
	    			if(position == 0){
	    				
	    				// Removing the dialog first forces onCreateDialog to build a fresh one
	    				// showing the current size, instead of reusing the cached instance.
	    				DisplaySettings.this.removeDialog(DIALOG_ARB_SIZE_ID);
	    				DisplaySettings.this.showDialog(DIALOG_ARB_SIZE_ID);
	    				
	    			}
	    			else if(position == 1){
	    			
	    				// The position is passed along so the dialog can identify its colour;
	    				// setColor, settingChanged and settingCanceled all key on the same values
	    				// 1, 3, 4, 5 and 6.
	    				colorDialog = settingDialogs.getColorDialog(AlQuranDisplay.Message.getString("Arabic Text Color"), position, settingarbTxtColor);
	    				colorDialog.show();
	    			}
	    			
		    		else if (position == 2){
	    				DisplaySettings.this.removeDialog(DIALOG_TRANS_SIZE_ID);
	    				DisplaySettings.this.showDialog(DIALOG_TRANS_SIZE_ID);
	    				
		    		}
		    		else if(position == 3){
		    			
		    			colorDialog = settingDialogs.getColorDialog(AlQuranDisplay.Message.getString("Translation Text Color"), position, settingtransTxtColor);
	    				colorDialog.show();
		    		}//end 3
		    		else if(position == 4){
	
		    			colorDialog = settingDialogs.getColorDialog(AlQuranDisplay.Message.getString("Background Color"), position, settingbackgroundColor);
	    				colorDialog.show();
	    			}//end 4
		    		else if(position == 5){
	
		    			colorDialog = settingDialogs.getColorDialog(AlQuranDisplay.Message.getString("Selected Ayah Color"), position, settingselectedAyahColor);
	    				colorDialog.show();
	    			}//end 5
		    		else if(position == 6){
	
		    			colorDialog = settingDialogs.getColorDialog(AlQuranDisplay.Message.getString("Bookmark Background Color"), position, settingBookmarkColor);
	    				colorDialog.show();
	    			}//end 6
		    		else if(position ==7){
		    			
		    			builder = settingDialogs.getTransDialog(position);
		    			builder.show();
		    		}//end 7
		    		else if(position ==8){//Arab text show/hide
			    		
		    			builder = settingDialogs.getShowHideTransArabic(position);
		    			builder.show();
			    	}//end - 8
		    		else if(position == 9){
		    			
		    			dialog = settingDialogs.getArabicNumberChangeDialog(UseExtendedNumber);
		    			dialog.show();
		    			
		    		}
		    		else if(position == 10){//UI language
			    			
			    		builder = settingDialogs.getLanguageDialog(position);
			    		builder.show();
			    	}
		    		else if(position == 11){
		    			// Flips between the two flags: FLAG_FORCE_NOT_FULLSCREEN becomes
		    			// FLAG_FULLSCREEN, and any other value becomes FLAG_FORCE_NOT_FULLSCREEN.
		    			// The result is written to the static at once.
		    			if(hideBar == WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
		    				hideBar = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		    			else
		    				hideBar = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
		    			AlQuranDisplay.hidebarValue = hideBar;
		    			settingChanged(position);
		    		}//end 11
		    		else if(position == 12){
		    			// 0 means the surah slider is shown and 1 means hidden; ListAdapter ticks
		    			// row 12 when the value is 1.
		    			if(surahSlider == 0)//show
		    				surahSlider = 1;
		    			else //hide
		    				surahSlider = 0;
		    			AlQuranDisplay.hideSurahSlider = surahSlider;
		    			settingChanged(position);
		    		}//end 12
		    		else if(position == 13){
	    				chekedTV.setText(AlQuranDisplay.Message.getString("Hide Tool Bar"));
		    			if(AlQuranDisplay.bHideQuranBar)
		    				AlQuranDisplay.bHideQuranBar = false;
		    			else AlQuranDisplay.bHideQuranBar = true;
		    			settingChanged(position);
		    		}//end 13
		    		else if(position == 14){//ScreenOn Off 
		    			// Only the stored boolean changes here; the window flag is applied by
		    			// init.
		    			if(!AlQuranDisplay.bScreenTimeOut)
		    				AlQuranDisplay.bScreenTimeOut = true;
		    			else AlQuranDisplay.bScreenTimeOut = false;
		    			settingChanged(position);
		    		}//end 14
	    			
	    			
	    		}//end onItemClick
		    	
	        });//end listener
	    		        
        }catch(Exception ex){}
       
        
     }//end onCreate
	
	
	
	/**
	 * Shows a sample sentence in the current translation with the matching font. The three English
	 * variants use a localized string. Any other language reads its book through SBReader, takes
	 * the second line of chapter 0, and drops everything up to the first '.'. For example, chapter
	 * data "A\n1.B\n2.C" yields "B".
	 */
	void SetText_TypeFaceTrans()
	  {
	    Typeface trnsFont = null;
	           
	    if((AlQuranDisplay.langName.equals("English-DrMohsin")) || (AlQuranDisplay.langName.equals("English-Pickthall")) ||
	    		(AlQuranDisplay.langName.equals("English-Yousaf")))
	    {
	    	 
		     mLangText = AlQuranDisplay.Message.getString("All the praises and thanks be to Allah");
		     	    		    	
		     textTransView.setText(mLangText);
		     
		  }
		  else {
			  
			  
			  SBReader clsBook = new SBReader();
			  ArrayList<InputStream> bookStreams = new ArrayList<InputStream>();
			  try
			  {
				  FileInputStream iStream;
				  if(!AlQuranDisplay.langName.equals("English-DrMohsin")){
					  iStream = new FileInputStream(SDCARD_PATH + AlQuranDisplay.langName + ".jbk");
					  bookStreams.add(iStream);					  
				  }
				  else {
					  // Builds the asset names LangFileNameDefault + "00" + (i+1) + ".jbk", so i=0
					  // opens "...001.jbk" and i=1 opens "...002.jbk".
					  for(int i = 0; i < AlQuranDisplay.PartsDefaultLanguage; i++){
						  InputStream inputStream = getAssets().open("translation/" + AlQuranDisplay.LangFileNameDefault + "00" + (i+1) + ".jbk");
						  bookStreams.add(inputStream);
					  }
				  }
				  clsBook.load_bookfromFiles(bookStreams);
				  mLangText = clsBook.getChapterData(0); //Get Data of Chapter
				  mLangText = mLangText.split("\n")[1];
				  mLangText = mLangText.substring(mLangText.indexOf(".")+1);
			  }catch(Exception ex){ex.printStackTrace();}
		      // Scripts that need a dedicated font load it from SDCARD_PATH, where
		      // DownloadDataFile stores it. If loading fails, the view keeps its current typeface.
		      if((AlQuranDisplay.langName.equals("Tamil")) || (AlQuranDisplay.langName.equals("Malayalam"))||(AlQuranDisplay.langName.equals("Hindi")))
		      {
		    	  try
		    	  {
		    		  if(!AlQuranDisplay.langName.equals("English-DrMohsin"))
		    			  trnsFont = Typeface.createFromFile(SDCARD_PATH + "akshar.dat");
		    		  else trnsFont = Typeface.createFromAsset(getAssets(), "Font/akshar.dat");
		   	        	textTransView.setTypeface(trnsFont);
		    	  }
		    	  catch(Exception ex){}
		      }
		      else if((AlQuranDisplay.langName.equals("Bengali")))
		      {
		    	  try
		    	  {
		    		  if(!AlQuranDisplay.langName.equals("English-DrMohsin"))
		    			  trnsFont = Typeface.createFromFile(SDCARD_PATH + "Bangla.dat");
		    		  else trnsFont = Typeface.createFromAsset(getAssets(), "Font/Bangla.dat");
		   	        	textTransView.setTypeface(trnsFont);
		    	  }
		    	  catch(Exception ex){}
		      }
		      else if((AlQuranDisplay.langName.equals("Hausa")) || (AlQuranDisplay.langName.equals("Azerbaijani")) || (AlQuranDisplay.langName.equals("Portuguese")))
		      {
		    	  try
		    	  {
		    		  if(!AlQuranDisplay.langName.equals("English-DrMohsin"))
		    			  trnsFont = Typeface.createFromFile(SDCARD_PATH + "eAlimTrans.dat");
		    		  else trnsFont = Typeface.createFromAsset(getAssets(), "Font/eAlimTrans.dat");
		   	        	textTransView.setTypeface(trnsFont);
		    	  }
		    	  catch(Exception ex){}
		      }
		      else if (AlQuranDisplay.langName.equals("Urdu"))
		      {
		    	// The Urdu font comes from bundled assets. Line breaks are removed and
		    	// ArabicUtilities.reshape is applied to the text before it is displayed.
		    	trnsFont = Typeface.createFromAsset(getAssets(), "Font/PDMS_IslamicFont.ttf");
		    	textTransView.setTypeface(trnsFont);
		    	mLangText = mLangText.replace("\r", "");
		    	mLangText = mLangText.replace("\n", "");
		    	
		    	mLangText=ArabicUtilities.reshape(mLangText);
		      }
	          textTransView.setText(mLangText);
		  }
	  } //SetText_TypeFaceTrans

	/**
	 * Called by showDialog the first time an ID is shown after removeDialog. true builds the
	 * Arabic size dialog and false the translation size dialog; any other ID returns null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
      
		Dialog dialog = null;
		try {
			
			switch (id) {
	            case DIALOG_ARB_SIZE_ID:
	            	dialog = settingDialogs.getSizeChangeDialog(true);
	            	break;
	            case DIALOG_TRANS_SIZE_ID:
	            	dialog = settingDialogs.getSizeChangeDialog(false);
					break;
	            default:
	                    dialog = null;
			}
        
		}catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;	
	               
	}
	
	
	
	/**
	 * Static so a running download and its callback outlive activity recreation. downloadResponse
	 * sets it to null on every final response.
	 */
	static SyncedDownloader dwn = null;
   	/**
   	 * Looks up the download base address once and caches it in AlQuranDisplay.str_downloadOffSet,
   	 * using a fixed base if the lookup throws. For languages that need a font: if the book already
   	 * exists, only the font is fetched; otherwise a missing font is appended to both strings as a
   	 * comma-separated second entry. For example, Bengali with neither file produces
   	 * "<base>/Translations/Bengali.jbk,<base>/Translations/Bangla.dat", with destinations in the
   	 * same order.
   	 */
   	private void DownloadDataFile()
	{
		String donwloadLink, destString, str_downloadOffSet;
		           
			WebConnection wc = new WebConnection();
			
			if(AlQuranDisplay.str_downloadOffSet.equals(""))
			{
				try 
				{
					AlQuranDisplay.str_downloadOffSet = wc.DownloadText("https://www.translations.example/data/offset-02.htm");
				} catch (Exception e) {
					AlQuranDisplay.str_downloadOffSet = "https://www.translations.example/data";
				}					      						
			}			
			
			str_downloadOffSet = AlQuranDisplay.str_downloadOffSet;			
			donwloadLink = str_downloadOffSet + "/Translations/" + getTranslation(transID) + ".jbk";
			destString = SDCARD_PATH + getTranslation(transID) + ".jbk";
			
			if((getTranslation(transID).equals("Tamil")) || (getTranslation(transID).equals("Malayalam"))||(getTranslation(transID).equals("Hindi")))
			{
				File file = new File(destString);
				
				if(file.exists())
				{
					//donwload action
					donwloadLink = str_downloadOffSet + "/Translations/akshar.dat"; 
					destString = SDCARD_PATH + "akshar.dat";	          		        				        			      	    			
					
				}							
				else
				{
					File fontFile = new File(SDCARD_PATH + "akshar.dat");
					if(!fontFile.exists())
					{
							
						donwloadLink += "," + str_downloadOffSet + "/Translations/akshar.dat"; 
						destString += "," + SDCARD_PATH + "akshar.dat";							      		        				        			      	    			
							
					}						
				}
			}
			else if((getTranslation(transID).equals("Bengali")))
			{
				File file = new File(destString);
				
				if(file.exists())
				{
					//donwload action
					donwloadLink = str_downloadOffSet + "/Translations/Bangla.dat"; 
					destString = SDCARD_PATH + "Bangla.dat";	          		        				        			      	    			
									
				}							
				else
				{
					File fontFile = new File(SDCARD_PATH + "Bangla.dat");
					if(!fontFile.exists())
					{
							
						donwloadLink += "," + str_downloadOffSet + "/Translations/Bangla.dat"; 
						destString += "," + SDCARD_PATH + "Bangla.dat";							      		        				        			      	    			
							
					}						
				}
			}
			else if((getTranslation(transID).equals("Hausa")) || (getTranslation(transID).equals("Azerbaijani")) || (getTranslation(transID).equals("Portuguese")))
			{
				File file = new File(destString);
				
				if(file.exists())
				{
					//donwload action
					donwloadLink = str_downloadOffSet + "/Translations/eAlimTrans.dat"; 
					destString = SDCARD_PATH + "eAlimTrans.dat";	          		        				        			      	    			
									
				}							
				else
				{
					File fontFile = new File(SDCARD_PATH + "eAlimTrans.dat");
					if(!fontFile.exists())
					{
							
						donwloadLink += "," + str_downloadOffSet + "/Translations/eAlimTrans.dat"; 
						destString += "," + SDCARD_PATH + "eAlimTrans.dat";							      		        				        			      	    			
							
					}						
				}
			}
			
    		         
            // Only a confirmation dialog is shown here; the link and destination strings, comma
            // lists included, are handed over unchanged.
            AlertDialog dialog = settingDialogs.getTransDownloadDialog(donwloadLink, destString);
            dialog.show();
		    
	}//downloadChapter
   	
   
	/**
	 * Called through DownloadCallback. On COMPLETE the downloaded translation becomes the active
	 * language, and the adapter is rebuilt so row 7 shows it. ERROR shows a network toast. Each of
	 * the three final responses clears dwn so onCreate will not rebind a finished download. Other
	 * response values are only logged.
	 */
	public void downloadResponse(int response) {
		Log.v("downloadResponse",  "response" + response);

		if(response == SyncedDownloader.COMPLETE){
					AlQuranDisplay.isSettingsChanged = true;
					AlQuranDisplay.langName = getTranslation(transID);
					
					ListAdapter mListAdapter = new ListAdapter(DisplaySettings.this, R.layout.menu, getSettingItems());
			    	listSettings.setAdapter(mListAdapter);
					
			    	dwn = null;
			 	        	  					 
		}
		else if(response == SyncedDownloader.ERROR){
			dwn = null;
			Toast.makeText(DisplaySettings.this, AlQuranDisplay.Message.getString("Error in Network Connection"), Toast.LENGTH_LONG).show();
		}
		else if(response == SyncedDownloader.CANCELLED){
			dwn = null;
		}	
		
	}
	
	/**
	 * Builds all fifteen descriptions and returns one, so position must be 0 to 14. Colour rows
	 * get "[]" because they show a swatch instead. Row 8 maps stateShowHide 0 to both, 1 to Arabic
	 * only, and anything else to translation only. Row 10 maps Language 1, 2 and 3 to English,
	 * Malay and Indonesian, and anything else to French.
	 */
	String getDescription(int position){
		String[] str_Descrption = new String[15];
		str_Descrption[0] = "["+AlQuranDisplay.arbTxtSize+"]";
		str_Descrption[1] = "[]";
		str_Descrption[2] = "["+AlQuranDisplay.transTxtSize+"]";
		str_Descrption[3] = "[]";
 		str_Descrption[4] = "[]";
		str_Descrption[5] = "[]";
		str_Descrption[6] = "[]";
		str_Descrption[7] = "[" + AlQuranDisplay.langName + "]";
		str_Descrption[8] = (AlQuranDisplay.stateShowHide == 0)? AlQuranDisplay.Message.getString("[Show Both Arabic and Translation]"):
			(AlQuranDisplay.stateShowHide == 1)?AlQuranDisplay.Message.getString("[Show Arabic Only]"):AlQuranDisplay.Message.getString("[Show Translation Only]");
		str_Descrption[9] = "[" + ((UseExtendedNumber)?AlQuranDisplay.Message.getString("Extended"):AlQuranDisplay.Message.getString("Normal")) + "]";
		str_Descrption[10] = "[" + ((AlQuranDisplay.Language == 1)?"English":(AlQuranDisplay.Language == 2)?"Malay":
									(AlQuranDisplay.Language == 3)?"Indonesian":"French") + "]";
		str_Descrption[11] = AlQuranDisplay.Message.getString("Hide Notification Bar");
		str_Descrption[12] = AlQuranDisplay.Message.getString("Hide Surah Slide Bar");
		str_Descrption[13] = AlQuranDisplay.Message.getString("Hide Tool Bar");
		str_Descrption[14] = AlQuranDisplay.Message.getString("Enable Screen Time Out");
		return str_Descrption[position];
	}
	
	/**
	 * Commits the working value for a row into AlQuranDisplay. Row 7 either downloads the missing
	 * translation or switches to it; the language changes later, in downloadResponse, if a
	 * download is needed. Rows 0, 2 and 9 have no branch here, so only the changed flag and the
	 * refresh happen for them. Every call ends by marking settings changed and refreshing with
	 * that row selected.
	 */
	void settingChanged(int position){
		
		if(position == 1)
			AlQuranDisplay.arbTxtColor = settingarbTxtColor;
		if(position == 3)
			AlQuranDisplay.transTxtColor = settingtransTxtColor;
		if(position == 4)
			AlQuranDisplay.backgroundColor = settingbackgroundColor;
		if(position == 5)
			AlQuranDisplay.selectedAyahColor = settingselectedAyahColor;
		if(position == 6)
			AlQuranDisplay.bookmarkColor = settingBookmarkColor;
		if(position == 7 ){
			if(!isTranslationExsist(transID))
				DownloadDataFile();
			else AlQuranDisplay.langName = getTranslation(transID);
		}if(position == 8 ){
			AlQuranDisplay.stateShowHide = indexShowHide;
		}if(position == 10 ){
			// The language index arrives through indexShowHide. Messages are reloaded before
			// updateAdapter so the labels switch language in the same refresh.
			AlQuranDisplay.Language = indexShowHide;
			AlQuranDisplay.Message.LoadMessages(AlQuranDisplay.Language, this);
		}if(position > 10 ){
			bCheckboxEnabled = true;
			checkboxIndex = position;
		}
		AlQuranDisplay.isSettingsChanged = true;
		updateAdapter(position);
	}
	/**
	 * Discards an uncommitted colour by copying the stored value back into the working field.
	 */
	void settingCanceled(int position){
		
		if(position == 1)
			settingarbTxtColor = AlQuranDisplay.arbTxtColor;
		if(position == 3)
			settingtransTxtColor = AlQuranDisplay.transTxtColor;
		if(position == 4)
			settingbackgroundColor = AlQuranDisplay.backgroundColor;
		if(position == 5)
			settingselectedAyahColor = AlQuranDisplay.selectedAyahColor;
		if(position == 6)
			settingBookmarkColor = AlQuranDisplay.bookmarkColor;
		updateAdapter(-1);
	}
	
	/**
	 * Updates only the working copy; positions other than the five colour rows are ignored.
	 */
	void setColor(int position, int color){
		if(position == 1)
			settingarbTxtColor = color;
		if(position == 3)
			settingtransTxtColor = color;
		if(position == 4)
			settingbackgroundColor = color;
		if(position == 5)
			settingselectedAyahColor = color;
		if(position == 6)
			settingBookmarkColor = color;
	}
	
	/**
	 * Returns the committed colour rather than the working copy, so list swatches show saved
	 * values. Non-colour rows get 0.
	 */
	int getSettingColor(int position){ // Context.getColor(int) is final since API 23
		if(position == 1)
			return AlQuranDisplay.arbTxtColor;
		if(position == 3)
			return AlQuranDisplay.transTxtColor;
		if(position == 4)
			return AlQuranDisplay.backgroundColor;
		if(position == 5)
			return AlQuranDisplay.selectedAyahColor;
		if(position == 6)
			return AlQuranDisplay.bookmarkColor;
		return 0;
	}
	
	/**
	 * Matches the colours set in defaultSettings, so the two places must change together. Unknown
	 * positions get black.
	 */
	int getDefaultColor(int position){
		if(position == 1)
			return Color.BLACK;
		if(position == 3)
			return Color.argb(255, 0, 0, 128);
		if(position == 4)
			return Color.WHITE;
		if(position == 5)
			return Color.argb(255, 192, 192, 192);
		if(position == 6)
			return Color.YELLOW;
		return Color.BLACK;
	}
	
	
	/**
	 * True when the book file exists, or for the built-in English-DrMohsin. Languages that need a
	 * font additionally require their font file: Tamil.jbk present without akshar.dat gives false.
	 * Any exception gives false. The parameter hides the static transID.
	 */
	boolean isTranslationExsist(int transID){
		try{
			boolean exists = false;
			File file;
			file = new File(SDCARD_PATH + getTranslation(transID) + ".jbk");
		
			if(file.exists() || getTranslation(transID).equals("English-DrMohsin")){
				
				if(!(getTranslation(transID).equals("Bengali")) && !(getTranslation(transID).equals("Hindi")) &&
						!(getTranslation(transID).equals("Tamil")) && !(getTranslation(transID).equals("Malayalam")) &&
						!(getTranslation(transID).equals("Hausa")) && !(getTranslation(transID).equals("Azerbaijani")) && !(getTranslation(transID).equals("Portuguese")) )
				{
					exists = true;
				}
				else {
					
					if(getTranslation(transID).equals("Bengali"))
						file = new File(SDCARD_PATH + "Bangla.dat");
					else if(getTranslation(transID).equals("Hindi") || getTranslation(transID).equals("Tamil") || getTranslation(transID).equals("Malayalam"))
						file = new File(SDCARD_PATH + "akshar.dat");
					else if(getTranslation(transID).equals("Hausa") || getTranslation(transID).equals("Azerbaijani") || getTranslation(transID).equals("Portuguese"))
						file = new File(SDCARD_PATH + "eAlimTrans.dat");
					if(file.exists()){
					
						exists = true;
					}
					else exists = false;
				}
				
			}
			
			
			return exists;
			}catch (Exception e) {e.printStackTrace();
	    }
			return false;
	}
	
	
	
	private ListView listSettings;

	/**
	 * Writes one line of sixteen comma-separated fields. ReadSettings reads them back by index, so
	 * the order must match exactly and the string fields must not contain commas. MODE_PRIVATE
	 * replaces any earlier file.
	 */
	static void WriteSettings(Context ctx){
		
		try{
            OutputStream out = ctx.openFileOutput("settings.vm", Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(out);
            
            String text = String.valueOf(AlQuranDisplay.arbTxtSize) + ","
            			+ String.valueOf(AlQuranDisplay.arbTxtColor) + ","
                        + String.valueOf(AlQuranDisplay.transTxtSize) + ","
                        + String.valueOf(AlQuranDisplay.transTxtColor) + ","                        
                        + String.valueOf(AlQuranDisplay.backgroundColor) + ","
                        + String.valueOf(AlQuranDisplay.selectedAyahColor) + ","
                        + String.valueOf(AlQuranDisplay.bookmarkColor) + ","
                        + String.valueOf(AlQuranDisplay.recitorName) + ","
                        + String.valueOf(AlQuranDisplay.langName) + ","
                        + String.valueOf(AlQuranDisplay.hidebarValue) + ","
                        + String.valueOf(AlQuranDisplay.hideSurahSlider) + ","
                        + String.valueOf(AlQuranDisplay.gotoSurah) + ","
                        + String.valueOf(AlQuranDisplay.gotoAyah) + ","
                        + String.valueOf(AlQuranDisplay.bHideQuranBar) + ","
                        + String.valueOf(AlQuranDisplay.UseExtendedNumber) + ","
                        + String.valueOf(AlQuranDisplay.Language);
            writer.write(text);
            writer.flush();
            writer.close();
            out.close();
            
            
			}catch(Exception ex){
				MainDialogs.getErrorWritingDialog(ctx);
			}
	}//update settings
	
	/**
	 * Reads only the first line and assigns fields by index. A missing file, a short line or an
	 * unparsable number all end in defaultSettings. Fields that defaultSettings does not reset,
	 * such as gotoSurah and gotoAyah, keep any value parsed before the failure.
	 */
	@SuppressWarnings("deprecation")
	static void ReadSettings(Context ctx){
		
		FileInputStream in = null;
		try
		{
			in=ctx.openFileInput("settings.vm");			
            InputStreamReader reader = new InputStreamReader(in,"UTF-8");
            BufferedReader buffreader = new BufferedReader(reader);        	
            String text = buffreader.readLine();
            String[] arrText = text.split(",");
            
            if(reader != null)
            {
            	AlQuranDisplay.arbTxtSize = Int.parseInt(arrText[0]);
    			AlQuranDisplay.arbTxtColor = Int.parseInt(arrText[1]);    			
    			AlQuranDisplay.transTxtSize = Int.parseInt(arrText[2]);
    			AlQuranDisplay.transTxtColor = Int.parseInt(arrText[3]);
    			AlQuranDisplay.backgroundColor = Int.parseInt(arrText[4]);
    			AlQuranDisplay.selectedAyahColor = Int.parseInt(arrText[5]);
    			AlQuranDisplay.bookmarkColor = Int.parseInt(arrText[6]);            
    			AlQuranDisplay.recitorName = arrText[7];
    			AlQuranDisplay.langName = arrText[8];
    			AlQuranDisplay.hidebarValue = Int.parseInt(arrText[9]);
    			AlQuranDisplay.hideSurahSlider = Int.parseInt(arrText[10]);
    			AlQuranDisplay.gotoSurah = Int.parseInt(arrText[11]);
    			AlQuranDisplay.gotoAyah = Int.parseInt(arrText[12]);
    			AlQuranDisplay.bHideQuranBar = Boolean.parseBoolean(arrText[13]);    			
    			AlQuranDisplay.UseExtendedNumber = Boolean.parseBoolean(arrText[14]);    			
    			
    			AlQuranDisplay.Language = Int.parseInt(arrText[15]);
            	
		        System.gc();
		        buffreader.close();
		        reader.close();
            }
		}catch (Exception e) {
			defaultSettings();
			try { if (in != null) in.close(); } catch (Exception ex) { }
		}
		
	
	}//read settings
	
	
	/**
	 * Rows 1, 3, 4, 5 and 6 show a colour swatch. Rows up to 10 show a bracketed description. Rows
	 * 11 to 14 hide the text and icon and show a checkable view whose tick mirrors the current
	 * value.
	 */
	public class ListAdapter extends ArrayAdapter<String> {

		public ListAdapter(Context context, int textViewResourceId, String[] settingItems) {
		super(context, textViewResourceId, settingItems);
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View row = getLayoutInflater().inflate(R.layout.new_settings_content, parent, false);
			TextView txtSettings = (TextView)row.findViewById(R.id.text);
			TextView txtSettingsDes = (TextView)row.findViewById(R.id.description);
			ImageView imgIcon=(ImageView)row.findViewById(R.id.icon);
   
            txtSettings.setTextSize(14.00f);
            txtSettings.setText(getSettingItems()[position]);            
            txtSettings.setTextColor(Color.BLACK);
            txtSettingsDes.setTextSize(12.00f);
            
            chekedTV = (CheckedTextView) row.findViewById(R.id.chckdtext);
            chekedTV.setVisibility(View.GONE);
            
            if(position != 1 && position != 3 && position != 4 && position != 5 && position != 6){
        		                
	            if(position <= 10)
	            	txtSettingsDes.setText(getDescription(position));
	            else if(position > 8){
	            	txtSettings.setVisibility(View.GONE);
	            	txtSettingsDes.setVisibility(View.GONE);
	            	imgIcon.setVisibility(View.GONE);
	            	chekedTV.setVisibility(View.VISIBLE);
	            	chekedTV.setText(getDescription(position));
	            	// Ticked only while the bar is hidden, that is when hideBar equals
	            	// FLAG_FULLSCREEN.
	            	if(position == 11){//status bar hide/show
		    			if(hideBar == WindowManager.LayoutParams.FLAG_FULLSCREEN)//hide
		    				chekedTV.setChecked(true);
		    		}//end 11
		    		else if(position == 12){	    			
		    			if(surahSlider == 1)
		    				chekedTV.setChecked(true);
		    		}//end 12
		    		else if(position == 13){
		    			if(AlQuranDisplay.bHideQuranBar)
		    				chekedTV.setChecked(true);
		    		}//end 13
		    		else if(position == 14){//ScreenOn Off 
		    			if(AlQuranDisplay.bScreenTimeOut)
		    				chekedTV.setChecked(true);
		    		}//end 14
	            }
        	}
        	else {
        		imgIcon.setImageResource(R.drawable.tcolor);
        		imgIcon.setBackgroundColor(getSettingColor(position));
        	}
            
			return row;
		}//getView
	}//listAdapter


}//Display Settings
