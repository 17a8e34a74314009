/*
 * Handles No on the cancel confirmation by showing the shared static progress dialog again. The
 * prompt passed in is not kept.
 */
package com.AV.utils;

import android.content.DialogInterface;

final class ContinuePromptDialogListener
    implements DialogInterface.OnClickListener
{

    ContinuePromptDialogListener(CancelPromptDialogListener prompt)
    {
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        SyncedDownloader.getProgressDialog().show();
    }
}
