/*
 * Runs the download on a background thread: the ContentID fills the download web call's URL, and
 * the body is copied in 8 KB chunks into "picture_<id>.jpg" in the app's external pictures folder.
 * The finished File, or null on any failure, reaches onPostExecute on the UI thread, which toasts
 * the path or the failure.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture by its ContentID from the download webcall and saves it in the app's pictures
 * folder; toasts where it went, or that downloads are not working.
 */
final class DownloadImageTask extends AsyncTask<String, Object, File>
{
    private final Context context;

    DownloadImageTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... ids)
    {
        // getExternalFilesDir gives null when external storage is not available, which ends the
        // task with the failure toast.
        final File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null)
            return null; // no storage to save in
        // The name depends only on the ContentID, so downloading the same picture again overwrites
        // the earlier file.
        final File file = new File(folder, "picture_" + ids[0] + ".jpg");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // The ContentID is formatted into the download web call's URL template.
            conn = (HttpURLConnection) new URL(String.format(context.getString(StringRes.download_webcall), ids[0])).openConnection();
            // 30 s to connect, but 300 s between reads, so a large picture on a slow link is not
            // cut off.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(300000);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            final byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1;)
                out.write(buffer, 0, read);
            return file;
        }
        catch (IOException e)
        {
            Log.e("ImageViewerActivity", "IOException in DownloadImageTask", e);
            // A failed copy deletes the partial file, so a truncated picture is never left behind.
            file.delete();
            return null;
        }
        finally
        {
            // Streams and connection are released on both paths; a failure to close is only logged
            // and does not change the result.
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                Log.w("ImageViewerActivity", "Unable to close download streams", e);
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(File file)
    {
        // null covers both no storage and a failed download; both get the same toast.
        if (file == null)
            Toast.makeText(context, StringRes.toast_downloads_not_working, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, context.getString(R.string.toast_download_saved, file.getPath()), Toast.LENGTH_LONG).show();
    }
}
