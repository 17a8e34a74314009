/*
 * Shows bookmark labels in a dialog list, one row per entry, each with a delete icon. A delete
 * asks for confirmation and turns the row's label back into surah and ayah numbers. It then
 * removes every matching "surah:ayah" entry from the shared AlQuranDisplay.bookmarkList. Last, it
 * redraws the bookmark list on whichever screen owns the dialogs, the menu or the display.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.AV.utils.Int;

public class BookmarkCustomAdapter extends ArrayAdapter<String> {
	
	MainDialogs dialogs;
	AlQuranMenu alQuranMenu = null;
	AlQuranDisplay alQuranDisplay = null;
	 
	
	public BookmarkCustomAdapter(MainDialogs dialogs, int textViewResourceId, String[] bookmark_dataList) {
		super(dialogs.m_Ctx, textViewResourceId, bookmark_dataList);
		this.alQuranMenu = dialogs.alQuranMenu;
		this.alQuranDisplay = dialogs.alQuranDisplay;
		this.dialogs = dialogs; 
	}

    @Override
    @SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	 LayoutInflater inflater; 
    	 // The menu case inflates from the dialogs' context, cast to Activity; otherwise the
    	 // display activity supplies the inflater.
    	 if (alQuranMenu!=null)
    	 {
    		 inflater = ((Activity)  dialogs.m_Ctx).getLayoutInflater(); 
    	 }
    	 else 
    	 {
    		 inflater = alQuranDisplay.getLayoutInflater();
    	 }
         View row = inflater.inflate(R.layout.custom_dialog_all_bookmarks_content, parent, false);
         TextView txtName = (TextView) row.findViewById(R.id.bookmarktext);
         // Text is read from dialogs.arrBookmarks rather than the array given to the adapter, so
         // that array needs an entry at every adapter position.
         txtName.setText(dialogs.arrBookmarks[position]);  
         
         ImageView imageDelete = (ImageView) row.findViewById(R.id.deleteicon);
         imageDelete.setOnClickListener(new View.OnClickListener() {
			  
   		   @Override
   		   public void onClick(View v) {
    			
   			   AlertDialog.Builder dialog = new AlertDialog.Builder(dialogs.m_Ctx);
   			   dialog.setTitle(AlQuranDisplay.Message.getString("Delete Bookmark"));
   			   dialog.setMessage(AlQuranDisplay.Message.getString("Do you want to delete") + " " + dialogs.arrBookmarks[position] +  " " + AlQuranDisplay.Message.getString("Bookmark?"));
   			   dialog.setPositiveButton(AlQuranDisplay.Message.getString("Yes"), new DialogInterface.OnClickListener() {
   				@Override
   				public void onClick(DialogInterface dialog, int which) {
   					// If a label reads "Surah 2, Ayah 5", the steps give "Surah 2: Ayah 5", then "
   					// 2: Ayah 5", then " 2: 5", which splits into the surah and ayah parts.
   					String deleteItem = dialogs.arrBookmarks[position].replace(",", ":");
   					deleteItem = deleteItem.replace(AlQuranDisplay.Message.getString("Surah"), "");
   					String[] arrDeletBookmrk = deleteItem.replace(AlQuranDisplay.Message.getString("Ayah"), "").split(":");
					for (int i = 0; i< AlQuranDisplay.bookmarkList.size(); i++)
					{
						String[] arrBookmark = AlQuranDisplay.bookmarkList.get(i).split(":");
						if (Int.parseInt(arrBookmark[0]) == Int.parseInt(arrDeletBookmrk[0]) && Int.parseInt(arrBookmark[1]) == Int.parseInt(arrDeletBookmrk[1]))
						{
							 
							// Decrementing i after removal rechecks the slot the next item shifted
							// into, so matching entries that sit side by side are all removed.
							AlQuranDisplay.bookmarkList.remove(i--);
						}
					}
					
					if(alQuranMenu!=null)
					alQuranMenu.ShowAllBookMarks();
					else alQuranDisplay.ShowAllBookMarks(); 
   				}
   				});
   			   
   			dialog.setNegativeButton(AlQuranDisplay.Message.getString("No"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
   				});
   			dialog.show();
   		   }
   		  });
         return row;
    }

}
