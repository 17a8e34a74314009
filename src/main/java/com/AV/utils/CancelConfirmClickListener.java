/*
 * Dialog button listener that cancels one SyncedDownloader whichever button it is set on, since
 * which is never read; the downloader comes from the prompt listener or is given directly.
 */
package com.AV.utils;

import android.content.DialogInterface;

/**
 * Yes of the cancel confirmation: cancels the prompt's downloader.
 */
class CancelConfirmClickListener
    implements DialogInterface.OnClickListener
{

    private final SyncedDownloader downloader;

    CancelConfirmClickListener(CancelPromptClickListener prompt)
    {
        this(prompt.downloader);
    }

    CancelConfirmClickListener(SyncedDownloader syncedDownloader)
    {
        downloader = syncedDownloader;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        downloader.CancelDownload();
    }
}
