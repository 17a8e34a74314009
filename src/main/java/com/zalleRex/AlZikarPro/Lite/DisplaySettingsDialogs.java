/*
 * Builds the dialogs behind a display settings screen: restore defaults, colour picking,
 * translation and UI language choice, Arabic/translation visibility, text size sliders, the
 * extended-number toggle and a prompt to download a missing translation file. Each method uses the
 * DisplaySettings activity held in settings as its context and returns a built but unshown dialog
 * or builder for the caller to show. While a dialog is open, choices are staged in shared scratch
 * fields: DisplaySettings.transID, settings.indexShowHide, settings.sizeArb and checked. OK then
 * either calls settings.settingChanged or writes the choice into AlQuranDisplay statics and
 * refreshes with updateAdapter(-1). The colour picker reports back through colorChanged, using the
 * position remembered by getColorDialog.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.AV.utils.ArabicUtilities;
import com.AV.utils.ColorPickerDialogOld;
import com.AV.utils.SyncedDownloader;

import java.io.File;

/**
 * Layouts are inflated with a null root because AlertDialog supplies the parent through setView;
 * the annotation quiets the lint warning about that.
 */
@SuppressLint("InflateParams")
public class DisplaySettingsDialogs implements ColorPickerDialogOld.OnColorChangedListener{
	DisplaySettings settings; 
	/**
	 * Row whose colour is being edited. getColorDialog sets it and both colorChanged overloads
	 * read it, so a second getColorDialog call before the first picker reports back sends that
	 * result to the newer row.
	 */
	int colorPosition = 0;
	DisplaySettingsDialogs(DisplaySettings context){
		settings = context;
	}
	
