/*
 * Downloads a list of URLs one after another into files on storage, showing a horizontal progress
 * dialog whose Cancel button asks for confirmation. On API level 9 and above, the constructor,
 * downloadfiles, setNewContext and showDialog hand the work to SyncedDownloaderNew. Below that
 * level, a DownloadFilesTask fetches the files in the background, updates the size, downloaded,
 * state and current fields, and sends the percent to the dialog through publishProgress. The
 * dialog, its message and the task are static, so a later instance or a recreated screen can reach
 * them. When the task ends, the context is cast to DownloadCallback and given the final state.
 */
package com.AV.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class SyncedDownloader{
	/**
	 * The URL being fetched; it is null until a download starts.
	 */
	private URL Url;
	/**
	 * Content length of the current file, set to -1 before each file until its first response.
	 */
	private int size;
	/**
	 * Bytes of the current file written so far, used as both the Range start and the seek offset.
	 */
	private int downloaded;
	/**
	 * One of the constants below, written on the background thread and read by getStatus.
	 */
	private int state;
	private Context context;
	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int COMPLETE = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;
	/**
	 * Static so showDialog can replace it after the context changes; onPostExecute sets it to
	 * null.
	 */
	private static ProgressDialog progressDialog;
	private static String mDownload_Msg = "";
	/**
	 * Index into m_dirs of the file being fetched.
	 */
	private int downloadIndex=0;
	private String parentDir = Environment.getExternalStorageDirectory().getPath()+"/";
	/**
	 * One-based number of the file shown as "current of total"; it is reset to 1 when the task
	 * ends.
	 */
	private int current = 1;
	private int total = 1;
	/**
	 * Target directory for each URL, at the same index; null sends every file to parentDir.
	 */
	private String[] m_dirs = null;
	String str_file = "";
	SyncedDownloaderNew syncedDownloaderNew;
	private static DownloadFilesTask downloadTask;
	public SyncedDownloader(Context p_context,String dir,String Download_Msg){
		if (Build.VERSION.SDK_INT >= 9) {
			syncedDownloaderNew = new SyncedDownloaderNew(p_context, dir, Download_Msg);
		}
		else {
			mDownload_Msg = Download_Msg;
			this.parentDir = dir;
			this.context = p_context;
			// Built here but only shown by downloadfiles.
			progressDialog = new ProgressDialog(this.context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(mDownload_Msg);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			// Pressing a dialog button dismisses the progress dialog, so the "No" choice shows it
			// again.
			progressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setTitle("Download Cancel");
					try{
						dialog.setMessage("Are you sure to cancel download. Press no to continue download.");
					}catch (Exception e) {
						e.printStackTrace();
					}

					dialog.setButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try{
								// The read loop checks state on each round, so the transfer stops
								// after the current buffer and the partial file is deleted.
								CancelDownload();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
					dialog.setButton2("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try{
								if(progressDialog != null)
									progressDialog.show();
							}catch(Exception e){
								e.printStackTrace();
							}

						}
					});
					dialog.show();
				}
			});
		}
	}
	/*
	 * This method can be use after explicitly set the folder path,where to b'e download a file  
	 * */
	public void downloadfiles(String[] urls){
		// m_dirs is left as it is, so files go under parentDir unless an earlier call set it.
		if (Build.VERSION.SDK_INT >= 9) {
			syncedDownloaderNew.downloadfiles(urls);
		}
		else{
			try{
				progressDialog.show();
				downloadTask = new DownloadFilesTask();
				downloadTask.execute(urls);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * dirs needs an entry for each URL, each ending in a separator, because the file name is
	 * appended directly, e.g. "/sdcard/a/" plus "x.zip".
	 */
	public void downloadfiles(String[] urls,String[] dirs){
		if (Build.VERSION.SDK_INT >= 9) {
			m_dirs = dirs;
			syncedDownloaderNew.downloadfiles(urls,dirs);
		}
		else{
			try{
				m_dirs = dirs;
				progressDialog.show();
				downloadTask = new DownloadFilesTask();
				downloadTask.execute(urls);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the status so a recreated screen can decide whether to call showDialog.
	 */
	public int setNewContext(Context p_context){
		if (Build.VERSION.SDK_INT >= 9) {
			return syncedDownloaderNew.setNewContext(p_context);
		}
		this.context = p_context;
		return getStatus();
	}
	
	/**
	 * Rebuilds the dialog on the current context at the current progress. Returns false when
	 * nothing is downloading or building fails; on newer platforms it always returns true.
	 */
	public boolean showDialog() 
	{
		if (Build.VERSION.SDK_INT < 9) {
			if(getStatus()==DOWNLOADING){
				try{
					progressDialog = new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage(mDownload_Msg+" \n("+current+" of "+total+")");
					progressDialog.setProgress((int)getProgress());
					progressDialog.setMax(100);
					progressDialog.setCancelable(false);
					progressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							AlertDialog dialog=new AlertDialog.Builder(context).create();
							dialog.setTitle("Download Cancel");
							try{
								dialog.setMessage("Are you sure to cancel download. Press no to continue download.");
							}catch (Exception e) {
								e.printStackTrace();
							}

							dialog.setButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									CancelDownload();
								}
							});
							dialog.setButton2("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									progressDialog.show();
								}
							});
							dialog.show();
						}
					});
					progressDialog.show();
					return true;
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		// on newer platforms the dialog is handled by SyncedDownloaderNew
		return true;
	}

	public String getUrl(){

		return Url.toString();

	}

	public int getSize() {

		return size;

	}

	public float getProgress() {

		// Percent of the current file: 512 of 2048 bytes gives 25.0.
		return ((float) downloaded / size) * 100;

	}

	public int getStatus() {

		return state;

	}

	/**
	 * downloadTask is the one made by the latest downloadfiles call, so this needs a download to
	 * have been started.
	 */
	public boolean CancelDownload(){
		downloadTask.cancel();
		return true;
	}

	// Static accessors over this downloader's fields, for DownloadTask.
	static Context getContext(SyncedDownloader d) { return d.context; }
	static ProgressDialog getProgressDialog() { return progressDialog; }
	static void setProgressDialog(ProgressDialog dialog) { progressDialog = dialog; }
	static String getDownloadMessage() { return mDownload_Msg; }
	static int getState(SyncedDownloader d) { return d.state; }
	static void setState(SyncedDownloader d, int state) { d.state = state; }
	static int getCurrent(SyncedDownloader d) { return d.current; }
	static void setCurrent(SyncedDownloader d, int current) { d.current = current; }
	static int getTotal(SyncedDownloader d) { return d.total; }
	static void setTotal(SyncedDownloader d, int total) { d.total = total; }
	static int getDownloadIndex(SyncedDownloader d) { return d.downloadIndex; }
	static void setDownloadIndex(SyncedDownloader d, int index) { d.downloadIndex = index; }
	static URL getUrl(SyncedDownloader d) { return d.Url; }
	static void setUrl(SyncedDownloader d, URL url) { d.Url = url; }
	static int getSize(SyncedDownloader d) { return d.size; }
	static void setSize(SyncedDownloader d, int size) { d.size = size; }
	static int getDownloaded(SyncedDownloader d) { return d.downloaded; }
	static void setDownloaded(SyncedDownloader d, int downloaded) { d.downloaded = downloaded; }
	static String getParentDir(SyncedDownloader d) { return d.parentDir; }
	static String[] getDirs(SyncedDownloader d) { return d.m_dirs; }

	/**
	 * The file name of url as DownloadFilesTask takes it, kept in str_file.
	 */
	static String getFileName(SyncedDownloader d, URL url) {
		// Takes the text after the last slash of the path and query and turns + into spaces:
		// "/d/My+File.zip" gives "My File.zip".
		String fileName = url.getFile();
		d.str_file = fileName.substring(fileName.lastIndexOf('/') + 1).replace("+", " ");
		return d.str_file;
	}
	
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		private static final int MAX_BUFFER_SIZE = 1024;

		/**
		 * Resets the counters so each URL starts at byte 0 and learns its size from its own
		 * response.
		 */
		public void Download(URL url) {
			Url = url;
			size = -1;
			downloaded = 0;
			state = DOWNLOADING;
			download();
		}
		public void cancel() {

			state = CANCELLED;

			stateChanged();

		}

		private void error() {

			state = ERROR;

			stateChanged();

		}

		private void download() {

				downloadFile();

		}

		public void downloadFile() {

			HttpURLConnection connection = null;
			InputStream stream = null;
			RandomAccessFile file = null;
			try {

				connection = (HttpURLConnection) Url.openConnection();

				// downloaded is 0 here, so the whole file is requested.
				connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
				
				connection.connect();

				// Any 2xx code passes; 206 / 100 and 200 / 100 both give 2.
				if (connection.getResponseCode() / 100 != 2) {

					error();

				}

				int contentLength = connection.getContentLength();

				if (contentLength < 1) {

					error();

				}

				// size is taken only from the first response for this file.
				if (size == -1) {

					size = contentLength;

					stateChanged();

				}
				try 
				{
					File f = new File(parentDir);
					if(!f.exists())
						f.mkdirs();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					error();
				}
				if(m_dirs == null)
					file = new RandomAccessFile(parentDir+getFileName(Url), "rw");
				else
					file = new RandomAccessFile(m_dirs[downloadIndex]+getFileName(Url), "rw");

				// Writes start at the offset already downloaded.
				file.seek(downloaded);

				stream = connection.getInputStream();

				while (state == DOWNLOADING) {

					byte buffer[];

					// Reads at most the bytes still missing: with size 2500 and 2048 downloaded,
					// the buffer holds 452.
					if (size - downloaded > MAX_BUFFER_SIZE) {

						buffer = new byte[MAX_BUFFER_SIZE];

					} else {

						buffer = new byte[size - downloaded];

					}

					int read = stream.read(buffer);

					// The end of the stream, or a read of 0 once all of size is in.
					if (read <= 0)

						break;

					file.write(buffer, 0, read);

					downloaded += read;

					stateChanged();

				}

				// Only a loop that ended while still DOWNLOADING counts as complete, so a cancel
				// or error keeps its state.
				if (state == DOWNLOADING) {

					state = COMPLETE;

					stateChanged();

				}
			} catch (Exception e) {

				e.printStackTrace();

				error();

			}
			finally{
				// keep the file only when the download completed, otherwise remove the partial file
				if(file!=null && state==COMPLETE){
					try{
						file.close();
					}
					catch (Exception e) {
					}}
				else{
					try{
						if(file!=null)
							file.close();
						// Rebuilds the same path the file was opened with, so the partial file is
						// the one removed.
						File f = new File((m_dirs == null ? parentDir : m_dirs[downloadIndex])+getFileName(Url));
						f.delete();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(stream!=null){
					try{
						stream.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * publishProgress hands the percent to onProgressUpdate on the UI thread.
		 */
		private void stateChanged() {

			publishProgress((int)getProgress());

		}

		private int getState() {

			return state;

		}

		private String getFileName(URL url) {

			String fileName = url.getFile();

			return fileName.substring(fileName.lastIndexOf('/') + 1).replace("+", " ");

		}

		@Override
		protected Long doInBackground(String... urls) {
			// total is set before the loop so the first message already shows the right count.
			total = urls.length;
			boolean isSuccessDownload = true;
			if(urls.length>=1){
				for (int i = 0; i < urls.length; i++) {
					try {
						downloadIndex = i;
						URL url = new URL(urls[i]);
						str_file = getFileName(url);
						Download(url);
						// current is raised after each file, so with 3 URLs the second file shows
						// "2 of 3".
						current++;
					}catch (Exception e) {
						error();
						e.printStackTrace();
					}
					// The first cancelled or failed file ends the task, and later URLs are not
					// tried.
					isSuccessDownload = getState()!=CANCELLED && getState()!=ERROR;
					if(!isSuccessDownload)
						return 0L;
				}
				isSuccessDownload = getState()!=CANCELLED && getState()!=ERROR;
				if(!isSuccessDownload)
					return 0L;
				return 100L;
			}
			else{
				// An empty URL list ends in ERROR.
				error();
				return 0L;
			}
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			setProgressPercent(progress[0]);
		}
		private void setProgressPercent(Integer integer) {
			try{
				if(progressDialog != null){
					// The message is rebuilt on each update so the file count follows current.
					progressDialog.setMessage(mDownload_Msg+" \n("+current+" of "+total+")");
					progressDialog.setProgress(integer);}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPostExecute(Long result) {
			try{
				// The state passed on is COMPLETE, CANCELLED or ERROR. If the context is not a
				// DownloadCallback, the cast fails and the exception is only printed.
				progressDialog.dismiss();
				current = 1;
				progressDialog = null;
				((DownloadCallback)context).downloadResponse(getState());
			}catch(Exception ex){ex.printStackTrace();}
		}
		@Override
		protected void onPreExecute() {
		}
	}

}
