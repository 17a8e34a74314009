package com.AV.utils;

import android.content.DialogInterface;

/**
 * Yes of the cancel confirmation: cancels the prompt's downloader.
 */
class CancelConfirmClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private final SyncedDownloader downloader;

    CancelConfirmClickListener(CancelPromptClickListener cancelpromptclicklistener)
    {
        this(cancelpromptclicklistener.downloader);
    }

    CancelConfirmClickListener(SyncedDownloader syncedDownloader)
    {
        downloader = syncedDownloader;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        downloader.CancelDownload();
    }
}
