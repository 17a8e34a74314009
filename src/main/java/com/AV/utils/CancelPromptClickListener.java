package com.AV.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Opens a cancel confirmation dialog. Yes goes to CancelConfirmClickListener; No goes to
 * ContinuePromptClickListener, which shows the progress dialog again.
 */
final class CancelPromptClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final SyncedDownloader downloader;

    CancelPromptClickListener(SyncedDownloader syncedDownloader)
    {
        downloader = syncedDownloader;
    }

    public final void onClick(DialogInterface dialog1, int which)
    {
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(SyncedDownloader.getContext(downloader))).create();
        alertdialog.setTitle("Download Cancel");
        try
        {
            alertdialog.setMessage("Are you sure to cancel download. Press no to continue download.");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        alertdialog.setButton("Yes", new CancelConfirmClickListener(this));
        alertdialog.setButton2("No", new ContinuePromptClickListener(this));
        alertdialog.show();
    }
}
