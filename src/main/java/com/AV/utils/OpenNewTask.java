package com.AV.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class OpenNewTask extends AsyncTask<Void, Void, Void> implements Runnable {

    WorkWithProgress workWithProgress;
    int task_id;
    Context m_ctx;
    // Cleared by onPostExecute on the UI thread while run reads it on the helper thread.
    volatile ProgressDialog progress;
    int progressCounter = 1;
    public OpenNewTask(Context ctx,WorkWithProgress wwp, ProgressDialog progres, int Task_id) {
    	
    	progress = progres;
    	
    	task_id = Task_id;
    	
    	m_ctx = ctx;
		workWithProgress = wwp;
	}
    

       @Override
       public void onPreExecute() {
           if(progress != null)
        	   progress.show();
       }

       @Override
       public Void doInBackground(Void... unused) {
    	   // A helper thread advances the dialog's bar while workWilldone runs on this worker
    	   // thread.
    	   Thread t = new Thread(this);
    	   t.start();
    	   
    	   workWithProgress.workWilldone(task_id, m_ctx);
           return null;
       }

       @Override
       public void onPostExecute(Void unused) {

    	   try {
    		 
			 	if(progress != null)
			 		progress.dismiss();
			 	
			 	///for disposing progress instance
			 	progress = null;
		     }
		     catch(Exception e)
		     {
		    	 e.printStackTrace(); 
		     }
    	   
       }

		@Override
		public void run() {

			// Ends only once onPostExecute sets progress to null. The counter rises by one every
			// 500 ms, so 20 s of work reaches 40. Each round reads the field once, so a null set
			// meanwhile ends the loop instead of failing the call.
			ProgressDialog dialog;
			while ((dialog = progress)!=null) {
				dialog.setProgress(progressCounter++);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}

		}
           
       
   }
