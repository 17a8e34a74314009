/*
 * Pairs surah text lines from the Data assets with translation lines, one AyahData per ayah, in
 * quranData. LoadSurahData fills it with a whole surah. getAyahsData builds it from a list of ayah
 * references and also fills the parallel lists al_Surahs, al_Ayahs and al_Titled.
 * updateTranlationData walks those lists to swap in translations for the current
 * AlQuranDisplay.langName, so it relies on getAyahsData having run. Both loaders get their
 * translations from LoadSurahTransData.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.content.Context;

import com.AV.utils.Int;
import com.AV.utils.SE;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AlQuranData {
	
	List<AyahData> quranData;
	
	ArrayList<String>al_Titled;
	
	ArrayList<Integer> al_Ayahs;
	ArrayList<Integer> al_Surahs;
	
	Context m_Ctx;
	
	public AlQuranData(Context ctx)
	{
		m_Ctx = ctx;
	}
	
	public boolean LoadSurahData(int SurahNumber)
	{ 
		quranData = new ArrayList<AyahData>();
		
		try{
			// Numbers above 115 load nothing and still return true with quranData empty.
			if (SurahNumber<=115)
			{
				String[] data = SE.getData(m_Ctx.getAssets().open("Data/" + String.valueOf(SurahNumber) + ".txt")).split("\n");
				
				String[] transData = LoadSurahTransData(SurahNumber);
				
				// False only when translations are missing or have fewer lines than the text; an
				// IOException is printed and still ends in true.
				if (transData == null || transData.length < data.length) { return  false; }
				
				
				for (int i=0; i<data.length; i++)
				{
					AyahData ayahData = new AyahData();
					ayahData.setAyahData(data[i]);
					ayahData.setTranslation(transData[i]);
					quranData.add(ayahData);
				}
				
			}
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	

	/**
	 * Returns one translation line per ayah for the chapter at index surahNo - 1, or null when a
	 * needed file is missing or any step throws. The default language reads PartsDefaultLanguage
	 * asset parts into one book; any other language reads a single .jbk from SDCARD_PATH.
	 */
	private String[] LoadSurahTransData(int surahNo) {
		String[] transLines=null; SBReader clsBook = new SBReader();	
		ArrayList<InputStream> bookStreams = new ArrayList<InputStream>();	
		try 
		{
			if (!AlQuranDisplay.langName.equals("English-DrMohsin"))
			{
				File file = new File(DisplaySettings.SDCARD_PATH+AlQuranDisplay.langName+".jbk");
				
				if (!file.exists())
				{
					return transLines;
				}
				else if (!AlQuranDisplay.langName.equals("Bengali") && !AlQuranDisplay.langName.equals("Hindi") && 
						!AlQuranDisplay.langName.equals("Tamil") && !AlQuranDisplay.langName.equals("Malayalam") && !AlQuranDisplay.langName.equals("Hausa") && !AlQuranDisplay.langName.equals("Azerbaijani"))
				{
				FileInputStream iStream = new FileInputStream(DisplaySettings.SDCARD_PATH+AlQuranDisplay.langName+".jbk");
				bookStreams.add(iStream);
				}
				else
				{
					// These translations also need their font file
					File fontFile = null;
					if (AlQuranDisplay.langName.equals("Bengali")) { fontFile = new File(DisplaySettings.SDCARD_PATH + "Bangla.dat"); }
					else if (AlQuranDisplay.langName.equals("Hindi") || AlQuranDisplay.langName.equals("Tamil") || AlQuranDisplay.langName.equals("Malayalam")) { 
						fontFile = new File(DisplaySettings.SDCARD_PATH + "akshar.dat");
					 }
					else if (AlQuranDisplay.langName.equals("Hausa") || AlQuranDisplay.langName.equals("Azerbaijani")|| AlQuranDisplay.langName.equals("Portuguese")) {
						fontFile = new File(DisplaySettings.SDCARD_PATH + "eAlimTrans.dat"); 
					}
					// For these six languages the translation is used only if the matching font
					// file also exists; otherwise null is returned.
					if (fontFile.exists()) 
					{
						FileInputStream iStream = new FileInputStream(DisplaySettings.SDCARD_PATH+AlQuranDisplay.langName+".jbk");
						bookStreams.add(iStream);
					}
					else return transLines;
				}
			}
			else
			{
				for (int i=0; i<AlQuranDisplay.PartsDefaultLanguage; i++)
				{
				    // Part names put "00" before the part number, so part 1 of the default book is
				    // LangFileNameDefault + "001.jbk".
				    InputStream inputStream = m_Ctx.getAssets().open("translation/"+AlQuranDisplay.LangFileNameDefault+"00"+String.valueOf(i+1)+".jbk");
				    bookStreams.add(inputStream);
				}
			}
			
			clsBook.load_bookfromFiles(bookStreams);
			transLines = clsBook.getChapterData(surahNo - 1).split("\n"); 
			
		} catch (Exception e) {  }
		
		return transLines;   
	}
	
	/**
	 * Example: "x,2:1-3,2:5,3:4" skips its first item and groups consecutive items by surah into
	 * al_Surahs ["2","3"] and ayah strings ["1,2,3,5,", "4,"]. A surah met again after another
	 * surah starts a new group, and items without a colon are ignored.
	 */
	void getAyahsData(String str_SurahAyahs)
	{
		int totalsurah = -1;
		String privious_Surah = "";
		String[] SurahAyahs = str_SurahAyahs.split(","); 
		
		ArrayList<String> al_Ayahs = new ArrayList<String>();
		ArrayList<String> al_Surahs = new ArrayList<String>();
		// These fields are reset before parsing, so with no valid item they end empty while
		// quranData and al_Titled keep their previous contents.
		this.al_Ayahs = new ArrayList<Integer>();
		this.al_Surahs = new ArrayList<Integer>();
		
		
		for (int i=1; i<SurahAyahs.length; i++)
		{
			String[] str_subItem = SurahAyahs[i].split(":");
			if (str_subItem.length>1)
			{	
				 
				if (!privious_Surah.equals(str_subItem[0].trim()))
				{
					totalsurah += 1;
					privious_Surah = str_subItem[0].trim();
					al_Surahs.add(privious_Surah);
					al_Ayahs.add(getAyahNoString(str_subItem[1].trim()));
				}
				else 
				{
					al_Ayahs.set(totalsurah, al_Ayahs.get(totalsurah) + getAyahNoString(str_subItem[1].trim()));
				}
			}
			 
		}
		
		if (al_Surahs.size()>0)
		{
			al_Titled = new ArrayList<String>(); 
			quranData = new ArrayList<AyahData>();
			for (int i=0; i<al_Surahs.size(); i++)
			{
				int SurahNumber = Int.parseInt(al_Surahs.get(i));
				// split drops the trailing empty item, so "1,2,3,5," gives four numbers.
				String[] Ayahs = al_Ayahs.get(i).split(",");
				try {
					String[] data = SE.getData(m_Ctx.getAssets().open("Data/"+ SurahNumber + ".txt")).split("\n");
					
					String[] transData = LoadSurahTransData(SurahNumber);
					
					for (int j=0; j<Ayahs.length; j++)
					{
						this.al_Surahs.add(SurahNumber);
						int ayahNo = Int.parseInt(Ayahs[j]);
						this.al_Ayahs.add(ayahNo);
						// One title per group, naming its first ayah, e.g. "2:1".
						if (j==0) {al_Titled.add(SurahNumber + ":" + ayahNo);}
						
						AyahData ayahData = new AyahData();
						int ayahIndex = ayahNo - 1;
						// An ayah number past the text or a null translation array is printed and
						// the entry is still added, keeping quranData index-aligned with al_Surahs
						// and al_Ayahs.
						try {
							ayahData.setAyahData(data[ayahIndex]);
							ayahData.setTranslation(transData[ayahNo - 1]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						quranData.add(ayahData);
					}
					
				} catch (IOException e) {
					// A text asset that fails to open drops its whole group before any list is
					// touched, so the parallel lists stay aligned.
					e.printStackTrace();
				}
			}
		}
	}
	
	void setAyah(int AyahNumber, String Data)
	{
		
	}
	
	public void updateTranlationData()
	{
		String[] transData = null;
		int surah_number = 0;
		
		// Translations are reloaded only when the surah differs from the previous entry's;
		// surah_number starts at 0, so the first entry loads unless its surah number is 0.
		for (int i=0; i<al_Surahs.size(); i++)
		{
			try{
				int SurahNumber = al_Surahs.get(i);
				if (SurahNumber != surah_number) 
				{
					surah_number = SurahNumber;
					transData = LoadSurahTransData(surah_number);
				}
				
				int ayahNo = al_Ayahs.get(i);
				
				AyahData ayahData = quranData.get(i);

				// If the new translation is missing or too short, the entry keeps its old
				// translation.
				if (transData!=null && transData.length >=ayahNo)
				{
					ayahData.setTranslation(transData[ayahNo - 1]); 
				}
				quranData.set(i, ayahData);
				 
			
			}
			catch(Exception e){e.printStackTrace();}
		}
		
	}

	
	// Expands "start-end" into "start,...,end," or returns a single ayah followed by a comma
	private String getAyahNoString(String str)
	{
		String s = "";
		String[] Ayahs = str.split("-");
		if (Ayahs.length>1)
		{
			s = "";
			int start = Int.parseInt(Ayahs[0]);
			int End = Int.parseInt(Ayahs[1]);
			
			for (int j=start; j<=End; j++)
			{
				s += j + ",";
			}
		}
		else if (Ayahs.length>0)
		{
			s = Ayahs[0] + ",";
		}
		else
		{
			// Reached only when str is made of hyphens alone, such as "-", since splitting it
			// leaves no items.
			s = ",";
		}
		return s;
	}
	
}
