/*
 * Opens the first URL in its array, decodes the response stream with BitmapFactory, and returns
 * the bitmap, or null when the data cannot be decoded. Any later URLs are ignored.
 */
package com.smaato.soma.image;

import android.graphics.BitmapFactory;

import com.smaato.soma.GuardedTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class StreamDecodeTask extends GuardedTask {

    final DownloadBitmapTask owner;
    private final String[] urls;

    StreamDecodeTask(DownloadBitmapTask owner, String[] urls) {
        super();
        this.owner = owner;
        this.urls = urls;
    }

    @Override
    public final Object process() throws IOException {
        Object bitmap = null;
        // An empty array throws ArrayIndexOutOfBoundsException here. A malformed string throws
        // MalformedURLException, which is covered by the IOException that process declares.
        URL url = new URL(urls[0]);

        InputStream in = url.openConnection().getInputStream();
        // The finally block closes the stream even when decodeStream throws.
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        return bitmap;
    }

}
