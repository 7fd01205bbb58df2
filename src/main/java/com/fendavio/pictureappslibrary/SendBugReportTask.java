package com.fendavio.pictureappslibrary;

import android.os.AsyncTask;

/**
 * Simple AsyncTask which collects the log in the background and, if that
 * succeeds, sends the bug report e-mail with the user's text.
 * 
 */
final class SendBugReportTask extends AsyncTask<Object, Object, Boolean> {
    final BugReportHelper helper;
    private String body;
    
    @Override
    protected final Boolean doInBackground(Object... params) {
        // Runs off the UI thread.
        return helper.collectLog();
    }
    
    @Override
    protected final void onPostExecute(Boolean result) {
        // The e-mail is only sent when collectLog returned true; otherwise nothing is shown to the
        // user.
        if (result) {
            helper.sendBugReport("support@mail.example", helper.context
                    .getString(StringRes.app_name) + " Android Bug Report Log", body);
        }
    }
    
    public SendBugReportTask(BugReportHelper helper, String body) {
        this.helper = helper;
        this.body = body;
    }
}
