package com.AV.utils;

import android.content.DialogInterface;

final class ContinuePromptDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    ContinuePromptDialogListener(CancelPromptDialogListener cancelpromptdialoglistener)
    {
    }

    /**
     * No resumes by showing the shared progress dialog again. The constructor argument is not
     * kept.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        SyncedDownloader.getProgressDialog().show();
    }
}
