/*
 * Drives playback of the one shared MediaPlayer for the display screen. createPlayer releases the
 * current player and builds a new one from the audio resource chosen by GetAudioID. PlayAudio
 * starts it at the ayah's StartTime and registers a completion listener that repeats, advances or
 * moves to the next surah. That listener uses the static repeat state in AlQuranDisplay, which
 * AudioCtrlTimer also changes. playPauseAudio toggles playback from the button; starting playback
 * in either method needs SurahNo to be 1, and a resume tap on another surah only shows the
 * full-version dialog.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.media.MediaPlayer;

public class AudioOperations {

	/**
	 * The player is static and shared by all instances; createPlayer releases it and replaces it.
	 */
	static MediaPlayer player = new MediaPlayer();
	AlQuranDisplay alQuranDisplay;
	 
	AudioOperations(AlQuranDisplay context)
	{
		alQuranDisplay=context;
	}
	
	 
	void stopPlayer() { 
		if (player!=null && player.isPlaying()) player.stop(); 
	}
	
	void pausePlayer() {
		if (player!=null && player.isPlaying()) player.pause(); 
	}
	
	int getCurrentPosition() {
		// Returns 0 while no player exists.
		return player == null ? 0 : player.getCurrentPosition();
	}
	
	int getDuration() {
		return player == null ? 0 : player.getDuration();
	}
	
	 
	/**
	 * Creates the timer first, then stores the audio id; any exception returns false, and
	 * PlayAudio then starts nothing.
	 */
	boolean createPlayer(String str_surah) {
		boolean result = false; 
		try { 
			alQuranDisplay.createTimer();
			
			 AlQuranDisplay.audioID = alQuranDisplay.GetAudioID();
			 
			 if (player != null)
				 player.release();
			 // MediaPlayer.create returns null when creation fails, leaving player null, which the
			 // guarded methods treat as no player.
			 player = MediaPlayer.create(alQuranDisplay, alQuranDisplay.audios[AlQuranDisplay.audioID]);
				 
			result = true; 
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}  
		
		return result;
	}
	
	void playPauseAudio()
	{
		if(player != null) 
	    { 
	       // A playing player is paused and marked paused; otherwise the tap resumes or starts
	       // playback.
	       if (player.isPlaying()) 
	       { 
	       AlQuranDisplay.isPaused = true; 
	        player.pause();
	        alQuranDisplay.playPause.setBackgroundResource(R.drawable.play);
	       
	       } 
	       else 
	       { 
	    	   if (AlQuranDisplay.SurahNo!=1)
	    	   {
	    		   alQuranDisplay.dialogs.getByFullVersionDialog().show();	
	    	   }
	    	   else
	    	   {
	    		   alQuranDisplay.playPause.setBackgroundResource(R.drawable.pause);
			        
			        AlQuranDisplay.isPaused = false; 
			       // On surah 1 a missing track is downloaded first; a set bStartAudio starts from
			       // the ayah once and is cleared; otherwise playback resumes where it stopped.
			       if(!AlQuranMenu.IsSurahTrackExist(AlQuranDisplay.SurahNo-1))
			       {
			    	   alQuranDisplay.DownloadSurahAudio();
			       }
			       else if (alQuranDisplay.bStartAudio) { alQuranDisplay.PlayAudio(); alQuranDisplay.bStartAudio = false; }
			        else
					{
			        	player.start();
					}

	    	   }
	        
	        }     
	    } 
	}
	
	void PlayAudio()
	{	
		if (player!=null)
		if ( AlQuranDisplay.SurahNo == 1 &&   !player.isPlaying() && !AlQuranDisplay.isPaused )
		{ 
			if (createPlayer(alQuranDisplay.GetAudioFileName()))
			{
				// Start player and seek to the start of the ayah
				try {
				player.start();
				{
					player.pause();
					player.seekTo((int) alQuranDisplay.StartTime);
				}
				
				  player.start();
				} catch (Exception e) { e.printStackTrace(); }
			}
		 
		// On completion: surah repeat stops and returns to ayah 0, unlimited ayah repeat replays with
		// no count, and other counts above 1 replay and count down; moving on sets the count back to
		// repeatValue.
		// The last ayah of surah 114 stops. The last ayah of an earlier surah opens the next surah
		// at ayah 0, and anything else plays the next ayah.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		      
			        @Override
		             public void onCompletion(MediaPlayer mp) {
		            	 
		            	try{ 
		            	if (AlQuranDisplay.checkRepeat == AlQuranDisplay.SURAH_UNLIMITED)
		            	{
		            		alQuranDisplay.StopAudio();
		            		AlQuranDisplay.ayahNo = 0;
		            		alQuranDisplay.DisplayQuran(AlQuranDisplay.SurahNo, AlQuranDisplay.ayahNo);
		            	} 
		            	else if (AlQuranDisplay.checkRepeat != AlQuranDisplay.AYAH_NO_REPEAT && AlQuranDisplay.checkRepeat > 1)
		            	{		            		
		            		if (AlQuranDisplay.checkRepeat != AlQuranDisplay.AYAH_UNLIMITED)
		            			AlQuranDisplay.checkRepeat--;
		            		stopPlayer();
		    				// isPaused is cleared so the guard in the nested PlayAudio call lets
		    				// the replay through; that call builds a new player and listener.
		    				AlQuranDisplay.isPaused = false;
		                	PlayAudio();
		            		
		            	}
		                else if (AlQuranDisplay.SurahNo == 114 && alQuranDisplay.IsSuratLastAyat())
		                { 
		                	
		                } 
		                else if (AlQuranDisplay.SurahNo < 114 && alQuranDisplay.IsSuratLastAyat())
		                {
		                	// Next Surah
		                	AlQuranDisplay.checkRepeat = AlQuranDisplay.repeatValue;
		                	AlQuranDisplay.SurahNo= AlQuranDisplay.SurahNo+ 1;
		                	AlQuranDisplay.ayahNo = 0;
		                	alQuranDisplay.DisplayQuran(AlQuranDisplay.SurahNo, AlQuranDisplay.ayahNo);
		                }
		                else
		                { 
		                	// Next Ayah
		                	 AlQuranDisplay.checkRepeat = AlQuranDisplay.repeatValue;
		                	 alQuranDisplay.NextAyah();
		                	 // NextAyah moves the display on first, so PlayAudio starts the
		                	 // following ayah.
		                	 PlayAudio();	                	
		                }
		                
		            	}catch(Exception e)
		            	{
		            		e.printStackTrace();
		            	}
		                 
		             }
		            
                
		        });
		}
	}
	 
	 
	
}
