package com.fendavio.pictureappslibrary;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A final DialogInterface.OnClickListener which starts sending a bug report
 * using the user's input. The user's input is obtained via a passed EditText
 * reference.
 * 
 */
final class SendBugReportClickListener implements DialogInterface.OnClickListener {
    // Keep a reference to the parent BugReportHelper
    final BugReportHelper helper;
    private final EditText input;
    
    /**
     * The listener keeps the EditText so its text can be read on click.
     */
    SendBugReportClickListener(BugReportHelper helper, EditText input) {
        this.helper = helper;
        this.input = input;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is read when the button is clicked; an empty field is passed on as an empty
        // body.
        String body = input.getText().toString();
        // Kick off the AsyncTask needed to collect and send the log
        new SendBugReportTask(helper, body).execute();
    }
}
