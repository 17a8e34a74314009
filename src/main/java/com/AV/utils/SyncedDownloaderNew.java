/*
 * Hands each URL to the system DownloadManager one at a time. downloadfiles registers two
 * receivers on the application context and starts DownloadFilesTask, which queues the first URL.
 * Each completion broadcast then queues the next URL in onComplete until the list runs out, and
 * then the receivers are removed and the state goes to the context, which must be a
 * DownloadCallback. The task and the receivers share downloadIndex, current, total and state. The
 * message and the task are static, so a new downloader replaces them for all instances.
 */
package com.AV.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.net.URL;

@SuppressLint("InlinedApi")
public class SyncedDownloaderNew 
{
    /**
     * State codes passed to DownloadCallback.downloadResponse.
     */
    final static public int DOWNLOADING = 0;
    final static public int PAUSED = 1;
    final static public int COMPLETE = 2;
    final static public int CANCELLED = 3;
    final static public int ERROR = 4;
    
    private URL Url;
    private DownloadManager mgr=null;
    /**
     * ID returned by the latest enqueue, or -1 before any. It is only logged.
     */
    private long       lastDownload=-1L;
    
    /**
     * Index of the URL queued last. onComplete advances it on each completion broadcast.
     */
    private int downloadIndex = 0;
    /**
     * Static, so every constructor call overwrites it for all instances.
     */
    private static String mDownload_Msg = "";
    private static DownloadFilesTask downloadTask;
    /**
     * Defaults to the external storage root with a trailing slash. The constructor replaces it
     * with dir.
     */
    private String parentDir = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * One-based number shown as "current of total" in requests and toasts.
     */
    private int current = 1;
    private int total = 1;
    String str_file = "";
    private Context context;
    /**
     * Written on the task thread in doInBackground, and read on the UI thread in onPostExecute and
     * the receivers.
     */
    private int state;
    /**
     * A folder for each URL, in the same order, in place of parentDir; null for parentDir.
     */
    private String[] m_dirs = null;
    public SyncedDownloaderNew(Context p_context,String dir,String Download_Msg){
    	mDownload_Msg = Download_Msg;
    	parentDir = dir;
    	context = p_context;
    }
    
    /**
     * Replaces the context used for the DownloadCallback cast; the receivers stay on the
     * application context. Returns the current state so the caller can react to it.
     */
    public int setNewContext(Context p_context){
    	 context = p_context;
    	 return getState();
    }
    
    public void onDestroy() {
    }
    
    /**
     * Opens the system downloads list. The View parameter fits the layout onClick handler
     * signature.
     */
    public void viewLog(View v) {
    	context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }
    
    int getState(){
    	return state;
    }

