/*
 * Translates UI strings by finding the English text in al_MessageIndex and returning the entry at
 * the same position in al_Message. LoadMessages reloads only when the language id changes. Ids 0,
 * 2, 3 and 4 read a per-language asset whose lines match UILangs/English.txt line for line. Any
 * other id except 1 reads comma-separated rows from text.txt. Until a non-English id is loaded,
 * getString returns its input unchanged.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.app.Activity;
import android.util.Log;

import com.AV.utils.ArabicUtilities;
import com.AV.utils.SE;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DisplayMessage {
	
	private ArrayList<String> al_Message;
	private ArrayList<String> al_MessageIndex;
	/**
	 * Starts as 1, so a first LoadMessages(1) loads nothing.
	 */
	private int lang_id = 1;
	private Activity m_ctx;
	
	public String getString(String str)
	{
		if (lang_id == 1 || al_Message == null || al_Message.size() < 1 || str == null || str.length()==0)
			return str;
		else
		{
			// The first matching key wins, and unknown keys come back unchanged.
			if (al_MessageIndex.indexOf(str)!=-1)
			{
				return al_Message.get(al_MessageIndex.indexOf(str));
			}
			else
			{
				return str;
			}
		}
	}
	
	public boolean LoadMessages(int language, Activity ctx)
	{
		m_ctx = ctx;
		
		// m_ctx is updated on every call, but the tables are rebuilt only when the id changes.
		if (language!=lang_id)
		{
			lang_id = language;
			initArrays();
		}
		
		return true;
	}
	
	private void initArrays() {
		
		if (lang_id != 1)  
		{
			try{
				Log.v("Sample Tag", "Loading.... ");
				al_Message = new ArrayList<String>(); 
				
				// English keys are read again for each file-based language, whose texts match
				// them by line order; text.txt brings its own keys.
				LoadEnglish();
				
				if (lang_id == 0) { LoadArabic(); }
				else if (lang_id == 2) { LoadMalay(); } 
				else if (lang_id == 3) { LoadIndonesian(); } 
				else if (lang_id == 4) { LoadFrench(); } 
				else
				{
					InputStream inputStream = m_ctx.getAssets().open("text.txt");
			    	LoadData(inputStream); 
				}
					
		}catch (Exception e) {e.printStackTrace();} 
			
		}
		
	}
	
	private void LoadEnglish()
	{
		try{
			
			// For ids 5 and above an existing index is kept here, and LoadData then replaces it
			// with the keys from text.txt.
			if (al_MessageIndex==null || lang_id < 5)
			{	
				al_MessageIndex = new ArrayList<String>();
				String[] data = SE.getData(m_ctx.getAssets().open("UILangs/English.txt")).split("\n");
				for (int i=0; i<data.length; i++)
				{
					al_MessageIndex.add(data[i]);
				}
			}
		}catch (Exception e) {e.printStackTrace();} 
	}

	private void LoadMalay()
	{
		try{
			String[] data = SE.getData(m_ctx.getAssets().open("UILangs/Malay.txt")).split("\n");
			for (int i=0; i<data.length; i++)
			{
				al_Message.add(data[i]);
			}
		}catch (Exception e) {e.printStackTrace();} 
	}
	
	private void LoadIndonesian()
	{
		try{
			String[] data = SE.getData(m_ctx.getAssets().open("UILangs/Indonesian.txt")).split("\n");
			for (int i=0; i<data.length; i++)
			{
				al_Message.add(data[i]);
			}
		}catch (Exception e) {e.printStackTrace();} 
	}
	
	private void LoadFrench()
	{
		try{
			String[] data = SE.getData(m_ctx.getAssets().open("UILangs/French.txt")).split("\n");
			for (int i=0; i<data.length; i++)
			{
				al_Message.add(data[i]);
			}
		}catch (Exception e) {e.printStackTrace();} 
	}
	
	private void LoadArabic()
	{
		try{
			String[] data = SE.getData(m_ctx.getAssets().open("UILangs/Arabic.txt")).split("\n");
			for (int i=0; i<data.length; i++)
			{
				// Only Arabic lines pass through ArabicReplace and reshape and are trimmed.
				al_Message.add(ArabicUtilities.reshape(AlQuranDisplay.ArabicReplace(data[i])).trim());
			}
		}catch (Exception e) {e.printStackTrace();} 
	}
	
	
	private void LoadData(InputStream is)
	{
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-16"));
			al_MessageIndex = new ArrayList<String>(); // this file's keys, line for line with its texts
		
		String str;
		
		String[] LangData;
		while( (str = br.readLine()) != null) { 
			if (str.length()!=0)
			{
			LangData = str.split(",");
			// Lines with fewer than three fields, or without the column of lang_id, are skipped.
			if (LangData.length>=3 && LangData.length>=lang_id)
				{
					Log.v("Sample Tag","Data = " + str);
					al_MessageIndex.add(LangData[0]);
					// For lang_id 5, the row "Yes,a,b,c,d" adds key "Yes" and text "d" from column
					// 4; non-breaking spaces become plain spaces.
					al_Message.add(LangData[lang_id-1].replace('\u00a0', ' '));
					
				}
			
			}
		}
		br.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed even when reading fails, and close errors are ignored.
			try { is.close(); } catch (Exception e) { }
		}
	}
	
	
}
