/*
 * Polls the shared player on each countdown tick. Once the player's position reaches the display's
 * Endtime while playback is not paused, it advances or replays the ayah according to
 * AlQuranDisplay.checkRepeat. The constructor builds the countdown from length and interval,
 * startTimer records the start time and starts it, and stopTimer cancels it. onFinish does
 * nothing, so the checks stop after length milliseconds unless the timer is started again.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.os.CountDownTimer;

public class AudioCtrlTimer {
	
	MyCount counter;
	/**
	 * Defaults only; the constructor always replaces both.
	 */
	long length = 10000;
	long interval = 10;
	AlQuranDisplay alQuranDisplay;
	long startTime = 0;
	
	AudioCtrlTimer(long length, long interval, AlQuranDisplay  display)
	{
		alQuranDisplay = display;
		this.length = length;
		this.interval = interval;
		counter = new MyCount(length, interval);
	}
	
	public void startTimer()
	{
		startTime = System.currentTimeMillis();
		counter.start();
	}
	
	public void stopTimer()
	{
		counter.cancel();
	}
	
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			try
			{
				if (alQuranDisplay!= null && alQuranDisplay.audioOperations!=null && alQuranDisplay.audioOperations.getCurrentPosition() >= alQuranDisplay.Endtime && !AlQuranDisplay.isPaused)
				{ 
	                // No repeat and surah repeat move straight on. Unlimited ayah repeat replays the
	                // ayah with no count. Other values above 1 are the plays left, and each replay
	                // counts one down. At 1 the count is reset to repeatValue before moving on.
	                if (AlQuranDisplay.checkRepeat == AlQuranDisplay.AYAH_NO_REPEAT || AlQuranDisplay.checkRepeat == AlQuranDisplay.SURAH_UNLIMITED) 
	                { 
	                	 alQuranDisplay.NextAyah(); 
	                }
	                else if (AlQuranDisplay.checkRepeat == AlQuranDisplay.AYAH_UNLIMITED)
	                { 	 
	    				alQuranDisplay.audioOperations.stopPlayer();
	    				AlQuranDisplay.isPaused = false;
	                	alQuranDisplay.PlayAudio();
	                }
	                
	                else if (AlQuranDisplay.checkRepeat != AlQuranDisplay.SURAH_UNLIMITED)
	                {
	                	if (AlQuranDisplay.checkRepeat > 1 )
	                	{ 
	                		// With checkRepeat at 3, the ends at 3 and 2 replay and count down,
	                		// and the end at 1 resets and moves on, so the ayah plays three times.
	                		AlQuranDisplay.checkRepeat --;
	                		alQuranDisplay.audioOperations.stopPlayer();
		    				AlQuranDisplay.isPaused = false;
		                	alQuranDisplay.PlayAudio();
	                	 
		                	
	                	}
	                	else
	                	{
	                		AlQuranDisplay.checkRepeat = AlQuranDisplay.repeatValue;
	                		alQuranDisplay.NextAyah(); 
	                	}
	                }
				} 
			}catch(Exception e)
			{
				// An error in a tick is printed and kept from leaving onTick.
				e.printStackTrace();
			}
			
		}

	}
}
