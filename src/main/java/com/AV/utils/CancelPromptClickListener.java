/*
 * On a click, opens a "Download Cancel" confirmation on the downloader's context. Yes goes to
 * CancelConfirmClickListener, and No goes to ContinuePromptClickListener, which shows the progress
 * dialog again.
 */
package com.AV.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class CancelPromptClickListener
    implements DialogInterface.OnClickListener
{

    final SyncedDownloader downloader;

    CancelPromptClickListener(SyncedDownloader syncedDownloader)
    {
        downloader = syncedDownloader;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The dialog needs the downloader's context, which is read through a static accessor on
        // SyncedDownloader.
        AlertDialog confirmDialog = new AlertDialog.Builder(SyncedDownloader.getContext(downloader)).create();
        confirmDialog.setTitle("Download Cancel");
        try
        {
            confirmDialog.setMessage("Are you sure to cancel download. Press no to continue download.");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // setButton and setButton2 are the older AlertDialog calls for the first and second
        // buttons.
        confirmDialog.setButton("Yes", new CancelConfirmClickListener(this));
        confirmDialog.setButton2("No", new ContinuePromptClickListener(this));
        confirmDialog.show();
    }
}
