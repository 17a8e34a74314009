/*
 * Builds the app's AlertDialogs for two host screens, AlQuranMenu and AlQuranDisplay, and wires
 * their buttons back to methods on whichever host was passed to the constructor. Most dialogs read
 * and write shared static state on AlQuranDisplay, such as gotoSurah, gotoAyah, bookmarkList,
 * repeatIndex and recitorName, and label everything through AlQuranDisplay.Message. Bookmarks are
 * kept as "surah:ayah" or "surah:ayah:description" strings, turned into readable labels for lists
 * and parsed back from those labels when picked or deleted. Several methods return a Builder or
 * Dialog that the caller still has to show, and some return null when there is nothing to list.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.AV.utils.Int;
import com.AV.utils.SE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainDialogs {

	/**
	 * Context for builders and inflaters, set by every constructor; with the AlQuranMenu
	 * constructor it is that menu's activity.
	 */
	Context m_Ctx;
	private TextView textSurahName, textAyahNo;
	/**
	 * Sets only the context, leaving both host fields null, so it suits only the methods that use
	 * m_Ctx alone.
	 */
	public MainDialogs(Context ctx)
	{
		m_Ctx = ctx;
	}
	/**
	 * At most one of these two hosts is set, and it depends on the constructor; methods that test
	 * alQuranMenu for null use that test to route actions to the right screen.
	 */
	AlQuranMenu alQuranMenu = null;
	AlQuranDisplay alQuranDisplay = null;
	public MainDialogs(AlQuranDisplay ctx)
	{
		alQuranDisplay = ctx;
		m_Ctx = ctx;
	}
	public MainDialogs(AlQuranMenu ctx)
	{
		alQuranMenu = ctx;
		m_Ctx = ctx.getActivity();
	}
	@SuppressLint("InflateParams")
	public Dialog getGoToDialog() {
		int selectedPos = 0;
		
		LayoutInflater li = LayoutInflater.from(m_Ctx);
		View view = li.inflate(R.layout.custom_goto_dialog, null);


		AlertDialog.Builder gotoBuilder = new AlertDialog.Builder(m_Ctx);
		gotoBuilder.setTitle(AlQuranDisplay.Message.getString("Goto Surah Ayah"));
		gotoBuilder.setView(view);
		final AlertDialog gotoDialog = gotoBuilder.create();
		
		// textSurahName and seekBarkAyah are stored in fields because SurahNameClickLstner updates
		// them later, so this method must run before that listener fires.
		textSurahName = (TextView) view.findViewById(R.id.txtSurahName);
		ImageView imgSurahList = (ImageView) view.findViewById(R.id.imgSurahDropDown);
		
		// gotoSurah is 1-based while the names array is 0-based.
		textSurahName.setText(AlQuranMenu.arrSurahNames[(AlQuranDisplay.gotoSurah - 1)]);
		
		textSurahName.setOnClickListener(SurahNameClickLstner);
		imgSurahList.setOnClickListener(SurahNameClickLstner);
		seekBarkAyah = (SeekBar) view.findViewById(R.id.AyahSeekBar);
		textAyahNo = (TextView) view.findViewById(R.id.txtAyah);
		textAyahNo.setText(AlQuranDisplay.Message.getString("Ayah") + " " + AlQuranDisplay.gotoAyah);
		// Seek bar progress is the ayah index from 0, so a surah with 7 ayahs gets a maximum of 6.
		seekBarkAyah.setMax(GetTotalAyats(AlQuranDisplay.gotoSurah) - 1);
		// Finds the progress matching gotoAyah, for example gotoAyah 5 gives 4; if gotoAyah is
		// above the surah's count, selectedPos stays 0.
		for (int i = 0; i < GetTotalAyats(AlQuranDisplay.gotoSurah); i++)
		{
			if (i == (AlQuranDisplay.gotoAyah - 1))
			{
				selectedPos = i;
				break;
			}
			
		}
		seekBarkAyah.setProgress(selectedPos);
		
		seekBarkAyah.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				AlQuranDisplay.gotoAyah = progress + 1;
				textAyahNo.setText(AlQuranDisplay.Message.getString("Ayah") + " " + AlQuranDisplay.gotoAyah);
			}
		});
		
		Button btGoto = (Button) view.findViewById(R.id.ButtonGoto);
		btGoto.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(alQuranMenu != null)
				{
					// The menu host only displays; the display host stops playing audio first.
					alQuranMenu.DisplayQuran(AlQuranDisplay.gotoSurah, AlQuranDisplay.gotoAyah);
				}
				else
				{
					alQuranDisplay.StopAudio();
					alQuranDisplay.DisplayQuran(AlQuranDisplay.gotoSurah, AlQuranDisplay.gotoAyah);
				}
				gotoDialog.dismiss();
			}
		});
		Button buttonCancel = (Button) view.findViewById(R.id.ButtonCancel);
		buttonCancel.setText(AlQuranDisplay.Message.getString("Cancel"));
		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoDialog.cancel();
			}
		});
		return gotoDialog;
	}
	
	/**
	 * Labels shown by the all-bookmarks list. getDeleteBookMarkDialog replaces this array with the
	 * one it is given.
	 */
	String[] arrBookmarks;
	@SuppressLint("InflateParams")
	public Dialog getBookMarkAllDialog() {

		arrBookmarks = AlQuranDisplay.bookmarkList.toArray(new String[0]);
		 Arrays.sort(arrBookmarks);
		
		for(int i =0 ;i<arrBookmarks.length ; i++)
		{
			// A stored entry such as "2:5:note" splits into surah, ayah and an optional
			// description.
			String[] arrBMInfo = arrBookmarks[i].split(":");
			// Zero-pad the surah number to three digits
			StringBuffer stbuf = new StringBuffer();
			stbuf.append((char) (Int.parseInt(arrBMInfo[0]) / 100 + 48));
			stbuf.append((char) (Int.parseInt(arrBMInfo[0]) % 100 / 10 + 48));
			stbuf.append((char) (Int.parseInt(arrBMInfo[0]) % 100 % 10 + 48));
			
			// With two parts the label is, for example, "Surah 002, Ayah 5"; with three parts the
			// description is added after another comma.
			if(arrBMInfo.length == 2)
			{
			arrBookmarks[i] = AlQuranDisplay.Message.getString("Surah") + " " + stbuf.toString() + ", "+
							 AlQuranDisplay.Message.getString("Ayah") + " "+ arrBMInfo[1];
			}
			else
			{
				arrBookmarks[i] = AlQuranDisplay.Message.getString("Surah") + " " + stbuf.toString() + ", "+
						 AlQuranDisplay.Message.getString("Ayah") + " "+ arrBMInfo[1] + ", "
						 + arrBMInfo[2];
			}
		}
		 // Sorted again after formatting because the labels are what the list shows and what
		 // position indexes. Ayah numbers are compared as text here, so "Ayah 10" sorts before "Ayah 2".
		 Arrays.sort(arrBookmarks);
		 if (arrBookmarks.length == 0)
		 {
			 return null;
		 }
		LayoutInflater li = LayoutInflater.from(m_Ctx);
		final View bookmarksView = li.inflate(R.layout.custom_dialog_all_bookmarks, null);

		AlertDialog.Builder bookmarkBuilder = new AlertDialog.Builder(m_Ctx);
		bookmarkBuilder.setTitle(AlQuranDisplay.Message.getString("All Bookmarks"));
		bookmarkBuilder.setView(bookmarksView);
	     
		final AlertDialog bookmarkDialog = bookmarkBuilder.create();
	
		ListView list = (ListView)bookmarksView.findViewById(R.id.listBookmarkList);

		// The adapter receives this object, so its rows can reach back into these dialogs.
		BookmarkCustomAdapter bookmarkAdapter = new BookmarkCustomAdapter(MainDialogs.this, R.layout.custom_dialog_all_bookmarks_content, arrBookmarks );
   
		list.setAdapter(bookmarkAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Rebuilds a bookmark string from the label: "Surah 002, Ayah 5" becomes "Surah
				// 002: Ayah 5" and then " 002: 5" once the localized words are removed. The host's
				// GotoBookmark takes this text, spaces and padding included.
				String bookmarkStr = arrBookmarks[position].replace(",", ":");
				bookmarkStr = bookmarkStr.replace(AlQuranDisplay.Message.getString("Surah"), "");
				bookmarkStr = bookmarkStr.replace(AlQuranDisplay.Message.getString("Ayah"), "");
				if(alQuranMenu != null)
				{
					alQuranMenu.GotoBookmark(bookmarkStr);
				}
				else
				{
					alQuranDisplay.GotoBookmark(bookmarkStr);
				}
				bookmarkDialog.cancel();
			}
		});
        
			Button btCancel = (Button) bookmarksView.findViewById(R.id.BtCancel);
			btCancel.setText(AlQuranDisplay.Message.getString("Cancel"));
			btCancel.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bookmarkDialog.cancel();	
				}
			});
		
		return bookmarkDialog;
	}

	
	/**
	 * Set by getGoToDialog and resized by SurahNameClickLstner when the surah changes.
	 */
	SeekBar seekBarkAyah;

	/**
	 * A single listener instance stored in a field, so its surahIndex and surahTempIndex live on
	 * between clicks and between go-to dialogs. It opens a single-choice list of surah names over
	 * the go-to dialog.
	 */
	private View.OnClickListener SurahNameClickLstner = new View.OnClickListener() {
		// surahIndex is the confirmed surah and surahTempIndex the one picked but not yet
		// confirmed; both are 1-based.
		int surahIndex = 0;
		int surahTempIndex = 0;
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(m_Ctx);
			int selectedPos = 0;
			builder.setTitle(AlQuranDisplay.Message.getString("Surah Names"));
			// Preselects the current gotoSurah. If gotoSurah is outside 1 to the number of names,
			// the first row is checked and both indexes keep their earlier values.
			for(int i =1 ;i<=AlQuranMenu.arrSurahNames.length ; i++)
			{
				if(i == AlQuranDisplay.gotoSurah)
					{
					selectedPos = i - 1;
					surahIndex = surahTempIndex = i ;
					 break;
					}	
			}
			builder.setSingleChoiceItems(AlQuranMenu.arrSurahNames, selectedPos, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	surahTempIndex = item + 1;
			    }
			});
			 builder.setPositiveButton(AlQuranDisplay.Message.getString("OK"),  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirming a new surah resets the ayah to 1 and sets the bar's range from
					// that surah's count. The setProgress call reaches onProgressChanged, which
					// updates the ayah label.
					surahIndex =  surahTempIndex;
					AlQuranDisplay.gotoSurah = surahIndex;
					
					textSurahName.setText(AlQuranMenu.arrSurahNames[(AlQuranDisplay.gotoSurah - 1)]);
					
					seekBarkAyah.setMax(GetTotalAyats(AlQuranDisplay.gotoSurah) - 1);
					AlQuranDisplay.gotoAyah = 1;
					seekBarkAyah.setProgress(AlQuranDisplay.gotoAyah - 1);
				}
			});
			 builder.setNegativeButton(AlQuranDisplay.Message.getString("Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel writes back the surah confirmed earlier, so gotoSurah and the
						// shown name stay as they were before this list opened.
						AlQuranDisplay.gotoSurah = surahIndex;
						textSurahName.setText(AlQuranMenu.arrSurahNames[(AlQuranDisplay.gotoSurah - 1)]);
					}
				});
		     builder.show();
		     
		}
	};

	/**
	 * Returns a Builder, so the caller both creates and shows the message about having no
	 * bookmarks; OK only closes it.
	 */
	static AlertDialog.Builder getNoBookMarkDialog(
			final Context ctx) {
		AlertDialog.Builder noBookmarkDialog = new AlertDialog.Builder(ctx);
		noBookmarkDialog.setTitle(AlQuranDisplay.Message.getString("Bookmarks"));
		noBookmarkDialog.setMessage(AlQuranDisplay.Message.getString("No Bookmarks made yet. Long press any Ayah to bookmark it."));
		noBookmarkDialog.setPositiveButton(AlQuranDisplay.Message.getString("OK"), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			}
		});

		return noBookmarkDialog;

	}
	/**
	 * Dialog whose OK button only closes it, used to report that the settings file could not be
	 * written.
	 */
	static AlertDialog getErrorWritingDialog(
			Context ctx) {
		AlertDialog errorWriting = new AlertDialog.Builder(ctx).create();
		errorWriting.setTitle(AlQuranDisplay.Message.getString("Error writing File"));
		errorWriting.setMessage(AlQuranDisplay.Message.getString("Error writing settings file"));
		errorWriting.setButton(AlQuranDisplay.Message.getString("OK"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		return errorWriting;
	}
	/**
	 * Lists the raw bookmark strings of the currently shown surah, sorted as text. It returns null
	 * when the host is not AlQuranDisplay or the surah has no bookmarks.
	 */
	public AlertDialog.Builder getSurahBookMarkDialog() {
		if(alQuranDisplay != null)
		{
		List<String> surahBookmarks = new ArrayList<String>();
		
		for(int i = 0; i < AlQuranDisplay.bookmarkList.size(); i++)
		{
		// Each split is stored in the display's bookmarkInfo field, so after the loop that field
		// holds the last bookmark's parts.
		alQuranDisplay.bookmarkInfo= AlQuranDisplay.bookmarkList.get(i).split(":");
		
		// Only the surah number is compared, so a surah with several bookmarks lists each of them.
		if (Int.parseInt(alQuranDisplay.bookmarkInfo[0]) == AlQuranDisplay.SurahNo)
		{
			surahBookmarks.add(AlQuranDisplay.bookmarkList.get(i));
		}
		}
		 final String[] arrBookmarks = surahBookmarks.toArray(new String[0]);
		 Arrays.sort(arrBookmarks);
		
		 
		 if (arrBookmarks.length == 0)
		 {
			return null;
		}
		
		AlertDialog.Builder surahBookmarkDialog = new AlertDialog.Builder(alQuranDisplay);
		surahBookmarkDialog.setTitle(AlQuranMenu.arrSurahNames[AlQuranDisplay.SurahNo-1] + " " + AlQuranDisplay.Message.getString("Bookmarks"));
		surahBookmarkDialog.setItems(arrBookmarks, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	// Items are unformatted stored strings, so they go to GotoBookmark as they are.
		    	alQuranDisplay.GotoBookmark(arrBookmarks[item]);
		    }
		});
		surahBookmarkDialog.setNegativeButton(AlQuranDisplay.Message.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return surahBookmarkDialog;
		}
		return null;
		}
	
	/**
	 * Needs the AlQuranDisplay host; Yes asks the display to remove the bookmark for the given
	 * ayah number in its own way.
	 */
	public AlertDialog.Builder getDeleteAyahBookMarkDialog(final int bmAyahNo)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(alQuranDisplay);
		dialog.setTitle(AlQuranDisplay.Message.getString("Bookmark"));
		dialog.setMessage(AlQuranDisplay.Message.getString("Do you want to delete Bookmark?"));
		dialog.setPositiveButton(AlQuranDisplay.Message.getString("Yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				alQuranDisplay.RemoveBookMark(bmAyahNo);
			}
		});
		dialog.setNegativeButton(AlQuranDisplay.Message.getString("No"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
			}
		});
		return dialog;
	}
	/**
	 * position indexes p_arrBookmarks, which must hold labels in the format that
	 * getBookMarkAllDialog builds, because the label is parsed back to find the stored entry.
	 */
	public AlertDialog.Builder getDeleteBookMarkDialog(final int position, String[] p_arrBookmarks)
	{
		arrBookmarks = p_arrBookmarks;
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Ctx);
		dialog.setTitle(AlQuranDisplay.Message.getString("Delete Bookmark?"));
		dialog.setMessage(AlQuranDisplay.Message.getString("Do you want to delete")
				+ " " + arrBookmarks[position] + " " + AlQuranDisplay.Message.getString("Bookmark?"));
		dialog.setPositiveButton(AlQuranDisplay.Message.getString("Yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				// For example "Surah 002, Ayah 5, note" becomes " 002: 5: note" and splits into "
				// 002", " 5" and " note"; only the first two parts are used.
				String deleteItem = arrBookmarks[position].replace(",", ":");
				deleteItem = deleteItem.replace(AlQuranDisplay.Message.getString("Surah"), "");
				deleteItem = deleteItem.replace(AlQuranDisplay.Message.getString("Ayah"), "");
				
				final String[] arrDeletBookmrk = deleteItem.split(":");
				for(int i = 0; i< AlQuranDisplay.bookmarkList.size(); i++)
				{
					String[] arrBookmark = AlQuranDisplay.bookmarkList.get(i).split(":");
					// Surah and ayah are trimmed and compared as numbers, so the zero padding and
					// spaces of the label do not stop a match, and the description is ignored.
					if(Int.parseInt(arrBookmark[0].trim()) == Int.parseInt(arrDeletBookmrk[0].trim())
							&& Int.parseInt(arrBookmark[1].trim()) == Int.parseInt(arrDeletBookmrk[1].trim()))
					{
						AlQuranDisplay.bookmarkList.remove(i);
					}
				}
				// After removal the host rebuilds its all-bookmarks list so the labels and
				// positions match bookmarkList again.
				if(alQuranDisplay != null)
				{
					alQuranDisplay.ShowAllBookMarks();
				}
				else
				{
					alQuranMenu.ShowAllBookMarks();	
				}
			}
		});
		dialog.setNegativeButton(AlQuranDisplay.Message.getString("No"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				
			}
		});
		return dialog;
	}
	/**
	 * Choice picked in the repeat list but not yet confirmed; it is kept between calls.
	 */
	int repeatTempIndex = 0;
	/**
	 * Needs the AlQuranDisplay host. The array is changed in place: each entry is replaced by its
	 * localized text.
	 */
	public AlertDialog.Builder getRepeatAyahDialog(String[] arrRepeat) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(alQuranDisplay);
		builder.setTitle(AlQuranDisplay.Message.getString("Repeat Ayah/Surah"));
		int selectedPos = 0;
		for(int i =0 ; i < arrRepeat.length; i++){
			arrRepeat[i] = AlQuranDisplay.Message.getString(arrRepeat[i]);
			// The saved repeatIndex is preselected; if it is outside the array, the first choice
			// is checked.
			if(i == AlQuranDisplay.repeatIndex)
				{
				selectedPos = repeatTempIndex = i;
				}
		}
		builder.setSingleChoiceItems(arrRepeat, selectedPos, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	repeatTempIndex = item;
		    }
		});
		builder.setPositiveButton(AlQuranDisplay.Message.getString("OK"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alQuranDisplay.imageRepeat = (ImageView) alQuranDisplay.findViewById(R.id.imgRepeat);
					
				alQuranDisplay.imageRepeat.setImageDrawable(null);
				// Choice 0 turns repeat off and is accepted even without audio.
				if(repeatTempIndex == 0)
				{
					AlQuranDisplay.repeatIndex = repeatTempIndex;
					alQuranDisplay.imageRepeat.setBackgroundResource(R.drawable.repeat_off);
					AlQuranDisplay.checkRepeat = AlQuranDisplay.AYAH_NO_REPEAT;
					AlQuranDisplay.repeatValue = AlQuranDisplay.AYAH_NO_REPEAT;
				}
				else if(AlQuranMenu.IsSurahTrackExist(AlQuranDisplay.SurahNo - 1))
				{
					AlQuranDisplay.repeatIndex = repeatTempIndex;
					alQuranDisplay.imageRepeat.setBackgroundResource(R.drawable.repeat_on);
					// Choices 1..5 map to the repeat counts and the two unlimited modes, and
					// checkRepeat and repeatValue are always set together.
					if(AlQuranDisplay.repeatIndex == 1){
						
						AlQuranDisplay.checkRepeat = AlQuranDisplay.AYAH_REPEAT_2;
						AlQuranDisplay.repeatValue = AlQuranDisplay.AYAH_REPEAT_2;
					}
					else if(AlQuranDisplay.repeatIndex == 2){
						
						AlQuranDisplay.checkRepeat = AlQuranDisplay.AYAH_REPEAT_5;
						AlQuranDisplay.repeatValue = AlQuranDisplay.AYAH_REPEAT_5;
					}
					else if(AlQuranDisplay.repeatIndex == 3){
					AlQuranDisplay.checkRepeat = AlQuranDisplay.AYAH_REPEAT_10;
					AlQuranDisplay.repeatValue = AlQuranDisplay.AYAH_REPEAT_10;
					}
					else if(AlQuranDisplay.repeatIndex == 4)
					{	
						AlQuranDisplay.checkRepeat = AlQuranDisplay.AYAH_UNLIMITED;
						AlQuranDisplay.repeatValue = AlQuranDisplay.AYAH_UNLIMITED;
					}
					else if(AlQuranDisplay.repeatIndex == 5)
					{
						AlQuranDisplay.checkRepeat = AlQuranDisplay.SURAH_UNLIMITED;
						AlQuranDisplay.repeatValue = AlQuranDisplay.SURAH_UNLIMITED;
					}
				}
				else
				{
					Toast.makeText(alQuranDisplay,AlQuranDisplay.Message.getString("Repeat can not function if Surah audio is not downloaded"), Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton(AlQuranDisplay.Message.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder;
	}
	/**
	 * The last element of recitors is localized in place and shown as the last item. Picking an
	 * item whose reference differs from the localized "Cancel" string selects that recitor.
	 */
	public AlertDialog getRecitorsDialog(final CharSequence[] recitors)
	{
		recitors[recitors.length -1] = AlQuranDisplay.Message.getString(recitors[recitors.length -1].toString());
		
		AlertDialog.Builder menu = new AlertDialog.Builder(m_Ctx);
		menu.setTitle(AlQuranDisplay.Message.getString("Select a Recitor"));
		menu.setItems(recitors, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				if(recitors[item] != AlQuranDisplay.Message.getString("Cancel"))
				{
					String previousName = AlQuranDisplay.recitorName;
					AlQuranDisplay.recitorName = (String) recitors[item];

					// recitorName is stored with underscores for spaces, and it is turned back to
					// spaces only for display text.
					AlQuranDisplay.recitorName = AlQuranDisplay.recitorName.replace(" ", "_");
					if(alQuranDisplay != null)
					{
						// On the display host a new recitor switches the button to the pause image
						// and calls onQariChange; picking the same one does nothing there.
						if(!AlQuranDisplay.recitorName.equals(previousName))
						{
							alQuranDisplay.playPause.setBackgroundResource(R.drawable.pause);

							alQuranDisplay.onQariChange();
						}
					}
					else
					{
						// On the menu host the label is always refreshed and the list reloaded,
						// but the recitor's surah parts are reloaded only when qariName differs
						// from the choice.
						alQuranMenu.recitorText.setText(AlQuranDisplay.recitorName.replace("_", " "));
						if(!AlQuranMenu.qariName.equals(AlQuranDisplay.recitorName))
							alQuranMenu.LoadQariSurahParts();
						alQuranMenu.loadList();
					}
				}
				
			}
			
		});	
		return menu.create();
	}

	/**
	 * Needs the AlQuranDisplay host. Returns null if building the dialog throws.
	 */
	public AlertDialog getDownloadAudioDialog() {
		AlertDialog dialog = null;
		try
		{
			final String[] options = { 
					AlQuranDisplay.Message.getString("Download This Surah Audio"),
					AlQuranDisplay.Message.getString("Download All Surah Audio"),
					AlQuranDisplay.Message.getString("Not Now")};
			AlertDialog.Builder menu = new AlertDialog.Builder(alQuranDisplay);
			menu.setTitle(AlQuranDisplay.Message.getString("Audio File Not Found"));
			menu.setItems(options,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int option) {
							// The chosen row index goes to DataDowload as is: 0 for this surah, 1
							// for all surahs, 2 for not now.
							alQuranDisplay.DataDowload(option);
						}
					});
			
			dialog =  menu.create();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			dialog = null;
		}
		
		return dialog;
	}

	/**
	 * Needs the AlQuranDisplay host; OK only closes it.
	 */
	public AlertDialog getDirErrorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(alQuranDisplay).create();
		dialog.setTitle(AlQuranDisplay.Message.getString("Directory Making Error"));
		dialog.setMessage(AlQuranDisplay.Message.getString("Check your SD card properly inserted?"));
		dialog.setButton(AlQuranDisplay.Message.getString("OK"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		return dialog;
	}
	/**
	 * If reading the package info or the asset throws, the dialog keeps its title and OK button
	 * but no message.
	 */
	public static AlertDialog getAboutDialog(Context ctx)
	{
		AlertDialog dialog = new AlertDialog.Builder(ctx).create();
		dialog.setTitle(AlQuranDisplay.Message.getString("About"));
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			// The message holds the app name, "Version" and versionName on the next line, then
			// after a blank line the text SE.getData returns for the "VMF.en" asset.
			dialog.setMessage(ctx.getString(R.string.app_name) + '\n'
				+ AlQuranDisplay.Message.getString("Version") + " " + pinfo.versionName
				+ "\n\n" + SE.getData(ctx.getAssets().open("VMF.en"))
			);
		} catch (Exception e) {
			e.printStackTrace();		
		}
		
		dialog.setButton(AlQuranDisplay.Message.getString("OK"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	return dialog;
	}
	
	/**
	 * Yes saves bookmarks, marks the app as exiting and finishes ctx; No clears the exit flag.
	 */
	public static AlertDialog getExitDialog(final Activity ctx)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(AlQuranDisplay.Message.getString("Close Application"));
		try
		{
			dialog.setMessage(AlQuranDisplay.Message.getString("Do you want to exit?"));
		}
		catch (Exception e) 
		{
		
			e.printStackTrace();
		}
		
		dialog.setPositiveButton(AlQuranDisplay.Message.getString("Yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Bookmarks are written on a separate thread, which finish() waits for: the process
				// ends as the activity is destroyed.
				Thread t = new Thread(){
					public void run(){
						AlQuranMenu.WriteBookmarks(ctx);
					}
				};
				
				t.start();
				// An interrupt while waiting is ignored and exit goes on.
				try { t.join(); } catch (InterruptedException e) { }
                
                // The flag is set only after WriteBookmarks has returned.
                AlQuranMenu.isExit = true ;
				dialog.dismiss();
				ctx.finish();
			}
		});
		dialog.setNegativeButton(AlQuranDisplay.Message.getString("No"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Back set isExit as it opened this dialog; staying must not end the process later.
				AlQuranMenu.isExit = false;
				dialog.dismiss();
			}
		});

		AlertDialog alert = dialog.create();
	return alert;
	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out. On the display host OK goes back
	 * to the surah index; on the menu host it only closes.
	 */
	public AlertDialog.Builder getTransNotFoundDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Ctx);	
		builder.setCancelable(false);
		builder.setTitle(AlQuranDisplay.langName + " " + AlQuranDisplay.Message.getString("Translation not Found"));
		builder.setMessage( AlQuranDisplay.Message.getString("Download") + " " + AlQuranDisplay.langName + " " + AlQuranDisplay.Message.getString("Translation First or Select other Translation from Settings"));
		
		builder.setPositiveButton(AlQuranDisplay.Message.getString("OK"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(alQuranDisplay != null)
					alQuranDisplay.GoSurahIndex();
			}
		});
		return builder;
	}
	
	/**
	 * Continue only closes. Buy opens the store page through an ACTION_VIEW intent, and any
	 * failure to start it is caught and dropped.
	 */
	static Dialog getByFullVersionDialog(final Activity ctx, String msg)
	{
		AlertDialog dialog = new AlertDialog.Builder(ctx).create();
		dialog.setMessage(AlQuranDisplay.Message.getString(msg));
		dialog.setButton(AlQuranDisplay.Message.getString("Continue"), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
			});
		dialog.setButton2(AlQuranDisplay.Message.getString("Buy Full Version"), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.zalleRex.AlZikarPro"));
					ctx.startActivity(intent);
				}
				catch(Exception e)
				{

				}

			}
		});

		return dialog;
	}
	/**
	 * The message and the Continue action depend on the host. On the menu host either button sets
	 * bMsgDisplayed; on the display host Continue turns repeat off and shows the play image.
	 */
	Dialog getByFullVersionDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(m_Ctx).create();
		if(alQuranMenu != null)
			dialog.setMessage(AlQuranDisplay.Message.getString(AlQuranDisplay.Message.getString("Full version of 'Al-Zikar Pro' is available.")));
		else
			dialog.setMessage(AlQuranDisplay.Message.getString("Complete Audio is Available in Full Version"));
		
		dialog.setButton(AlQuranDisplay.Message.getString("Continue"), 
		new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if(alQuranMenu != null)
				{
					AlQuranMenu.bMsgDisplayed = true;
				}
				else
				{
					// Puts the repeat state back to its off values, as choice 0 of
					// getRepeatAyahDialog does, including repeatIndex, so the repeat dialog next
					// opens on "off".
					alQuranDisplay.imageRepeat = (ImageView) alQuranDisplay.findViewById(R.id.imgRepeat);
					alQuranDisplay.imageRepeat.setBackgroundResource(R.drawable.repeat_off);
					AlQuranDisplay.checkRepeat = AlQuranDisplay.AYAH_NO_REPEAT;
					AlQuranDisplay.repeatValue = AlQuranDisplay.AYAH_NO_REPEAT;
					AlQuranDisplay.repeatIndex = 0;
					alQuranDisplay.playPause.setBackgroundResource(R.drawable.play);
				}
			}
		});
		dialog.setButton2(AlQuranDisplay.Message.getString("Buy Full Version"), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					if(alQuranMenu != null)
					{
						AlQuranMenu.bMsgDisplayed = true;
					}
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.zalleRex.AlZikarPro"));
					m_Ctx.startActivity(intent);
				}
				catch(Exception e)
				{

				}

			}
		});
		return dialog;
	}
	@SuppressLint("InflateParams")
	public Dialog getBookmarkAyahDialog()
	{
		LayoutInflater li = LayoutInflater.from(alQuranDisplay);
		View bookmarkView = li.inflate(R.layout.bookmark, null);
		AlertDialog.Builder bookmarkDetailBuilder = new AlertDialog.Builder(alQuranDisplay);
		bookmarkDetailBuilder.setTitle(AlQuranDisplay.Message.getString("Bookmark: Surah") + " " + AlQuranDisplay.SurahNo + ", "+
				AlQuranDisplay.Message.getString("Ayah") + " " + alQuranDisplay.bookmarkAyah);
		bookmarkDetailBuilder.setView(bookmarkView);
		final AlertDialog bookmarkDetail = bookmarkDetailBuilder.create();
		TextView txtBookmark = (TextView) bookmarkView.findViewById(R.id.textBookmark);
		txtBookmark.setText(AlQuranDisplay.Message.getString("Enter the description of Bookmark"));
		// The edit field is handed to the display before Save calls bookmarkAyah(), so the display
		// can reach the text typed in this dialog.
		alQuranDisplay.editBookMark = (EditText) bookmarkView.findViewById(R.id.EditText01);

		Button buttonOK = (Button) bookmarkView.findViewById(R.id.ButtonOk);
		buttonOK.setText(AlQuranDisplay.Message.getString("Save"));
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				alQuranDisplay.bookmarkAyah();
				bookmarkDetail.cancel();
			}
		});
		Button buttonCancel = (Button) bookmarkView.findViewById(R.id.ButtonCancel);
		buttonCancel.setText(AlQuranDisplay.Message.getString("Cancel"));
		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bookmarkDetail.cancel();
			}
		});
		return bookmarkDetail;
	}
	/**
	 * Takes a 1-based surah number and returns the table entry at surat-1; for example 1 gives 7
	 * and 2 gives 286. Entries are filled for 1 to 114, and index 114 is never set.
	 */
	int GetTotalAyats(int surat) {
		int[] ayats = new int[115];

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
		return ayats[surat-1];
	
	}
}
