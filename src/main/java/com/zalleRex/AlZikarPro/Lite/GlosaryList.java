/*
 * Shows a glossary read from the Glossary.txt asset as an expandable list, with an ad banner above
 * it. onActivityCreated shows a progress dialog and starts an OpenNewTask with id 0; workWilldone
 * handles id 0 by parsing the asset into the parallel arrays SectionList and SectionData, then
 * builds the adapter on the UI thread. Each group is a section heading and each child is one line
 * of that section. Tapping a child that contains a comma stores it in IndexData.str_data and runs
 * task id 1, which loads the matching ayahs and opens IndexData. Groups at or past FreeIndex show
 * no children and open an upgrade dialog instead.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AV.utils.OpenNewTask;
import com.AV.utils.SE;
import com.AV.utils.ShareApp;
import com.AV.utils.WorkWithProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;

public class GlosaryList extends Fragment implements WorkWithProgress {
	
	MyExpandableListAdapter myAdapter;
	ExpandableListView expListView;
	String[] SectionList, SectionData;
	Activity hostActivity;
	/**
	 * Static so they outlive a recreated fragment: every group click records its index here, and
	 * setExpandableListView then reselects and expands that group when the list is rebuilt.
	 */
	public static boolean isRotate = false;
	public static int clickedIndex;
	/**
	 * Group that onGroupExpanded collapses before opening another, so at most one free group stays
	 * open; getChildView also updates it each time it draws a child.
	 */
	public  int lastExpandedGroupPosition;

	OpenNewTask task = null;
	/**
	 * Groups 0 to 2 are usable; from index 3 on, groups report zero children, draw in light grey
	 * and show the full-version dialog when expanded.
	 */
	int FreeIndex=3;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.expanablelist, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
	    AlQuranMenu.shareApp = new ShareApp(hostActivity);
		
	    AdView adView = (AdView)findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
		// Views are looked up through the host activity, so the expanded list must already be
		// attached to it by the time this runs.
		expListView = (ExpandableListView) findViewById(R.id.expandablelist);
		expListView.setBackgroundColor(AlQuranDisplay.backgroundColor);		
		
		ProgressDialog progress = new ProgressDialog(hostActivity);
		progress.setMessage(AlQuranDisplay.Message.getString("Loading..."));
		progress.setCancelable(false);
		progress.show();
		try {
			// Id 0 selects the glossary-loading branch of workWilldone; id 1 is used for opening
			// ayahs.
			OpenNewTask task = new OpenNewTask(hostActivity, GlosaryList.this, progress, 0);
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Window win = hostActivity.getWindow();
		
		// The hide-bar flags are applied to the host window, and the screen is kept on unless
		// bScreenTimeOut is set.
		win.setFlags(AlQuranDisplay.hidebarValue,AlQuranDisplay.hidebarValue);	        
		if(!AlQuranDisplay.bScreenTimeOut)
			win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}
	
	  
	  private View findViewById(int id) {
		  return hostActivity.findViewById(id);
	}

		/**
		 * Clears the shared settings flag before refreshing, so one settings change causes only
		 * one redraw with the new colours and sizes.
		 */
		public void onWindowFocusChanged(boolean hasFocus) {
			try {
				if (hasFocus && AlQuranDisplay.isSettingsChanged) {
					AlQuranDisplay.isSettingsChanged = false;
					myAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * If the asset cannot be read, the error is printed and SectionList and SectionData are left
	 * as they were.
	 */
	void LoadArrays() {
		try {
			InputStream is = hostActivity.getAssets().open("Glossary.txt");
			LoadLines(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Lines starting with '+' open a new section; the following lines form its data
	private void LoadLines(InputStream is) {
		StringBuilder SectionDataString = null;
		ArrayList<String> al_Sections = new ArrayList<String>();
		ArrayList<String> al_SectionsData = new ArrayList<String>();
		String data = SE.getData(is);
		// Splitting on "\n" leaves "\r" at the end of CRLF lines; the views strip it later.
		String[] arr_data = data.split("\n");
		try {
			for (int i = 0; i < arr_data.length; i++) {
				String str = arr_data[i];
				
				// Blank lines are skipped, so they never become children.
				if(str.length()!=0)
				{
				char ch = str.toCharArray()[0];
				if (ch == '+') {
					// A section's text is stored only when the next heading arrives, and the
					// loop's last section is added after the loop, keeping both arrays
					// index-aligned. Example: "+A", "x", "y", "+B", "z" gives SectionList [A, B]
					// and SectionData ["x\ny\n", "z\n"].
					if (SectionDataString != null)
						al_SectionsData.add(SectionDataString.toString());
					SectionDataString = new StringBuilder();
					al_Sections.add(str.substring(1).trim());
				} else {
					SectionDataString.append(str + "\n");
				}
			}
			}
			al_SectionsData.add(SectionDataString.toString());
			SectionList = toStringArray(al_Sections);
			SectionData = toStringArray(al_SectionsData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the list into a String[] by calling toString on each element, keeping the original
	 * order.
	 */
	String[] toStringArray(ArrayList<String> arrayList) {
		Object[] list = arrayList.toArray();
		String[] arr = new String[list.length];
		for (int i = 0; i < list.length; i++)
			arr[i] = list[i].toString();
		return arr;
	}

	/**
	 * Must run after LoadArrays, because the adapter reads SectionList and SectionData directly.
	 */
	void setExpandableListView() {
		myAdapter = new MyExpandableListAdapter();
		expListView.setAdapter(myAdapter);
		if (isRotate) {
			expListView.setSelectedGroup(clickedIndex);
			expListView.expandGroup(clickedIndex);
		}
		expListView.setBackgroundColor(AlQuranDisplay.backgroundColor);
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				clickedIndex = groupPosition;
				isRotate = true;
				// Returning false lets the list do its default expand or collapse, which reaches
				// onGroupExpanded below.
				return false;
			}
		});
	}
	
	
	
	/**
	 * Group rows come from SectionList; the children of group g are the lines of SectionData[g].
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return SectionData[groupPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if(groupPosition>=FreeIndex)
				return 0;
			// String.split drops trailing empty strings, so "x\ny\n" counts as 2 children,
			// matching the split in getChildView.
			return SectionData[groupPosition].split("\n").length;
		}
		
		public ListView getListView() {
			ListView lv = new ListView(hostActivity);
			lv.setTextFilterEnabled(true);
			lv.setBackgroundColor(AlQuranDisplay.backgroundColor);
			lv.setCacheColorHint(0);

			return lv;
		}		
		
		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView textView = new TextView(hostActivity);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setMinHeight(50);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(60, 0, 0, 0);
			return textView;
		}		
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is built on every call; convertView is not reused.
			LinearLayout mainView = new LinearLayout(hostActivity);
			mainView.setOrientation(LinearLayout.VERTICAL);

			// childPosition indexes this array and stays within range because getChildrenCount
			// uses the same split.
			String[] str = SectionData[groupPosition].split("\n");
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView tv = new TextView(hostActivity);
			tv.setLayoutParams(lp);
			tv.setTextColor(AlQuranDisplay.transTxtColor);
			tv.setTextSize(AlQuranDisplay.transTxtSize);
			String text = getChild(groupPosition, childPosition).toString()
					.replace("\r", "").trim();
			tv.setText(text);
			tv.setPadding(10, 5, 0, 0);
			tv.setText(str[childPosition]);
			tv.setOnClickListener( new View.OnClickListener() {
			    public void onClick(View v) {
			        String line = ((TextView)v).getText().toString();
			        // A line without a comma is only shown as a toast; one with comma-separated
			        // references, in the same form as IndexData's default str_data, is passed on
			        // to IndexData.
			        String[] parts=line.split(",");
		    		if(parts.length<=1)
		    			Toast.makeText(hostActivity.getApplicationContext(), line, Toast.LENGTH_SHORT).show();
		    		else
		    		{
		    			// Stored statically before the task starts, because the id 1 branch of
		    			// workWilldone reads it from there.
		    			IndexData.str_data=line;
		    			ProgressDialog progress = new ProgressDialog(hostActivity);
		    			progress.setMessage(AlQuranDisplay.Message.getString("Loading..."));
		    			progress.setCancelable(false);
		    			try {
		    				OpenNewTask task = new OpenNewTask(hostActivity, GlosaryList.this,progress, 1);
		    				task.execute();
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    		}
			    }
			});
			mainView.addView(tv);
			lastExpandedGroupPosition=groupPosition;
			return mainView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return SectionList[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return SectionList.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				textView = getGenericView();
			} else {
				textView = (TextView) convertView;
			}
			// Removes the "\r" left by splitting CRLF text on "\n".
			textView.setText(getGroup(groupPosition).toString()
					.replace("\r", "").trim());
			// The style is applied first, so the colour and size set after it take precedence over
			// the style's values.
			textView.setTextAppearance(hostActivity.getApplicationContext(),
					R.style.Bold);
			textView.setTextColor(AlQuranDisplay.transTxtColor);
			textView.setTextSize(AlQuranDisplay.transTxtSize);
			if(groupPosition>=FreeIndex)
				textView.setTextColor(Color.LTGRAY);
			return textView;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			// For locked groups the base onGroupExpanded is not called; only the dialog is shown.
			if(groupPosition>=FreeIndex)
				MainDialogs.getByFullVersionDialog(hostActivity, "Complete Glossary of Al-Quran is Available in Full Version").show();
			else
			{
				// Collapsing the previously open group keeps only one section expanded and scrolls
				// the new one into view.
				if(groupPosition!=lastExpandedGroupPosition)
					expListView.collapseGroup(lastExpandedGroupPosition);	
				expListView.setSelectedGroup(groupPosition);
				super.onGroupExpanded(groupPosition);
				lastExpandedGroupPosition=groupPosition;
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

	/**
	 * Row adapter for plain strings: each row is inflated from indexitem and coloured and sized
	 * from the current display settings.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {

		String[] Data;

		public MyCustomAdapter(Context context, int textViewResourceId,
				String[] Data) {
			super(context, textViewResourceId, Data);
			this.Data = Data;

		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = hostActivity.getLayoutInflater().inflate(
					R.layout.indexitem, parent, false);

			TextView tv = (TextView) row.findViewById(R.id.list_item);
			tv.setTextColor(AlQuranDisplay.transTxtColor);
			tv.setTextSize(AlQuranDisplay.transTxtSize);

			tv.setText(Data[position]);
			return row;
		}
	}

	/**
	 * Id 0 parses the asset on the calling thread, then posts the view setup to the UI thread,
	 * since list views may only be touched there. Id 1 builds AlQuranData from the stored glossary
	 * line and opens IndexData.
	 */
	public void workWilldone(int Task_id, Context ctx) {
		if (Task_id == 0) {
			LoadArrays();
			hostActivity.runOnUiThread(new Runnable()	{
			    public void run() {
			    	setExpandableListView();
			    }
			});
		} else if (Task_id == 1) {
			IndexData.alQuranData = new AlQuranData(hostActivity);
			IndexData.alQuranData.getAyahsData(IndexData.str_data);
			StartIntent(IndexData.class);
		}
	}
	
	/**
	 * With null, the host's own intent is restarted with FLAG_ACTIVITY_CLEAR_TOP. With a class, a
	 * fresh intent for that class is started with FLAG_ACTIVITY_NEW_TASK.
	 */
	private void StartIntent(Class<?> cls) {
		Intent in = null;
		if (cls == null) {
			in = hostActivity.getIntent();
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			in = new Intent(hostActivity.getApplicationContext(), cls);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(in);
	}	

}
