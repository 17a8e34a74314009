/*
 * Splash screen: shows a background image, then finishes and starts TabController either after
 * _splashTime or when the image is tapped. Both paths run the same Runnable instance, so a tap can
 * remove the pending post before starting directly.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class MainScreen extends Activity 
{

	private ImageView mUiBackground=null;
	
	protected boolean _active = true;
	protected int _splashTime = 10000; // time to display the splash screen in milliseconds
	/**
	 * Kept as a single field so removeCallbacks can cancel exactly this posted start.
	 */
	private Runnable mMyRunnable = new Runnable() {
        public void run() {
        	startApplication();
        }
    };
    
    Handler myHandler;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);                 
        setContentView(R.layout.main);        
        
        mUiBackground = (ImageView) findViewById(R.id.uiBackground);        
        mUiBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mUiBackground.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				myHandler.removeCallbacks(mMyRunnable);
				startApplication();
			}
		});
        myHandler = new Handler();
        myHandler.postDelayed(mMyRunnable, _splashTime);
        
    }    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A splash destroyed before its timeout, as on a rotation, leaves no start behind.
    	myHandler.removeCallbacks(mMyRunnable);
    }
    
    private void startApplication() {
    	// Finishing first keeps the splash out of the back stack once TabController opens.
    	finish();
    	Intent i = new Intent(getApplicationContext(),TabController.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);		
	}
    
    /**
     * Back is ignored, so the splash can only be left by the timeout or a tap.
     */
    public void onBackPressed(){
    	
    }
}