	/**
	 * Yes runs settings.RestoreDefault(); No only lets the dialog close.
	 */
	AlertDialog getRestoreDefaultDialog(){
		AlertDialog dialog;
		
		dialog = new AlertDialog.Builder(settings).create();
		dialog.setTitle(AlQuranDisplay.Message.getString("Restore Settings"));
		dialog.setMessage(AlQuranDisplay.Message.getString("Do you want to set default settings?"));
		dialog.setButton(AlQuranDisplay.Message.getString("Yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				settings.RestoreDefault();
				return;	
			}
		} );
		dialog.setButton2(AlQuranDisplay.Message.getString("No"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;	
			}
		} );
		return dialog;		
	}
	/**
	 * Remembers position so the picked colour lands on that row; the picker also gets that row's
	 * default colour from settings.getDefaultColor.
	 */
	Dialog getColorDialog(String Title, int position, int SelectedColor){
		colorPosition = position;		
		ColorPickerDialogOld dialog = new ColorPickerDialogOld(settings, this, 
				Title, SelectedColor, settings.getDefaultColor(position));
		return dialog;
	}
	
	AlertDialog.Builder getTransDialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(settings);
		builder.setTitle(AlQuranDisplay.Message.getString("Select Translation"));
		String transNames[] = settings.getTransNames();
		final int shownTransID = DisplaySettings.transID;
			
		// transID is written as soon as a row is tapped, before OK. Cancel puts back the value
		// the dialog opened with.
		builder.setSingleChoiceItems(transNames, DisplaySettings.transID, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				DisplaySettings.transID = index;
			}
		});
		
		builder.setPositiveButton(AlQuranDisplay.Message.getString("OK"), new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				// The tapped index is already in transID, so OK only tells settings which row
				// changed.
				settings.settingChanged(position);	
			}
		});

		builder.setNegativeButton(AlQuranDisplay.Message.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DisplaySettings.transID = shownTransID;
			}
		});
		
		return builder;		
	}
	
	AlertDialog.Builder getLanguageDialog(final int position){
		String []arrOptions = {"English","Malay","Indonesian","French"};
		
		// indexShowHide is reused here as scratch space for the language id, seeded with the
		// current language so the dialog opens on it.
		settings.indexShowHide = AlQuranDisplay.Language;
		

		AlertDialog.Builder builder = new AlertDialog.Builder(settings);
		builder.setTitle(AlQuranDisplay.Message.getString("UI Language"));
		// Language ids start at 1 while list rows start at 0, so the checked row is id - 1; for
		// example, id 2 preselects the second option.
		builder.setSingleChoiceItems(arrOptions, settings.indexShowHide - 1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				settings.indexShowHide = getLangId(index);				
			}
		});
		
		builder.setPositiveButton(AlQuranDisplay.Message.getString("OK"), new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				settings.settingChanged(position);				
			}
		});
		
		// Cancel skips settingChanged; the scratch value is reseeded from AlQuranDisplay.Language
		// the next time this dialog is built.
		builder.setNegativeButton(AlQuranDisplay.Message.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});	
		

		return builder;
	}	
	
	/**
	 * Turns a zero-based list row into a language id by adding one, so row 0 gives 1 and row 3
	 * gives 4.
	 */
	private int getLangId(int index){
		//english=1, malay=2, indonesian=3
		return index+1;
	}
	AlertDialog.Builder getShowHideTransArabic(final int position){
		String []arrOptions = {AlQuranDisplay.Message.getString("Show Both Arabic and Translation"), AlQuranDisplay.Message.getString("Show Arabic Only"), AlQuranDisplay.Message.getString("Show Translation Only")};

		// Here indexShowHide holds the visibility state, used directly as the row index of
		// arrOptions, so unlike the language dialog no offset is applied.
		settings.indexShowHide = AlQuranDisplay.stateShowHide;
				
		AlertDialog.Builder builder = new AlertDialog.Builder(settings);
		builder.setTitle(AlQuranDisplay.Message.getString("Show/Hide Arabic/Translation Text"));
		
		builder.setSingleChoiceItems(arrOptions, settings.indexShowHide, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				settings.indexShowHide = index;
			}
		});
		
		builder.setPositiveButton(AlQuranDisplay.Message.getString("OK"), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				settings.settingChanged(position);	
			}
		});
		
		builder.setNegativeButton(AlQuranDisplay.Message.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});	
		
		return builder;
	}
	
	/**
	 * Arabic picks the layout, title and stored size to edit. The slider updates settings.sizeArb
	 * and the preview live. Only OK copies sizeArb into AlQuranDisplay.arbTxtSize or transTxtSize,
	 * marks settings changed and refreshes the list, so Cancel leaves the stored size untouched.
	 */
	AlertDialog getSizeChangeDialog(final boolean Arabic){		
		final AlertDialog sizeDialog;
		AlertDialog.Builder builder;
		final Button buttonOK;
		final Button buttonCancel;
		final SeekBar seekBarSize;
		LayoutInflater inflater = LayoutInflater.from(settings);
		View view;
		final TextView textSize;
	
		builder = new AlertDialog.Builder(settings);		

		if(Arabic){
			view = inflater.inflate(R.layout.custom_arb_size_dialog, null);			
			builder.setTitle(AlQuranDisplay.Message.getString("Arabic Text Size"));
			builder.setView(view);
			
			sizeDialog = builder.create();
			Typeface font = Typeface.createFromAsset(settings.getAssets(), "Font/PDMS_IslamicFont.ttf");
			
			seekBarSize = (SeekBar) view.findViewById(R.id.ArbSizeSeekBar);
			textSize = (TextView) view.findViewById(R.id.txtArbSize);
			
			settings.textTransView = (TextView) view.findViewById(R.id.txtArbView);

			settings.sizeArb = AlQuranDisplay.arbTxtSize;

			// The preview text comes from the layout; it is run through ArabicUtilities.reshape
			// and trimmed before being shown in the Arabic font.
			String s=(String) settings.textTransView.getText();
			settings.textTransView.setTypeface(font);
			
			s = ArabicUtilities.reshape(s);
			settings.textTransView.setText(s.trim());
		}
		else{
			view = inflater.inflate(R.layout.custom_trans_size_dialog, null);
			builder.setTitle(AlQuranDisplay.Message.getString("Translation Text Size"));
			builder.setView(view);	
			
			sizeDialog = builder.create();
			seekBarSize = (SeekBar) view.findViewById(R.id.TransSizeSeekBar);
			textSize = (TextView) view.findViewById(R.id.txtTransSize);
			
			settings.textTransView = (TextView) view.findViewById(R.id.txtTransView);
			settings.sizeArb = AlQuranDisplay.transTxtSize;
			
			textSize.setText(AlQuranDisplay.Message.getString("Size") + " " + settings.sizeArb);
			
			settings.SetText_TypeFaceTrans();			
		}
		
		// Both branches leave the preview in settings.textTransView, so this shared code and the
		// slider listener can style and size it.
		settings.textTransView.setTextSize(settings.sizeArb);
		settings.textTransView.setTextColor(Color.BLACK);
		settings.textTransView.setGravity(Gravity.CENTER);
		
		textSize.setText(AlQuranDisplay.Message.getString("Size") + " " + settings.sizeArb);		

		// setMax must come before setProgress, because SeekBar clamps progress to the current max
		// and a stored size above the default max of 100 would otherwise be cut down. The listener
		// is attached later, so this initial progress fires no onProgressChanged.
		seekBarSize.setMax(settings.fontMax);
		seekBarSize.setProgress(settings.sizeArb);
				
		seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {				 
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {					  	
			}
			
			// Runs for drags and programmatic changes alike, since fromUser is ignored; for
			// example, dragging to 30 shows the size label with 30 and sets the preview to 30 sp.
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser){
				settings.sizeArb = progress;				
				textSize.setText(AlQuranDisplay.Message.getString("Size") + " " + settings.sizeArb);		
                settings.textTransView.setTextSize(settings.sizeArb);			
			}
		});
		 
		buttonOK = (Button) view.findViewById(R.id.ButtonOk);
		buttonOK.setText(AlQuranDisplay.Message.getString("OK"));
		buttonOK.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The Arabic flag captured at build time decides which stored size receives the
				// slider value.
				if(Arabic)
					AlQuranDisplay.arbTxtSize = settings.sizeArb;  
				else
					AlQuranDisplay.transTxtSize = settings.sizeArb;
				AlQuranDisplay.isSettingsChanged = true;
				settings.updateAdapter(-1);
				sizeDialog.cancel(); 				
			}
		});  

		buttonCancel = (Button) view.findViewById(R.id.ButtonCancel);
		buttonCancel.setText(AlQuranDisplay.Message.getString("Cancel"));
		buttonCancel.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				sizeDialog.cancel(); 				
			}
		});
		
		return sizeDialog;
	}
	
	/**
	 * Toggle state of the extended-number dialog. It is a field because the toggle listener flips
	 * it and the OK listener reads it later.
	 */
	boolean checked = false;
	/**
	 * isChecked seeds the toggle; OK writes the final state to both settings.UseExtendedNumber and
	 * AlQuranDisplay.UseExtendedNumber, while Cancel discards it.
	 */
	AlertDialog getArabicNumberChangeDialog(boolean isChecked){		
		checked = isChecked;
		
		LayoutInflater inflater = LayoutInflater.from(settings);
		View view;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(settings);
		
		view = inflater.inflate(R.layout.arabic_number_change, null);			
		final TextView textSample = (TextView) view.findViewById(R.id.txtArbView);

		builder.setTitle("Device Arabic Support");
		builder.setView(view);
		
		final AlertDialog alertDialog = builder.create();
    	Typeface font = Typeface.createFromAsset(settings.getAssets(), "Font/PDMS_IslamicFont.ttf");
    	textSample.setTypeface(font);
    	textSample.setTextColor(Color.BLACK);
    	textSample.setTextSize(26f);
    	
		final CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.checkText);
		
    	checkedTextView.setText(AlQuranDisplay.Message.getString("Use Extended Number"));
        checkedTextView.setChecked(checked);
        
        // The sample's digit is swapped to match the state: checked replaces the first digit form
        // with the second and unchecked does the reverse, so repeated toggles keep flipping the
        // same sample text.
        if(checked)
   		     textSample.setText(textSample.getText().toString().replace("٢", "۲"));
   		else 
   		     textSample.setText(textSample.getText().toString().replace("۲", "٢"));
        
        checkedTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The CheckedTextView does not toggle itself on click, so the state is flipped
				// here and pushed back to the view.
				checked = !checked;
		        checkedTextView.setChecked(checked);	
		        if(checked)
		    		     textSample.setText(textSample.getText().toString().replace("٢", "۲"));
		    		else 
		    		     textSample.setText(textSample.getText().toString().replace("۲", "٢"));
		          	    		
			}
		});  
      
     		      
		Button buttonOK = (Button) view.findViewById(R.id.BtnOk);
		buttonOK.setText(AlQuranDisplay.Message.getString("OK"));
		buttonOK.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Both copies are set so the settings screen and the display share one value
				// before the list is refreshed.
				settings.UseExtendedNumber = checked;
				AlQuranDisplay.UseExtendedNumber = checked;

				AlQuranDisplay.isSettingsChanged = true;
				settings.updateAdapter(-1);
				alertDialog.cancel(); 				
			}
		});  

		Button buttonCancel = (Button) view.findViewById(R.id.BtnCancel);
		buttonCancel.setText(AlQuranDisplay.Message.getString("Cancel"));
		buttonCancel.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				alertDialog.cancel(); 				
			}
		});
		
		return alertDialog;
	}	
	
	/**
	 * donwloadLink and destString are comma-separated lists; for example, "u1,u2" gives two links.
	 * The destination names are stored in the static DisplaySettings.arrDesFiles right away,
	 * before the user answers.
	 */
	AlertDialog getTransDownloadDialog(String donwloadLink, String destString){
		AlertDialog dialog;
		final String arrDownloadLinks[] = donwloadLink.split(",");
		DisplaySettings.arrDesFiles = destString.split(",");
		
		dialog = new AlertDialog.Builder(settings).create();
		dialog.setTitle(AlQuranDisplay.Message.getString("Data File Not Found"));		
		dialog.setMessage(settings.getTranslation(DisplaySettings.transID) + " "
				+ AlQuranDisplay.Message.getString("Translation file not found") + "\n\n"
				+ AlQuranDisplay.Message.getString("Do you want to download it?"));
		dialog.setButton(AlQuranDisplay.Message.getString("Yes"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The download folder is made first. If mkdirs fails, an error dialog is
						// shown and the click returns without starting any download.
						File f = new File(DisplaySettings.SDCARD_PATH);						
						if(!f.exists()){
							if(!f.mkdirs()){
								AlertDialog errorDialog;

							    errorDialog  =  new AlertDialog.Builder(settings).create();
							    errorDialog.setTitle(AlQuranDisplay.Message.getString("Directory Making Error"));		
							    errorDialog.setMessage(AlQuranDisplay.Message.getString("Check your SD card properly inserted?"));
								
							    errorDialog.setButton(AlQuranDisplay.Message.getString("OK"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {	
										return;
									}
								});
								errorDialog.show();
								return;
							}
						}
						
						// The downloader is kept in the static DisplaySettings.dwn, replacing any
						// earlier one, and is handed all the split links to fetch into
						// SDCARD_PATH.
						DisplaySettings.dwn  =  new SyncedDownloader(settings, DisplaySettings.SDCARD_PATH, 						
									AlQuranDisplay.Message.getString("Downloading") + " "
	                                + settings.getTranslation(DisplaySettings.transID) + " " + AlQuranDisplay.Message.getString("Translation file"));
						DisplaySettings.dwn.downloadfiles(arrDownloadLinks);
					}
				} );
				dialog.setButton2(AlQuranDisplay.Message.getString("No"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;	
					}
				} );
				return dialog;
	}

	/**
	 * Both overloads apply the colour to colorPosition and report that row as changed; the name
	 * argument is not used.
	 */
	public void colorChanged(String name, int color){
		settings.setColor(colorPosition, color);
		settings.settingChanged(colorPosition);
	}
	
	@Override
	public void colorChanged(int color) {
		settings.setColor(colorPosition, color);
		settings.settingChanged(colorPosition);		
	}
}
