/*
 * Gathers a problem report in three steps: show() asks for a description, collectLog() dumps the
 * log into the log field, and sendBugReport() puts the text and that log into an e-mail intent.
 * The log is shared state, so collectLog must finish before sendBugReport, or the mail carries
 * whatever log was collected last, at first none.
 */
package com.fendavio.pictureappslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Takes the user's description of a problem, collects the app's log and hands both to an e-mail
 * app. The context must be an Activity for the dialog.
 */
final class BugReportHelper {
    final Context context;
    /**
     * Starts empty, so a report sent before any successful collectLog carries only the user's
     * text.
     */
    private String log = "";
    
    BugReportHelper(Context context) {
        this.context = context;
    }
    
    /**
     * Shows the dialog_send_feedback dialog; its Send button starts SendBugReportTask.
     */
    void show() {
        View content = LayoutInflater.from(context).inflate(LayoutRes.dialog_send_feedback, null);
        // The field is found before the dialog is shown and handed to the listener, which reads it
        // when Send is pressed.
        EditText input = (EditText) content.findViewById(Ids.issue_description);
        new AlertDialog.Builder(context)
            .setTitle(R.string.dialog_title_send_feedback)
            .setView(content)
            .setPositiveButton(R.string.bug_report_send, new SendBugReportClickListener(this, input))
            .setNegativeButton(R.string.cancel, null)
            .show();
    }
    
    /**
     * Reads the log (logcat -d, which from API 16 holds only this app's lines). Returns false if it
     * can't be read. Blocks, so it runs off the UI thread.
     */
    boolean collectLog() {
        try {
            // -d dumps the log and exits rather than following it; -v time adds timestamps; stderr
            // is merged so the single reader below drains everything.
            Process process = new ProcessBuilder("logcat", "-d", "-v", "time").redirectErrorStream(true).start();
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            try {
                // The output is read to the end before waitFor, so the process can never block on
                // a full pipe.
                for(String line; (line = reader.readLine()) != null; )
                    sb.append(line).append('\n');
            } finally {
                reader.close();
            }
            // A non-zero exit leaves the earlier log in place and reports failure.
            if(process.waitFor() != 0)
                return false;
            log = sb.toString();
            return true;
        } catch (IOException e) {
            Log.e("BugReportHelper", "Unable to read the log", e);
        } catch (InterruptedException e) {
            Log.e("BugReportHelper", "Interrupted reading the log", e);
        }
        return false;
    }
    
    /**
     * Opens the e-mail chooser with the text followed by the collected log.
     */
    void sendBugReport(String address, String subject, String text) {
        // message/rfc822 limits the chooser to apps that handle e-mail.
        Intent email = new Intent(Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, new String[]{address})
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text + "\n\n" + log);
        context.startActivity(Intent.createChooser(email, context.getString(R.string.dialog_title_send_feedback)));
    }
}