    /**
     * Both receivers are registered before execute, so they are in place before doInBackground
     * queues the first file.
     */
    @SuppressLint("NewApi")
	public void downloadfiles(String[] p_urls){
    	try{
    		downloadTask = new DownloadFilesTask();
        	mgr=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            context.getApplicationContext().registerReceiver(downloadTask.onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            context.getApplicationContext().registerReceiver(downloadTask.onNotificationClick,new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        	downloadTask.execute(p_urls);	
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    /**
     * Same as the one-argument form, but also stores outputFiles as m_dirs. It must hold one
     * folder per URL, read at the same index.
     */
    @SuppressLint("NewApi")
	public void downloadfiles(String[] p_urls,String[] outputFiles){
    	try{
    		downloadTask = new DownloadFilesTask();
    		m_dirs = outputFiles;
        	mgr=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            context.getApplicationContext().registerReceiver(downloadTask.onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            context.getApplicationContext().registerReceiver(downloadTask.onNotificationClick,new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        	downloadTask.execute(p_urls);	
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Takes the URL's path and query after the last '/' and turns '+' into spaces. For example, a
     * path of "/a/b+c.mp3?x=1" gives "b c.mp3?x=1".
     */
    private String getFileName(URL e_url)
	{
		String decodedUrl = e_url.getFile();
	    String fileName = decodedUrl.substring(decodedUrl.lastIndexOf('/') + 1);
	    
	    fileName = fileName.replace("+", " ");
		return fileName;
	}
    
    /**
     * Like getFileName, except that a path ending in .mp3 in any case first has each lowercase
     * ".mp3" replaced by ".dat". For example, "/a/song.mp3" gives "song.dat". This name is the one
     * used as the stored file's name.
     */
    private String getFileNameNew(URL e_url)
   	{
   		String decodedUrl = e_url.getFile();
   		if(decodedUrl.toLowerCase().endsWith(".mp3")){
   			decodedUrl = decodedUrl.replace(".mp3", ".dat");
   		}
   	    String fileName = decodedUrl.substring(decodedUrl.lastIndexOf('/') + 1);
   	    
   	    fileName = fileName.replace("+", " ");
   	    
   		return fileName;
   	}
    
	// Task that queues the files with the DownloadManager, one after another
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> { 
    	
    	/**
    	 * Sets the shared Url, which the request below uses for the destination name, and marks
    	 * the state DOWNLOADING.
    	 */
    	public void Download(URL p_url) {
    		Url = p_url;
	        state = DOWNLOADING;  
	        download();
    	}
    	
    	private void download() 
    	{
	        downloadFile();
    	}
	    
	    public void downloadFile(){}
	    
	    private void stateChanged() 
	    {
	        publishProgress(0);
	    }
	    
        String[] m_URLs;
        @Override
        protected Long doInBackground(String... urls) {
        	m_URLs = urls;
        	total = m_URLs.length;

            
            if(total<1)
            {
            	error();
            	return 0L;
            } else {
            	try{
            		downloadIndex = 0;
            		
            	    URL url = new URL(m_URLs[downloadIndex]);
            	    str_file = getFileName(url);
            	                    
            		Download(url);
            		
            		Uri uri=Uri.parse(url.toString());

            	    Environment.getExternalStoragePublicDirectory(parentDir).mkdirs();
            	    
            		DownloadManager.Request request=new DownloadManager.Request(uri);

            	    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
            	    request.setAllowedOverRoaming(false);
            	    request.setTitle(mDownload_Msg);
            	    request.setDescription(mDownload_Msg +
                            " \n("+current+" of "+total+")");
            	    // setDestinationInExternalPublicDir takes a path relative to external storage,
            	    // so the storage root is cut out of the folder. For example, "<root>/books/"
            	    // becomes "/books/".
            	    request.setDestinationInExternalPublicDir((m_dirs == null ? parentDir : m_dirs[downloadIndex]).replace(Environment.getExternalStorageDirectory().getPath(), ""), getFileNameNew(Url));
            	    
            	    lastDownload=mgr.enqueue(request);
            	    Log.d("Alex","Downloading File id = "+ lastDownload);
                  	// Shows index 0 as "1 of total".
                  	current = downloadIndex + 1;
                  	stateChanged();
                  	
            	}catch(Exception ex){
            		error();
            		ex.printStackTrace();
            	}
            	// Queued: the file is handed over, unless the URL or the enqueue failed above.
            	if (state != ERROR)
            		state = COMPLETE;
            }
        	// Returns 100 even after an error. onPostExecute checks the state, not this value.
        	return 100L;
        }

		private void error() {
			state = ERROR;
		}
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            setProgressPercent(values[0]);
        }

        private void setProgressPercent(Integer integer) {
		}

		@Override
        protected void onPostExecute(Long result) {
            try {
            	// Reset to 1, which is the number the first completion toast shows.
            	current = 1;
            	// Nothing was queued, so no broadcast will come: the receivers go and the error is
            	// reported here.
            	if (state == ERROR) {
            		context.getApplicationContext().unregisterReceiver(onComplete);
            		context.getApplicationContext().unregisterReceiver(onNotificationClick);
            		((DownloadCallback)context).downloadResponse(state);
            	}
            }catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
		
        @Override
        protected void onPreExecute() {
        }
        
	    /**
	     * Runs on each ACTION_DOWNLOAD_COMPLETE broadcast. With 3 URLs, the task queues index 0,
	     * broadcasts one and two queue indices 1 and 2, and the third finds index 3, removes both
	     * receivers and reports COMPLETE.
	     */
	    BroadcastReceiver onComplete=new BroadcastReceiver() {
		      public void onReceive(Context ctxt, Intent intent) {
		    	  Toast.makeText(ctxt, "Done:"+mDownload_Msg+
				    		 " \n("+current+" of "+total+")", Toast.LENGTH_LONG).show();
                
		    	  downloadIndex = downloadIndex + 1;
                  try{
	                  	if(downloadIndex < m_URLs.length ){
		            	    URL url = new URL(m_URLs[downloadIndex]);
		            	    str_file = getFileName(url);
			                    
		            		Download(url);
		            		
		            		Uri uri=Uri.parse(url.toString());
		            	    
		            	    Environment.getExternalStoragePublicDirectory(parentDir).mkdirs();
			                   
		            	    DownloadManager.Request request=new DownloadManager.Request(uri);
		            	    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
		            	    request.setAllowedOverRoaming(false);
		            	    request.setTitle(mDownload_Msg);
		            	    request.setDescription(mDownload_Msg +
		                            " \n("+current+" of "+total+")");
		            	    request.setDestinationInExternalPublicDir((m_dirs == null ? parentDir : m_dirs[downloadIndex]).replace(Environment.getExternalStorageDirectory().getPath(), ""), getFileNameNew(Url));
			                
		            	    lastDownload=mgr.enqueue(request);
		            	    Log.d("Alex","Downloading File id = "+ lastDownload);
                            current = downloadIndex + 1;
                            // Download set DOWNLOADING; as in doInBackground, the file is handed over once queued,
                            // so the last broadcast reports COMPLETE.
                            state = COMPLETE;
		                  }
	                  	else 
	                  	{
	                  		// Once both receivers are removed, no further broadcast reaches this
	                  		// task.
	                  		context.getApplicationContext().unregisterReceiver(onComplete);
	                  		context.getApplicationContext().unregisterReceiver(onNotificationClick);
	                  		((DownloadCallback)context).downloadResponse(getState());
	                  	}
                  }catch(Exception ex){
                	  ex.printStackTrace();
                  }
                  
                  Log.d("Alex Moore", "Complete downloadIndex = "+ downloadIndex);
                  
                  
		      }
	    };
	    
	    /**
	     * Only shows a toast with the current count when a download notification is clicked.
	     */
	    BroadcastReceiver onNotificationClick=new BroadcastReceiver() {
		      public void onReceive(Context ctxt, Intent intent) {
		    	  	Toast.makeText(ctxt, "Clicked:"+mDownload_Msg+
				    		 " \n("+current+" of "+total+")", Toast.LENGTH_LONG).show();
		      }
	    };
    }
}
