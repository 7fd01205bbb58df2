package com.fendavio.pictureappslibrary;

/**
 * The application object named in the manifest: the concrete BaseBillingActivity that holds the
 * shared ImageDownloader.
 */
public class PicturesApplication extends BaseBillingActivity {
}
