/*
 * Same cancel action, with the downloader taken from a CancelPromptDialogListener instead.
 */
package com.AV.utils;

/**
 * Yes of the cancel confirmation opened by CancelPromptDialogListener.
 */
final class CancelConfirmDialogListener extends CancelConfirmClickListener
{

    CancelConfirmDialogListener(CancelPromptDialogListener prompt)
    {
        super(prompt.downloader);
    }
}
