/*
 * Main tab screen: it hosts three fragment tabs and applies window flags from AlQuranDisplay
 * statics. It initialises ads on creation and shows them on each resume, and its options menu has
 * localised titles. Settings is opened through StartIntent. On tab 0 it runs an OpenNewTask behind
 * a progress dialog, and workWilldone then starts the class stored in m_cls. The back key saves
 * settings and bookmarks on a thread, shows the exit dialog and sets AlQuranMenu.isExit. onDestroy
 * checks that flag to end the whole process.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.AV.utils.OpenNewTask;
import com.AV.utils.WorkWithProgress;
import com.appodeal.ads.Appodeal;

public class TabController extends FragmentActivity implements WorkWithProgress {

	/**
	 * Set by StartIntent just before a deferred launch, and read back in workWilldone after the
	 * task reports completion.
	 */
	Class<?> m_cls;
	/**
	 * Set in onBackPressed and joined in onDestroy. It stays null when back was never pressed.
	 */
	Thread saveThread;
	
	FragmentTabHost tabHost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_main);
		
		String appKey = "YOUR_APPODEAL_APP_KEY";
		Appodeal.disableLocationPermissionCheck();
		Appodeal.initialize(this, appKey, 4);

		
		Resources res = getResources(); // Resource object to get Drawables
		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		// Create the tab and Set the text of the tab indicator
		// Add an icon to the specified tab and the indicator
		// Add the tabs to the TabHost to display.
		
		tabHost.addTab( tabHost.newTabSpec("QuranMenu")  
				.setIndicator("Surahs", res.getDrawable(R.drawable.tab_1)),
				AlQuranMenu.class,null);
		
		tabHost.addTab( tabHost.newTabSpec("QuranIndex")  
				.setIndicator("Index", res.getDrawable(R.drawable.tab_2)),
				IndexList.class,null);
		
		tabHost.addTab( tabHost.newTabSpec("QuranGlosary")  
				.setIndicator("Glossary", res.getDrawable(R.drawable.tab_3)),
				GlosaryList.class,null);
		
		
		tabHost.setCurrentTab(0);
		
		Window win=getWindow();
		// The same value is used as both flags and mask, so only those bits are switched on.
		win.setFlags(AlQuranDisplay.hidebarValue,AlQuranDisplay.hidebarValue);
	
		// The screen is kept on unless the screen time-out setting is enabled.
		if( ! AlQuranDisplay.bScreenTimeOut )
		{
			win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);					
		}		
		
	}

	@Override 
	public void onResume() 
	{ 
	super.onResume(); 
	Appodeal.onResume(this, 4);
	Appodeal.show(this, 8);
	} 
	
	@Override
	public void onBackPressed() //added for back key function
	{
		try
		{
			// Settings and bookmarks are written on a separate thread, so the exit dialog shows
			// without waiting for the writes; onDestroy waits for them before the process ends.
			saveThread = new Thread(){
				public void run() {
					DisplaySettings.WriteSettings(TabController.this);
					AlQuranMenu.WriteBookmarks(TabController.this);
				}
			};
			saveThread.start();
			MainDialogs.getExitDialog(this).show();
		}
		catch (Exception e)
		{}
		// These run even when the thread or dialog throws, because the exception is swallowed. The
		// next onDestroy will therefore exit the process.
		AlQuranMenu.bMsgDisplayed=false;
		AlQuranMenu.isExit=true;
		
	}

	@Override
	public void onDestroy() 
	{
		  super.onDestroy();

		  if(AlQuranMenu.isExit)
		  {
			  try { if (saveThread != null) saveThread.join(); } catch (InterruptedException e) { }
			  System.runFinalizersOnExit(true); 
			  // Static state is cleared before System.exit ends the process.
			  AlQuranMenu.bMsgDisplayed=false;
			  AlQuranMenu.shareApp = null;
			  AlQuranMenu.dialogs = null;
			  System.exit(0);
		  }
	}

	
	
	//////////////creating option menu
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater mi=getMenuInflater();
		mi.inflate(R.layout.menuquranindex, menu);
		return true;
		
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Items are addressed by position, so the order and count in menuquranindex must provide
		// at least six items, or getItem throws.
		menu.getItem(0).setTitle(AlQuranDisplay.Message.getString("Go To"));
		menu.getItem(1).setTitle(AlQuranDisplay.Message.getString("Settings"));
		menu.getItem(2).setTitle(AlQuranDisplay.Message.getString("About"));
		menu.getItem(3).setTitle(AlQuranDisplay.Message.getString("More Apps"));
		menu.getItem(4).setTitle(AlQuranDisplay.Message.getString("Share App"));
		menu.getItem(5).setTitle(AlQuranDisplay.Message.getString("Exit"));

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId()) 
		{
			case R.id.settings:	
				// Records the current tab for DisplaySettings.
				DisplaySettings.backState = tabHost.getCurrentTab();
				StartIntent(DisplaySettings.class);
				break;
			case R.id.about:
				MainDialogs.getAboutDialog(this).show();
				break;
			case R.id.moreapps:
				AlQuranMenu.shareApp.searchMarketLink("zalleRex");
				break;
			case R.id.shareapp:
				AlQuranMenu.shareApp.Share(getPackageName());
				 break; 			
			case R.id.gotosurahayah:
				// showDialog reuses a dialog it has already built. Removing it first makes
				// onCreateDialog build a fresh go-to dialog each time.
				removeDialog(AlQuranDisplay.DIALOG_GOTO_ID);
				showDialog(AlQuranDisplay.DIALOG_GOTO_ID);
				break;
			case R.id.exit:
				// Exit takes the same path as the back key, so it also saves and shows the exit
				// dialog.
				onBackPressed();
				break;
		}

		return true;
	}
	
	
	private void StartIntent(Class<?> cls)
	{
		// A null class relaunches this activity's own intent, with CLEAR_TOP removing activities
		// above it.
		if(cls ==null)
		{
		    Intent intent = getIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		}
		else
		{
			m_cls = cls;
			// On the first tab the launch is deferred: OpenNewTask runs with task id 1 under a
			// non-cancelable progress dialog, and workWilldone starts m_cls.
			if( tabHost.getCurrentTab() == 0)
			{
				ProgressDialog progress=new ProgressDialog(this);
				progress.setMessage(AlQuranDisplay.Message.getString("Loading...")); 
				progress.setCancelable(false);
				OpenNewTask task = new OpenNewTask(this, this, progress, 1);
				task.execute();
				
			}
			else
			{
			Intent intent = new Intent(getApplicationContext(),cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);			
			}
		}
	}


	@Override
	public void workWilldone(int Task_id, Context ctx) 
	{
		
		// The branch depends on the tab selected when the task completes, not on the caller.
		if(tabHost.getCurrentTab() == 0)
		{
			Intent intent = new Intent(getApplicationContext(),m_cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);					
		}
		else if(tabHost.getCurrentTab() == 1)
		{
            if(Task_id == 0)
            {
        		runOnUiThread(new Runnable() 
        		{ public void run() 
        			{
        			
        	            
        			}
        			}); 
            }
            else if(Task_id == 1)
            {
            	
            	// Loads the ayah data into IndexData's statics before that screen opens. Called
            	// from tab 1, StartIntent starts the activity directly, without another task.
            	IndexData.alQuranData = new AlQuranData(this);
        		IndexData.alQuranData.getAyahsData(IndexData.str_data);

            	StartIntent(IndexData.class);
            }
		}
		else if(tabHost.getCurrentTab() == 2)
		{
			
				
		}
		
	}

	@Override 
	protected Dialog onCreateDialog(int id) 
	{ 
		// Stays null if building the dialog throws, and that null is returned.
		Dialog dialog = null; 
		switch(id) 
		{ 
			case AlQuranDisplay.DIALOG_GOTO_ID:
				try
				{
					dialog = AlQuranMenu.dialogs.getGoToDialog();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					break; 
				}
				break;
				
			case AlQuranDisplay.DIALOG_BOOKMARKS_ALL:
				try
				{
					dialog = AlQuranMenu.dialogs.getBookMarkAllDialog();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					break;
				}
				break;
				
			default: return null; 
		} 

		return dialog; 
	}
	

}//class
