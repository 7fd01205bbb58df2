package com.fendavio.pictureappslibrary;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    // Keep a reference to the parent MainActivity
    final MainActivity activity;
    
    DismissDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // dismissDialog throws IllegalArgumentException when dialog 1 was never shown through
        // showDialog; that case is ignored.
        try {
            activity.dismissDialog(1);
        } catch (IllegalArgumentException e) {
            // do not do anything here, just throw away the exception
        }
    }
}
