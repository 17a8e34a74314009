/*
 * Runs in the background, streams each URL's body in turn into a file, and keeps size, offset,
 * index, counter and state in the SyncedDownloader. downloadFiles drives the loop and stops at the
 * first error or cancel. transfer opens the connection, sizes the file and copies it in chunks.
 * markError, requestCancel and each written chunk publish progress, which onProgressUpdate shows
 * in the static progress dialog. onPostExecute closes that dialog, resets the counter and passes
 * the final state to the context, which must be a DownloadCallback.
 */
package com.AV.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URLs one after another over HTTP into local files, keeping the downloader's state:
 * DOWNLOADING, COMPLETE, CANCELLED or ERROR.
 */
final class DownloadTask extends AsyncTask<String, Integer, Long> {

    /**
     * All download state lives in this object and is read and written through SyncedDownloader's
     * static accessors.
     */
    private SyncedDownloader downloader;

    DownloadTask(SyncedDownloader syncedDownloader)
    {
        downloader = syncedDownloader;
    }



    final protected Long doInBackground(String... urls)
    {
        return downloadFiles(urls);
    }
    

    /**
     * Runs on the UI thread once the loop ends. The dialog is dismissed and then cleared, so a
     * later onProgressUpdate finds null and skips. A null dialog, or a context that is not a
     * DownloadCallback, lands in the catch, and then no callback is made.
     */
    protected final void onPostExecute(Long result)
    {
        try {
            SyncedDownloader.getProgressDialog().dismiss();
            SyncedDownloader.setCurrent(downloader, 1);
            SyncedDownloader.setProgressDialog(null);
            ((DownloadCallback)SyncedDownloader.getContext(downloader)).downloadResponse(SyncedDownloader.getState(downloader));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    protected final void onPreExecute()
    {
    }

    /**
     * Builds a message such as "msg \n(2 of 3)" from current and total. progress[0] is the
     * downloader's getProgress value cast to int.
     */
    final protected void onProgressUpdate(Integer... progress)
    {
        try
        {
            if(SyncedDownloader.getProgressDialog() != null)
            {
                SyncedDownloader.getProgressDialog().setMessage(SyncedDownloader.getDownloadMessage() + " \n(" + SyncedDownloader.getCurrent(downloader) + " of " + SyncedDownloader.getTotal(downloader) + ")");
                SyncedDownloader.getProgressDialog().setProgress(progress[0]);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }


	/**
	 * Returns 100 when no URL ended in ERROR or CANCELLED, and 0 otherwise. An empty array is
	 * marked as an error before anything is fetched.
	 */
	private Long downloadFiles(String[] downloadURLs) {
		int count = downloadURLs.length;
		SyncedDownloader.setTotal(downloader, count);
		if(count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				try{
					SyncedDownloader.setDownloadIndex(downloader, i);
					URL url = new URL(downloadURLs[i]);
					SyncedDownloader.getFileName(downloader, url);

					SyncedDownloader.setUrl(downloader, url);
					// A size of -1 makes transfer take the size from this response. A downloaded
					// count of 0 makes the Range header start at byte 0, so each URL starts fresh.
					SyncedDownloader.setSize(downloader, -1);
					SyncedDownloader.setDownloaded(downloader, 0);
					SyncedDownloader.setState(downloader, SyncedDownloader.DOWNLOADING);
					transfer();
					SyncedDownloader.setCurrent(downloader, SyncedDownloader.getCurrent(downloader) + 1);
				}catch(Exception ex){
					markError();
					ex.printStackTrace();
				}

				// Stop on error or cancel
				if(SyncedDownloader.getState(downloader) == SyncedDownloader.ERROR || SyncedDownloader.getState(downloader) == SyncedDownloader.CANCELLED)
				{
					return 0L;
				}
			}

			return (SyncedDownloader.getState(downloader) == SyncedDownloader.ERROR || SyncedDownloader.getState(downloader) == SyncedDownloader.CANCELLED)
					? 0L : 100L;
					
        } else {
            markError();
			return 0L;
		}
	}


    /**
     * Sets ERROR without stopping anything. Inside transfer the remaining steps still run, the
     * copy loop exits at its first state check, and the finally deletes the file.
     */
    private void markError() {
		SyncedDownloader.setState(downloader, SyncedDownloader.ERROR);
		reportProgress();
    	
    }


    /**
     * publishProgress hands the value to onProgressUpdate on the UI thread.
     */
    private void reportProgress() {
		publishProgress((int) downloader.getProgress());
	}


	/**
	 * Sets the cancelled state. transfer stops at its next chunk because it checks the state
	 * before every read.
	 */
	public final void requestCancel() {
		SyncedDownloader.setState(downloader, SyncedDownloader.CANCELLED);
		reportProgress();
	}
    
    private void transfer(){

        RandomAccessFile file = null;
        InputStream stream = null;
        try{

            HttpURLConnection connection = (HttpURLConnection)SyncedDownloader.getUrl(downloader).openConnection();
            // The range starts at the bytes already written, which downloadFiles sets to 0 for
            // each URL.
            connection.setRequestProperty("Range", "bytes=" + SyncedDownloader.getDownloaded(downloader) + "-");
            connection.connect();
            // Integer division maps every code from 200 to 299 to 2. For example 206/100 is 2,
            // while 404/100 is 4 and marks an error.
            if(connection.getResponseCode() / 100 != 2) {
                markError();
            }

            // getContentLength gives -1 when the server sends no length, which counts as an error
            // here.
            int contentLength = connection.getContentLength();
            if(contentLength <= 0) {
                markError();
            }
            // The size is taken once per URL, because downloadFiles resets it to -1. It caps the
            // last chunk in the copy loop.
            if(SyncedDownloader.getSize(downloader) == -1)
            {
                SyncedDownloader.setSize(downloader, contentLength);
                reportProgress();
            }
            try{

                File dir = new File(SyncedDownloader.getParentDir(downloader));
                if(!dir.exists()){
                    dir.mkdirs();
                }
            }catch(Exception ex){

                ex.printStackTrace();
                markError();
            }

            // The path is parentDir or this URL's entry in dirs, joined to the file name without a
            // separator, so each folder string must end in a slash.
            if(SyncedDownloader.getDirs(downloader) == null){
                file = new RandomAccessFile(SyncedDownloader.getParentDir(downloader) + SyncedDownloader.getFileName(downloader, SyncedDownloader.getUrl(downloader)), "rw");
            }else{
                file = new RandomAccessFile(SyncedDownloader.getDirs(downloader)[SyncedDownloader.getDownloadIndex(downloader)] + SyncedDownloader.getFileName(downloader, SyncedDownloader.getUrl(downloader)), "rw");

            }

            // Starts writing at the bytes already counted, which is offset 0 for a fresh URL.
            file.seek(SyncedDownloader.getDownloaded(downloader));
            stream = connection.getInputStream();
            byte buffer[];
            do{
                if(SyncedDownloader.getState(downloader) != SyncedDownloader.DOWNLOADING)
                    break;
                // Each read takes at most 1024 bytes and never more than what is left of size.
                // With a size of 2500, the buffers go 1024, 1024, 452, then 0 bytes, and that read
                // returns 0 and ends the loop.
                if(SyncedDownloader.getSize(downloader) - SyncedDownloader.getDownloaded(downloader) > 1024){
                    buffer = new byte[1024];
                }else{
                    buffer = new byte[SyncedDownloader.getSize(downloader) - SyncedDownloader.getDownloaded(downloader)];
                }
                int read = stream.read(buffer);
                if(read > 0){
                    file.write(buffer, 0, read);
                    SyncedDownloader.setDownloaded(downloader, read + SyncedDownloader.getDownloaded(downloader));
                    reportProgress();
                }else{
                    // End of stream, or a read of 0 once all of size is in, marks the file
                    // complete only if no cancel or error was set meanwhile.
                    if(SyncedDownloader.getState(downloader) == SyncedDownloader.DOWNLOADING){
                        SyncedDownloader.setState(downloader, SyncedDownloader.COMPLETE);
                        reportProgress();
                    }
                    break;
                }
            }while(true);

        }catch(Exception ex){
            ex.printStackTrace();
            markError();
        }finally{
            // Keep the file only when the download completed, otherwise remove the partial file
            if(file != null && SyncedDownloader.getState(downloader) == SyncedDownloader.COMPLETE)
            {
                try
                {
                    file.close();
                }
                catch(Exception ex) { }
            } else
            {
                try
                {
                    if(file != null)
                        file.close();
                    // Deletes the same path that the file was opened at, even when opening failed.
                    new File((SyncedDownloader.getDirs(downloader) == null ? SyncedDownloader.getParentDir(downloader) : SyncedDownloader.getDirs(downloader)[SyncedDownloader.getDownloadIndex(downloader)]) + SyncedDownloader.getFileName(downloader, SyncedDownloader.getUrl(downloader))).delete();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            if(stream != null)
            {
                try
                {
                    stream.close();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }



}
